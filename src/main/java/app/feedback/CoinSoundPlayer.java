/*
 * Loads one raw sound resource into a SoundPool once and plays it on the main thread, throttled by
 * time. ensureLoaded looks the resource up by name and builds a pool of at most two streams; its
 * load-complete listener is given this player. playThrottled drops calls that come too close
 * together and posts a dispatch runnable carrying this player to the main-thread handler. The
 * volatile fields are the state shared by these paths, the listener and the runnable.
 */
package app.feedback;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.SoundPool;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import app.runner.DispatchRunnable;


import dagger.hilt.android.qualifiers.ApplicationContext;

public final class CoinSoundPlayer {
    private static final int MAX_STREAMS = 2;
    private static final long MIN_INTERVAL_MS = 200L;

    public final Handler handler = new Handler(Looper.getMainLooper());
    public final Context context;
    public volatile SoundPool soundPool;
    public volatile int soundId = 0;
    public volatile boolean initialized = false;
    public volatile long lastPlayTime = 0L;

    public CoinSoundPlayer(@ApplicationContext Context context) {
        this.context = context.getApplicationContext();
    }

    public void ensureLoaded() {
        // The flag is set before any work, so a missing resource or a failure during setup is not
        // retried on later calls.
        if (!initialized) {
            initialized = true;
            try {
                int resId = context.getResources().getIdentifier("coin_collect", "raw", context.getPackageName());
                // getIdentifier returns 0 when no raw resource has that name; soundPool then stays
                // null.
                if (resId == 0) {
                    return;
                }
                AudioAttributes audioAttributes = new AudioAttributes.Builder()
                        .setUsage(AudioAttributes.USAGE_GAME)
                        .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                        .build();
                SoundPool pool = new SoundPool.Builder()
                        .setMaxStreams(MAX_STREAMS)
                        .setAudioAttributes(audioAttributes)
                        .build();
                pool.setOnLoadCompleteListener(new CoinSoundLoadListener(this));
                pool.load(context, resId, 1);
                soundPool = pool;
            } catch (Exception e) {
            }
        }
    }

    /**
     * Posts playback to the main thread, ignoring calls that come within MIN_INTERVAL_MS of the last one.
     */
    public void playThrottled() {
        long now = SystemClock.uptimeMillis();
        // uptimeMillis does not go backwards; with lastPlayTime 1000, a call at 1150 is dropped
        // and a call at 1200 plays and becomes the new reference.
        if (now - lastPlayTime < MIN_INTERVAL_MS) {
            return;
        }
        lastPlayTime = now;
        handler.post(new DispatchRunnable(22, this));
    }
}
