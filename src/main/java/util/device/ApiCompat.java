/*
 * Thin static wrappers around platform calls from newer API levels: configuration color mode,
 * notification badges, preferred bitmap color space, broadcast receiver registration, foreground
 * service start and a file write. No API-level checks are made here, so callers must make them.
 */
package util.device;

import android.app.NotificationChannel;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.BitmapFactory;
import android.graphics.ColorSpace;

import com.igexin.c.a.d.g_2;
import com.igexin.c.a.d.g_2$1;

import app.logreport.ReceiverHandler;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.OpenOption;
import java.nio.file.Path;

public final class ApiCompat {
    public static void setColorMode(Configuration conf, int mode) {
        conf.colorMode = mode;
    }

    public static void hideBadge(NotificationChannel channel) {
        channel.setShowBadge(false);
    }

    public static void setPreferredColorSpace(BitmapFactory.Options options, ColorSpace colorSpace) {
        options.inPreferredColorSpace = colorSpace;
    }

    /**
     * Registered with RECEIVER_NOT_EXPORTED, so broadcasts from other apps are not delivered; the
     * permission narrows senders further and the null scheduler delivers on the main thread.
     */
    public static void registerReceiverWithFlags(Context context, BroadcastReceiver receiver, IntentFilter filter, String permission) {
        context.registerReceiver(
                receiver,
                filter,
                permission,
                null,
                Context.RECEIVER_NOT_EXPORTED
        );
    }

    /**
     * Same not-exported, permission-guarded registration as above, typed for these receiver and
     * filter classes.
     */
    public static void registerInternalReceiver(Context context, g_2 receiver, g_2$1 filter, String permission) {
        context.registerReceiver(
                receiver,
                filter,
                permission,
                null,
                Context.RECEIVER_NOT_EXPORTED
        );
    }

    /**
     * No permission or scheduler: delivery is limited only by the not-exported flag and happens on
     * the main thread.
     */
    public static void registerReceiverCompat(Context context, ReceiverHandler handler, IntentFilter filter) {
        context.registerReceiver(
                handler,
                filter,
                Context.RECEIVER_NOT_EXPORTED
        );
    }

    public static void startForegroundCompat(Context context, Intent intent) {
        context.startForegroundService(intent);
    }

    /**
     * An empty option array uses the Files.write defaults of create, truncate existing content and
     * write.
     */
    public static void writeBytes(Path path, byte[] data, OpenOption[] openOptionArr) throws IOException {
        Files.write(path, data, openOptionArr);
    }
}
