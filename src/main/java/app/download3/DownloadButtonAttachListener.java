/*
 * Ties a StoreDownloadButton's task subscription to its window attachment. On attach it reads the
 * bind id, session and AppInfo stored as view tags and subscribes again through
 * StoreDownloadBinder. On detach it ends the subscription stored under its own tag and clears that
 * tag.
 */
package app.download3;

import android.view.View;

import com.beldetix.zhuanqubao.core.model.app.AppInfo;
import com.beldetix.zhuanqubao.core.ui.widget.download.StoreDownloadButton;
import com.quguo.qumiao.R;

import java.util.Objects;

public final class DownloadButtonAttachListener implements View.OnAttachStateChangeListener {


    public final StoreDownloadBinder manager;

    public DownloadButtonAttachListener(StoreDownloadBinder manager) {
        this.manager = manager;
    }

    @Override
    public final void onViewAttachedToWindow(View v) {
        // 重新订阅任务变更，确保回调正常
        if (v instanceof StoreDownloadButton) {
            StoreDownloadButton button = (StoreDownloadButton) v;
            Object bindId = button.getTag(R.id.store_download_bind_id);
            Object sessionObj = button.getTag(R.id.store_download_session);
            Object appInfoObj = button.getTag(R.id.store_download_bound_app_info);
            // All three tags must be present with the right types. A button that was never bound,
            // or was bound only in part, is left unsubscribed.
            if (bindId instanceof String && sessionObj instanceof StoreDownloadBinder.ButtonSession
                    && appInfoObj instanceof AppInfo) {
                String bid = (String) bindId;
                StoreDownloadBinder.ButtonSession session = (StoreDownloadBinder.ButtonSession) sessionObj;
                AppInfo info = (AppInfo) appInfoObj;
                "attach bindId=".concat(bid);
                manager.subscribeTask(button, info, session, bid);
            }
        }
    }

    @Override
    public final void onViewDetachedFromWindow(View v) {
        // View 离开窗口时取消任务订阅
        if (v instanceof StoreDownloadButton) {
            StoreDownloadButton button = (StoreDownloadButton) v;
            Object bindId = button.getTag(R.id.store_download_bind_id);
            Objects.toString(bindId);

            // 取消任务订阅回调
            Object cb = button.getTag(R.id.store_download_task_subscription);
            if (cb instanceof DownloadManager2.VoidCallback) {
                DownloadManager2.VoidCallback subscription = (DownloadManager2.VoidCallback) cb;
                // onComplete is called to end the subscription. The tag is cleared even when
                // nothing was stored, so a later attach starts clean.
                subscription.onComplete();
            }
            button.setTag(R.id.store_download_task_subscription, null);
        }
    }
}
