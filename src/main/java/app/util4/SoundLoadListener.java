package app.util4;

import android.media.SoundPool;

/**
 * Records the sample id once the sound has loaded successfully.
 */
public final class SoundLoadListener implements SoundPool.OnLoadCompleteListener {
    public final SoundPlayer player;

    public SoundLoadListener(SoundPlayer player) {
        this.player = player;
    }

    @Override
    public void onLoadComplete(SoundPool pool, int sampleId, int status) {
        // Status 0 means the load succeeded; after a failure loadedSoundId keeps its previous
        // value.
        if (status == 0) {
            player.loadedSoundId = sampleId;
        }
    }
}
