/*
 * Callback that receives an activity. The source-aware variant drops the source and calls onResult
 * by default, so an implementer needs only onResult.
 */
package app.model;

import androidx.fragment.app.FragmentActivity;

import com.beldetix.zhuanqubao.feature.rewards.home.ui.RewardsHomeFragmentRef;

/**
 * 结果监听接口。
 */
public interface ResultListener {

    void onResult(FragmentActivity result);

    /**
     * 携带来源的回调，默认忽略来源并转交 {@link #onResult(FragmentActivity)}。
     */
    default void onResultWithSource(FragmentActivity result, RewardsHomeFragmentRef source) {
        onResult(result);
    }
}
