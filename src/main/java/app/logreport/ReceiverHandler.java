package app.logreport;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.beldetix.zhuanqubao.core.logreport.remote.UsageDurationModule;

/**
 * Receiver for the player and reader broadcasts of the drama and novel plugins. kind 0: target is
 * the {@link UsageDurationTracker}; close ends the module's session, suspend and resume pause and
 * restart it.
 */
public final class ReceiverHandler extends BroadcastReceiver {
    public final int kind;
    public final Object target;

    public ReceiverHandler(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) {
            return;
        }
        String action = intent.getAction();
        UsageDurationTracker tracker = (UsageDurationTracker) target;
        // Close drops any paused state before ending, under the tracker lock, so a later resume
        // cannot restart the closed session.
        if ("com.beldetix.zhuanqubao.ixdatra.PLAYER_CLOSED".equals(action)) {
            synchronized (tracker) {
                tracker.pausedSessions.remove(UsageDurationModule.IXDATRA);
                tracker.stopTracking(UsageDurationModule.IXDATRA);
            }
        } else if ("com.beldetix.zhuanqubao.novel.READER_CLOSED".equals(action)) {
            synchronized (tracker) {
                tracker.pausedSessions.remove(UsageDurationModule.NOVEL);
                tracker.stopTracking(UsageDurationModule.NOVEL);
            }
        } else if ("com.beldetix.zhuanqubao.ixdatra.PLAYER_SUSPEND".equals(action)) {
            tracker.pause(UsageDurationModule.IXDATRA);
        } else if ("com.beldetix.zhuanqubao.ixdatra.PLAYER_RESUME".equals(action)) {
            tracker.resume(UsageDurationModule.IXDATRA);
        } else if ("com.beldetix.zhuanqubao.novel.READER_SUSPEND".equals(action)) {
            tracker.pause(UsageDurationModule.NOVEL);
        } else if ("com.beldetix.zhuanqubao.novel.READER_RESUME".equals(action)) {
            tracker.resume(UsageDurationModule.NOVEL);
        }
    }
}
