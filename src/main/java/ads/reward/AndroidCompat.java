/*
 * Wraps single framework calls that exist only on newer API levels, so callers can put a version
 * check in front of them. Each method forwards to exactly one platform call or field write. Every
 * receiver registration passes RECEIVER_NOT_EXPORTED, so broadcasts from other apps do not reach
 * those receivers.
 */
package ads.reward;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.job.JobInfo;
import android.content.Context;
import android.content.IntentFilter;
import android.graphics.BitmapFactory;
import android.graphics.ColorSpace;

import broadcast.AppEventReceiver;

import com.igexin.c.a.b.e_2;

/**
 * Calls that need newer Android API levels.
 */
public final class AndroidCompat {

    public static ColorSpace getSrgbColorSpace() {
        return ColorSpace.get(ColorSpace.Named.SRGB);
    }

    public static void setStorageNotLow(JobInfo.Builder builder, boolean required) {
        builder.setRequiresStorageNotLow(required);
    }

    /**
     * RewardReportInitializer calls this on API 33 and up; below that level it registers through
     * ContextCompat instead.
     */
    public static void registerRewardReceiver(Context context, RewardReportReceiver receiver, IntentFilter filter) {
        context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
    }

    public static void registerAppEventReceiver(Context context, AppEventReceiver receiver, IntentFilter filter) {
        context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
    }

    public static void registerReceiverWithPermission(
            Context context,
            e_2 receiver,
            IntentFilter filter,
            String permission
    ) {
        // A null scheduler makes onReceive run on the main thread, and senders must also hold the
        // given permission.
        context.registerReceiver(receiver, filter, permission, null, Context.RECEIVER_NOT_EXPORTED);
    }

    public static void clearOutColorSpace(BitmapFactory.Options options) {
        options.outColorSpace = null;
    }

    public static NotificationChannel createDownloadChannel(String name) {
        return new NotificationChannel(
                "download_progress",
                name,
                NotificationManager.IMPORTANCE_LOW
        );
    }
}
