package com.beldetix.zhuanqubao.feature.store.home;

import app.runner.DeepLinkOutcallGate;

import android.os.Handler;
import android.os.Looper;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import app.analytics.StoreAnalytics;


import com.beldetix.zhuanqubao.feature.rewards.data.model.newbie.NewbieOverviewResponse;
import com.beldetix.zhuanqubao.feature.store.data.model.SelfUpdateResponse;

import app.outcall.ConsumedChecker;
import app.outcall.OutcallSessionStore;

import dagger.hilt.android.lifecycle.HiltViewModel;

import app.rewards.repository.NewbieRepository;

import java.util.Arrays;
import java.util.List;

import javax.inject.Inject;

import event.AuthEventHolder;

import app.keyvalue.KeyValueStorage;

import feature.store.callback.AppStoreRepository;
import feature.store.callback.StoreDependencies;

import app.startup2.DynamicCalloutGate;
import app.startup2.InitStore;

import app.outcall2.OutcallInfo;

import callback.ResultCallback;


import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

@HiltViewModel
public class AppStartupCheckViewModel extends ViewModel {

    private static final String TAG = "AppStartupCheck";
    private static final long CONSUMER_WAIT_TIMEOUT_MS = 10_000L;

    private static final String KV_NS_NEWBIE = "newbie_prefs";
    private static final String KV_KEY_WELCOME_SHOWN = "welcome_dialog_shown";

    private final StoreDependencies mSelfUpdateRepository;
    private final NewbieRepository mNewbieTaskRepository;
    private final StepSequencer mCoordinator;
    private final KeyValueStorage mKeyValueStorage;
    private final OutcallInfo mOutcallSignProvider;
    private final AppStoreRepository mInstalledPackagesReporter;
    private final ConsumedChecker mOutcallChannelCoordinator;
    private final OutcallSessionStore mOutcallSessionStore;
    private final DynamicCalloutGate mDynamicCalloutGate;
    private final InitStore mInitStore;
    private final StoreAnalytics mStoreAnalytics;

    private boolean mOutcallIsDynamic;
    private boolean mSelfUpdateCheckPending;
    private boolean mNewbieWelcomeEnabled;
    private Runnable mPendingStepOnDone;

    private final MutableLiveData<AuthEventHolder<String>> mOutcallCheckEvent =
            new MutableLiveData<>();
    private final MutableLiveData<AuthEventHolder<SelfUpdateResponse>> mSelfUpdateDialogEvent =
            new MutableLiveData<>();
    private final MutableLiveData<AuthEventHolder<String>>
            mWelcomeDialogEvent = new MutableLiveData<>();
    /**
     * Posted when the outcall step finds an unfinished outcall session to restore.
     */
    private final MutableLiveData<AuthEventHolder<OutcallSessionStore.SessionRecord>>
            mOutcallRestoreEvent = new MutableLiveData<>();

    // Holds the outcall step while a launch deep link takes care of the outcall; the
    // held step runs once the deep link releases it or the watchdog fires. Main-thread confined.
    private final DeepLinkOutcallGate mDeepLinkOutcallGate = new DeepLinkOutcallGate();
    private final Handler mWatchdog = new Handler(Looper.getMainLooper());
    private final android.os.Handler mDeepLinkWatchdog = new android.os.Handler(
            android.os.Looper.getMainLooper());

    /**
     * Arms a watchdog for the posted event: if the step is still pending when it fires and
     * nobody observes the event, step-done is signalled so the sequence does not stall.
     */
    private void armConsumerWatchdog(androidx.lifecycle.LiveData<?> event, String stage) {
        // Only one consumer watchdog is live at a time; re-arming for a new event cancels the
        // timer left over from the previous event.
        mWatchdog.removeCallbacksAndMessages(null);
        mWatchdog.postDelayed(() -> {
            // The step is completed by the timer only when nobody observes the event. Once an
            // observer is attached, the step waits for onCheckStepDone() with no time limit.
            if (mPendingStepOnDone != null && !event.hasObservers()) {
                onCheckStepDone();
            }
        }, CONSUMER_WAIT_TIMEOUT_MS);
    }

    /**
     * Records which flavor is being dispatched and the pending step, then posts the outcall
     * check once the installed-packages reporter is ready.
     */
    private void dispatchOutcallCheck(String outcallSign, boolean isDynamic,
                                      Runnable stepDone, String reason) {
        mOutcallIsDynamic = isDynamic;
        // Stored before the event is posted so that onCheckStepDone() or the watchdog can finish
        // this step.
        mPendingStepOnDone = stepDone;
        mInstalledPackagesReporter.runWhenReady(
                () -> postOutcallCheck(outcallSign, reason));
    }

    private String formatAmountNumber(double amount) {
        // The cast truncates, so whole amounts lose the ".0" while others keep their fraction. For
        // example, 5.0 becomes "5" and 5.5 stays "5.5".
        long intPart = (long) amount;
        return (amount == intPart) ? String.valueOf(intPart) : String.valueOf(amount);
    }

    @Override
    public void onCleared() {
        // Cancels both timers so that neither posted lambda runs against a cleared ViewModel.
        mWatchdog.removeCallbacksAndMessages(null);
        mDeepLinkWatchdog.removeCallbacksAndMessages(null);
        super.onCleared();
    }

    @Inject
    public AppStartupCheckViewModel(StoreDependencies selfUpdateRepository,
                                    NewbieRepository newbieTaskRepository,
                                    KeyValueStorage keyValueStorage,
                                    OutcallInfo outcallSignProvider,
                                    AppStoreRepository installedPackagesReporter,
                                    ConsumedChecker outcallChannelCoordinator,
                                    OutcallSessionStore outcallSessionStore,
                                    DynamicCalloutGate dynamicCalloutGate,
                                    InitStore initStore,
                                    StoreAnalytics storeAnalytics) {
        mSelfUpdateRepository = selfUpdateRepository;
        mNewbieTaskRepository = newbieTaskRepository;
        mKeyValueStorage = keyValueStorage;
        mOutcallSignProvider = outcallSignProvider;
        mInstalledPackagesReporter = installedPackagesReporter;
        mOutcallChannelCoordinator = outcallChannelCoordinator;
        mOutcallSessionStore = outcallSessionStore;
        mDynamicCalloutGate = dynamicCalloutGate;
        mInitStore = initStore;
        mStoreAnalytics = storeAnalytics;

        // Steps run strictly in this order. Each one must call its onDone exactly once, or the
        // sequence stops there.
        List<StepSequencer.StepAction> steps = Arrays.asList(
                this::runOutcallCheck,
                this::runSelfUpdateCheck,
                this::runNewbieWelcomeCheck
        );
        mCoordinator = new StepSequencer(steps);
    }

    private void runNewbieWelcomeCheck(Runnable onDone) {
        // The flag is read when the step runs, so the value from the latest startOnce() call
        // applies.
        if (!mNewbieWelcomeEnabled) {
            onDone.run();
            return;
        }

        mNewbieTaskRepository.fetchNewbieOverview(
                new ResultCallback<NewbieOverviewResponse>() {
                    @Override
                    public void onSuccess(NewbieOverviewResponse data) {
                        if (!shouldShowWelcomeDialog(data)) {
                            onDone.run();
                            return;
                        }
                        String rewardArgs = formatAmountNumber(data.getTotalAmount());

                        // Completion is deferred to the Activity consumer or the watchdog instead
                        // of being called here.
                        mPendingStepOnDone = onDone;

                        // real consumer listens in Activity; arm watchdog so a
                        // missing consumer doesn't stall the sequence.
                        mWelcomeDialogEvent.postValue(new AuthEventHolder<>(rewardArgs));
                        armConsumerWatchdog(mWelcomeDialogEvent, "newbieWelcome");
                    }

                    @Override
                    public void onError(Throwable t) {
                        t.getMessage();
                        // A failed fetch skips the welcome dialog and continues the sequence.
                        onDone.run();
                    }
                });
    }

    private void runOutcallCheck(Runnable stepOnDone) {
        String rawSign = mOutcallSignProvider.getOutcallSign();
        // The static sign takes precedence; the dynamic callout is only consulted once the static
        // sign is consumed.
        if (!mOutcallChannelCoordinator.isConsumed(rawSign)) {
            dispatchOutcallCheck(rawSign, false, stepOnDone, "outcall");
            return;
        }
        // Analytics is reported only for a non-empty static sign.
        if (!rawSign.isEmpty()) mStoreAnalytics.reportCalloutEnter("static", "consumed", null, null);
        // The rest of the step waits until the dynamic callout is resolved.
        mDynamicCalloutGate.whenResolved(() -> runOutcallCheckAfterDynamicResolved(stepOnDone));
    }

    // Runs once the dynamic callout is resolved: dispatches the dynamic sign if it is not
    // consumed yet, otherwise looks for an unfinished session to restore and then hands the
    // step on (or holds it for a launch deep link).
    private void runOutcallCheckAfterDynamicResolved(Runnable stepOnDone) {
        String calloutSign = peekDynamicOutcallSign();

        // dynamic callout
        if (!calloutSign.isEmpty()) {
            if (!mOutcallChannelCoordinator.isConsumed(calloutSign)) {
                dispatchOutcallCheck(calloutSign, true, stepOnDone, "dynamicOutcall");
                return;
            }
            mStoreAnalytics.reportCalloutEnter("dynamic", "consumed", null, null);
        }

        // Unfinished-session probe, skipped while a launch deep link holds the step.
        // Sessions whose installer was already invoked, or that are expired or invalid,
        // are cleared; a live one is posted for the restore dialog.
        if (!mDeepLinkOutcallGate.claimed) {
            OutcallSessionStore store = mOutcallSessionStore;
            KeyValueStorage ss = store.storage;
            String type = ss.get("outcall_session", "type");
            String pkg = ss.get("outcall_session", "package");
            OutcallSessionStore.SessionRecord rec = null;
            if (type != null && !type.isEmpty() && pkg != null && !pkg.isEmpty()) {
                // A session whose installer was already invoked is never offered for restore.
                if ("1".equals(ss.get("outcall_session", "install_invoked"))) {
                    store.clear();
                } else {
                    String createdStr = ss.get("outcall_session", "created_at");
                    long createdAt = -1L;
                    if (createdStr != null && !createdStr.isEmpty()) {
                        // An unparseable value leaves createdAt at -1, which the next check treats
                        // as expired.
                        try { createdAt = Long.parseLong(createdStr); } catch (NumberFormatException ignored) {}
                    }
                    long nowMs = System.currentTimeMillis();
                    // Sessions are cleared when the timestamp is missing, when it is non-positive,
                    // or when their age is at least SESSION_TTL_MS. For example, with a 60 000 ms
                    // TTL, a session created 60 000 ms ago is cleared and one created 59 999 ms
                    // ago is kept.
                    if (createdAt <= 0L || nowMs - createdAt >= OutcallSessionStore.SESSION_TTL_MS) {
                        store.clear();
                    } else {
                        rec = new OutcallSessionStore.SessionRecord(type, pkg);
                    }
                }
            }
            if (rec != null) {
                // The step is claimed before the restore event is posted, so the check below holds
                // it. The claim also arms the 10 s release timer.
                claimOutcallStepForLaunchDeepLink();
                mOutcallRestoreEvent.postValue(new AuthEventHolder<>(rec));
            }
        }

        if (mDeepLinkOutcallGate.claimed) {
            // Only one step can be held; a later hold replaces the earlier one.
            mDeepLinkOutcallGate.heldStep = stepOnDone;   // hold until releaseOutcallStepForDeepLink()
            return;
        }
        stepOnDone.run();
    }

    private boolean shouldShowWelcomeDialog(NewbieOverviewResponse data) {
        // Any stored value under the welcome key suppresses the dialog, not only "true".
        // Day 1 of the newbie programme whose day is not completed yet (taskStatus 1 = completed).
        return data.getDayIdx() == 1
                && data.getTaskStatus() != 1
                && !anyTaskFinished(data)
                && mKeyValueStorage.get(KV_NS_NEWBIE, KV_KEY_WELCOME_SHOWN) == null;
    }

    private static boolean anyTaskFinished(NewbieOverviewResponse data) {
        // An empty task list counts as no task finished.
        for (NewbieOverviewResponse.TaskItem task : data.getTaskList()) {
            if (task.isFinished()) return true;
        }
        return false;
    }

    private void postOutcallCheck(String outcallSign, String stage) {
        mOutcallCheckEvent.postValue(new AuthEventHolder<>(outcallSign));
        armConsumerWatchdog(mOutcallCheckEvent, stage);
    }

    /**
     * Fetches the self-update info; when a download URL is present the update dialog event
     * is posted and the step waits for the consumer, otherwise the step completes at once.
     */
    private void runSelfUpdateCheck(Runnable onDone) {
        StoreDependencies selfUpdateRepository = mSelfUpdateRepository;
        ResultCallback<SelfUpdateResponse> selfUpdateCallback =
                new ResultCallback<SelfUpdateResponse>() {
                    @Override
                    public void onSuccess(SelfUpdateResponse data) {
                        // Without a download URL there is nothing to show, so the step finishes
                        // immediately.
                        if (!data.hasDownloadUrl()) {
                            onDone.run();
                            return;
                        }

                        // Cleared again by onCheckStepDone() whether the consumer or the watchdog
                        // completes the step.
                        mSelfUpdateCheckPending = true;
                        mPendingStepOnDone = onDone;

                        mSelfUpdateDialogEvent.postValue(new AuthEventHolder<>(data));
                        armConsumerWatchdog(mSelfUpdateDialogEvent, "selfUpdate");
                    }

                    @Override
                    public void onError(Throwable t) {
                        onDone.run();
                    }
                };
        selfUpdateRepository.service.getSelfUpdate().enqueue(new Callback<SelfUpdateResponse>() {
            @Override
            public void onResponse(Call<SelfUpdateResponse> call, Response<SelfUpdateResponse> response) {
                SelfUpdateResponse body = response.body();
                if (!response.isSuccessful() || body == null) {
                    selfUpdateCallback.onError(selfUpdateRepository.storage.parse(response, "self update failed"));
                    return;
                }
                selfUpdateCallback.onSuccess(body);
            }

            @Override
            public void onFailure(Call<SelfUpdateResponse> call, Throwable t) {
                selfUpdateCallback.onError(t);
            }
        });
    }

    /* ==================== Outcall source (delegated to OutcallInfo) ==================== */

    /** Returns the raw outcall value from the sign provider. */
    public String peekOutcallSign() {
        return mOutcallSignProvider.getOutcallSign();
    }

    /** Returns the outcall type from the sign provider. */
    public String peekOutcallType() {
        return mOutcallSignProvider.getOutcallType();
    }

    /** True if the last dispatched outcall check came from the dynamic callout. */
    public boolean peekOutcallIsDynamic() {
        return mOutcallIsDynamic;
    }

    // Reads the dynamic callout value from the init store; "" when unset.
    public String peekDynamicOutcallSign() {
        mInitStore.load();
        String p = mInitStore.calloutPackageName;
        return (p == null || p.isEmpty()) ? "" : crypto.PackageCipher.encrypt(p);
    }

    /* ==================== deep-link outcall step hold ==================== */

    /**
     * Claims the outcall step for a launch deep link and arms a safety watchdog so the
     * held step is not kept forever if the deep link never releases it.
     */
    public void claimOutcallStepForLaunchDeepLink() {
        // The claim is set before the timer is armed, so the timer can always see it.
        mDeepLinkOutcallGate.claimed = true;
        mDeepLinkWatchdog.removeCallbacksAndMessages(null);
        // If the deep link never releases the step within 10 s, the timer drops the claim and runs
        // the held step itself.
        mDeepLinkWatchdog.postDelayed(() -> {
            if (mDeepLinkOutcallGate.claimed) {
                mDeepLinkOutcallGate.claimed = false;
                Runnable held = mDeepLinkOutcallGate.heldStep;
                mDeepLinkOutcallGate.heldStep = null;
                if (held != null) {
                    held.run();
                }
            }
        }, 10_000L);
    }

    /**
     * Keeps the outcall step claimed for the deep link and cancels the safety watchdog.
     */
    public void takeOverOutcallStepForDeepLink() {
        // Cancels the 10 s timer but keeps the claim. The held step now runs only when
        // releaseOutcallStepForDeepLink() is called.
        mDeepLinkWatchdog.removeCallbacksAndMessages(null);
        mDeepLinkOutcallGate.claimed = true;
    }

    /**
     * Releases the claim and runs the held step, if any.
     */
    public void releaseOutcallStepForDeepLink() {
        mDeepLinkWatchdog.removeCallbacksAndMessages(null);
        // Without a claim this does nothing, so repeated releases run the held step at most once.
        if (mDeepLinkOutcallGate.claimed) {
            mDeepLinkOutcallGate.claimed = false;
            Runnable held = mDeepLinkOutcallGate.heldStep;
            mDeepLinkOutcallGate.heldStep = null;
            if (held != null) {
                held.run();
            }
        }
    }

    /* ==================== startOnce / onCheckStepDone ==================== */

    /**
     * Starts the check sequence; later calls only update the newbie-welcome flag.
     */
    public void startOnce(boolean newbieEnabled) {
        // Set before the started check, so later calls still update the flag for a step that has
        // not run yet.
        mNewbieWelcomeEnabled = newbieEnabled;
        StepSequencer coordinator = mCoordinator;
        if (coordinator.started) {
            return;
        }
        coordinator.started = true;
        coordinator.runNext();
    }

    /**
     * Called by the consumer when the current step is finished; runs the pending step-done.
     */
    public void onCheckStepDone() {
        // Cancels the consumer watchdog so it cannot complete the next step as well.
        mWatchdog.removeCallbacksAndMessages(null);
        mSelfUpdateCheckPending = false;
        if (mPendingStepOnDone != null) {
            Runnable done = mPendingStepOnDone;
            // Cleared before running, because done.run() can start the next step, which may store
            // its own pending callback. Running first would wipe that callback.
            mPendingStepOnDone = null;
            done.run();
        }
    }

    /* ==================== event getters (consumed by Activity) ==================== */

    public LiveData<AuthEventHolder<String>> getOutcallCheckEvent() {
        return mOutcallCheckEvent;
    }

    public LiveData<AuthEventHolder<OutcallSessionStore.SessionRecord>> getOutcallRestoreEvent() {
        return mOutcallRestoreEvent;
    }

    public LiveData<AuthEventHolder<SelfUpdateResponse>> getSelfUpdateDialogEvent() {
        return mSelfUpdateDialogEvent;
    }

    public boolean isSelfUpdateCheckPending() {
        return mSelfUpdateCheckPending;
    }

    public LiveData<AuthEventHolder<String>> getWelcomeDialogEvent() {
        return mWelcomeDialogEvent;
    }

    public void markWelcomeDialogShown() {
        mKeyValueStorage.put(KV_NS_NEWBIE, KV_KEY_WELCOME_SHOWN, "true");
    }
}
