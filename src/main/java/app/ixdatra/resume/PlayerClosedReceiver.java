package app.ixdatra.resume;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.runner.DispatchRunnable;


/**
 * Handles the player-closed broadcast. It saves the last position; when the extras carry none, it
 * only sends the records saved before.
 */
public final class PlayerClosedReceiver extends BroadcastReceiver {
  public final IxdaTraResumeWarmup warmup;

  public PlayerClosedReceiver(final IxdaTraResumeWarmup warmup) {
    this.warmup = warmup;
  }

  @Override
  public void onReceive(final Context context, final Intent intent) {
    final long drama;
    final int chapter;
    final int position;
    drama = intent.getLongExtra("extra_drama_id", 0L);
    chapter = intent.getIntExtra("extra_play_index", 0);
    position = intent.getIntExtra("extra_current_duration", 0);
    // Missing extras read as 0, so a drama id and a chapter above zero are both required. A
    // position of 0 is still saved.
    if (drama > 0L && chapter > 0) {
      warmup.resumeStore.savePosition(
          drama,
          chapter,
          position,
          new DispatchRunnable(7, this));
      return;
    }
    // No valid playback position: only the records saved before are sent.
    warmup.playbackCache.uploadPendingRecords();
  }
}
