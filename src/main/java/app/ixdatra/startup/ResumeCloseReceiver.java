/*
 * Handles the player-closed broadcast. With a valid drama id and play index it saves the playback
 * progress. Otherwise it clears the cached resume record and uploads pending watch records.
 */
package app.ixdatra.startup;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.beldetix.zhuanqubao.feature.ixdatra.data.IxdaTraResumeStore;

/**
 * Handles the player-closed broadcast that IxdaTraResumeWarmup registers.
 */
public final class ResumeCloseReceiver extends BroadcastReceiver {
    public final IxdaTraResumeWarmup owner;

    public ResumeCloseReceiver(IxdaTraResumeWarmup owner) {
        this.owner = owner;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        // Missing extras fall back to 0, which the check below treats as invalid for the id and
        // index.
        long dramaId = intent.getLongExtra(
                "extra_drama_id",
                0L
        );
        int playIndex = intent.getIntExtra(
                "extra_play_index",
                0
        );
        int currentDuration = intent.getIntExtra(
                "extra_current_duration",
                0
        );
        // Example: dramaId 12 with playIndex 0 skips the save and clears the cache;
        // currentDuration may be 0 and still be saved.
        if (dramaId > 0 && playIndex > 0) {
            owner.resumeStore.saveProgress(
                    dramaId,
                    playIndex,
                    currentDuration,
                    new androidx.activity.d_2(5, this)
            );
            // Returning here means pending records are uploaded only on the clearing path.
            return;
        }
        // No valid play position: drop the cached resume record
        IxdaTraResumeStore resumeStore = owner.resumeStore;
        // Same lock the warmup holds while loading records.
        synchronized (resumeStore.lock) {
            resumeStore.cachedRecord = null;
        }
        // Runs after the lock is released, so the upload does not hold the store lock.
        owner.playerTracker.uploadPendingRecords();
    }
}
