/*
 * Static wrappers around single framework calls, most of them receiver registrations that pass
 * RECEIVER_NOT_EXPORTED so that only this app or the system can deliver to them.
 * RewardReportEventRegistrar calls registerBroadcastReceiver only on Android 13 and later, where
 * the flags overload exists. Two helpers are not about receivers: one sets a job's battery
 * constraint and one clears a bitmap decode option.
 */
package app.reward;

import android.app.job.JobInfo;
import android.content.Context;
import android.content.IntentFilter;
import android.graphics.BitmapFactory;

import com.igexin.c.a.b.e_2;
import com.igexin.c.a.d.g_2;
import com.igexin.c.a.d.g_2$1;

import app.logreport.ReceiverHandler;
import app.ixdatra.resume.PlayerClosedReceiver;

public final class ReceiverRegistry {

    public static void registerPushReceiverWithPermission(Context context, g_2 receiver, IntentFilter filter, String permission) {
        // With a permission given, only senders that hold it can deliver, and the null handler
        // runs onReceive on the main thread.
        context.registerReceiver(receiver, filter, permission, null, Context.RECEIVER_NOT_EXPORTED);
    }

    public static void setBatteryNotLowRequired(JobInfo.Builder builder, boolean required) {
        builder.setRequiresBatteryNotLow(required);
    }

    public static void registerBroadcastReceiver(Context context, RewardReportReceiver receiver, IntentFilter filter) {
        context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
    }

    public static void clearPreferredColorSpace(BitmapFactory.Options options) {
        // Setting this to null removes any color-space preference set earlier on these options.
        options.inPreferredColorSpace = null;
    }

    public static void registerReportReceiver(Context context, PlayerClosedReceiver receiver, IntentFilter filter) {
        context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
    }

    public static void registerPushReceiver(Context context, e_2 receiver, g_2$1 filter, String permission) {
        context.registerReceiver(receiver, filter, permission, null, Context.RECEIVER_NOT_EXPORTED);
    }

    public static void registerCallbackReceiver(Context context, ReceiverHandler receiver, IntentFilter filter) {
        context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
    }
}
