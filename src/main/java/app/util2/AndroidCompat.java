/*
 * Thin static wrappers over platform calls. Receivers are registered with flag 4, a Configuration
 * or BitmapFactory.Options field is set directly, and bytes go through Files.write, which
 * LogcatExporter uses to save its capture.
 */
package app.util2;

import android.content.Context;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.BitmapFactory;

import com.igexin.push.core.i_2;

import app.receiver.LocalBroadcastReceiver;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.OpenOption;
import java.nio.file.Path;

public final class AndroidCompat {
    public static void prepare() {
    }

    public static void registerReceiverWithPermission(
            Context context,
            i_2 receiver,
            IntentFilter intentFilter,
            String permission
    ) {
        // Only senders holding permission can deliver to this receiver. The null scheduler makes
        // onReceive run on the main thread, and 4 is the same not-exported flag noted below.
        context.registerReceiver(receiver, intentFilter, permission, null, 4);
    }

    // 4 = Context.RECEIVER_NOT_EXPORTED
    public static void registerNotExportedReceiver(
            Context context,
            LocalBroadcastReceiver receiver,
            IntentFilter intentFilter
    ) {
        context.registerReceiver(receiver, intentFilter, 4);
    }

    public static void setColorMode(Configuration configuration, int value) {
        configuration.colorMode = value;
    }

    public static void clearOutConfig(BitmapFactory.Options options) {
        options.outConfig = null;
    }

    public static void writeBytes(Path path, byte[] value, OpenOption[] options) throws IOException {
        // An empty options array gives the Files.write defaults: create, truncate an existing
        // file, then write.
        Files.write(path, value, options);
    }
}
