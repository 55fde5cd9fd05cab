/*
 * Splits the loader's download and install state into two lists, one of items still downloading
 * and one of items ready to install, and passes user actions on to the download manager and the
 * APK installer. startObserving registers a listener on the install-state store that runs a
 * StartDownloadTask, and onCleared cancels that subscription. refresh performs a one-off load on
 * the loader's executor and posts the result through the main handler. Both paths end in
 * publishItems, or clear both lists on failure. Pause, resume and cancel address a download by its
 * task id when one is present, and otherwise fall back to the app's package name.
 */
package com.beldetix.zhuanqubao.mine.viewmodel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.beldetix.zhuanqubao.core.model.app.AppInfo;
import com.beldetix.zhuanqubao.core.ui.BaseViewModel;

import dagger.hilt.android.lifecycle.HiltViewModel;

import app.store.download.AppDownloadManager;
import app.store.download.DownloadTask;
import app.store.download.ObserverRemover;

import app.install.ApkInstallHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.inject.Inject;

import app.download.mine.AppListLoader;
import app.download.mine.CancelCallback;
import app.download.mine.StartDownloadTask;
import app.download.mine.KeyComparator;
import app.download3.DownloadRecordHelper;

import app.model.DownloadItem;

import callback.ResultCallback;

@HiltViewModel
public class MineDownloadManagerViewModel extends BaseViewModel {

  /** Receives the loads started by startObserving, on the main thread. */
  public interface Callback {
    void onItemsLoaded(List<DownloadItem> items);

    void onItemsFailed(Throwable error);
  }

  private final AppListLoader repository;
  private final MutableLiveData<List<DownloadItem>> downloadingItems =
      new MutableLiveData<>(Collections.emptyList());
  private final MutableLiveData<List<DownloadItem>> installableItems =
      new MutableLiveData<>(Collections.emptyList());
  /**
   * Non-null while the store listener is registered; startObserving uses it as a guard and
   * onCleared cancels it and sets it back to null.
   */
  private AppListLoader.Cancellable downloadItemsSubscription;

  @Inject
  public MineDownloadManagerViewModel(AppListLoader repository) {
    this.repository = repository;
  }

  // region 'DownloadTask'Subscription
  public LiveData<List<DownloadItem>> getDownloadingItems() {
    return downloadingItems;
  }

  public LiveData<List<DownloadItem>> getInstallableItems() {
    return installableItems;
  }

  public void startObserving() {
    // A second call is a no-op, so the listener is registered at most once per subscription.
    if (downloadItemsSubscription != null) return;

    Callback owner = new Callback() {
      @Override
      public void onItemsLoaded(List<DownloadItem> items) {
        publishItems(items);
        showContent();
      }

      @Override
      public void onItemsFailed(Throwable error) {
        // A failure clears both lists and still shows content rather than an error state.
        downloadingItems.setValue(Collections.emptyList());
        installableItems.setValue(Collections.emptyList());
        showContent();
      }
    };
    // This flag is shared by the task and by the cancel handle built below, so the cancel handle
    // and the task see the same state.
    AtomicBoolean cancelled = new AtomicBoolean(false);
    AtomicBoolean refreshRunning = new AtomicBoolean(false);
    AtomicBoolean refreshPending = new AtomicBoolean(false);
    // The task re-posts itself through this holder
    Runnable[] refreshTask = new Runnable[1];
    refreshTask[0] =
        new StartDownloadTask(
            owner, cancelled, refreshRunning, refreshPending, repository, refreshTask);
    // The observer reads the holder at call time, so it runs whatever task is stored in slot 0.
    // The task store calls it once right away, which starts the first load.
    ObserverRemover remover = repository.installStateRepo.addListener(tasks -> refreshTask[0].run());
    // The handle holds both the shared cancelled flag and the store listener's remover.
    downloadItemsSubscription = new CancelCallback(cancelled, remover);
  }

  private void publishItems(List<DownloadItem> items) {
    // Each item whose type is not DOWNLOADING, of whatever other type, goes into the installable
    // list.
    List<DownloadItem> downloading = new ArrayList<>();
    List<DownloadItem> installable = new ArrayList<>();
    for (DownloadItem item : items) {
      if (item.type == DownloadItem.DownloadItemType.DOWNLOADING) {
        downloading.add(item);
      } else {
        installable.add(item);
      }
    }
    downloadingItems.setValue(downloading);
    installableItems.setValue(installable);
  }
  // endregion 'DownloadTask'Subscription

  // region Refresh
  public void refresh() {
    // Unlike startObserving, this has no guard, so each call submits its own load.
    ResultCallback<List<DownloadItem>> callback =
        new ResultCallback<List<DownloadItem>>() {
          @Override
          public void onSuccess(List<DownloadItem> items) {
            publishItems(items);
            showContent();
          }

          @Override
          public void onError(Throwable err) {
            downloadingItems.setValue(Collections.emptyList());
            installableItems.setValue(Collections.emptyList());
            showContent();
          }
        };
    // Loading runs on the loader's executor. The callback calls setValue, so it is delivered on the
    // main thread.
    repository.executor.execute(() -> {
      try {
        List<DownloadItem> items = repository.loadAppItems();
        repository.mainHandler.post(() -> callback.onSuccess(items));
      } catch (Throwable error) {
        repository.mainHandler.post(() -> callback.onError(error));
      }
    });
  }
  // endregion Refresh

  // region DownloadOperator
  public void pauseAll(List<DownloadItem> items) {
    AppDownloadManager downloadManager = repository.downloadRepo;
    for (DownloadItem item : items) {
      DownloadTask.DownloadState state = item.state;
      String taskId = item.taskId;
      // Only active downloads (downloading, queued or waiting) are paused; items in any other
      // state are skipped.
      if (state == DownloadTask.DownloadState.DOWNLOADING
          || state == DownloadTask.DownloadState.QUEUED
          || state == DownloadTask.DownloadState.WAITING) {
        // An empty task id is treated like a null one; the fallback reads item.appInfo, so that
        // must be non-null.
        if (taskId != null && !taskId.isEmpty()) {
          downloadManager.pause(taskId);
        } else {
          AppInfo app = item.appInfo;
          downloadManager.pause(app.getPackageName());
        }
      }
    }
  }

  public void resumeAll(List<DownloadItem> items) {
    AppDownloadManager downloadManager = repository.downloadRepo;
    List<DownloadItem> sorted = new ArrayList<>(items);
    // Paused items are resumed in the order given by KeyComparator(0) instead of the caller's
    // order; the copy leaves the caller's list unsorted.
    Collections.sort(sorted, new KeyComparator(0));

    for (DownloadItem item : sorted) {
      DownloadTask.DownloadState state = item.state;
      String taskId = item.taskId;
      // Only items in the PAUSED state are resumed.
      if (state != DownloadTask.DownloadState.PAUSED) continue;
      if (taskId != null && !taskId.isEmpty()) {
        downloadManager.resume(taskId, false);
      } else {
        AppInfo app = item.appInfo;
        // With no task id there is nothing to resume, so a new download is started for the app.
        downloadManager.download(app, AppListLoader.EMPTY_CALLBACK, false);
      }
    }
  }

  public void cancelDownload(DownloadItem item) {
    AppDownloadManager downloadManager = repository.downloadRepo;
    String taskId = item.taskId;
    if (taskId != null && !taskId.isEmpty()) {
      downloadManager.cancel(taskId);
    } else {
      AppInfo app = item.appInfo;
      // Without a task id the download is cancelled by package: the manager records the cancel,
      // deletes the stored record and removes the engine entry.
      downloadManager.cancel(app.getPackageName());
    }
  }
  // endregion DownloadOperator

  // region InstallOperator
  public boolean installAll(List<DownloadItem> items) {
    // Returns true if at least one install was started; items with no path, or whose file no
    // longer exists, are skipped.
    boolean started = false;
    for (DownloadItem item : items) {
      String localApkPath = item.appInfo.getLocalApkPath();
      if (localApkPath != null && !localApkPath.isEmpty()) {
        File file = new File(localApkPath);
        if (!file.exists()) continue;
        ApkInstallHelper.installApk(repository.context, file, null);
        started = true;
      }
    }
    return started;
  }

  public void deleteInstallPackage(
      DownloadItem item, ResultCallback<Boolean> listener) {
    String localApkPath = item.appInfo.getLocalApkPath();
    if (localApkPath != null && !localApkPath.isEmpty()) {
      // The APK record, the file and the app's install-ready task are removed on the loader's
      // executor; the result, or the error, is delivered on the main handler.
      repository.executor.execute(() -> {
        try {
          repository.apkRepo.deleteByApkPath(localApkPath);
          DownloadRecordHelper.deleteFiles(localApkPath);
          repository.installStateRepo.removeTask(item.appInfo);
          repository.mainHandler.post(() -> listener.onSuccess(Boolean.TRUE));
        } catch (Throwable error) {
          repository.mainHandler.post(() -> listener.onError(error));
        }
      });
      return;
    }
    // With no APK path nothing is deleted and the listener receives FALSE. It is still posted
    // through the main handler, so every outcome arrives asynchronously on the same thread.
    Boolean result = Boolean.FALSE;
    repository.mainHandler.post(() -> listener.onSuccess(result));
  }
  //endregion InstallOperator

  // region DataUsage
  public boolean requiresCellularDownloadConsent() {
    return repository.downloadRepo.isCellularBlocked();
  }

  public void allowCellularDownload() {
    // Consent is stored as the string "1" in the download manager's settings store.
    repository.downloadRepo.settings.put("settings", "cellular_download_allowed", "1");
  }
  // endregion DataUsage

  // region Clear
  @Override
  public void onCleared() {
    if (downloadItemsSubscription != null) {
      downloadItemsSubscription.cancel();
      // Cleared after cancelling so that a repeated onCleared does not cancel the same
      // subscription twice.
      downloadItemsSubscription = null;
    }
    super.onCleared();
  }
  // endregion Clear

}
