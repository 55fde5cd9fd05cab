/*
 * A startup task that, on cold start only, registers a broadcast receiver for the newbie playback
 * action. The receiver turns a valid intent into a PlaybackEvent and forwards it to
 * NewbieTaskTracker as started or paused; anything else is logged and dropped. A valid intent has
 * protocol version 1, task type 4 or 5, a non-empty content id, and event "started" or "paused".
 * Success or a wrapped failure goes back through the InitCallback. Progress lines go through
 * NewbieReporter.reportError with a null throwable.
 */
package app.newbie;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import androidx.core.content.ContextCompat;

import dagger.hilt.android.qualifiers.ApplicationContext;

import app.startup2.InitCallback;
import app.startup2.InitMode;
import app.startup2.InitTask;

import com.beldetix.zhuanqubao.feature.rewards.task.NewbieTaskTracker;
import playback.PlaybackEvent;
import newbie.NewbieReporter;

/**
 * 新手任务内容播放事件接收器初始化任务
 */
public final class NewbiePlaybackReceiverTask implements InitTask {

    /**
     * The filter matches only this action, and senders must use the same string.
     */
    private static final String ACTION_PLAYBACK_EVENT = "com.beldetix.zhuanqubao.newbie.PLAYBACK_EVENT";
    /**
     * The protocol extra must equal this exactly; intents with any other version are dropped.
     */
    private static final int VERSION = 1;

    public final Context appContext;
    public final NewbieTaskTracker tracker;
    public final NewbieReporter logger;

    public NewbiePlaybackReceiverTask(
            @ApplicationContext Context appContext,
            NewbieTaskTracker tracker,
            NewbieReporter logger) {
        this.appContext = appContext;
        this.tracker = tracker;
        this.logger = logger;
    }

    @Override
    public String name() {
        return "newbieTaskPlaybackEventReceiver";
    }

    @Override
    public int order() {
        return 22;
    }

    @Override
    public boolean shouldRun(InitMode mode) {
        // Other modes return false. Each call to registerPlaybackReceiver adds a new receiver, so
        // a second registration would forward every broadcast twice.
        return mode == InitMode.COLD;
    }

    @Override
    public boolean isDeferrable() {
        return true;
    }

    @Override
    public void run(InitMode mode, InitCallback callback) {
        logger.reportError("InitTask.run ENTER mode=" + mode, null);
        // onSuccess is called only after registration returns. Any Throwable, Errors included, is
        // logged and then wrapped in a RuntimeException for onError.
        try {
            registerPlaybackReceiver();
            callback.onSuccess();
            logger.reportError("InitTask.run SUCCESS mode=" + mode, null);
        } catch (Throwable t) {
            logger.reportError("InitTask.run FAIL mode=" + mode, t);
            callback.onError(new RuntimeException("register newbie playback receiver failed", t));
        }
    }

    public void registerPlaybackReceiver() {
        // The anonymous receiver captures tracker and logger and stays reachable for as long as it
        // is registered with the application context.
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent != null ? intent.getAction() : null;
                // These raw reads serve logging only; a missing extra or a null intent gives -1 or
                // null.
                int rawTaskType = intent != null ? intent.getIntExtra("extra_task_type", -1) : -1;
                int rawProtocol = intent != null ? intent.getIntExtra("extra_protocol_version", -1) : -1;
                String rawEvent = intent != null ? intent.getStringExtra("extra_event_type") : null;
                logger.reportError("receiver.onReceive action=" + action + " rawTaskType=" + rawTaskType + " rawProtocol=" + rawProtocol + " rawEvent=" + rawEvent, null);
                // 仅接受协议版本匹配、任务类型为 4/5、带内容 id 且事件为 started/paused 的广播
                PlaybackEvent event = null;
                // Calling equals on the constant means a null action simply fails the check.
                if (intent != null && ACTION_PLAYBACK_EVENT.equals(intent.getAction())
                        && intent.getIntExtra("extra_protocol_version", -1) == VERSION) {
                    int taskType = intent.getIntExtra("extra_task_type", -1);
                    // Example: task type 4 with content id "abc" and event "started" yields an
                    // event; task type 3 is dropped.
                    if (taskType == 4 || taskType == 5) {
                        String contentId = intent.getStringExtra("extra_content_id");
                        if (contentId != null && !contentId.isEmpty()) {
                            String eventType = intent.getStringExtra("extra_event_type");
                            // The comparison is case-sensitive, so "Started" is dropped as
                            // malformed.
                            if ("started".equals(eventType) || "paused".equals(eventType)) {
                                String pauseReason = intent.getStringExtra("extra_pause_reason");
                                event = new PlaybackEvent(contentId, taskType, eventType, pauseReason);
                            }
                        }
                    }
                }
                if (event == null) {
                    logger.reportError("receiver dropped malformed intent action=" + action + " rawTaskType=" + rawTaskType + " rawProtocol=" + rawProtocol + " rawEvent=" + rawEvent, null);
                    return;
                }
                if ("started".equals(event.eventType)) {
                    // The identity hash is logged so that different tracker instances can be told
                    // apart.
                    logger.reportError("forward STARTED -> tracker taskType=" + event.taskType + " contentId=" + event.contentId + " trackerInstance=" + System.identityHashCode(tracker), null);
                    tracker.onTaskStarted(event.taskType, event.contentId);
                } else if ("paused".equals(event.eventType)) {
                    // A paused event without a reason is forwarded with "PLAYER_CLOSE".
                    String reason = event.pauseReason != null ? event.pauseReason : "PLAYER_CLOSE";
                    logger.reportError("forward PAUSED -> tracker taskType=" + event.taskType + " contentId=" + event.contentId + " reason=" + reason + " trackerInstance=" + System.identityHashCode(tracker), null);
                    tracker.onTaskPaused(event.taskType, event.contentId, reason);
                }
            }
        };
        IntentFilter filter = new IntentFilter(ACTION_PLAYBACK_EVENT);
        int sdkInt = Build.VERSION.SDK_INT;
        // From API 33 the same context, receiver and filter go to b_2.h. Below that, ContextCompat
        // registers with RECEIVER_NOT_EXPORTED, so only broadcasts from this app reach the
        // receiver.
        if (sdkInt >= 33) {
            com.airbnb.lottie.utils.b_2.h(
                    appContext,
                    receiver,
                    filter
            );
        } else {
            ContextCompat.registerReceiver(appContext, receiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
        }
        logger.reportError("receiver registered action=" + ACTION_PLAYBACK_EVENT + " sdk=" + sdkInt, null);
    }
}
