package app.rewards;

import androidx.lifecycle.s_2;

import com.beldetix.zhuanqubao.feature.rewards.data.model.RewardsUserInfo;

public final class RewardsUserInfoHolder {
    /**
     * Created together with the holder and never reassigned.
     */
    public final s_2<RewardsUserInfo> userInfoLiveData = new s_2<>();
}
