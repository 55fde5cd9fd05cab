// Stand-in for the ad SDK plugin's reward-video activity (outside code that can't be had). It reads
// "reward_video_code_id" and the host's callback binder "reward_video_callback_binder" from its extras and
// reports through that binder (interface com.beldetix.zhuanqubao.core.shadowbridge.IRewardVideoBridgeCallback,
// FIRST_CALL_TRANSACTION with an int event type and a Bundle): 2 load result, 3 shown, 5 reward, 6 closed,
// 8 error. The reward is valid only when the video stayed on screen for REWARD_SECONDS.
package com.beldetix.zhuanqubao.plugin.adsdk;

import android.app.Activity;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.SystemClock;
import android.widget.TextView;

public final class RewardVideoShadowActivity extends Activity {
    public static final String DESCRIPTOR = "com.beldetix.zhuanqubao.core.shadowbridge.IRewardVideoBridgeCallback";
    public static final int REWARD_SECONDS = 15;

    private IBinder callback;
    private String codeId;
    private long shownAt;
    private boolean closed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle extras = getIntent().getExtras();
        codeId = extras == null ? null : extras.getString("reward_video_code_id");
        callback = extras == null ? null : extras.getBinder("reward_video_callback_binder");
        Bundle load = new Bundle();
        if (codeId == null || codeId.trim().isEmpty()) {
            load.putBoolean("adSuccess", false);
            load.putInt("adErrorCode", 40006);
            load.putString("adErrorMessage", "code id is empty");
            send(2, load);
            closed = true;
            finish();
            return;
        }
        load.putBoolean("adSuccess", true);
        send(2, load);
        shownAt = SystemClock.elapsedRealtime();
        send(3, new Bundle());
        TextView view = new TextView(this);
        view.setText("Reward video " + codeId);
        setContentView(view);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (isFinishing() && !closed) {
            closed = true;
            int watchedSeconds = (int) ((SystemClock.elapsedRealtime() - shownAt) / 1000L);
            Bundle reward = new Bundle();
            reward.putBoolean("rewardValid", watchedSeconds >= REWARD_SECONDS);
            reward.putInt("rewardType", 0);
            Bundle extra = new Bundle();
            extra.putInt("watchedSeconds", watchedSeconds);
            reward.putBundle("extraInfo", extra);
            send(5, reward);
            send(6, new Bundle());
        }
    }

    private void send(int eventType, Bundle data) {
        if (callback == null) {
            return;
        }
        Parcel request = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            request.writeInterfaceToken(DESCRIPTOR);
            request.writeInt(eventType);
            request.writeBundle(data);
            callback.transact(IBinder.FIRST_CALL_TRANSACTION, request, reply, 0);
        } catch (Exception e) {
            // The host is gone; nothing is left to tell.
        } finally {
            request.recycle();
            reply.recycle();
        }
    }
}
