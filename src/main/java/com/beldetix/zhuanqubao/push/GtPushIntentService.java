/*
 * Receives callbacks from the push SDK: it stores the client id, and it turns transmitted messages
 * into local notifications. For onReceiveMessageData, the payload is parsed by PushPayloadRouter.
 * Four task and reward types go through a daily throttle, which is persisted in KeyValueStorage
 * and decided under throttleLock. All other messages are shown directly. The throttle order is
 * load state, choose a SuppressReason, then record, and the lock spans all three steps. When a
 * message is shown, showNotification builds a notification that opens MainActivity, and a feedback
 * receipt is then sent back to the SDK.
 */
package com.beldetix.zhuanqubao.push;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;

import app.analytics2.AnalyticsTracker;
import app.keyvalue.KeyValueStorage;

import com.getui.gtc.a.j_2;
import com.google.gson.Gson;
import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.PushManager;
import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTNotificationMessage;
import com.igexin.sdk.message.GTTransmitMessage;
import com.beldetix.zhuanqubao.MainActivity;
import com.quguo.qumiao.R;

import dagger.hilt.EntryPoint;
import dagger.hilt.InstallIn;
import dagger.hilt.android.EntryPointAccessors;
import dagger.hilt.components.SingletonComponent;

import java.nio.charset.StandardCharsets;
import java.util.Calendar;

import app.foreground.AppForegroundTracker;

import app.startup2.InitStore;

/**
 * 个推 intent 服务：保存 cid，并按节流规则展示本地推送通知。
 */
public class GtPushIntentService extends GTIntentService {

    /**
     * The service is not a Hilt-injected component, so each callback fetches these application
     * singletons through EntryPointAccessors.fromApplication.
     */
    @EntryPoint
    @InstallIn(SingletonComponent.class)
    public interface AppEntryPoint {
        InitStore initStore();

        Gson gson();

        AppForegroundTracker appForegroundTracker();

        KeyValueStorage keyValueStorage();
    }

    @Override
    public void onReceiveServicePid(Context context, int pid) {
        // GTPush 服务进程 PID，当前无需处理
    }

    @Override
    public void onReceiveClientId(Context context, String clientId) {
        // TextUtils.isEmpty covers both null and "", so neither value overwrites a stored id.
        if (TextUtils.isEmpty(clientId)) {
            return;
        }
        if (clientId != null && !clientId.isEmpty() && clientId.length() > 8) {
            String head = clientId.substring(0, 4);
            String tail = clientId.substring(clientId.length() - 4);
        }
        try {
            AppEntryPoint ep = EntryPointAccessors.fromApplication(
                    context.getApplicationContext(), AppEntryPoint.class);
            InitStore store = ep.initStore();
            // The id is persisted first, then the in-memory copy changes under store.lock.
            store.storage.put("init_store", "push_client_id", clientId);
            synchronized (store.lock) {
                store.pushClientId = clientId;
            }
        } catch (Exception ignore) {
        }
        // This runs even if saving the id failed, because each block catches its own exceptions.
        try {
            AnalyticsTracker.getInstance(context.getApplicationContext())
                    .refresh(null, true);
        } catch (Exception ignore) {
        }
    }

    @Override
    public void onReceiveOnlineState(Context context, boolean online) {
    }

    @Override
    public void onReceiveCommandResult(Context context, GTCmdMessage cmdMessage) {
    }

    @Override
    public void onReceiveMessageData(Context context, GTTransmitMessage message) {
        if (message == null) {
            return;
        }
        // A null payload stays null and is still passed to the parser. If parsing fails, routed
        // stays null and the message falls to the untyped branch, which shows a notification with
        // the default texts.
        String payload = null;
        byte[] bytes = message.getPayload();
        if (bytes != null) {
            payload = new String(bytes, StandardCharsets.UTF_8);
        }
        AppEntryPoint ep = EntryPointAccessors.fromApplication(
                context.getApplicationContext(), AppEntryPoint.class);
        PushPayloadRouter.ParsedPush routed = null;
        try {
            routed = new PushPayloadRouter(ep.gson()).parsePayload(payload);
        } catch (Exception ignore) {
        }
        String type = routed == null ? null : routed.type;
        // The check passes only when a payload was parsed and its bgOnly flag is set.
        boolean foregroundOnly = routed != null && routed.bgOnly;
        // Only these four types are throttled. Any other type, or an unparsed payload, is shown
        // every time.
        if ("newbie_redpack".equals(type) || "points_withdraw".equals(type)
                || "newbie_task".equals(type) || "daily_task".equals(type)) {
            boolean appForeground = ep.appForegroundTracker().isForeground;

            long nowMs = System.currentTimeMillis();
            java.util.Calendar cal = java.util.Calendar.getInstance();
            cal.setTimeInMillis(nowMs);
            int hour = cal.get(java.util.Calendar.HOUR_OF_DAY);

            // Month and day each take two decimal digits, so the key reads as the digits of year,
            // month and day in order. It changes at local midnight, and that is when the daily
            // counters reset.
            int bizDate = cal.get(java.util.Calendar.YEAR) * 10000
                    + (cal.get(java.util.Calendar.MONTH) + 1) * 100
                    + cal.get(java.util.Calendar.DAY_OF_MONTH);
            String dayKey = String.valueOf(bizDate);
            app.keyvalue.KeyValueStorage kv = ep.keyValueStorage();
            boolean throttleEnabled;
            try {
                // A stored "1" under push_debug/throttle_disabled turns enforcement off. A read
                // failure keeps enforcement on.
                throttleEnabled = !"1".equals(kv.get("push_debug", "throttle_disabled"));
            } catch (Exception ignore) { throttleEnabled = true; }

            SuppressReason reason;
            synchronized (throttleLock) {
                ThrottleState state = loadThrottle(kv, type, dayKey);

                // The checks run in priority order, and only the first match is kept. For example,
                // a message at 13:30 after one shown at 13:00 is 30 minutes apart, under the
                // 60-minute limit, so it gets SUPPRESS_MIN_INTERVAL. The same message at 11:00
                // gets SUPPRESS_OUT_OF_WINDOW first, because hour 11 is below 12.
                if (foregroundOnly && appForeground) {
                    reason = SuppressReason.SUPPRESS_FOREGROUND;
                } else if (hour < 12) {
                    reason = SuppressReason.SUPPRESS_OUT_OF_WINDOW;
                } else if (state.lastShownMillis > 0 && nowMs - state.lastShownMillis < 60 * 60 * 1000) {
                    reason = SuppressReason.SUPPRESS_MIN_INTERVAL;
                } else if (state.sentSameType) {
                    reason = SuppressReason.SUPPRESS_PER_TYPE_CAP;
                } else if (state.shownCount >= 3) {
                    reason = SuppressReason.SUPPRESS_DAILY_CAP;
                } else {
                    reason = SuppressReason.SHOW;
                }

                reason.toString();

                // With enforcement off, the reason is still computed but it is ignored, and
                // nothing is recorded, so debug pushes leave the counters unchanged.
                if (throttleEnabled) {
                    if (reason == SuppressReason.SHOW) {
                        recordThrottle(kv, type, dayKey, nowMs, state.shownCount);
                    } else {
                        // 被节流时既不展示也不回执
                        return;
                    }
                }
            }

            showNotification(context, routed);
        } else {
            showNotification(context, routed);
        }

        // The receipt is sent only after a notification is shown, because throttled messages
        // return before this point.
        try {
            com.igexin.sdk.PushManager.getInstance().sendFeedbackMessage(
                    context, message.getTaskId(), message.getMessageId(), 90001);
        } catch (Exception ignore) {
        }
    }

    /**
     * One lock shared by every call, so two concurrent messages cannot both read the same count
     * and both pass the cap.
     */
    public static final java.lang.Object throttleLock = new java.lang.Object();

    public static ThrottleState loadThrottle(
            app.keyvalue.KeyValueStorage kv, String type, String dayKey) {
        int totalCount = 0;
        boolean typeSent;
        long lastMs = 0;
        try {
            // The total is stored as "dayKey:count". If the stored day differs from dayKey, or the
            // value cannot be parsed, the count stays 0. For example, "<yesterday>:3" yields 0
            // today.
            String raw = kv.get("push_throttle", "total");
            if (raw != null) {
                int idx = raw.indexOf(':');
                // idx > 0 also rejects a value that begins with ':' and so has an empty day part.
                if (idx > 0 && dayKey.equals(raw.substring(0, idx))) {
                    totalCount = Integer.parseInt(raw.substring(idx + 1));
                }
            }
        } catch (Exception ignore) {}
        String stored = kv.get("push_throttle", "type_" + type);
        // A type counts as sent today only when its stored value equals today's key, so entries
        // from earlier days expire on their own.
        typeSent = dayKey.equals(stored);
        try {
            // last_ms carries no day key, so the one-hour gap also applies across midnight.
            String storedMs = kv.get("push_throttle", "last_ms");
            if (storedMs != null) lastMs = Long.parseLong(storedMs);
        } catch (Exception ignore) {}
        return new ThrottleState(lastMs, totalCount, typeSent);
    }

    public static void recordThrottle(
            app.keyvalue.KeyValueStorage kv, String type, String dayKey,
            long nowMs, int currentTotal) {
        try {
            // Writes currentTotal + 1 under today's key. When the loaded state came from another
            // day, currentTotal was 0 and this writes 1.
            kv.put("push_throttle", "total", dayKey + ":" + (currentTotal + 1));
            kv.put("push_throttle", "type_" + type, dayKey);
            kv.put("push_throttle", "last_ms", String.valueOf(nowMs));
        } catch (Exception ignore) {}
    }

    public static void showNotification(Context context,
                                        @Nullable PushPayloadRouter.ParsedPush routed) {
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (nm == null) {
            return;
        }
        // Notification channels exist only from API 26, so older versions skip this call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            nm.createNotificationChannel(
                    j_2.b(context.getString(R.string.push_notification_channel_name)));
        }

        String title;
        String text;
        String type;
        if (routed == null) {
            type = null;
        } else {
            type = routed.type;
        }
        // A missing title falls back to the app name, and missing content falls back to a default
        // string. Each field falls back on its own.
        if (routed == null || routed.title == null) {
            title = context.getString(R.string.app_name);
        } else {
            title = routed.title;
        }
        if (routed == null || routed.content == null) {
            text = context.getString(R.string.push_notification_default_content);
        } else {
            text = routed.content;
        }

        Intent it = new Intent(context, MainActivity.class);
        // The type is passed to MainActivity only when the payload was parsed.
        if (type != null) {
            it.putExtra("extra_push_type", type);
        }
        it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        int flags = PendingIntent.FLAG_UPDATE_CURRENT;
        // From API 31 a PendingIntent must declare its mutability, so FLAG_IMMUTABLE is added
        // there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            flags |= PendingIntent.FLAG_IMMUTABLE;
        }
        // The request code is taken from nanoTime, masked to a non-negative 31-bit int. Distinct
        // codes keep FLAG_UPDATE_CURRENT from overwriting the extras of an earlier notification's
        // intent.
        PendingIntent pi = PendingIntent.getActivity(context, (int) (System.nanoTime() & 0x7fffffff), it, flags);
        if (pi == null) {
            return;
        }

        // Auto-cancel dismisses the notification when it is tapped.
        NotificationCompat.Builder b = new NotificationCompat.Builder(context, "push_default")
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(title)
                .setContentText(text)
                .setAutoCancel(true)
                .setContentIntent(pi);
        // The id is also taken from nanoTime, so each message posts a separate notification
        // instead of replacing the previous one.
        int nid = (int) (System.nanoTime() & 0x7fffffff);
        try {
            nm.notify(nid, b.build());
        } catch (Exception ignore) {
        }
    }

    /**
     * Arrival and clicks of notifications rendered by the SDK itself are not handled here. Only
     * transmitted messages produce notifications in this class.
     */
    @Override
    public void onNotificationMessageArrived(Context context, GTNotificationMessage message) {
    }

    @Override
    public void onNotificationMessageClicked(Context context, GTNotificationMessage message) {
    }
}
