package app.feedback;

import android.media.SoundPool;

/**
 * Records the coin sound's sample id once SoundPool has loaded it, so playback can start; a failed
 * load leaves the id at 0 and the sound silent.
 */
public final class CoinSoundLoadListener implements SoundPool.OnLoadCompleteListener {
    public final CoinSoundPlayer player;

    public CoinSoundLoadListener(CoinSoundPlayer player) {
        this.player = player;
    }

    @Override
    public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
        if (status == 0) {
            player.soundId = sampleId;
        }
    }
}
