/*
 * Receives a reward video's events: the shown result, the reward verification, close followed by
 * finish, and load failure, where close and failure default to doing nothing.
 */
package app.reward.video;

import android.os.Bundle;

import adresult.PluginResult;

public interface RewardVideoCallback {



    default void onVideoClosed() {
    }


    void onVideoFinished();

    default void onLoadFailed() {
    }


    void onRewardLoaded(PluginResult result);

    void onRewardResult(boolean rewardVerify, int rewardAmount, Bundle extra, PluginResult result);

}
