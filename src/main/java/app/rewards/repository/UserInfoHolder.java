/*
 * Exposes one MutableLiveData for the rewards user info, which holds no value until one is set.
 */
package app.rewards.repository;

import androidx.lifecycle.MutableLiveData;

import com.beldetix.zhuanqubao.feature.rewards.data.model.RewardsUserInfo;

public final class UserInfoHolder {
    public final MutableLiveData<RewardsUserInfo> userInfo = new MutableLiveData<>();
}
