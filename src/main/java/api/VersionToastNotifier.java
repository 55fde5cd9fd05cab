/*
 * Shows the version-too-old toast at most once per 3-second window.
 */
package api;

import android.content.Context;
import android.os.SystemClock;

import com.quguo.qumiao.R;

import app.util4.ToastHelper;

/**
 * 版本过低时弹出 Toast，3 秒内只提示一次
 */
public final class VersionToastNotifier implements ApiVersionHandler {

    private static final long DEBOUNCE_MS = 3000;
    public final Context context;

    public long lastToastTime;

    public VersionToastNotifier(Context context) {
        this.context = context.getApplicationContext();
    }
    @Override
    public synchronized void onVersionTooLow() {
        long now = SystemClock.elapsedRealtime();
        // elapsedRealtime is monotonic, so wall-clock changes don't affect the window; calls at
        // 10000 and 11500 ms show one toast, and another at 13000 shows again.
        if (now - lastToastTime < DEBOUNCE_MS) {
            return;
        }
        lastToastTime = now;
        ToastHelper.showRes(context, R.string.api_version_too_low, 0);
    }
}
