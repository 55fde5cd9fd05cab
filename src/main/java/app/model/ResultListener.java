package app.model;

import androidx.fragment.app.t_2;

import com.beldetix.zhuanqubao.feature.rewards.home.ui.RewardsHomeReviveHost;

/**
 * 结果监听接口。
 */
public interface ResultListener {

    /**
     * Only abstract method; implementing it alone is enough, since the sourced variant falls back
     * here.
     */
    void onResult(t_2 result);

    /**
     * 携带来源的回调，默认忽略来源并转交 {@link #onResult(t_2)}。
     */
    default void onResultWithSource(t_2 result, RewardsHomeReviveHost source) {
        // Source is dropped; override this method to act on it.
        onResult(result);
    }
}
