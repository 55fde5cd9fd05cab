package app.util4;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.SoundPool;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import app.task.TaskRunnable;

import dagger.hilt.android.qualifiers.ApplicationContext;

/**
 * Lazily loaded, throttled player for the coin collect sound.
 *
 * Load via {@link #initialize()} and trigger via {@link #play()}.
 */
public final class SoundPlayer {

    public final Handler handler;
    public final Context ctx;
    public volatile SoundPool soundPool;
    /**
     * Stays 0 until the load listener reports a successful load.
     */
    public volatile int loadedSoundId;
    public volatile boolean initialized;
    public volatile long lastPlayTime;

    public SoundPlayer(@ApplicationContext Context context) {
        // A main-looper handler, so sounds start on the main thread whatever thread calls play.
        this.handler = new Handler(Looper.getMainLooper());
        this.ctx = context.getApplicationContext();
        this.loadedSoundId = 0;
        this.initialized = false;
        this.lastPlayTime = 0L;
    }

    /**
     * Loads the coin collect sound once; later calls do nothing.
     */
    public void initialize() {
        if (!initialized) {
            // The flag is set before loading, so a missing resource or failed load is never tried
            // again.
            initialized = true;
            try {
                int resId = ctx.getResources().getIdentifier(
                        "coin_collect", "raw", ctx.getPackageName());
                // getIdentifier returns 0 when no raw resource named coin_collect exists; then
                // soundPool stays null.
                if (resId != 0) {
                    AudioAttributes attrs = new AudioAttributes.Builder()
                            .setUsage(AudioAttributes.USAGE_GAME)
                            .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                            .build();

                    SoundPool pool = new SoundPool.Builder()
                            .setMaxStreams(2)
                            .setAudioAttributes(attrs)
                            .build();

                    pool.setOnLoadCompleteListener(new SoundLoadListener(this));
                    pool.load(ctx, resId, 1);
                    soundPool = pool;
                }
            } catch (Exception ignored) {
                // SoundPool unavailable — silently skip
            }
        }
    }

    /**
     * Posts the sound task to the main thread, ignoring calls within 200 ms of the last one.
     */
    public void play() {
        long now = SystemClock.uptimeMillis();
        // Calls under 200 ms apart are dropped: after a play at 1000 ms, 1150 is ignored and 1200
        // plays.
        if (now - lastPlayTime < 200L) {
            return;
        }
        lastPlayTime = now;
        handler.post(new TaskRunnable(20, this));
    }
}
