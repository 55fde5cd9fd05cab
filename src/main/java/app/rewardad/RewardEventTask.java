package app.rewardad;

import android.os.Bundle;

/**
 * Runs one reward-video bridge event.
 */
public final class RewardEventTask implements Runnable {

    public final RewardVideoLoader.RewardCallbackBridge bridge;
    public final int eventType;
    public final Bundle payload;

    /**
     * @param bridge reward ad binder bridge
     * @param eventType callback event type
     * @param payload callback payload
     */
    public RewardEventTask(RewardVideoLoader.RewardCallbackBridge bridge, int eventType, Bundle payload) {
        this.bridge = bridge;
        this.eventType = eventType;
        this.payload = payload;
    }

    @Override
    public void run() {
        // Routes the event to the loader that created the bridge, so it reaches the request that
        // started the ad.
        bridge.loader().handleBridgeEvent(bridge, eventType, payload);
    }
}
