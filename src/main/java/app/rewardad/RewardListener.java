package app.rewardad;

import android.os.Bundle;

import app.binding.page.AdInfoHolder;

/**
 * API-layer callback for reward-video events.
 */
public interface RewardListener {

    /**
     * Both defaults do nothing, so implementers must provide only onShow, onClose and onReward.
     */
    default void onAdReady() {}

    /** Reward ad showed. */
    void onShow(AdInfoHolder adInfo);

    /** Reward ad closed. */
    void onClose();

    /** Reward verification result. */
    void onReward(boolean rewardValid, int rewardType, Bundle extraInfo, AdInfoHolder adInfo);

    /** Reward video failed. */
    default void onLoadFailed() {}

}
