/*
 * Drives the rewards home screen. It fetches one combined home overview and fans each part out
 * into its own LiveData. Separate reload methods cover each daily task, user info, the invite
 * config and the newbie module. The overview gate's sequence numbers drop stale overview replies.
 * The last newbie response plus a local signature suppress newbie-module updates that would change
 * nothing, and last-key/timestamp pairs stop award events repeating within three seconds. Newbie
 * cashout is a server cashout request followed by a payment request, with an atomic flag letting
 * only one run at a time. Callbacks apply results with setValue, so they must arrive on the main
 * thread.
 */
package com.beldetix.zhuanqubao.feature.rewards.home.viewmodel;

import com.google.gson.JsonElement;
import com.beldetix.zhuanqubao.feature.rewards.data.model.report.DailyTaskCompleteRequest;
import com.beldetix.zhuanqubao.feature.rewards.data.model.report.DailyTaskReportRequest;
import com.beldetix.zhuanqubao.feature.rewards.data.model.report.DailyTaskStartResponse;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.SystemClock;
import android.text.TextUtils;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;

import com.beldetix.zhuanqubao.core.ui.BaseViewModel;
import com.beldetix.zhuanqubao.feature.rewards.data.model.RewardsCashoutRequest;
import com.beldetix.zhuanqubao.feature.rewards.data.model.RewardsCashoutResponse;
import com.beldetix.zhuanqubao.feature.rewards.data.model.RewardsUserInfo;
import com.beldetix.zhuanqubao.feature.rewards.data.model.download.DownloadTaskResponse;
import com.beldetix.zhuanqubao.feature.rewards.data.model.home.RewardsHomeOverviewRequest;
import com.beldetix.zhuanqubao.feature.rewards.data.model.home.RewardsHomeUserSignIn;
import com.beldetix.zhuanqubao.feature.rewards.data.model.home.RewardsHomeVideoAdConfig;
import com.beldetix.zhuanqubao.feature.rewards.data.model.loginredpacket.LoginRedPacketResponse;
import com.beldetix.zhuanqubao.feature.rewards.data.model.media.DailyMediaTaskResponse;
import com.beldetix.zhuanqubao.feature.rewards.data.model.newbie.NewbieOverviewResponse;
import com.beldetix.zhuanqubao.feature.rewards.data.model.retention.RetentionTaskResponse;
import com.beldetix.zhuanqubao.feature.rewards.data.model.surprise.SurpriseTaskRequest;
import com.beldetix.zhuanqubao.feature.rewards.data.model.surprise.SurpriseTaskResponse;
import com.beldetix.zhuanqubao.feature.rewards.invite.data.model.InviteConfig;
import com.beldetix.zhuanqubao.feature.rewards.task.DownloadAppLock;
import com.quguo.qumiao.R;

import dagger.hilt.android.lifecycle.HiltViewModel;
import dagger.hilt.android.qualifiers.ApplicationContext;

import checkin.CheckinCalculator;
import checkin.CheckinDay;
import checkin.CheckinState;

import app.rewards.repository.ApiClientHolder;
import app.rewards.repository.NewbieRepository;
import app.rewards.repository.ResponseCallback;
import app.rewards.repository.RewardsWalletRepository;
import app.rewards.repository.UserInfoHolder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

import callback.ResultCallback;
import uimodel.FeedbackTarget;
import uimodel.MilestoneState;

import gate.HomeOverviewGate;

import invite.InviteRepository;

import repository.RepositoryCallback;

import app.util.FileSizeFormatter;

import java.math.BigDecimal;

import retrofit2.Call;

import videoad.RewardsHomeLiveData;
import videoad.VideoAdItem2;

import app.device.DevicePayloadSource;
import app.request.RequestHeaderFactory;

import app.rewards.model.RewardsHomeOverview;

import dwell.NewbieTaskExecutionTracker;

import event.AuthEventHolder;

import state.InviteState;

import wallet.WalletPayloadBuilder;

import app.wechat.PayResult;
import app.wechat.PaymentService;

@HiltViewModel
public class RewardsHomeViewModel extends BaseViewModel {

    /**
     * Dedup window in milliseconds shared by the surprise-award and daily-task-award events; the
     * same award key seen again within 3000 ms emits nothing.
     */
    private static final long SURPRISE_AWARD_DEDUP_WINDOW_MS = 3000L;
    /**
     * Status strings handed to the UI models; mapRewardStatus, mapLoginRedPacket and
     * mapNewbieTaskModule are where they are chosen.
     */
    private static final String MILESTONE_CLAIMED = "CLAIMED";
    private static final String MILESTONE_CLAIMING = "CLAIMING";
    private static final String MILESTONE_COMPLETED = "COMPLETED";
    private static final String MILESTONE_NOT_STARTED = "NOT_STARTED";
    /**
     * Names produced by mapTaskType from the numeric server task type 1 to 7, and matched again in
     * buildTaskIconText.
     */
    private static final String TASK_TYPE_FIRST_DAY_BONUS = "FIRST_DAY_BONUS";
    private static final String TASK_TYPE_DOWNLOAD = "DOWNLOAD";
    private static final String TASK_TYPE_RETENTION = "RETENTION";
    private static final String TASK_TYPE_IXDATRA_WATCH = "IXDATRA_WATCH";
    private static final String TASK_TYPE_NOVEL_READ = "NOVEL_READ";
    private static final String TASK_TYPE_OPEN_LIGHTGAME = "OPEN_LIGHTGAME";
    private static final String TASK_TYPE_LIGHTGAME_RETENTION = "LIGHTGAME_RETENTION";

    private final MutableLiveData<String> mTitle = new MutableLiveData<>();
    /**
     * A MediatorLiveData so the shared user info holder can feed it through onUserInfoChanged,
     * while the overview and loadUserInfo also set it directly.
     */
    private final MediatorLiveData<RewardsUserInfo> mUserInfo = new MediatorLiveData<>();
    private final MutableLiveData<List<String>> mModuleOrder = new MutableLiveData<>();
    private final MutableLiveData<FeedbackTarget> mLoginRedPacket = new MutableLiveData<>();
    private final MutableLiveData<MilestoneState> mNewbieTaskModule = new MutableLiveData<>();
    /**
     * Events are wrapped in a new AuthEventHolder on each emission, so every setValue is a
     * distinct event object even when the payload repeats.
     */
    private final MutableLiveData<AuthEventHolder<ReviveInfo>> mReviveEvent = new MutableLiveData<>();
    private final MutableLiveData<AuthEventHolder<PayResult>> mNewbieCashoutResultEvent = new MutableLiveData<>();
    private final MutableLiveData<AuthEventHolder<String>> mNewbieCashoutError = new MutableLiveData<>();
    private final MutableLiveData<AuthEventHolder<Object>> mNewbieCashoutInvoked = new MutableLiveData<>();
    private final MutableLiveData<InviteState> mInviteState = new MutableLiveData<>();
    private final MutableLiveData<CheckinState> mCheckinState = new MutableLiveData<>();
    private final MutableLiveData<RewardsHomeLiveData> mVideoAdState = new MutableLiveData<>();
    private final MutableLiveData<DailyMediaTaskResponse> mIxdaTraTask = new MutableLiveData<>();
    private final MutableLiveData<DailyMediaTaskResponse> mNovelTask = new MutableLiveData<>();
    private final MutableLiveData<AuthEventHolder<MediaAward>> mMediaAwardEvent = new MutableLiveData<>();
    private final MutableLiveData<DownloadTaskResponse> mDownloadTask = new MutableLiveData<>();
    private final MutableLiveData<RetentionTaskResponse> mRetentionTask = new MutableLiveData<>();
    private final MutableLiveData<SurpriseTaskResponse> mSurpriseTask = new MutableLiveData<>();
    private final MutableLiveData<AuthEventHolder<SurpriseAward>> mSurpriseAwardEvent = new MutableLiveData<>();
    private final MutableLiveData<AuthEventHolder<DailyTaskAward>> mDailyTaskAwardEvent = new MutableLiveData<>();
    private final RewardsWalletRepository mRepository;
    private final NewbieRepository mNewbieTaskRepository;
    private final InviteRepository mInviteRepository;
    private final ApiClientHolder mDailyTaskRepository;
    private final PaymentService mWeChatClient;
    private final Context appContext;
    /**
     * Holds requestSeq, bumped per overview request, and appliedSeq, the newest request whose
     * result was applied.
     */
    private final HomeOverviewGate mHomeOverviewGate = new HomeOverviewGate();
    private final DownloadAppLock mDownloadAppLock;
    private final NewbieTaskExecutionTracker mNewbieTaskExecutionTracker;
    /**
     * Set by cashoutNewbie through getAndSet and released only in the payment callback or the
     * cashout request's onError, so a second tap while one is pending returns at once.
     */
    private final AtomicBoolean mCashoutInProgress = new AtomicBoolean(false);
    /**
     * True once the revive event has been sent for the current restart state; cleared when a
     * response reports no restart, or by resetReviveHandled.
     */
    private boolean mReviveDialogHandled;
    /**
     * Last newbie overview pushed to mNewbieTaskModule; read by the dedup check and
     * getNewbieDownloadPackageNames. Null after an error or reset, which makes the next response
     * fail equals and be re-emitted.
     */
    private NewbieOverviewResponse mLastOverviewResponse;
    /**
     * Signature from localSignatureOf for mLastOverviewResponse, so local lock or progress changes
     * still trigger a refresh.
     */
    private String mLastLocalSignature;
    /**
     * SystemClock.elapsedRealtime of the last emitted surprise award, compared together with
     * mLastSurpriseAwardKey.
     */
    private long mLastSurpriseAwardAtMs;
    private String mLastSurpriseAwardKey;
    /**
     * False until the first overview succeeds; it decides whether a load shows the loading state
     * and whether a failure clears the screen or keeps old content.
     */
    private boolean mHomeOverviewLoaded;
    /**
     * Key "type:amount" of the last daily task award and its System.currentTimeMillis time, used
     * by emitDailyTaskAwardIfNeeded.
     */
    private String mLastDailyTaskAwardKey;
    private long mLastDailyTaskAwardAtMs;

    public RewardsHomeViewModel(
            RewardsWalletRepository repository,
            NewbieRepository newbieTaskRepository,
            InviteRepository inviteRepository,
            ApiClientHolder dailyTaskRepository,
            PaymentService weChatClient,
            @ApplicationContext Context appContext,
            UserInfoHolder userInfoHolder,
            DownloadAppLock downloadAppLock,
            NewbieTaskExecutionTracker newbieTaskExecutionTracker
    ) {
        mRepository = repository;
        mNewbieTaskRepository = newbieTaskRepository;
        mInviteRepository = inviteRepository;
        mDailyTaskRepository = dailyTaskRepository;
        mWeChatClient = weChatClient;
        // Keeps the application-level context, so resource lookups and the package manager never
        // hold onto the injected context.
        this.appContext = appContext.getApplicationContext();
        mDownloadAppLock = downloadAppLock;
        mNewbieTaskExecutionTracker = newbieTaskExecutionTracker;
        mTitle.setValue(repository.context.getString(R.string.rewards_home_title));
        // Any value the shared holder posts flows into mUserInfo; onUserInfoChanged skips nulls.
        mUserInfo.addSource(userInfoHolder.userInfo, this::onUserInfoChanged);
    }

    public LiveData<String> getTitle() {
        return mTitle;
    }

    public LiveData<RewardsUserInfo> getUserInfo() {
        return mUserInfo;
    }

    public LiveData<List<String>> getModuleOrder() {
        return mModuleOrder;
    }

    public LiveData<FeedbackTarget> getLoginRedPacket() {
        return mLoginRedPacket;
    }

    public LiveData<MilestoneState> getNewbieTaskModule() {
        return mNewbieTaskModule;
    }

    /**
     * Returns the package names of unfinished download tasks (type 2, isFinish not 1, non-empty
     * package) from the last overview, or an empty set before any overview. Example: tasks (type
     * 2, finish 0, "a.b"), (type 2, finish 1, "c.d"), (type 3, "e.f") yield {"a.b"}. A repeated
     * name appears once.
     */
    public Set<String> getNewbieDownloadPackageNames() {
        if (mLastOverviewResponse == null) {
            return Collections.emptySet();
        }

        Set<String> packageNames = new HashSet<>();
        for (NewbieOverviewResponse.TaskItem taskItem : mLastOverviewResponse.getTaskList()) {
            if (taskItem.getTaskType() == 2
                    && taskItem.getIsFinish() != 1
                    && !taskItem.getPackageName().isEmpty()) {
                packageNames.add(taskItem.getPackageName());
            }
        }
        return packageNames;
    }

    public LiveData<CheckinState> getCheckinState() {
        return mCheckinState;
    }

    public LiveData<RewardsHomeLiveData> getVideoAdState() {
        return mVideoAdState;
    }

    public LiveData<AuthEventHolder<ReviveInfo>> getReviveEvent() {
        return mReviveEvent;
    }

    public LiveData<AuthEventHolder<PayResult>> getNewbieCashoutResultEvent() {
        return mNewbieCashoutResultEvent;
    }

    public LiveData<AuthEventHolder<String>> getNewbieCashoutError() {
        return mNewbieCashoutError;
    }

    public LiveData<AuthEventHolder<Object>> getNewbieCashoutInvoked() {
        return mNewbieCashoutInvoked;
    }

    public LiveData<InviteState> getInviteState() {
        return mInviteState;
    }

    public LiveData<DailyMediaTaskResponse> getIxdaTraTask() {
        return mIxdaTraTask;
    }

    public LiveData<DailyMediaTaskResponse> getNovelTask() {
        return mNovelTask;
    }

    public LiveData<AuthEventHolder<MediaAward>> getMediaAwardEvent() {
        return mMediaAwardEvent;
    }

    public LiveData<AuthEventHolder<DailyTaskAward>> getDailyTaskAwardEvent() {
        return mDailyTaskAwardEvent;
    }

    public LiveData<DownloadTaskResponse> getDownloadTask() {
        return mDownloadTask;
    }

    public LiveData<RetentionTaskResponse> getRetentionTask() {
        return mRetentionTask;
    }

    public LiveData<SurpriseTaskResponse> getSurpriseTask() {
        return mSurpriseTask;
    }

    public LiveData<AuthEventHolder<SurpriseAward>> getSurpriseAwardEvent() {
        return mSurpriseAwardEvent;
    }

    /**
     * Only the first load shows the loading state; later calls refresh in the background and leave
     * the current content visible until the reply arrives.
     */
    public void loadHomeOverview(boolean loggedIn, List<String> moduleNames) {
        boolean isInitialLoad = !mHomeOverviewLoaded;
        if (isInitialLoad) {
            showLoading();
        }

        // 请求序号：只应用不早于最近一次已应用请求的结果
        int requestSeq = ++mHomeOverviewGate.requestSeq;
        ResultCallback callback = new ResultCallback() {
            @Override
            public void onSuccess(Object o) {
                RewardsHomeOverview data = (RewardsHomeOverview) o;
                // Example: requests 3 and 4 are in flight and 4 answers first, setting appliedSeq
                // to 4; when 3 answers, 3 < 4 and its result is dropped. An equal number still
                // passes.
                if (requestSeq < mHomeOverviewGate.appliedSeq) {
                    return;
                }
                mHomeOverviewGate.appliedSeq = requestSeq;
                // Observers get a fresh ArrayList holding a snapshot of data.taskList, not the
                // response's own list.
                mModuleOrder.setValue(new ArrayList<>(Collections.unmodifiableList(data.taskList)));
                applyHomeOverview(data, loggedIn);
                // Marked only after the data is applied, so from now on failures keep the shown
                // content instead of clearing it.
                mHomeOverviewLoaded = true;
                showContent();
            }

            @Override
            public void onError(Throwable t) {
                if (requestSeq < mHomeOverviewGate.appliedSeq) {
                    return;
                }
                // On a first-load failure every module is cleared, keeping user info when logged
                // in, and the error is shown; on a refresh failure the old content stays and only
                // the loading state is dismissed.
                if (isInitialLoad) {
                    clearHomeOverviewState(loggedIn);
                    showError(t.getMessage(), 0, true);
                } else {
                    showContent();
                }
            }
        };

        // Without privacy consent (restricted mode) the request carries an explicit FALSE for
        // downloadRec. Otherwise the flag is null. packageName is the locked newbie download app.
        DevicePayloadSource deviceInfo = mRepository.userStore.loadInfo();
        Boolean restrictedFlag = deviceInfo.consented ? null : Boolean.FALSE;
        // A null package name is sent as an empty string.
        String channel = mRepository.sessionStore.getPackageName();
        RewardsHomeOverviewRequest request = new RewardsHomeOverviewRequest(
                RequestHeaderFactory.create(deviceInfo), moduleNames, restrictedFlag,
                channel == null ? "" : channel);
        // RepositoryCallback wraps the result callback together with the wallet repository.
        mRepository.api.getHomeOverview(request).enqueue(new RepositoryCallback(mRepository, callback));
    }

    /**
     * Each overview section goes to its LiveData. A missing section nulls its module, except
     * invite, which becomes an ERROR state. Each task's value is set before its award check runs,
     * so observers see the task data before the award event.
     */
    private void applyHomeOverview(RewardsHomeOverview data, boolean loggedIn) {
        // Logged-out screens get null user info even when the server returned some.
        if (loggedIn) {
            mUserInfo.setValue(data.userInfo);
        } else {
            mUserInfo.setValue(null);
        }

        LoginRedPacketResponse loginRedPacketResponse = data.loginRedPacket;
        mLoginRedPacket.setValue(loginRedPacketResponse == null ? null : mapLoginRedPacket(loginRedPacketResponse, loggedIn));

        NewbieOverviewResponse newbieOverview = data.newbieOverview;
        if (newbieOverview == null) {
            mLastOverviewResponse = null;
            mNewbieTaskModule.setValue(null);
        } else {
            // Goes through the same revive, lock and dedup steps as loadNewbieTaskModule.
            applyNewbieTaskModule(newbieOverview, loggedIn);
        }

        InviteConfig inviteConfig = data.inviteConfig;
        mInviteState.setValue(
                inviteConfig == null
                        ? new InviteState(InviteState.InviteStatus.ERROR, null)
                        : new InviteState(InviteState.InviteStatus.CONTENT, inviteConfig)
        );

        RewardsHomeUserSignIn userSignIn = data.userSignIn;
        mCheckinState.setValue(userSignIn == null ? null : mapCheckinState(userSignIn));

        RewardsHomeVideoAdConfig videoAdConfig = data.videoAdConfig;
        mVideoAdState.setValue(videoAdConfig == null ? null : mapVideoAdState(videoAdConfig));

        DailyMediaTaskResponse ixdaTraTask = data.dailyMediaTask;
        mIxdaTraTask.setValue(ixdaTraTask);
        if (ixdaTraTask != null) {
            // Type 1 is the dailyMediaTask section and type 2 the backup section, the same codes
            // loadIxdaTraTask and loadNovelTask use.
            emitMediaAwardIfNeeded(1, ixdaTraTask);
        }

        DailyMediaTaskResponse novelTask = data.dailyMediaTaskBackup;
        mNovelTask.setValue(novelTask);
        if (novelTask != null) {
            emitMediaAwardIfNeeded(2, novelTask);
        }

        DownloadTaskResponse downloadTask = data.downloadTask;
        mDownloadTask.setValue(downloadTask);
        if (downloadTask != null) {
            // Type 1 is the download task and 2 the retention task, matching DailyTaskAward and
            // the reload choice in reportDailyTaskComplete.
            emitDailyTaskAwardIfNeeded(1, downloadTask.getCompletePoints());
        }

        RetentionTaskResponse retentionTask = data.retentionTask;
        mRetentionTask.setValue(retentionTask);
        if (retentionTask != null) {
            emitDailyTaskAwardIfNeeded(2, retentionTask.getCompletePoints());
        }

        SurpriseTaskResponse surpriseTask = data.surpriseTask;
        mSurpriseTask.setValue(surpriseTask);
        // Called even when surpriseTask is null; emitSurpriseAwardIfNeeded returns early in that
        // case.
        emitSurpriseAwardIfNeeded(surpriseTask);
    }

    /**
     * Resets every module to its empty or ERROR state; keepUserInfo true leaves mUserInfo as it
     * is.
     */
    private void clearHomeOverviewState(boolean keepUserInfo) {
        mLastOverviewResponse = null;
        mLoginRedPacket.setValue(null);
        mNewbieTaskModule.setValue(null);
        mInviteState.setValue(new InviteState(InviteState.InviteStatus.ERROR, null));
        mCheckinState.setValue(null);
        mVideoAdState.setValue(null);
        mIxdaTraTask.setValue(null);
        mNovelTask.setValue(null);
        mDownloadTask.setValue(null);
        mRetentionTask.setValue(null);
        mSurpriseTask.setValue(null);
        if (!keepUserInfo) {
            mUserInfo.setValue(null);
        }
    }

    /**
     * Reloads only the newbie module. The revive check and download-lock sync run on every success
     * before the dedup check, so they act even when the module does not change. On error the last
     * response is dropped, so the next success always emits.
     */
    public void loadNewbieTaskModule(boolean loggedIn) {
        mNewbieTaskRepository.fetchNewbieOverview(new ResultCallback() {
            @Override
            public void onSuccess(Object o) {
                NewbieOverviewResponse data = (NewbieOverviewResponse) o;
                checkReviveIfNeeded(data);
                syncDownloadLock(data);

                String localSignature = localSignatureOf(data);
                // Skips the update only when both the server data and the local signature match
                // the last emitted ones.
                if (data.equals(mLastOverviewResponse) && localSignature.equals(mLastLocalSignature)) {
                    return;
                }
                mLastOverviewResponse = data;
                mLastLocalSignature = localSignature;
                mNewbieTaskModule.setValue(mapNewbieTaskModule(data, loggedIn));
            }

            @Override
            public void onError(Throwable t) {
                mLastOverviewResponse = null;
                mNewbieTaskModule.setValue(null);
            }
        });
    }

    /**
     * Same steps as the success path of loadNewbieTaskModule, used when the newbie data arrives
     * inside the home overview.
     */
    private void applyNewbieTaskModule(NewbieOverviewResponse data, boolean loggedIn) {
        checkReviveIfNeeded(data);
        syncDownloadLock(data);

        String localSignature = localSignatureOf(data);
        if (data.equals(mLastOverviewResponse) && localSignature.equals(mLastLocalSignature)) {
            return;
        }
        mLastOverviewResponse = data;
        mLastLocalSignature = localSignature;
        mNewbieTaskModule.setValue(mapNewbieTaskModule(data, loggedIn));
    }

    /**
     * 由下载锁定包名与任务进度组成的本地签名，
     * 与服务端数据一起用于判断新手任务模块是否需要刷新。
     */
    private String localSignatureOf(NewbieOverviewResponse data) {
        String downloadKey = "none";
        String retentionKey = "none";
        for (NewbieOverviewResponse.TaskItem item : data.getTaskList()) {
            if (item.getTaskType() == 2) {
                // Example: lock "a.b" with a download task at progress 40, and retention task
                // "c.d" finished, gives "a.b#40|c.d#100". A list with no type 2 or 3 task gives
                // "none|none". With several tasks of one type the last wins, and a null lock
                // package concatenates as "null".
                downloadKey = mDownloadAppLock.getPackageName() + "#" + resolveProgressPercent(item);
            } else if (item.getTaskType() == 3) {
                retentionKey = item.getPackageName() + "#" + resolveProgressPercent(item);
            }
        }
        return downloadKey + "|" + retentionKey;
    }

    /**
     * 复活弹窗：进入复活状态时只发出一次事件，离开该状态后重置。
     */
    private void checkReviveIfNeeded(NewbieOverviewResponse data) {
        if (data.isRestart() && !mReviveDialogHandled) {
            mReviveDialogHandled = true;
            // The event carries the server's day index and the total amount formatted by
            // formatAmount.
            mReviveEvent.setValue(new AuthEventHolder<>(
                    new ReviveInfo(data.getDayIdx(), formatAmount(data.getTotalAmount()))));
        } else if (!data.isRestart()) {
            mReviveDialogHandled = false;
        }
    }

    /**
     * 同步下载锁定应用：应用未安装或锁定日期与当前天数不一致时清理锁定，
     * 尚未记录锁定日期时记为当前天数。
     */
    private void syncDownloadLock(NewbieOverviewResponse data) {
        // A null package means nothing is locked, so there is nothing to sync.
        String lockedPackage = mDownloadAppLock.getPackageName();
        if (lockedPackage == null) return;
        if (!isAppInstalled(lockedPackage)) {
            // 应用已卸载：清理下载锁定状态
            mNewbieTaskExecutionTracker.resetDownloadTask();
            return;
        }
        int lockedDay;
        // lockedDay is read under the lock's monitor; -1 means no day has been recorded yet.
        synchronized (mDownloadAppLock) {
            lockedDay = mDownloadAppLock.lockedDay;
        }
        if (lockedDay == -1) {
            int currentDay = data.getDayIdx();
            synchronized (mDownloadAppLock) {
                // Rechecks under the monitor, because between the two reads the lock may have been
                // cleared or given a day elsewhere; only a still-held lock with no day gets the
                // current day.
                if (mDownloadAppLock.packageName != null && mDownloadAppLock.lockedDay == -1) {
                    mDownloadAppLock.lockedDay = currentDay;
                }
            }
            return;
        }
        // Example: locked on day 3, server now says day 3, so the lock stays; on day 4 the
        // download task is reset.
        if (lockedDay == data.getDayIdx()) return;
        mNewbieTaskExecutionTracker.resetDownloadTask();
    }

    /**
     * getApplicationInfo throws NameNotFoundException when the package manager cannot find the
     * package, which is reported here as not installed.
     */
    private boolean isAppInstalled(String pkg) {
        try {
            appContext.getPackageManager().getApplicationInfo(pkg, 0);
            return true;
        } catch (PackageManager.NameNotFoundException ignored) {
            return false;
        }
    }

    /**
     * Whole values print as a plain integer plus the unit string, and fractional values go through
     * the yuan format. Example: 5.0 gives "5" followed by the unit; 5.5 is passed as 5.5 to the
     * format string.
     */
    private String formatAmount(double amount) {
        long wholeMinutes = (long) amount;
        if (amount == wholeMinutes) {
            return wholeMinutes + appContext.getString(R.string.rewards_newbie_amount_unit);
        }
        return appContext.getString(R.string.rewards_newbie_amount_yuan_format, amount);
    }

    /**
     * Reloads just this task; an error clears it and a positive completePoints in the reply emits
     * a media award of type 1.
     */
    public void loadIxdaTraTask() {
        ResultCallback callback = new ResultCallback() {
            @Override
            public void onSuccess(Object o) {
                DailyMediaTaskResponse data = (DailyMediaTaskResponse) o;
                mIxdaTraTask.setValue(data);
                emitMediaAwardIfNeeded(1, data);
            }

            @Override
            public void onError(Throwable t) {
                mIxdaTraTask.setValue(null);
            }
        };
        mDailyTaskRepository.api.getIxdaTraTask().enqueue(new ResponseCallback(0, callback));
    }

    /**
     * Same flow as loadIxdaTraTask for the novel task, whose award events use type 2.
     */
    public void loadNovelTask() {
        ResultCallback callback = new ResultCallback() {
            @Override
            public void onSuccess(Object o) {
                DailyMediaTaskResponse data = (DailyMediaTaskResponse) o;
                mNovelTask.setValue(data);
                emitMediaAwardIfNeeded(2, data);
            }

            @Override
            public void onError(Throwable t) {
                mNovelTask.setValue(null);
            }
        };
        mDailyTaskRepository.api.getNovelTask().enqueue(new ResponseCallback(0, callback));
    }

    /**
     * Reloads just the download task; a positive completePoints emits a daily task award of type
     * 1, subject to the 3-second dedup.
     */
    public void loadDownloadTask() {
        ResultCallback callback = new ResultCallback() {
            @Override
            public void onSuccess(Object o) {
                DownloadTaskResponse data = (DownloadTaskResponse) o;
                mDownloadTask.setValue(data);
                emitDailyTaskAwardIfNeeded(1, data.getCompletePoints());
            }

            @Override
            public void onError(Throwable t) {
                mDownloadTask.setValue(null);
            }
        };
        mDailyTaskRepository.api.getDownloadTask().enqueue(new ResponseCallback(0, callback));
    }

    /**
     * Same flow as loadDownloadTask for the retention task, with award type 2.
     */
    public void loadRetentionTask() {
        ResultCallback callback = new ResultCallback() {
            @Override
            public void onSuccess(Object o) {
                RetentionTaskResponse data = (RetentionTaskResponse) o;
                mRetentionTask.setValue(data);
                emitDailyTaskAwardIfNeeded(2, data.getCompletePoints());
            }

            @Override
            public void onError(Throwable t) {
                mRetentionTask.setValue(null);
            }
        };
        mDailyTaskRepository.api.getRetentionTask().enqueue(new ResponseCallback(0, callback));
    }

    /**
     * A daily task's start (POST /dailyTask/report/start); the reply's sign goes to onSign, which the
     * completion report carries.
     */
    public void reportDailyTaskStart(int taskType, String packageName, java.util.function.Consumer<String> onSign) {
        mDailyTaskRepository.api.startDailyTaskReport(new DailyTaskReportRequest(taskType, packageName))
                .enqueue(new ResponseCallback(0, new ResultCallback() {
                    @Override
                    public void onSuccess(Object o) {
                        // Errors are swallowed, so on failure onSign is never called and the
                        // caller receives no sign.
                        onSign.accept(((DailyTaskStartResponse) o).getSign());
                    }

                    @Override
                    public void onError(Throwable t) {
                    }
                }));
    }

    /** A daily task's completion (POST /dailyTask/report/complete); the task and the points are loaded again. */
    public void reportDailyTaskComplete(int taskType, JsonElement dspParams, String sign) {
        mDailyTaskRepository.api.completeDailyTaskReport(new DailyTaskCompleteRequest(taskType, dspParams, sign))
                .enqueue(new ResponseCallback(0, new ResultCallback() {
                    @Override
                    public void onSuccess(Object o) {
                        // taskType 2 reloads the retention task and any other value reloads the
                        // download task; user info is then reloaded to pick up the new points, and
                        // that reload ends with showContent.
                        if (taskType == 2) {
                            loadRetentionTask();
                        } else {
                            loadDownloadTask();
                        }
                        loadUserInfo();
                    }

                    @Override
                    public void onError(Throwable t) {
                    }
                }));
    }

    /**
     * Sends the given task keys in the request; an error clears the surprise task and a success
     * runs the award check.
     */
    public void loadSurpriseTask(List<String> allTaskKeys) {
        ResultCallback callback = new ResultCallback() {
            @Override
            public void onSuccess(Object o) {
                SurpriseTaskResponse data = (SurpriseTaskResponse) o;
                mSurpriseTask.setValue(data);
                emitSurpriseAwardIfNeeded(data);
            }

            @Override
            public void onError(Throwable t) {
                mSurpriseTask.setValue(null);
            }
        };
        mDailyTaskRepository.api.getSurpriseTask(new SurpriseTaskRequest(allTaskKeys))
                .enqueue(new ResponseCallback(0, callback));
    }

    private void emitSurpriseAwardIfNeeded(SurpriseTaskResponse data) {
        if (data == null) {
            return;
        }

        // Award fires only when completePoints is positive and the permission list is non-empty.
        int day = data.getCompletePoints();
        List<String> awardItems = data.getCompletePermission();
        if (day <= 0 || awardItems.isEmpty()) {
            return;
        }

        // Sorting a copy makes the key independent of list order, while the event still gets the
        // list as received. Example: points 3 with ["b","a"] gives key "3|[a, b]", the same as
        // ["a","b"].
        List<String> basisList = new ArrayList<>(awardItems);
        Collections.sort(basisList);

        String awardKey = day + "|" + basisList;

        // elapsedRealtime keeps counting regardless of wall-clock changes, so the 3-second window
        // measures real elapsed time.
        long now = SystemClock.elapsedRealtime();

        // The same key within 3000 ms is dropped; after the window, or with a different key, the
        // award is emitted and the key and time recorded.
        if (awardKey.equals(mLastSurpriseAwardKey)
                && now - mLastSurpriseAwardAtMs < SURPRISE_AWARD_DEDUP_WINDOW_MS) {
            return;
        }
        mLastSurpriseAwardKey = awardKey;
        mLastSurpriseAwardAtMs = now;

        mSurpriseAwardEvent.setValue(new AuthEventHolder<>(
                new SurpriseAward(awardItems, day)));
    }

    /**
     * Key is "type:amount", for example "1:50". The overview and loadDownloadTask both reporting
     * 50 points within 3 s emit one event, while 60 points emit at once because the key differs.
     * Time here comes from System.currentTimeMillis.
     */
    private void emitDailyTaskAwardIfNeeded(int type, int amount) {
        if (amount <= 0) return;
        String key = type + ":" + amount;
        long now = System.currentTimeMillis();
        if (key.equals(mLastDailyTaskAwardKey)
                && now - mLastDailyTaskAwardAtMs < SURPRISE_AWARD_DEDUP_WINDOW_MS) {
            return;
        }
        mLastDailyTaskAwardKey = key;
        mLastDailyTaskAwardAtMs = now;
        mDailyTaskAwardEvent.setValue(new AuthEventHolder<>(
                new DailyTaskAward(type, amount)));
    }

    /**
     * Unlike the other award checks there is no dedup, so every call with positive completePoints
     * emits. Example: tasks finished, unfinished, finished with 20 points give MediaAward(type, 2,
     * 20).
     */
    private void emitMediaAwardIfNeeded(int type, DailyMediaTaskResponse data) {
        int awardCount = data.getCompletePoints();
        if (awardCount <= 0) return;
        mMediaAwardEvent.setValue(new AuthEventHolder<>(
                new MediaAward(type, (int) data.getTasks().stream().filter(DailyMediaTaskResponse.Task::isFinished).count(), awardCount)));
    }

    /**
     * Both outcomes end with showContent; on error the previous user info stays.
     */
    public void loadUserInfo() {
        ResultCallback callback = new ResultCallback() {
            @Override
            public void onSuccess(Object o) {
                RewardsUserInfo data = (RewardsUserInfo) o;
                mUserInfo.setValue(data);
                showContent();
            }

            @Override
            public void onError(Throwable t) {
                showContent();
            }
        };
        mRepository.api.getUserInfo().enqueue(new RepositoryCallback(mRepository, callback));
    }

    /**
     * Publishes LOADING first, then CONTENT with the config or ERROR with null.
     */
    public void loadInvite() {
        mInviteState.setValue(new InviteState(InviteState.InviteStatus.LOADING, null));
        ResultCallback callback = new ResultCallback() {
            @Override
            public void onSuccess(Object o) {
                InviteConfig data = (InviteConfig) o;
                mInviteState.setValue(new InviteState(InviteState.InviteStatus.CONTENT, data));
            }

            @Override
            public void onError(Throwable t) {
                mInviteState.setValue(new InviteState(InviteState.InviteStatus.ERROR, null));
            }
        };
        mInviteRepository.api.fetchConfig().enqueue(new RepositoryCallback(mRepository, callback));
    }

    /**
     * Two steps: the server cashout request yields order and payment parameters, which then go to
     * the payment service. The invoked event fires once the payment request is started and also on
     * request error, so the UI can leave its waiting state either way. outBillNo is kept as a
     * fallback for the wallet report.
     */
    public void cashoutNewbie(String userId, String sessionId) {
        if (mCashoutInProgress.getAndSet(true)) {
            return;
        }
        ResultCallback callback = new ResultCallback() {
            @Override
            public void onSuccess(Object o) {
                RewardsCashoutResponse data = (RewardsCashoutResponse) o;
                String partnerOrderId = data.getOutBillNo();
                mWeChatClient.requestPayment(
                        data.getAppId(),
                        data.getMchId(),
                        data.getPackageInfo(),
                        partnerOrderId,
                        payResult -> {
                            // Released before the events fire, so an observer reacting to the
                            // result can start a new cashout.
                            mCashoutInProgress.set(false);
                            mNewbieCashoutResultEvent.setValue(new AuthEventHolder<>(payResult));
                            reportWalletStatus(payResult, partnerOrderId);
                        }
                );
                mNewbieCashoutInvoked.setValue(new AuthEventHolder<>(new Object()));
            }

            @Override
            public void onError(Throwable t) {
                mCashoutInProgress.set(false);
                mNewbieCashoutInvoked.setValue(new AuthEventHolder<>(new Object()));
                // A null or blank error message is replaced by the default cashout-failed text.
                String msg = t.getMessage();
                if (msg == null || msg.trim().isEmpty()) {
                    msg = appContext.getString(R.string.rewards_cashout_failed_default);
                }
                mNewbieCashoutError.setValue(new AuthEventHolder<>(msg));
            }
        };
        mRepository.api.requestCashout(userId, new RewardsCashoutRequest(sessionId))
                .enqueue(new RepositoryCallback(mRepository, callback));
    }

    /**
     * Prefers the bill number in the payment result and falls back to the one from the cashout
     * reply; when both are empty nothing is reported.
     */
    private void reportWalletStatus(PayResult payResult, String requestSessionId) {
        String sessionId = payResult.outBillNo;
        if (sessionId == null || sessionId.isEmpty()) {
            sessionId = requestSessionId;
        }
        if (TextUtils.isEmpty(sessionId)) {
            return;
        }
        mRepository.updateWalletStatus(sessionId, WalletPayloadBuilder.build(payResult));
    }

    /**
     * Sends {"status": status} and hands the reply to a FileSizeFormatter callback; nothing here
     * reads the result.
     */
    public void reportRestart(String status) {
        HashMap<String, String> params = new HashMap<>();
        params.put("status", status);
        ((Call) mNewbieTaskRepository.api.restartNewbieReport(params)).enqueue(new FileSizeFormatter());
    }

    /**
     * Clearing both makes the next newbie response re-send the revive event when a restart is
     * active and re-render the module, since null never equals a response.
     */
    public void resetReviveHandled() {
        mReviveDialogHandled = false;
        mLastOverviewResponse = null;
    }

    /**
     * Cancels the payment service when the ViewModel is destroyed, so a late payment result has no
     * callback target here.
     */
    @Override
    public void onCleared() {
        super.onCleared();
        mWeChatClient.cancel();
    }

    /**
     * Nulls from the shared holder are ignored so they never blank the screen; clearing for
     * logged-out users happens in applyHomeOverview and clearHomeOverviewState.
     */
    private void onUserInfoChanged(RewardsUserInfo userInfo) {
        if (userInfo != null) {
            mUserInfo.setValue(userInfo);
        }
    }

    /**
     * The title is the amount without trailing zeros: 1.50 gives "1.5" and 2.0 gives "2". Checks
     * run in order: logged out, claimed, not claimable, else claimable. Only the logged-out case
     * passes true as the last argument.
     */
    private FeedbackTarget mapLoginRedPacket(LoginRedPacketResponse data, boolean loggedIn) {
        String title = BigDecimal.valueOf(data.getAmount()).stripTrailingZeros().toPlainString();
        if (!loggedIn) {
            return new FeedbackTarget(title, "READY", "REQUEST_LOGIN", true);
        }
        if (data.isClaimed()) {
            return new FeedbackTarget(title, MILESTONE_CLAIMED, "NONE", false);
        }
        if (!data.isClaimable()) {
            return new FeedbackTarget(title, MILESTONE_CLAIMING, "NONE", false);
        }
        return new FeedbackTarget(title, "READY", "CLAIM", false);
    }

    /**
     * Builds milestones from the reward list, task rows from the task list, the current-day header
     * and the subtitle. A milestone gets a hint only when its reward status is 0, and the last
     * milestone argument is true only for status 1.
     */
    private MilestoneState mapNewbieTaskModule(NewbieOverviewResponse data, boolean loggedIn) {
        List<MilestoneState.Milestone> milestones = new ArrayList<>();
        for (NewbieOverviewResponse.RewardItem item : data.getRewardList()) {
            milestones.add(new MilestoneState.Milestone(
                    item.getDayIdx(),
                    formatAmount(item.getAmount()),
                    mapRewardStatus(item.getRewardStatus()),
                    item.getRewardStatus() == 0
                            ? buildMilestoneHintText(item.getDayIdx(), data.getDayIdx(), data.getTaskStatus())
                            : "",
                    item.getRewardStatus() == 1
            ));
        }

        List<MilestoneState.NewbieTask> tasks = new ArrayList<>();
        for (NewbieOverviewResponse.TaskItem item : data.getTaskList()) {
            String taskType = mapTaskType(item.getTaskType());
            boolean completed = item.isFinished();
            // For a download task with a locked app that is not finished, the button becomes
            // open-app with OPEN_DOWNLOAD_APP, overriding the usual text and action. The locked
            // package also replaces the server's package name.
            String downloadPackage = (item.getTaskType() == 2) ? mDownloadAppLock.getPackageName() : null;
            boolean shouldOpenApp = downloadPackage != null && !completed;
            tasks.add(new MilestoneState.NewbieTask(
                    taskType,
                    item.getTitle(),
                    completed ? MILESTONE_COMPLETED : "IN_PROGRESS",
                    shouldOpenApp
                            ? appContext.getString(R.string.rewards_newbie_open_app)
                            : resolveButtonText(item.getTaskType(), completed, loggedIn),
                    shouldOpenApp
                            ? "OPEN_DOWNLOAD_APP"
                            : resolveButtonAction(item.getTaskType(), completed, loggedIn),
                    resolveButtonEnabled(item.getTaskType(), completed),
                    item.getContent(),
                    buildTaskIconText(taskType),
                    downloadPackage != null ? downloadPackage : item.getPackageName(),
                    resolveTargetSeconds(item),
                    resolveProgressPercent(item),
                    resolveIconUrl(item)
            ));
        }

        MilestoneState.NewbieCurrentDay currentDay = new MilestoneState.NewbieCurrentDay(
                data.getDayIdx(),
                appContext.getString(R.string.rewards_newbie_day_format, data.getDayIdx()),
                data.getTaskStatus() == 1
        );

        // Fills the placeholders in the server text. Example: "{maxDay} days, {totalAmount}" with
        // maxDay 7 and total 10.50 gives "7 days, 10.5".
        String subTitle = data.getContent()
                .replace("{maxDay}", String.valueOf(data.getMaxDay()))
                .replace("{totalAmount}",
                        BigDecimal.valueOf(data.getTotalAmount()).stripTrailingZeros().toPlainString());

        return new MilestoneState(
                appContext.getString(R.string.rewards_newbie_title),
                subTitle,
                data.getVersion(),
                currentDay,
                milestones,
                tasks
        );
    }

    /**
     * A finished task always reports 100, whatever process holds.
     */
    private int resolveProgressPercent(NewbieOverviewResponse.TaskItem task) {
        return task.isFinished() ? 100 : task.getProcess();
    }

    /**
     * Type 3 uses targetValue truncated to int, type 2 uses openTime, any negative value clamps to
     * 0, and other types get 0.
     */
    private int resolveTargetSeconds(NewbieOverviewResponse.TaskItem task) {
        if (task.getTaskType() == 3) {
            return Math.max(0, (int) task.getTargetValue());
        }
        if (task.getTaskType() == 2) {
            return Math.max(0, task.getOpenTime());
        }
        return 0;
    }

    /**
     * A download task with a locked app shows the lock's icon when it is non-empty; otherwise the
     * server icon is used.
     */
    private String resolveIconUrl(NewbieOverviewResponse.TaskItem task) {
        if (task.getTaskType() == 2 && mDownloadAppLock.getPackageName() != null) {
            String lockedIcon;
            synchronized (mDownloadAppLock) {
                lockedIcon = mDownloadAppLock.icon;
            }
            if (lockedIcon != null && !lockedIcon.isEmpty()) {
                return lockedIcon;
            }
        }
        return task.getIcon();
    }

    /**
     * diff is rewardDay - currentDay, plus 1 unless today's task status is 1. Example: reward day
     * 5, current day 3, status 0 gives 3; status 1 gives 2. A diff of 0 or less means no hint.
     */
    private String buildMilestoneHintText(int rewardDay, int currentDay, int afterSelectionDailyStatus) {
        int diff = rewardDay - currentDay + (afterSelectionDailyStatus == 1 ? 0 : 1);
        if (diff <= 0) {
            return "";
        }
        return appContext.getString(R.string.rewards_newbie_milestone_day_hint, diff);
    }

    /**
     * Download and retention share one icon text; the light-game types and "" from unknown types
     * fall to the default.
     */
    private String buildTaskIconText(String taskType) {
        if (TASK_TYPE_FIRST_DAY_BONUS.equals(taskType)) {
            return appContext.getString(R.string.rewards_newbie_icon_bonus);
        }
        if (TASK_TYPE_DOWNLOAD.equals(taskType) || TASK_TYPE_RETENTION.equals(taskType)) {
            return appContext.getString(R.string.rewards_newbie_icon_download);
        }
        if (TASK_TYPE_IXDATRA_WATCH.equals(taskType)) {
            return appContext.getString(R.string.rewards_newbie_icon_ixdatra);
        }
        if (TASK_TYPE_NOVEL_READ.equals(taskType)) {
            return appContext.getString(R.string.rewards_newbie_icon_novel);
        }
        return appContext.getString(R.string.rewards_newbie_icon_default);
    }

    /**
     * Maps reward status 1, 2 and 3 to COMPLETED, CLAIMED and CLAIMING; 0 and any other value give
     * NOT_STARTED.
     */
    private String mapRewardStatus(int daysSinceJoin) {
        switch (daysSinceJoin) {
            case 1:
                return MILESTONE_COMPLETED;
            case 2:
                return MILESTONE_CLAIMED;
            case 3:
                return MILESTONE_CLAIMING;
            case 0:
            default:
                return MILESTONE_NOT_STARTED;
        }
    }

    /**
     * Unknown types map to "", which gets the default icon text and the go-complete button text.
     */
    private String mapTaskType(int taskType) {
        switch (taskType) {
            case 1:
                return TASK_TYPE_FIRST_DAY_BONUS;
            case 2:
                return TASK_TYPE_DOWNLOAD;
            case 3:
                return TASK_TYPE_RETENTION;
            case 4:
                return TASK_TYPE_IXDATRA_WATCH;
            case 5:
                return TASK_TYPE_NOVEL_READ;
            case 6:
                return TASK_TYPE_OPEN_LIGHTGAME;
            case 7:
                return TASK_TYPE_LIGHTGAME_RETENTION;
            default:
                return "";
        }
    }

    /**
     * The logged-out check comes before the completed check, so the type 1 task shows the
     * login-reward text even when finished. Type 3 and unknown types get the generic go-complete
     * text.
     */
    private String resolveButtonText(int taskType, boolean completed, boolean loggedIn) {
        if (!loggedIn && taskType == 1) {
            return appContext.getString(R.string.rewards_newbie_login_reward);
        }
        if (completed) {
            return appContext.getString(R.string.rewards_newbie_completed);
        }
        switch (taskType) {
            case 1:
                return appContext.getString(R.string.rewards_newbie_withdraw);
            case 2:
                return appContext.getString(R.string.rewards_newbie_go_download);
            case 4:
                return appContext.getString(R.string.rewards_newbie_go_watch);
            case 5:
                return appContext.getString(R.string.rewards_newbie_go_read);
            case 6:
            case 7:
                return appContext.getString(R.string.rewards_newbie_go_play);
            default:
                return appContext.getString(R.string.rewards_newbie_go_complete);
        }
    }

    /**
     * Same order as resolveButtonText; here type 3 has its own GO_TARGET_APP action, and unknown
     * types get NONE.
     */
    private String resolveButtonAction(int taskType, boolean completed, boolean loggedIn) {
        if (!loggedIn && taskType == 1) {
            return "REQUEST_LOGIN";
        }
        if (completed) {
            return "NONE";
        }
        switch (taskType) {
            case 1:
                return "WITHDRAW_REWARD";
            case 2:
                return "GO_STORE_TAB";
            case 4:
                return "GO_IXDATRA_TAB";
            case 5:
                return "GO_NOVEL_TAB";
            case 6:
                return "GO_LIGHTGAME_OPEN";
            case 7:
                return "GO_LIGHTGAME_RETENTION";
            case 3:
                return "GO_TARGET_APP";
            default:
                return "NONE";
        }
    }

    /**
     * Enabled exactly when the task is not completed; the task type does not change this.
     */
    private boolean resolveButtonEnabled(int taskType, boolean completed) {
        return !completed;
    }

    /**
     * Returns null when there is no point list. Items are numbered from 1, and the first
     * userTodayQty items count as watched. Example: [10, 20, null, 30] with 2 watched gives items
     * (1,10,true), (2,20,true), (3,0,false), (4,30,false) and a total of 60.
     */
    private RewardsHomeLiveData mapVideoAdState(RewardsHomeVideoAdConfig data) {
        List<Integer> rawItems = data.getPointAry();
        if (rawItems == null || rawItems.isEmpty()) {
            return null;
        }

        int totalAmount = Math.max(0, data.getAdsQty());
        int watchedCount = Math.max(0, data.getUserTodayQty());
        List<VideoAdItem2> items = new ArrayList<>(rawItems.size());
        int runningTotal = 0;
        for (int i = 0; i < rawItems.size(); i++) {
            Integer amount = rawItems.get(i);
            // A null entry counts as 0 both in its item and in the running total.
            int safeAmount = amount == null ? 0 : amount;
            runningTotal += safeAmount;
            items.add(new VideoAdItem2(
                    i + 1,
                    safeAmount,
                    i < watchedCount
            ));
        }
        return new RewardsHomeLiveData(items, runningTotal);
    }

    /**
     * The shown total is the largest of maxPoints and each daily reward. Example: maxPoints 50
     * with rewards [10, 100, 20] gives 100. A null point list yields an empty day list.
     */
    private CheckinState mapCheckinState(RewardsHomeUserSignIn data) {
        List<Integer> dailyRewards = data.getPointAry();
        if (dailyRewards == null) {
            dailyRewards = Collections.emptyList();
        }
        int totalAmount = data.getMaxPoints();
        for (Integer dailyReward : dailyRewards) {
            if (dailyReward != null && dailyReward > totalAmount) {
                totalAmount = dailyReward;
            }
        }

        int totalDays = dailyRewards.size();
        int checkedDays = data.getContinuousDays();
        boolean checkedInToday = data.isTodaySigned();

        // CheckinCalculator turns the day count, continuous days and today's sign-in flag into
        // completedCount and todayIndex, which drive the loop below.
        CheckinCalculator.CheckinPosition position = CheckinCalculator.calculate(totalDays, checkedDays, checkedInToday);

        List<CheckinDay> items = new ArrayList<>();
        for (int i = 0; i < totalDays; i++) {
            Integer dayReward = dailyRewards.get(i);
            int amount = dayReward == null ? 0 : dayReward;
            boolean done = i < position.completedCount;
            // The day at todayIndex gets the "today" label; every other day gets the numbered
            // label with i + 1, so index 0 reads as day 1.
            String label = i == position.todayIndex
                    ? appContext.getString(R.string.step_reward_day_today)
                    : appContext.getString(R.string.step_reward_day_format, i + 1);
            items.add(new CheckinDay(amount, label, done));
        }

        String tip = data.getMessage() == null ? "" : data.getMessage();
        return new CheckinState(items, totalAmount, checkedInToday, tip);
    }

    /**
     * Payload of the revive event: the server day index and the amount already formatted by
     * formatAmount.
     */
    public static final class ReviveInfo {
        public final int day;
        public final String amountText;

        public ReviveInfo(int day, String amountText) {
            this.day = day;
            this.amountText = amountText;
        }
    }

    /**
     * Payload of the daily task award event; type 1 is the download task and 2 the retention task.
     */
    public static final class DailyTaskAward {
        public final int type;
        public final int amount;

        public DailyTaskAward(int type, int amount) {
            this.type = type;
            this.amount = amount;
        }
    }

    /**
     * Payload of the media award event; type 1 is the dailyMediaTask section, 2 the backup
     * section, and completedCount is the number of finished tasks.
     */
    public static final class MediaAward {
        public final int type;
        public final int completedCount;
        public final int amount;

        public MediaAward(int type, int completedCount, int amount) {
            this.type = type;
            this.completedCount = completedCount;
            this.amount = amount;
        }
    }

    /**
     * Payload of the surprise award event; the constructor takes the list before the day and
     * copies it, so later changes to the response's list do not reach the event.
     */
    public static final class SurpriseAward {
        public final int day;
        public final ArrayList awardItems;

        public SurpriseAward(List awardItems, int day) {
            this.day = day;
            this.awardItems = new ArrayList<>(awardItems);
        }
    }

}
