package rewardad;

import androidx.fragment.app.FragmentActivity;

import com.beldetix.zhuanqubao.feature.rewards.home.ui.RewardsHomeFragmentRef;

/**
 * Entry to the reward videos (implemented by app.reward.video.RewardAdLoader): a plain reward
 * video, and the newbie revive video that reports back to the rewards home.
 */
public interface RewardVideoAdFacade {

    void loadRewardAd(FragmentActivity activity);

    void loadRewardAdForFragment(FragmentActivity activity, RewardsHomeFragmentRef fragmentHolder);
}
