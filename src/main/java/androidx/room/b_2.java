package androidx.room;

import android.os.Handler;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.binding.CommentListBinding;
import app.callback.OaidSupplementCallback;
import app.keyvalue.KeyValueStoreImpl;
import app.recycler.snap.SnapScrollHelper;
import app.startup2.FirstLaunchInitRepository;
import app.startup2.InitStore;
import app.store.download.AppDownloadManager;
import app.store.download.InstallTracker;
import app.store.download.InstalledApp;
import app.threads.Logger;
import app.ui.inputlayout.MilestoneStyle;
import app.update.SelfUpdateDownloader;
import app.util.StringUtil;
import app.wechat.AuthCallback;
import app.wechat.AuthService;
import app.wechat.WeChatAuthService;
import app.work.ConstraintWorkController;
import app.work.adapter.FragmentClickListener;
import app.work.timer.DelayTimer;

import auth.login.AuthRequest;

import com.google.android.material.textfield.TextInputLayout;
import com.beldetix.zhuanqubao.MainActivity;
import com.beldetix.zhuanqubao.MoneyAppstoreApplication;
import com.beldetix.zhuanqubao.core.init.remote.OaidSupplementRequest;
import com.beldetix.zhuanqubao.feature.feedback.history.viewmodel.FeedbackHistoryViewModel;
import com.beldetix.zhuanqubao.feature.store.appdetail.ui.AppCommentListView;
import com.beldetix.zhuanqubao.feature.store.appdetail.viewmodel.AppDetailViewModel;
import com.beldetix.zhuanqubao.feature.store.home.AppStartupCheckViewModel;
import com.beldetix.zhuanqubao.feature.store.search.ui.StoreSearchFragment;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CancellationException;

/**
 * Index a selects the action and b is cast to the type that case expects. Any index outside 0–21
 * runs the default case, which expects a FirstLaunchInitRepository.
 */
public final class b_2 implements Runnable {
   public final int a;
   public final Object b;

   public b_2(int index, Object target) {
      this.a = index;
      this.b = target;
   }

   @Override
   public final void run() {
      switch (this.a) {
         // Indexes 0 (Room InvalidationTracker), 1 (QueryInterceptorStatement), 2 (LottieDrawable)
         // and 3 (LottieTask):
         // R8 merged a library's own lambda into these indexes; the library on the class path runs
         // its own copy and no app code builds them, so nothing is left to run here.
         case 4:
            MainActivity.notifyMineTabVisible((MainActivity)this.b);
            return;
         case 5:
            MoneyAppstoreApplication.invokeReportUsageStart((MoneyAppstoreApplication)this.b);
            return;
         case 6:
            ((AppStartupCheckViewModel)this.b).markWelcomeDialogShown();
            return;
         case 7:
            StoreSearchFragment.focusSearchBox((StoreSearchFragment)this.b);
            return;
         case 8:
            SelfUpdateDownloader.ProgressTaskListener task = (SelfUpdateDownloader.ProgressTaskListener)this.b;
            task.setState(SelfUpdateDownloader.ProgressTaskState.CANCELED);
            return;
         case 9:
            MilestoneStyle style = (MilestoneStyle)this.b;
            // The popup state is read once and written to both the checked state and the field, so
            // the two cannot disagree.
            boolean popupShowing = style.autoCompleteView.isPopupShowing();
            style.setPopupChecked(popupShowing);
            style.popupShowing = popupShowing;
            return;
         case 10:
            ((TextInputLayout)this.b).getEditText().requestLayout();
            return;
         case 11:
            FeedbackHistoryViewModel vm2 = (FeedbackHistoryViewModel)this.b;
            vm2.loadFeedbackList();
            return;
         case 12:
            CommentListBinding binding = ((AppCommentListView)this.b).binding;
            RecyclerView.LayoutManager layoutManager = binding.recyclerView.getLayoutManager();
            // Only a LinearLayoutManager scrolls to position 0 with offset 0. Any other layout
            // manager, or none, goes through scrollToPosition(0).
            if (layoutManager instanceof LinearLayoutManager) {
               ((LinearLayoutManager)layoutManager).scrollToPositionWithOffset(0, 0);
            } else {
               binding.recyclerView.scrollToPosition(0);
            }
            return;
         case 13:
            ((AppDetailViewModel)this.b).retry();
            return;
         case 14:
            ConstraintWorkController controller = (ConstraintWorkController)this.b;
            // The state moves from 0 to 1 before the work starts, so a repeated run logs "Already
            // started" instead of starting it again.
            if (controller.state == 0) {
               controller.state = 1;
               Logger.get().debug(ConstraintWorkController.TAG, "onAllConstraintsMet for " + controller.workId);
               // If the processor refuses to start the work, the work is stopped and no timeout
               // timer is set.
               if (controller.dispatcher.processor.startWork(controller.token, null)) {
                  DelayTimer timer = controller.dispatcher.timer;
                  FragmentClickListener workGenerationalId = controller.workId;
                  synchronized (timer.lock) {
                     Logger.get().debug(DelayTimer.TAG, "Starting timer for " + workGenerationalId);
                     // Any earlier timer for this work is stopped first, so only one timeout is
                     // pending per work id.
                     timer.stopTimer(workGenerationalId);
                     DelayTimer.TimeoutRunnable timeoutRunnable = new DelayTimer.TimeoutRunnable(timer, workGenerationalId);
                     timer.timers.put(workGenerationalId, timeoutRunnable);
                     timer.listeners.put(workGenerationalId, controller);
                     ((Handler)timer.scheduler.handler).postDelayed(timeoutRunnable, 600000L);
                  }
               } else {
                  controller.stopWork();
               }
            } else {
               Logger.get().debug(ConstraintWorkController.TAG, "Already started work for " + controller.workId);
            }
            return;
         case 15:
            SnapScrollHelper helper = (SnapScrollHelper)this.b;
            helper.scheduleSnap();
            return;
         case 16:
            AuthRequest request = ((AuthCallback)((AuthService.LoginCallbackHolder)this.b)).request;
            // The session callback is detached before the listener is completed with a
            // CancellationException and a null result.
            request.session.callback = null;
            CancellationException cancellation = new CancellationException("Login canceled");
            request.resultListener.complete(cancellation, null);
            return;
         case 17:
            WeChatAuthService weChatAuthService = (WeChatAuthService)this.b;
            IllegalStateException error = new IllegalStateException(weChatAuthService.context.getString(com.quguo.qumiao.R.string.auth_wechat_send_failed));
            weChatAuthService.notifyError(error);
            return;
         case 18:
            KeyValueStoreImpl kv2 = (KeyValueStoreImpl) this.b;
            try {
               // A failure to clear the "auth_store" namespace is swallowed, and the task still
               // returns normally.
               kv2.delegate.clearNamespace("auth_store");
            } catch (Exception e) {
               e.toString();
            }
            return;
         case 19:
            InstallTracker tracker = (InstallTracker) this.b;
            try {
               // 备份 installedByPackage, 随即清除重置
               Map<String, InstalledApp> beforeMap = new HashMap<>(tracker.installedByPackage);
               List<InstalledApp> list = tracker.queryInstalledApps();
               tracker.installedByPackage.clear();
               // If two entries share a package name, the later one wins in the map.
               for (InstalledApp app : list) {
                  tracker.installedByPackage.put(app.packageName, app);
               }

               String pkg;
               // The list and the snapshot are replaced together under the lock. Listeners are
               // notified only after the lock is released.
               synchronized (tracker.lock) {
                  tracker.installedApps.clear();
                  tracker.installedApps.addAll(list);
                  tracker.updateSnapshot();
               }
               tracker.dispatchChange();

               // 遍历取出 全量快照, 记录安装上报
               for (InstalledApp afterApp : list) {
                  pkg = afterApp.packageName;
                  InstalledApp beforeApp = beforeMap.get(pkg);
                  // A package is reported as installed when it is new or its versionCode changed.
                  // A change from 5 to 6 is reported; 6 and 6 is not.
                  if (beforeApp == null || beforeApp.versionCode != afterApp.versionCode){
                     InstallTracker.log("doForegroundRefresh detect change pkg=" + pkg +
                             " beforeVc=" + (beforeApp == null ? "null" : beforeApp.versionCode) +
                             " afterVc=" + afterApp.versionCode);

                     tracker.reportInstallFinish(pkg, afterApp.versionCode, "foreground_refresh", System.currentTimeMillis());
                  }
               }

               tracker.reportOverwriteInstalls();

               Set<String> currentInstalled = new HashSet<>();
               for (InstalledApp app : list) {
                  currentInstalled.add(app.packageName);
               }
               // Packages that were present before and are missing now count as uninstalled. A
               // failed task deletion is logged, and clearPendingForPackage still runs.
               for (String packageName : beforeMap.keySet()) {
                  if (!currentInstalled.contains(packageName)) {
                     InstallTracker.log("doForegroundRefresh detect uninstall pkg=" + packageName);
                     try {
                        tracker.taskStore.deleteByPackage(packageName);
                     } catch (Exception e) {
                        InstallTracker.logError("doForegroundRefresh clear task store on uninstall failed pkg=" + packageName, e);
                     }
                     tracker.clearPendingForPackage(packageName);
                  }
               }
            } catch (Exception e) {
               // Any other failure stops the remaining steps and is only logged, so the maps may
               // already hold the new list.
               InstallTracker.logError("doForegroundRefresh failed", e);
            }
            return;
         case 20:
            AppDownloadManager manager = (AppDownloadManager)this.b;
            // The network-checked auto-resume (a_2 index 25) runs on the manager's executor.
            a_2 r = new a_2(25, manager);
            manager.executor.execute(r);
            return;
         case 21:
            ((AppDownloadManager.DownloadCallback)this.b).onCanceled();
            return;
         default:
            FirstLaunchInitRepository repository = (FirstLaunchInitRepository)this.b;
            String oaid = repository.deviceInfoProvider.getDeviceInfo().oaid;
            int value = StringUtil.toInt(oaid);
            InitStore initStore = repository.initStore;
            initStore.load();
            int reported = initStore.reportedValue;
            // A stored value of -1 means nothing is sent. Otherwise oaid is sent only when its
            // numeric value is greater than the stored one: stored 3 and current 5 sends, 5 and 5
            // does not.
            if (reported != -1 && value > reported) {
               repository.api.supplementOaid(new OaidSupplementRequest(oaid)).enqueue(new OaidSupplementCallback(repository, value));
            }
            return;
      }
   }
}
