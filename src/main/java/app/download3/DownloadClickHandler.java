/*
 * Click listener for a store download button that never starts a download. Each click reports an
 * install start through the reporter from StoreDownloadBinder, opens the app with
 * StoreDownloadBinder.openLightGame, and then runs the optional completion callback.
 */
package app.download3;

import android.content.Context;

import com.beldetix.zhuanqubao.core.model.app.AppInfo;
import com.beldetix.zhuanqubao.core.ui.widget.download.StoreDownloadButton;

import app.callback.AppEventListener;

public final class DownloadClickHandler implements StoreDownloadButton.StateListener {
  public final StoreDownloadButton button;
  public final AppInfo app;
  public final Runnable onDone;

  public DownloadClickHandler(StoreDownloadBinder binder, StoreDownloadButton button,
                       AppInfo app, Runnable onDone) {
    this.button = button;
    this.app = app;
    this.onDone = onDone;
  }

  @Override
  public StoreDownloadButton.DownloadStatus onClick(StoreDownloadButton.DownloadStatus status2) {
    Context ctx = button.getContext();
    AppEventListener logger = StoreDownloadBinder.getEventReporter(ctx);
    logger.onInstallStart(app);
    StoreDownloadBinder.openLightGame(ctx, app);
    if (onDone != null) {
      onDone.run();
    }
    // Returns OPEN whatever status was passed in.
    return StoreDownloadButton.DownloadStatus.OPEN;
  }
}
