/*
 * Keeps a store download button subscribed to its task only while it is attached to a window. On
 * attach it reads the bind id, session and app info stored as view tags and, when all three are
 * present with the right types, asks StoreDownloadHelper to subscribe. On detach it unsubscribes
 * the stored subscription and clears its tag. Views of other types are ignored.
 */
package app.store.download;

import android.view.View;

import app.store.download.StoreDownloadHelper.DownloadSession;
import com.beldetix.zhuanqubao.core.model.app.AppInfo;
import com.beldetix.zhuanqubao.core.ui.widget.download.StoreDownloadButton;
import com.quguo.qumiao.R;

import java.util.Objects;

public final class DownloadButtonAttachListener implements View.OnAttachStateChangeListener {

    public final StoreDownloadHelper owner;

    public DownloadButtonAttachListener(StoreDownloadHelper owner) {
        this.owner = owner;
    }

    @Override
    public void onViewAttachedToWindow(View view) {
        if (!(view instanceof StoreDownloadButton)) return;
        StoreDownloadButton button = (StoreDownloadButton) view;
        Object tag = button.getTag(R.id.store_download_bind_id);
        Object sessionObj = button.getTag(R.id.store_download_session);
        Object appInfoObj = button.getTag(R.id.store_download_bound_app_info);
        // A button missing any of the three tags hasn't been bound, so nothing is subscribed.
        if (!(tag instanceof String) || !(sessionObj instanceof DownloadSession)
                || !(appInfoObj instanceof AppInfo)) return;
        String bindId = (String) tag;
        final DownloadSession viewSession = (DownloadSession) sessionObj;
        AppInfo appInfo = (AppInfo) appInfoObj;
        "attach bindId=".concat(bindId);
        owner.subscribeToTask(button, appInfo, viewSession, bindId);
    }

    @Override
    public void onViewDetachedFromWindow(View view) {
        if (!(view instanceof StoreDownloadButton)) return;
        StoreDownloadButton button = (StoreDownloadButton) view;
        Objects.toString(button.getTag(R.id.store_download_bind_id));
        Object objectTag2 = button.getTag(R.id.store_download_task_subscription);
        if (objectTag2 instanceof DownloadTaskManager.VoidCallback) {
            ((DownloadTaskManager.VoidCallback) objectTag2).unsubscribe();
        }
        // The tag is cleared even when it held no VoidCallback, so after detach it is always null.
        button.setTag(R.id.store_download_task_subscription, null);
    }
}
