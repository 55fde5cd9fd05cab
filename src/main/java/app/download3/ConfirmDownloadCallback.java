/*
 * Runs after the cellular check allows a download. It clears the button session's pause, install,
 * progress and local-APK state, then enqueues the app again with a fresh ButtonEnqueueListener
 * bound to the same button, bind id and session. Declining does nothing and leaves the button as
 * it was.
 */
package app.download3;

import com.beldetix.zhuanqubao.core.model.app.AppInfo;
import com.beldetix.zhuanqubao.core.ui.widget.download.StoreDownloadButton;

import java.lang.ref.WeakReference;

// 用户确认后回调，重新入队下载
public final class ConfirmDownloadCallback implements CellularDownloadGuard.CellularCallback {
    public final StoreDownloadBinder manager;

    public final StoreDownloadButton button;

    public final AppInfo appInfo;

    public final StoreDownloadBinder.ButtonSession session;

    public final String bindId;

    public final StoreDownloadBinder.DownloadEventListener listener;

    public final DownloadManager downloader;

    public ConfirmDownloadCallback(StoreDownloadBinder manager, StoreDownloadButton button,
                             AppInfo appInfo, StoreDownloadBinder.ButtonSession session, String bindId,
                             StoreDownloadBinder.DownloadEventListener listener, DownloadManager downloader) {
        this.manager = manager;
        this.button = button;
        this.appInfo = appInfo;
        this.session = session;
        this.bindId = bindId;
        this.listener = listener;
        this.downloader = downloader;
    }

    @Override
    public final void onAllowed() {
        // 重置会话状态
        appInfo.getPackageName();
        appInfo.getVersionCode();
        // Reset before enqueueing so that no earlier pause flag, progress or APK path carries into
        // the new download.
        session.isPaused = false;
        session.isInstalling = false;
        session.progress = 0;
        session.localApk = null;
        appInfo.setLocalApkPath(null);

        // 重新创建状态回调
        WeakReference<StoreDownloadButton> weakBtn = new WeakReference<>(button);
        ButtonEnqueueListener stateCallback = new ButtonEnqueueListener(manager, weakBtn, bindId, session, appInfo, listener);

        // 重新入队
        downloader.enqueue(appInfo, stateCallback, false);
    }

    @Override
    public final void onDeclined() {
        // 用户取消：不开启开关，不启动下载，保持当前状态
    }
}
