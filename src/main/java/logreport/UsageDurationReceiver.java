/*
 * Translates player and reader broadcast actions into session calls. A closed action clears any
 * saved pause and ends the session, a suspend action pauses it and a resume action resumes it.
 * Null intents and unknown actions are ignored.
 */
package logreport;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.beldetix.zhuanqubao.core.logreport.remote.UsageDurationModule;

public final class UsageDurationReceiver extends BroadcastReceiver {
    public final UsageDurationManager tracker;

    public UsageDurationReceiver(UsageDurationManager tracker) {
        this.tracker = tracker;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) {
            return;
        }
        String action = intent.getAction();
        if ("com.beldetix.zhuanqubao.ixdatra.PLAYER_CLOSED".equals(action)) {
            // Holding the tracker's monitor makes clearing the pause and ending the session one
            // step, so a concurrent resume cannot restart it in between. After a close, a later
            // resume does nothing.
            synchronized (tracker) {
                tracker.pausedSessions.remove(UsageDurationModule.IXDATRA);
                tracker.endSession(UsageDurationModule.IXDATRA);
            }
            return;
        } else if ("com.beldetix.zhuanqubao.novel.READER_CLOSED".equals(action)) {
            synchronized (tracker) {
                tracker.pausedSessions.remove(UsageDurationModule.NOVEL);
                tracker.endSession(UsageDurationModule.NOVEL);
            }
            return;
        } else if ("com.beldetix.zhuanqubao.ixdatra.PLAYER_SUSPEND".equals(action)) {
            tracker.pauseSession(UsageDurationModule.IXDATRA);
            return;
        } else if ("com.beldetix.zhuanqubao.ixdatra.PLAYER_RESUME".equals(action)) {
            tracker.resumeSession(UsageDurationModule.IXDATRA);
            return;
        } else if ("com.beldetix.zhuanqubao.novel.READER_SUSPEND".equals(action)) {
            tracker.pauseSession(UsageDurationModule.NOVEL);
            return;
        } else if ("com.beldetix.zhuanqubao.novel.READER_RESUME".equals(action)) {
            tracker.resumeSession(UsageDurationModule.NOVEL);
            return;
        }
    }
}
