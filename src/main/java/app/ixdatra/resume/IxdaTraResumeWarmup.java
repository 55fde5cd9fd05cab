/*
 * Startup task that runs only on a cold start: it loads the saved resume records, asks the
 * watch-record syncer to sync, and registers a receiver for player-closed broadcasts. It runs at
 * order 20 and may be deferred. Success or failure is reported to the init callback, with any
 * throwable wrapped in a RuntimeException.
 */
package app.ixdatra.resume;

import android.content.Context;
import android.content.IntentFilter;
import android.os.Build;

import androidx.core.content.ContextCompat;

import app.startup2.InitCallback;
import app.startup2.InitMode;
import app.startup2.InitTask;

import com.beldetix.zhuanqubao.feature.ixdatra.data.IxdaTraResumeStore;
import com.beldetix.zhuanqubao.feature.ixdatra.data.WatchRecordSyncer;

import dagger.hilt.android.qualifiers.ApplicationContext;

public final class IxdaTraResumeWarmup implements InitTask {
  public final Context context;
  public final IxdaTraResumeStore resumeStore;
  public final WatchRecordSyncer playbackCache;

  public IxdaTraResumeWarmup(
      @ApplicationContext final Context context,
      final IxdaTraResumeStore resumeStore,
      final WatchRecordSyncer playbackCache) {
    this.context = context;
    this.resumeStore = resumeStore;
    this.playbackCache = playbackCache;
  }

  @Override
  public String name() {
    return "ixdaTraResumeWarmup";
  }

  @Override
  public boolean shouldRun(final InitMode mode) {
    return mode == InitMode.COLD;
  }

  @Override
  public int order() {
    return 20;
  }

  @Override
  public boolean isDeferrable() {
    return true;
  }

  @Override
  public void run(
      final InitMode mode,
      final InitCallback callback) {
    // The steps run in order and stop at the first throwable, so a failed load skips the sync and
    // the receiver registration, and onSuccess is never called.
    try {
      // Records load under the store lock, which every access to them holds.
      synchronized (resumeStore.lock) {
        resumeStore.loadRecords();
      }
      playbackCache.requestSync();
      // Each run registers a new receiver on the stored context.
      registerLocalReceiver();
      callback.onSuccess();
    } catch (final Throwable throwable) {
      callback.onError(new RuntimeException(
          "preload ixdatra resume failed",
          throwable));
    }
  }

  private void registerLocalReceiver() {
    final PlayerClosedReceiver receiver;
    final IntentFilter filter;
    receiver = new PlayerClosedReceiver(this);
    filter = new IntentFilter("com.beldetix.zhuanqubao.ixdatra.PLAYER_CLOSED");
    // From Android 13 the not-exported flag goes to registerReceiver directly. Earlier versions
    // register as not exported via ContextCompat.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
      context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
    } else {
      ContextCompat.registerReceiver(
          context,
          receiver,
          filter,
          ContextCompat.RECEIVER_NOT_EXPORTED);
    }
  }
}
