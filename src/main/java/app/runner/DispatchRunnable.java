package app.runner;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.media.SoundPool;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.activity.ComponentActivity;

import app.feedback.CoinSoundPlayer;
import app.install.ApkInstallHelper;
import app.ixdatra.resume.PlayerClosedReceiver;
import app.install.DialogDismissListener;
import app.logreport.UploadScheduler;
import app.update.SelfUpdateDownloader;

import com.beldetix.zhuanqubao.feature.rewards.cashout.history.viewmodel.RewardsCashHistoryViewModel;
import com.beldetix.zhuanqubao.feature.store.applist.viewmodel.StoreAppListViewModel;
import com.beldetix.zhuanqubao.feature.store.home.viewmodel.StoreHomeViewModel;
import com.beldetix.zhuanqubao.feature.store.search.ui.StoreSearchFragment;
import com.quguo.qumiao.R;

import java.lang.ref.WeakReference;
import java.util.concurrent.CountDownLatch;

/**
 * Runs one of several unrelated tasks chosen by taskType. The target must be the type the matching
 * case casts it to, or the cast throws ClassCastException.
 */
public final class DispatchRunnable implements Runnable {
    public final int taskType;
    public final Object target;

    public DispatchRunnable(int taskType, Object target) {
        this.taskType = taskType;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (taskType) {
            case 1:
                ((ComponentActivity) target).invalidateMenu();
                return;
            // Indexes 2 (ComponentActivity fully-drawn runnable), 3 (MultiInstanceInvalidationClient),
            // 4 (QueryInterceptorStatement) and 5 (RoomTrackingLiveData):
            // R8 merged a library's own lambda into these indexes; the library on the class path runs
            // its own copy and no app code builds them, so nothing is left to run here.
            case 6:
                ((StoreHomeViewModel) target).retryFromHomeTab();
                return;
            case 7:
                // Once the position is written, the saved records go to the server.
                ((PlayerClosedReceiver) target).warmup.playbackCache.uploadPendingRecords();
                return;
            case 9:
                StoreSearchFragment.onScrollToTop((StoreSearchFragment) target);
                return;
            case 12:
                ((RewardsCashHistoryViewModel) target).loadHistory();
                return;
            case 17:
                // The upload loop lives in UploadScheduler.runUploads / LogUploadRunner.uploadDue.
                ((UploadScheduler) target).runUploads();
                return;
            case 18:
                ((SelfUpdateDownloader.ProgressTaskListener) target).onFailure(SelfUpdateDownloader.ProgressTaskState.CHECKSUM_FAILED);
                return;
            case 19:
                Activity visibleActivity = ((WeakReference<Activity>) target).get();
                // A finishing or destroyed activity cannot host a dialog, so nothing is shown and
                // the current dialog is left as it is.
                if (visibleActivity == null || visibleActivity.isFinishing() || visibleActivity.isDestroyed()) return;
                // Holding the class lock makes dismissing the old dialog and recording the new one
                // one step, so two posts cannot both leave a dialog open.
                synchronized (ApkInstallHelper.CurrentDialogHolder.class) {
                    ApkInstallHelper.CurrentDialogHolder.dismissCurrentDialog();
                    try {
                        Dialog safeDialog = new Dialog(visibleActivity, R.style.StoreFullScreenLoadingDialog);
                        // Neither back nor an outside touch closes it.
                        safeDialog.setCancelable(false);
                        safeDialog.setCanceledOnTouchOutside(false);
                        safeDialog.setContentView(R.layout.dialog_install_loading);
                        safeDialog.setOnDismissListener(new DialogDismissListener(safeDialog));
                        safeDialog.show();
                        Window dialogWindow = safeDialog.getWindow();
                        if (dialogWindow != null) {
                            dialogWindow.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                            // Color 0 is fully transparent, so only the layout content is visible
                            // over the full-screen window.
                            dialogWindow.setBackgroundDrawable(new ColorDrawable(0));
                        }
                        TextView tvMessage = safeDialog.findViewById(R.id.install_loading_message);
                        if (tvMessage != null) {
                            tvMessage.setText(R.string.store_install_loading_message);
                        }
                        // Held weakly so the holder does not keep the dialog or its activity
                        // alive. If anything above throws, the holder is not updated.
                        ApkInstallHelper.CurrentDialogHolder.currentDialog = new WeakReference<>(safeDialog);
                    } catch (Exception ignored) {
                    }
                }
                return;
            case 22:
                CoinSoundPlayer sp = (CoinSoundPlayer) target;
                sp.ensureLoaded();
                SoundPool pool = sp.soundPool;
                int soundId = sp.soundId;
                // Full volume on both channels, priority 1, no loop, normal rate. Playback errors
                // are swallowed.
                if (pool != null && soundId != 0) {
                    try {
                        pool.play(soundId, 1.0f, 1.0f, 1, 0, 1.0f);
                        return;
                    } catch (Exception ignored) {
                    }
                }
                return;
            case 24:
                ((StoreAppListViewModel) target).loadApps();
                return;
            case 25:
                ((CountDownLatch) target).countDown();
                return;
            // Indexes 2-5, 13 (appcompat per-app locale sync), 15, 20 and the default (ActivityRecreator)
            // were library lambdas; the libraries run their own copies. Indexes 0, 8, 10, 11, 14, 16, 21
            // and 23 (outcall claim, clipboard invite code, novel list refresh, splash navigation, plugin
            // bootstrap, search run, task update, app list post): no call site builds them any more.
        }
    }
}
