/*
 * Runs small deferred tasks picked by an integer code, each casting the one shared target to the
 * type its case needs, and performs one pass of the log upload. The upload pass loads due events
 * from the store and splits them by event name into DSP, app-open and ordinary user events. Each
 * group goes over its own API. Events that were sent successfully are deleted, and failed groups
 * go to the uploader's handleFailure with the HTTP code, the ApiException code or -1. The pass
 * yields EMPTY when nothing is due, UPLOADED when every group succeeded and FAILED otherwise.
 */
package app.runner;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.media.SoundPool;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.activity.ComponentActivity;

import api.ApiException;
import app.device.DeviceInfoCache;
import app.feedback.CoinSoundPlayer;
import app.install.ApkInstallHelper;
import app.install.DialogDismissListener;
import app.ixdatra.resume.PlayerClosedReceiver;
import app.logreport.LogUploadRunner;
import app.logreport.UploadScheduler;
import app.logstore.LogEventStore;
import app.request.RequestHeaderFactory;
import app.update.SelfUpdateDownloader;

import com.beldetix.zhuanqubao.core.logreport.data.LogEventEntity;
import com.beldetix.zhuanqubao.core.logreport.remote.AppOpenReportRequest;
import com.beldetix.zhuanqubao.core.logreport.remote.DspReportRequest;
import com.beldetix.zhuanqubao.core.logreport.remote.UserEventRequest;
import com.beldetix.zhuanqubao.feature.rewards.cashout.history.viewmodel.RewardsCashHistoryViewModel;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.beldetix.zhuanqubao.feature.store.applist.viewmodel.StoreAppListViewModel;
import com.beldetix.zhuanqubao.feature.store.home.viewmodel.StoreHomeViewModel;
import com.beldetix.zhuanqubao.feature.store.search.ui.StoreSearchFragment;
import com.quguo.qumiao.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import retrofit2.Response;

/**
 * Runs one of several unrelated tasks chosen by taskType. The target must be the type the matching
 * case casts it to, or the cast throws ClassCastException.
 */
public final class DispatchRunnable implements Runnable {
    /**
     * Selects the switch case in run; a value with no matching case makes run return without doing
     * anything.
     */
    public final int taskType;
    /**
     * Its runtime type depends on taskType; case 19 expects a WeakReference, so this runnable does
     * not keep the activity itself reachable.
     */
    public final Object target;

    public DispatchRunnable(int taskType, Object target) {
        this.taskType = taskType;
        this.target = target;
    }

    @Override
    public final void run() {
        // Every case returns right after its work, so no case falls through into the next one.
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
                // The fragment is passed to a static helper rather than called as an instance
                // method.
                StoreSearchFragment.onScrollToTop((StoreSearchFragment) target);
                return;
            case 12:
                ((RewardsCashHistoryViewModel) target).loadHistory();
                return;
            case 17:
                // The upload loop lives in UploadScheduler.runUploads; each pass is uploadDue below.
                ((UploadScheduler) target).runUploads();
                return;
            case 18:
                ((SelfUpdateDownloader.ProgressTaskListener) target).onFailure(SelfUpdateDownloader.ProgressTaskState.CHECKSUM_FAILED);
                return;
            case 19:
                // The referent may already have been collected, in which case get() returns null.
                Activity visibleActivity = ((WeakReference<Activity>) target).get();
                // A missing, finishing or destroyed activity cannot host a new dialog, so the task
                // is skipped entirely.
                if (visibleActivity == null || visibleActivity.isFinishing() || visibleActivity.isDestroyed()) return;
                // Locking the holder class keeps dismissing the old dialog and storing the new one
                // together, against any other code that synchronizes on the same class.
                synchronized (ApkInstallHelper.CurrentDialogHolder.class) {
                    // The previous loading dialog is dismissed first so the new one replaces it
                    // instead of stacking on top.
                    ApkInstallHelper.CurrentDialogHolder.dismissCurrentDialog();
                    // Any exception while building or showing the dialog is swallowed, and
                    // currentDialog is then left unchanged.
                    try {
                        Dialog safeDialog = new Dialog(visibleActivity, R.style.StoreFullScreenLoadingDialog);
                        // Neither back presses nor outside taps close it, so only code can dismiss
                        // this loading dialog.
                        safeDialog.setCancelable(false);
                        safeDialog.setCanceledOnTouchOutside(false);
                        safeDialog.setContentView(R.layout.dialog_install_loading);
                        safeDialog.setOnDismissListener(new DialogDismissListener(safeDialog));
                        safeDialog.show();
                        Window dialogWindow = safeDialog.getWindow();
                        if (dialogWindow != null) {
                            // Stretches the dialog window to the full screen; ColorDrawable(0) is
                            // fully transparent, so only the layout's own views cover the
                            // activity.
                            dialogWindow.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                            dialogWindow.setBackgroundDrawable(new ColorDrawable(0));
                        }
                        // The message view is looked up by id and set only if the layout contains
                        // it.
                        TextView tvMessage = safeDialog.findViewById(R.id.install_loading_message);
                        if (tvMessage != null) {
                            tvMessage.setText(R.string.store_install_loading_message);
                        }
                        // Kept weakly so the holder does not keep the dialog or its activity
                        // alive; it is recorded only after show() returned without throwing.
                        ApkInstallHelper.CurrentDialogHolder.currentDialog = new WeakReference<>(safeDialog);
                    } catch (Exception ignored) {
                    }
                }
                return;
            case 22:
                CoinSoundPlayer sp = (CoinSoundPlayer) target;
                // Loading must happen before soundPool and soundId are read below; a null pool or
                // a sound id of 0 means there is nothing playable and the case ends silently.
                sp.ensureLoaded();
                SoundPool pool = sp.soundPool;
                int soundId = sp.soundId;
                if (pool != null && soundId != 0) {
                    try {
                        // Plays once at full left and right volume, priority 1, no loop (0) and
                        // normal rate 1.0.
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

    /**
     * One pass of the log upload that UploadScheduler runs (LogUploadRunner.uploadDue): the due
     * events, 50 at most, go up as user events in one batch, DSP events in one request and app
     * opens one by one.
     */
    public static LogUploadRunner.UploadResult uploadDue(LogUploadRunner uploader) {
        LogUploadRunner.UploadResult doneResult = LogUploadRunner.UploadResult.UPLOADED;
        LogUploadRunner.UploadResult emptyResult = LogUploadRunner.UploadResult.EMPTY;
        LogUploadRunner.UploadResult failResult = LogUploadRunner.UploadResult.FAILED;
        LogEventStore repository = uploader.repository;
        // At most 50 events whose due time has passed are loaded; the rest wait for later passes.
        List<LogEventEntity> dueEvents = repository.dao.loadDue(System.currentTimeMillis(), 50);
        LogUploadRunner.UploadResult loopResult;
        // With nothing due no request is made and the result is EMPTY.
        if (dueEvents.isEmpty()) {
            loopResult = emptyResult;
        } else {
            DeviceInfoCache deviceInfoProvider = uploader.deviceInfoProvider;
            List<LogEventEntity> dspEvents = new ArrayList<>();
            List<LogEventEntity> appOpenEvents = new ArrayList<>();
            List<LogEventEntity> userEvents = new ArrayList<>();
            for (LogEventEntity entity : dueEvents) {
                // Matching ignores case, so "dsp" also counts; any name other than the two special
                // ones becomes a user event.
                if ("DSP".equalsIgnoreCase(entity.eventName)) {
                    dspEvents.add(entity);
                } else if ("APP_OPEN_REPORT".equalsIgnoreCase(entity.eventName)) {
                    appOpenEvents.add(entity);
                } else {
                    userEvents.add(entity);
                }
            }

            // Ordinary user events go up in one batch.
            boolean userEventsOk = true;
            if (!userEvents.isEmpty()) {
                List<String> userEventIds = new ArrayList<>();
                List<UserEventRequest.EventItem> eventItems = new ArrayList<>();
                try {
                    for (LogEventEntity entity : userEvents) {
                        userEventIds.add(entity.id);
                        eventItems.add(new UserEventRequest.EventItem(entity.eventName, entity.payloadJson));
                    }
                    // execute() is synchronous and blocks the calling thread until the response
                    // arrives; the device info is sent as a map with the batch.
                    Response<Void> response = uploader.userEventApi.upload(new UserEventRequest(eventItems, deviceInfoProvider.loadInfo().toMap())).execute();
                    if (response.isSuccessful()) {
                        if (!userEventIds.isEmpty()) {
                            // Rows are deleted only on a 2xx response; on failure they stay in the
                            // store and the whole group goes to handleFailure.
                            repository.dao.deleteByIds(userEventIds);
                        }
                    } else {
                        uploader.handleFailure(userEvents, response.code());
                        userEventsOk = false;
                    }
                } catch (ApiException apiException) {
                    uploader.handleFailure(userEvents, apiException.code);
                    userEventsOk = false;
                } catch (Throwable failure) {
                    uploader.handleFailure(userEvents, -1);
                    userEventsOk = false;
                }
            }

            // DSP events: each payload is one app object or holds an "apps" array.
            boolean dspOk = true;
            if (!dspEvents.isEmpty()) {
                List<JsonObject> dspApps = new ArrayList<>();
                List<String> dspIds = new ArrayList<>();
                // For example, a payload {"apps":[{...},{...}]} adds two app objects; a plain
                // object without "apps" adds itself; a JSON array, a non-object entry or
                // unparsable text adds nothing.
                for (LogEventEntity entity : dspEvents) {
                    try {
                        JsonElement element = JsonParser.parseString(entity.payloadJson);
                        if (element.isJsonObject()) {
                            JsonObject payload = element.getAsJsonObject();
                            if (payload.has("apps") && payload.get("apps").isJsonArray()) {
                                for (JsonElement appElement : payload.getAsJsonArray("apps")) {
                                    if (appElement.isJsonObject()) {
                                        dspApps.add(appElement.getAsJsonObject());
                                    }
                                }
                            } else {
                                dspApps.add(payload);
                            }
                        }
                    } catch (Exception ignored) {
                    }
                    // The id is collected even when parsing failed, so unusable rows are deleted
                    // together with a successful batch.
                    dspIds.add(entity.id);
                }
                if (!dspApps.isEmpty()) {
                    try {
                        // All DSP events found in this pass are sent together as one request with
                        // a device header.
                        DspReportRequest.Device device = RequestHeaderFactory.create(deviceInfoProvider.loadInfo());
                        DspReportRequest dspRequest = new DspReportRequest(device, dspApps);
                        Response<Void> response = uploader.dspApi.report(dspRequest).execute();
                        if (response.isSuccessful()) {
                            if (!dspIds.isEmpty()) {
                                repository.dao.deleteByIds(dspIds);
                            }
                        } else {
                            response.code();
                            // handleFailure receives every DSP event of the pass, including those
                            // whose payloads contributed no app object.
                            uploader.handleFailure(dspEvents, response.code());
                            dspOk = false;
                        }
                    } catch (ApiException apiException) {
                        uploader.handleFailure(dspEvents, apiException.code);
                        dspOk = false;
                    } catch (Throwable failure) {
                        uploader.handleFailure(dspEvents, -1);
                        dspOk = false;
                    }
                } else {
                    // When no event yielded an app object, no request is sent and all the DSP rows
                    // are removed from the store.
                    repository.deleteIds(dspIds);
                }
            }

            // App open events are reported one by one; unusable payloads are dropped.
            boolean appOpenOk = true;
            if (!appOpenEvents.isEmpty()) {
                // The device header is built once and reused for every app-open request in this
                // pass.
                DspReportRequest.Device device = RequestHeaderFactory.create(deviceInfoProvider.loadInfo());
                for (LogEventEntity entity : appOpenEvents) {
                    AppOpenReportRequest openRequest = null;
                    try {
                        JsonElement element = JsonParser.parseString(entity.payloadJson);
                        if (element.isJsonObject()) {
                            JsonObject payload = element.getAsJsonObject();
                            String packageName = LogUploadRunner.readString(payload, "packageName");
                            String from = LogUploadRunner.readString(payload, "from");
                            // Only packageName and from are required; dspCode, tagId and dspParams
                            // may be null, and a missing timestamp is sent as "0".
                            if (packageName != null && from != null) {
                                String timestamp = LogUploadRunner.readString(payload, "timestamp");
                                openRequest = new AppOpenReportRequest(device,
                                        LogUploadRunner.readString(payload, "dspCode"),
                                        LogUploadRunner.readString(payload, "tagId"), from, packageName,
                                        LogUploadRunner.readString(payload, "dspParams"),
                                        timestamp == null ? "0" : timestamp);
                            }
                        }
                    } catch (Exception ignored) {
                    }
                    // An event with unusable JSON or missing required fields is deleted without a
                    // request and does not mark the group as failed.
                    if (openRequest == null) {
                        repository.deleteIds(Collections.singletonList(entity.id));
                        continue;
                    }
                    try {
                        Response<Void> response = uploader.appOpenApi.report(openRequest).execute();
                        if (response.isSuccessful()) {
                            List<String> reportedIds = Collections.singletonList(entity.id);
                            if (!reportedIds.isEmpty()) {
                                repository.dao.deleteByIds(reportedIds);
                            }
                            // Success skips the failure flag below; only this event's row is
                            // deleted.
                            continue;
                        }
                        response.code();
                        uploader.handleFailure(Collections.singletonList(entity), response.code());
                    } catch (ApiException apiException) {
                        uploader.handleFailure(Collections.singletonList(entity), apiException.code);
                    } catch (Throwable failure) {
                        uploader.handleFailure(Collections.singletonList(entity), -1);
                    }
                    // Reached only after a failed request or exception; one failure marks the
                    // group failed, but the loop still tries the remaining events.
                    appOpenOk = false;
                }
            }
            // For example, user events sent, DSP failed and app opens sent gives FAILED, even
            // though the user and app-open rows are already deleted.
            loopResult = userEventsOk && dspOk && appOpenOk ? doneResult : failResult;
        }
        return loopResult;
    }
}
