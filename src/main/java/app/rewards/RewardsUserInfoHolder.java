/*
 * Holds the latest RewardsUserInfo in a MutableLiveData that each holder instance creates for
 * itself.
 */
package app.rewards;

import androidx.lifecycle.MutableLiveData;

import com.beldetix.zhuanqubao.feature.rewards.data.model.RewardsUserInfo;

public final class RewardsUserInfoHolder {
    public final MutableLiveData<RewardsUserInfo> userInfoLiveData = new MutableLiveData<>();
}
