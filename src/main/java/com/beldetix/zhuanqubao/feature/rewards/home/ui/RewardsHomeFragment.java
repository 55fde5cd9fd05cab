/*
 * Rewards home screen. Each view-model reply is stored in a field, and a module view is built
 * lazily and kept in moduleViews under its module key. renderModules then places, inside
 * binding.modules, the modules that have data, in the order held in moduleOrder, and reuses views
 * already in place. Login, logout, session changes, task-completion signals, reward-video replies
 * and resuming the screen all lead to loadOverview (the whole home) or performDeferredUpdate
 * (counters, points and daily task cards). Helper listeners and observers reach the screen through
 * its public static methods, which take the fragment as their first argument.
 */
package com.beldetix.zhuanqubao.feature.rewards.home.ui;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.Toast;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;
import androidx.navigation.fragment.NavHostFragment;

import com.beldetix.zhuanqubao.core.logreport.remote.UsageDurationModule;
import com.beldetix.zhuanqubao.core.model.ads.RewardAdsDialogFlowModel;
import com.beldetix.zhuanqubao.core.model.app.AppInfo;
import com.beldetix.zhuanqubao.core.ui.stepreward.StepRewardConfig;
import com.beldetix.zhuanqubao.core.ui.stepreward.StepRewardState;
import com.beldetix.zhuanqubao.core.ui.stepreward.StepRewardStripView;
import com.beldetix.zhuanqubao.core.ui.widget.download.StoreDownloadButton;
import com.beldetix.zhuanqubao.feature.advert.model.VideoAdUiState;
import com.beldetix.zhuanqubao.feature.advert.viewmodel.VideoAdViewModel;
import com.beldetix.zhuanqubao.feature.novel.ui.list.FragmentClickListener;
import com.beldetix.zhuanqubao.feature.rewards.data.model.download.DownloadTaskResponse;
import com.beldetix.zhuanqubao.feature.rewards.data.model.media.DailyMediaTaskResponse;
import com.beldetix.zhuanqubao.feature.rewards.data.model.retention.RetentionTaskResponse;
import com.beldetix.zhuanqubao.feature.rewards.data.model.surprise.SurpriseTaskResponse;

import com.beldetix.zhuanqubao.feature.rewards.data.model.RewardsUserInfo;
import com.beldetix.zhuanqubao.feature.rewards.home.viewmodel.RewardsHomeViewModel;
import com.beldetix.zhuanqubao.feature.rewards.task.DailyTaskDownloadOriginGate;
import com.beldetix.zhuanqubao.feature.rewards.task.DownloadAppLock;
import com.beldetix.zhuanqubao.feature.rewards.task.DwellRewardTracker;
import com.beldetix.zhuanqubao.feature.rewards.task.ExternalAppDwellCoordinator;
import com.quguo.qumiao.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.binding.page.RewardsHomeBinding;
import app.observers.NavigationClickListener;
import app.store.download.StoreDownloadHelper;
import app.ui.widget.RewardsHomeClickBinder;
import auth.Event;
import checkin.CheckinDay;
import databinding.LoginRedPacketBinding;
import databinding.MilestoneListBinding;
import event.AuthEvent;
import event.AuthEventHolder;
import observers.UiClickListener;
import reward.flow.RewardFlowLauncher;
import resource.Resource;
import session.AuthState;
import tasklist.TaskListContainerBinding;

import app.feedback.CoinSoundPlayer;
import app.image.ImageLoader;
import app.install.check.DownloadListener;
import app.rewards.repository.LoadingStateHolder;
import app.rewards.repository.RefreshStateHolder;
import app.startup2.InitConfig;
import app.startup2.PrivacyConsent;
import app.store.download.InstallTracker;
import app.ui.state.LoadState;
import rewardad.RewardVideoAdFacade;
import ads.VideoAdService;
import authevents.AuthEventDispatcher;
import checkin.CheckinState;
import app.launcher.AppLauncher;
import newbie.NewbieReporter;
import session.AuthSessionManager;
import state.InviteState;
import dwell.LightGameListener;
import dwell.NewbieTaskExecutionTracker;
import uimodel.FeedbackTarget;
import uimodel.MilestoneState;
import videoad.RewardsHomeLiveData;
import videoad.VideoAdItem2;

/**
 * Root of nav_rewards and the app's default tab. Loads the home overview and renders its modules
 * in the order the reply gives; cash-out and invite need a logged-in user.
 */
public class RewardsHomeFragment extends HiltRewardsFragmentBase<FragmentRewardsHomeBinding> {
    /** Login source code of the rewards home entries. */
    private static final int LOGIN_FROM_REWARDS_HOME = 8;
    /**
     * Tag under which the revive dialog is added. showReviveDialog looks it up so that only one
     * offer shows at a time.
     */
    private static final String REVIVE_DIALOG_TAG = "newbie_revive";
    /**
     * Request code that routes the answer to a surprise task's permission request into
     * onRequestPermissionsResult.
     */
    private static final int REQUEST_SURPRISE_PERMISSION = 31;
    /** The cash-out type of the newbie milestones (POST /rewards/wallet/cashout/{type}). */
    private static final String NEWBIE_CASHOUT_TYPE = "newbie";
    /** Daily task types of the start and completion reports (as the award events number them). */
    private static final int TASK_TYPE_DOWNLOAD = 1;
    private static final int TASK_TYPE_RETENTION = 2;

    // Filled by RewardsHomeFragmentInjector (package-visible for its writes).
    AuthSessionManager authSessionManager;
    AuthEventDispatcher authEventDispatcher;
    ExternalAppDwellCoordinator mExternalAppDwellCoordinator;
    NewbieTaskExecutionTracker newbieTaskExecutionTracker;
    AppLauncher mExternalAppLauncher;
    VideoAdService videoAdService;
    /**
     * When set, it supplies the sign-in state, reward and message streams observed in
     * onViewCreated, and handleStepAction calls it to sign in.
     */
    checkin.CheckinController checkinService;
    RewardVideoAdFacade rewardVideoAdFacade;
    ImageLoader imageLoader;
    DownloadListener mDownloadEventReporter;
    CoinSoundPlayer coinSoundPlayer;
    InstallTracker installedAppsManager;
    DownloadAppLock mDownloadAppLock;
    DailyTaskDownloadOriginGate mDailyTaskDownloadOriginGate;
    /**
     * Its refreshState, like newbieTaskCompletedSignalBus.loadingState, is observed without a null
     * check in onViewCreated. Both must therefore be injected before the view is created.
     */
    RefreshStateHolder dailyTaskCompletedSignalBus;
    LoadingStateHolder newbieTaskCompletedSignalBus;
    DwellRewardTracker mPendingOpenTaskCoordinator;
    PrivacyConsent privacyConsentManager;
    InitConfig initConfig;
    NewbieReporter newbieReportDbg;

    private RewardsHomeViewModel viewModel;
    /**
     * Module keys of the last overview, in display order. onItemsChanged replaces the whole list,
     * and renderModules walks it.
     */
    private final List<String> moduleOrder = new ArrayList<>();
    private RewardsUserInfo userInfo;
    private CheckinState checkinState;
    /**
     * Each of these state fields holds the last value received. While one is null, hasData keeps
     * its module out of the layout.
     */
    private MilestoneState newbieState;
    private InviteState inviteState;
    private FeedbackTarget loginRedPacket;
    /**
     * The overview's video-ad list, used by bindVideoModule only until videoAdCounters arrive.
     */
    private RewardsHomeLiveData videoAdState;
    private VideoAdViewModel videoAdViewModel;
    private VideoAdUiState videoAdCounters;
    /**
     * Whether the user was logged in at the last loadOverview. Comparing it with the current
     * session reveals a login or logout that happened since.
     */
    private boolean loadedLoggedIn;
    /**
     * Stays false until the first onResume. On that first showing onViewCreated has just loaded
     * the overview, so onResume skips its refresh.
     */
    private boolean resumedOnce;
    /**
     * Module key to module view. onViewCreated clears it, because the views belong to one view
     * lifetime. A task key is removed when its reply comes back null.
     */
    private final Map<String, View> moduleViews = new HashMap<>();
    /**
     * Daily task cards by key. Keeping them lets a new reply refill the same card instead of
     * inflating another one.
     */
    private final Map<String, TaskListContext> taskCards = new HashMap<>();
    private RewardsDownloadHelper downloadHelper;
    private NewbieRewardsBinder newbieBinder;
    private LoginRedPacketPresenter redPacketPresenter;
    private StepRewardStripView signInStrip;
    private RewardsHomeClickBinder inviteBinder;
    /** The start reports' signs of the daily download tasks, by package, until the install completes them. */
    private final Map<String, String> taskSigns = new HashMap<>();
    /**
     * Apps of the daily download tasks whose start was reported, by package. An entry is added and
     * removed together with the matching entry in taskSigns.
     */
    private final Map<String, AppInfo> taskApps = new HashMap<>();
    /**
     * Only the package name of an install report is used. The listener is added in onViewCreated
     * and removed in onDestroyView.
     */
    private final app.store.download.InstallTracker.InstallReportListener taskInstallListener =
            (pkg, versionCode, dspParams, dspCode, tagId) -> onTaskAppInstalled(pkg);

    @NonNull
    @Override
    public FragmentRewardsHomeBinding createBinding(@NonNull LayoutInflater inflater, @Nullable ViewGroup container) {
        return FragmentRewardsHomeBinding.inflate(inflater, container, false);
    }

    @Override
    public LiveData<LoadState> provideLoadState() {
        // viewModel() creates the view model on first use, so this may run before onViewCreated.
        return viewModel().getLoadState();
    }

    @Override
    public void onRetry() {
        // The error page's retry reloads the overview using the current login state.
        loadOverview();
    }

    /**
     * The view model is fetched on the first call and then kept in the field, so every caller gets
     * the same instance.
     */
    private RewardsHomeViewModel viewModel() {
        if (viewModel == null) {
            viewModel = getViewModel(RewardsHomeViewModel.class);
        }
        return viewModel;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        FragmentRewardsHomeBinding binding = binding();
        binding.cashOut.setOnClickListener(new NavigationClickListener(2, this));
        binding.invite.setOnClickListener(new FragmentClickListener(3, this));
        // A new view starts with no module views. The old ones were inflated into the destroyed
        // view's container, so every cached module holder is dropped here and rebuilt as replies
        // arrive.
        moduleViews.clear();
        taskCards.clear();
        newbieBinder = null;
        redPacketPresenter = null;
        signInStrip = null;
        inviteBinder = null;
        // A new download helper per view, built from the injected dwell coordinator and install
        // tracker.
        downloadHelper = new RewardsDownloadHelper(new StoreDownloadHelper(), mExternalAppDwellCoordinator,
                installedAppsManager);
        if (installedAppsManager != null) {
            // Registered once per view; onDestroyView removes it, so views never add up
            // registrations.
            installedAppsManager.callbacks.add(taskInstallListener);
        }

        RewardsHomeViewModel vm = viewModel();
        // Every observer uses the view's lifecycle owner. Each one stops with the view and is
        // added again in the next onViewCreated.
        vm.getTitle().observe(getViewLifecycleOwner(), title -> binding().title.setText(title));
        vm.getUserInfo().observe(getViewLifecycleOwner(), new RewardsHomeDataObserver2(this, 0));
        vm.getModuleOrder().observe(getViewLifecycleOwner(), new RewardsHomeListObserver(this, 3));
        vm.getCheckinState().observe(getViewLifecycleOwner(), new RewardsHomeDataObserver2(this, 5));
        vm.getNewbieTaskModule().observe(getViewLifecycleOwner(), new RewardsHomeDataObserver2(this, 3));
        vm.getInviteState().observe(getViewLifecycleOwner(), new RewardsHomeDataObserver(this, 4));
        vm.getLoginRedPacket().observe(getViewLifecycleOwner(), new RewardsHomeObserver(this, 2));
        vm.getVideoAdState().observe(getViewLifecycleOwner(), new RewardsHomeObserver(this, 0));
        vm.getIxdaTraTask().observe(getViewLifecycleOwner(), new RewardsHomeDataObserver(this, 0));
        vm.getNovelTask().observe(getViewLifecycleOwner(), new RewardsHomeObserver(this, 1));
        vm.getDownloadTask().observe(getViewLifecycleOwner(), new RewardsHomeListObserver(this, 0));
        vm.getRetentionTask().observe(getViewLifecycleOwner(), new RewardsHomeTaskObserver(this, 0));
        vm.getSurpriseTask().observe(getViewLifecycleOwner(), new RewardsHomeDataObserver(this, 1));
        vm.getReviveEvent().observe(getViewLifecycleOwner(), new RewardsHomeDataObserver2(this, 4));
        vm.getNewbieCashoutResultEvent().observe(getViewLifecycleOwner(), new RewardsHomeListObserver(this, 1));
        vm.getNewbieCashoutError().observe(getViewLifecycleOwner(), new RewardsHomeListObserver(this, 4));
        vm.getMediaAwardEvent().observe(getViewLifecycleOwner(), new RewardsHomeTaskObserver(this, 1));
        vm.getSurpriseAwardEvent().observe(getViewLifecycleOwner(), new RewardsHomeTaskObserver(this, 3));
        vm.getDailyTaskAwardEvent().observe(getViewLifecycleOwner(), new RewardsHomeDataObserver2(this, 2));
        // A daily or newbie task session reported its end: the server's task state has moved on.
        dailyTaskCompletedSignalBus.refreshState.observe(getViewLifecycleOwner(), new RewardsHomeDataObserver(this, 2));
        // Like the daily signal above it, a newbie task's end reloads the whole home.
        newbieTaskCompletedSignalBus.loadingState.observe(getViewLifecycleOwner(), new RewardsHomeListObserver(this, 2));
        // Sign-in and sign-out: the overview and the points are loaded again.
        if (authEventDispatcher != null) {
            // Both session sources are optional. When one is not injected, only the other one and
            // onResume react to a login change.
            authEventDispatcher.authEvents.observe(getViewLifecycleOwner(), new RewardsHomeDataObserver2(this, 1));
        }
        if (authSessionManager != null) {
            authSessionManager.authState.observe(getViewLifecycleOwner(), new RewardsHomeDataObserver(this, 3));
        }
        if (checkinService != null) {
            checkinService.getState().observe(getViewLifecycleOwner(), new RewardsHomeTaskObserver(this, 4));
            checkinService.getReward().observe(getViewLifecycleOwner(), new RewardsHomeDataObserver(this, 5));
            checkinService.getMessage().observe(getViewLifecycleOwner(), new RewardsHomeObserver(this, 4));
        }
        // Once the ads config answers, these counters take the place of the overview's video list
        // in bindVideoModule.
        videoAdViewModel().getUiState().observe(getViewLifecycleOwner(), state -> {
            videoAdCounters = state;
            bindVideoModule();
        });
        // A reward video's report answered: the counters are asked again now that they count it.
        videoAdViewModel().getIncentiveReply().observe(getViewLifecycleOwner(), new RewardsHomeTaskObserver(this, 2));
        // First load of this view. resumedOnce keeps the first onResume from repeating it.
        loadOverview();
    }

    @Override
    public void onDestroyView() {
        if (installedAppsManager != null) {
            // Matches the add in onViewCreated. onTaskAppInstalled still checks getView for a
            // report that arrives in between.
            installedAppsManager.callbacks.remove(taskInstallListener);
        }
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Back from a task, a video or the login page: the counters and points are asked again.
        if (getView() != null && resumedOnce) {
            // Posted to the view, so it runs from the main message queue after onResume has
            // returned.
            getView().post(new RewardsHomeRefreshTask(this, 1));
        }
        // Set after the check, so only the second and later resumes refresh.
        resumedOnce = true;
    }

    /** The newbie task lapsed: offer a reward video to keep the streak, or giving up. */
    private void showReviveDialog(RewardsHomeViewModel.ReviveInfo revive) {
        // show commits a fragment transaction, which fails once the state is saved. The tag check
        // keeps a second offer from stacking on the first.
        if (getChildFragmentManager().isStateSaved()
                || getChildFragmentManager().findFragmentByTag(REVIVE_DIALOG_TAG) != null) {
            return;
        }
        NewbieReviveDialogFragment dialog = new NewbieReviveDialogFragment();
        Bundle args = new Bundle();
        // The dialog gets the lapsed day and the amount text as arguments.
        args.putInt("day_idx", revive.day);
        args.putString("total_amount_text", revive.amountText);
        dialog.setArguments(args);
        // The owner gives the dialog a link back to this fragment.
        dialog.owner = new ReviveDialogOwner(this);
        dialog.show(getChildFragmentManager(), REVIVE_DIALOG_TAG);
    }

    /** Reports the revive's outcome (the reward-video callbacks and the dialog use it). */
    public static RewardsHomeViewModel getReviveHandler(RewardsHomeFragment fragment) {
        // Goes through viewModel(), so the view model is created here if no one has asked for it
        // yet.
        return fragment.viewModel();
    }

    /** The revive is over either way: the newbie task state is loaded again. */
    public static void finishRevive(RewardsHomeFragment fragment) {
        // Once the view is gone nothing is loaded; the next onViewCreated loads anyway.
        if (fragment.getView() != null) {
            fragment.loadOverview();
        }
    }

    /** The revive dialog's link back to the screen that showed it. */
    public static final class ReviveDialogOwner {
        public final RewardsHomeFragment fragment;

        public ReviveDialogOwner(RewardsHomeFragment fragment) {
            this.fragment = fragment;
        }
    }


    private void loadOverview() {
        boolean loggedIn = isLoggedIn();
        // Recorded before the request, so later checks compare against the login state that this
        // load used.
        loadedLoggedIn = loggedIn;
        // The overview's reply carries the user info; a user-info load of its own would show the
        // content over the error page of a failed first load.
        viewModel().loadHomeOverview(loggedIn, TaskKeys.KEYS);
        // The invite config is requested only for a logged-in user. A logged-out user keeps
        // whatever inviteState held before.
        if (loggedIn) {
            viewModel().loadInvite();
        }
    }

    /**
     * A logged-out user is sent to login and does not navigate. An action unknown from the current
     * destination (a second click after navigation already left) is ignored.
     */
    private void openWithLogin(int actionId) {
        // A logged-out user only gets the login request; the navigation is not remembered for
        // after the login.
        if (!isLoggedIn()) {
            requestLogin(LOGIN_FROM_REWARDS_HOME);
            return;
        }
        try {
            // navigate throws IllegalArgumentException for an action that is not available from
            // the current destination.
            NavHostFragment.findNavController(this).navigate(actionId, null);
        } catch (IllegalArgumentException e) {
        }
    }

    private VideoAdViewModel videoAdViewModel() {
        // Lazy in the same way as viewModel(); the same instance serves the observers and
        // performDeferredUpdate.
        if (videoAdViewModel == null) {
            videoAdViewModel = getViewModel(VideoAdViewModel.class);
        }
        return videoAdViewModel;
    }

    private NewbieTaskHost taskHost() {
        // Null when the fragment is detached or the activity does not implement NewbieTaskHost.
        // Every caller then does nothing.
        return getActivity() instanceof NewbieTaskHost ? (NewbieTaskHost) getActivity() : null;
    }

    private void toast(String text) {
        // A null or empty message, or a fragment without a context, shows no toast.
        if (text != null && !text.isEmpty() && getContext() != null) {
            Toast.makeText(requireContext(), text, Toast.LENGTH_SHORT).show();
        }
    }

    /** The modules of the overview, in the reply's order; modules without data are left out. */
    private void renderModules() {
        // Called after each state change; until there is a view it does nothing.
        if (getView() == null) {
            return;
        }
        FragmentRewardsHomeBinding binding = binding();
        if (userInfo != null) {
            // Shows the current points and the cash-out amount, with the amount turned into text
            // by String.valueOf.
            binding.points.setText(getString(R.string.rewards_home_points_format,
                    userInfo.getPointsNow(), String.valueOf(userInfo.getCanCashoutAmount())));
        } else {
            binding.points.setText(null);
        }
        // Modules already in place stay attached, so their download buttons keep their bindings.
        int index = 0;
        // Worked example: the order is [a, b, c], only a and c have data, and the children are [c,
        // a]. At index 0, a is not the child there, so it is removed and added at 0, giving [a,
        // c]. b is skipped. c is already at index 1. Nothing is left to trim.
        for (String key : moduleOrder) {
            View module = moduleViews.get(key);
            if (module == null || !hasData(key)) {
                continue;
            }
            module.setTag(key);
            // A module already at its slot is not detached, which would otherwise reset its
            // bindings.
            if (binding.modules.getChildAt(index) != module) {
                if (module.getParent() != null) {
                    ((ViewGroup) module.getParent()).removeView(module);
                }
                binding.modules.addView(module, index);
            }
            index++;
        }
        // Anything after the last placed module is detached, such as a key missing from the order
        // or one without data. Its view stays cached in moduleViews.
        while (binding.modules.getChildCount() > index) {
            binding.modules.removeViewAt(index);
        }
    }

    /**
     * For the five listed keys the data field decides, and the invite module also needs a CONTENT
     * status. Any other key counts as having data whenever it has a view, and a daily task card
     * has one only after a non-null reply.
     */
    private boolean hasData(String key) {
        switch (key) {
            case "userSignIn":
                return checkinState != null;
            case "newbieTask":
                return newbieState != null;
            case "loginRedPacket":
                return loginRedPacket != null;
            case "adsConfig":
                return videoAdState != null;
            case "inviteConfig":
                return inviteState != null && inviteState.status == InviteState.InviteStatus.CONTENT;
            default:
                return moduleViews.containsKey(key);
        }
    }

    /**
     * Sets the video module's title to watched out of total.
     */
    private void bindVideoModule() {
        View module = moduleViews.get("adsConfig");
        if (module == null) {
            return;
        }
        // Worked example: counters of 3 watched and a limit of 10 show 3/10. Without counters, an
        // overview list of 5 items with 2 watched shows 2/5. With neither source the row shows
        // 0/0.
        int watched = 0;
        int total = 0;
        if (videoAdCounters != null) {
            // GET /ads/config answered: the user's count of today against the daily limit.
            watched = videoAdCounters.getUserTodayQty();
            total = videoAdCounters.getAdsQty();
        } else if (videoAdState != null) {
            for (VideoAdItem2 item : videoAdState.items) {
                if (item.watched) {
                    watched++;
                }
            }
            total = videoAdState.items.size();
        }
        ((TextView) module.findViewById(R.id.rewards_task_item_title))
                .setText(getString(R.string.rewards_home_video_ads, watched, total));
    }

    /**
     * A daily task card, made once per module key and filled again on each reply. It is put back
     * among the modules each time, as a reply without the task removes it from them.
     */
    private TaskListContext taskCard(String key, int titleRes, int completePoints) {
        // The card is inflated into binding().modules the first time only, then reused on every
        // reply for the key.
        TaskListContext card = taskCards.get(key);
        if (card == null) {
            card = new TaskListContext(TaskListContainerBinding.inflate(getLayoutInflater(), binding().modules),
                    new TaskListHost(this));
            taskCards.put(key, card);
        }
        // Put back on every call, because a null reply removed the key from moduleViews while the
        // card stayed in taskCards.
        moduleViews.put(key, card.container.root);
        card.container.title.setText(titleRes);
        card.container.points.setText(getString(R.string.rewards_task_points, completePoints));
        // Rows are rebuilt from scratch on each reply, so rows from a former reply never remain.
        card.container.tasks.removeAllViews();
        return card;
    }

    private View taskRow(TaskListContext card, String title, int points) {
        // Inflated without attaching and then added, so the row's layout params come from the
        // card's task container.
        View row = card.inflater.inflate(R.layout.rewards_task_item, card.container.tasks, false);
        ((TextView) row.findViewById(R.id.rewards_task_item_title)).setText(title);
        ((TextView) row.findViewById(R.id.rewards_task_item_detail)).setText(getString(R.string.rewards_task_reward, points));
        card.container.tasks.addView(row);
        return row;
    }

    private void bindMediaCard(String key, int titleRes, String tag, DailyMediaTaskResponse data) {
        // A null reply takes the module out of the layout. The card stays in taskCards for a later
        // reply.
        if (data == null) {
            moduleViews.remove(key);
            renderModules();
            return;
        }
        TaskListContext card = taskCard(key, titleRes, data.getCompletePoints());
        for (DailyMediaTaskResponse.Task task : data.getTasks()) {
            View row = taskRow(card, task.getTaskName(), task.getRewardPoints());
            Button action = row.findViewById(R.id.rewards_task_item_action);
            // A finished task shows a disabled done button. The tag lets handleClick choose the
            // novel or the drama entry.
            action.setText(task.isFinished() ? R.string.rewards_task_done : R.string.rewards_task_go);
            action.setEnabled(!task.isFinished());
            action.setTag(tag);
            action.setOnClickListener(new FragmentClickListener(3, this));
        }
        renderModules();
    }

    /** An app row: its download button downloads and installs, then opens the app (DownloadActionHandler). */
    private void bindAppRow(TaskListContext card, AppInfo app, String title, int points, int progress,
                            UsageDurationModule module, int taskType) {
        View row = taskRow(card, title, points);
        // App rows use the download button instead of the action button.
        row.findViewById(R.id.rewards_task_item_action).setVisibility(View.GONE);
        StoreDownloadButton button = row.findViewById(R.id.rewards_task_item_download);
        button.setVisibility(View.VISIBLE);
        // Without an app the download button still shows, but it is not bound.
        if (app == null) {
            return;
        }
        // The download's start is the task's start; the install of a daily download app completes it.
        Runnable reportStart = () -> {
            // The gate's origin set is changed under its own lock. It records that this package's
            // download began from a daily task.
            synchronized (mDailyTaskDownloadOriginGate) {
                mDailyTaskDownloadOriginGate.origins.add(app.getPackageName());
            }
            // Both task types report the start, but only a download task keeps the returned sign
            // and app, since only an install completes it here.
            viewModel().reportDailyTaskStart(taskType, app.getPackageName(), sign -> {
                if (taskType == TASK_TYPE_DOWNLOAD) {
                    taskSigns.put(app.getPackageName(), sign);
                    taskApps.put(app.getPackageName(), app);
                }
            });
        };
        downloadHelper.bind(button, app, progress, module, false, reportStart, null, false);
    }

    /** A daily download task's app was installed: the task is reported complete with its start's sign. */
    private void onTaskAppInstalled(String packageName) {
        // Both entries are removed first, so a repeated install report for the package sends
        // nothing. An install with no recorded sign, that is one not started from a task, reports
        // nothing either.
        String sign = taskSigns.remove(packageName);
        AppInfo app = taskApps.remove(packageName);
        if (sign != null && getView() != null) {
            viewModel().reportDailyTaskComplete(TASK_TYPE_DOWNLOAD, app == null ? null : app.getRawDspParams(), sign);
        }
    }

    // ---- the members that the helpers of this screen call --------------------------------------

    /** RewardsHomeDataObserver kind 0: the drama task of today. */
    public static void onDailyMediaTaskChanged(RewardsHomeFragment fragment, DailyMediaTaskResponse data) {
        // Any tag other than "novel" makes handleClick open the drama task entry.
        fragment.bindMediaCard("dailyTaskIxdaTra", R.string.rewards_task_ixdatra, "ixdatra", data);
    }

    /** RewardsHomeObserver kind 1: the novel task of today. */
    public static void onDailyMediaTasks(RewardsHomeFragment fragment, DailyMediaTaskResponse data) {
        // The "novel" tag sends the row's button to the host's novel entry.
        fragment.bindMediaCard("dailyTaskNovel", R.string.rewards_task_novel, "novel", data);
    }

    /**
     * Follows the same pattern as bindMediaCard. A null reply removes the module; otherwise each
     * app becomes a download row with the task's shared reward points and its own progress, looked
     * up by package.
     */
    public static void onDownloadTaskChanged(RewardsHomeFragment fragment, DownloadTaskResponse data) {
        if (data == null) {
            fragment.moduleViews.remove("dailyTaskDownload");
            fragment.renderModules();
            return;
        }
        TaskListContext card = fragment.taskCard("dailyTaskDownload", R.string.rewards_task_download, data.getCompletePoints());
        // Each row's download start reports a download-type task start.
        for (AppInfo app : data.getApps()) {
            fragment.bindAppRow(card, app, app.getAppName(), data.getRewardPoints(),
                    data.getAppProgress(app.getPackageName()), UsageDurationModule.DOWNLOAD, TASK_TYPE_DOWNLOAD);
        }
        fragment.renderModules();
    }

    /**
     * Retention rows take points and progress per task. A task whose app is null gets a download
     * button that is not bound.
     */
    public static void onRetentionTaskChanged(RewardsHomeFragment fragment, RetentionTaskResponse data) {
        if (data == null) {
            fragment.moduleViews.remove("dailyTaskRetention");
            fragment.renderModules();
            return;
        }
        TaskListContext card = fragment.taskCard("dailyTaskRetention", R.string.rewards_task_retention, data.getCompletePoints());
        for (RetentionTaskResponse.Task task : data.getTasks()) {
            fragment.bindAppRow(card, task.getApp(), task.getAppName(), task.getRewardPoints(),
                    task.getProgressPercent(), UsageDurationModule.RETENTION, TASK_TYPE_RETENTION);
        }
        fragment.renderModules();
    }

    /**
     * A null reply removes the surprise module, as with the other daily cards.
     */
    public static void onSurpriseTaskChanged(RewardsHomeFragment fragment, SurpriseTaskResponse data) {
        if (data == null) {
            fragment.moduleViews.remove("dailyTaskSurprise");
            fragment.renderModules();
            return;
        }
        TaskListContext card = fragment.taskCard("dailyTaskSurprise", R.string.rewards_task_surprise, data.getCompletePoints());
        for (SurpriseTaskResponse.Task task : data.getTasks()) {
            View row = fragment.taskRow(card, task.getTaskName(), task.getRewardPoints());
            Button action = row.findViewById(R.id.rewards_task_item_action);
            action.setText(task.isFinish() ? R.string.rewards_task_done : R.string.rewards_task_go);
            action.setEnabled(!task.isFinish());
            // The click goes through the card's delegating listener with the task, which
            // openSurpriseTask documents as its target.
            action.setOnClickListener(new DelegatingClickListener(card, 0, task));
        }
        fragment.renderModules();
    }

    /** DelegatingClickListener kind 0: a surprise task asks for its permission; the task is asked again after. */
    public static void openSurpriseTask(RewardsHomeFragment fragment, SurpriseTaskResponse.Task task) {
        // Login comes first, so a logged-out user is never asked for the permission.
        if (!fragment.isLoggedIn()) {
            fragment.requestLogin(LOGIN_FROM_REWARDS_HOME);
            return;
        }
        // The answer arrives in onRequestPermissionsResult under REQUEST_SURPRISE_PERMISSION.
        fragment.requestPermissions(new String[]{task.getPermission()}, REQUEST_SURPRISE_PERMISSION);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Answers with any other request code are left to the superclass only.
        if (requestCode == REQUEST_SURPRISE_PERMISSION) {
            // After any answer, every surprise task's permission is checked again. The reload
            // therefore gets all permissions held, not only the one just asked. For example, with
            // two tasks and only the first task's permission granted, the list holds one entry.
            List<String> granted = new ArrayList<>();
            SurpriseTaskResponse surprise = viewModel().getSurpriseTask().getValue();
            if (surprise != null) {
                for (SurpriseTaskResponse.Task task : surprise.getTasks()) {
                    if (androidx.core.content.ContextCompat.checkSelfPermission(requireContext(), task.getPermission())
                            == android.content.pm.PackageManager.PERMISSION_GRANTED) {
                        granted.add(task.getPermission());
                    }
                }
            }
            // Runs even when no surprise reply is cached; the reload then gets an empty list.
            viewModel().loadSurpriseTask(granted);
        }
    }

    /**
     * Both signals ignore the state value and reload the whole home.
     */
    public static void onRefreshStateChanged(RewardsHomeFragment fragment, RefreshStateHolder.RefreshState state) {
        performRefresh(fragment);
    }

    public static void onLoadingStateChanged(RewardsHomeFragment fragment, LoadingStateHolder.LoadingState state) {
        performRefresh(fragment);
    }

    /** The session changed (sign-in or sign-out): the home is loaded again for the new user. */
    public static void onAuthStateChanged(RewardsHomeFragment fragment, AuthState state) {
        // Only a login state that differs from the one the last load used causes a reload. A null
        // or repeated state is ignored.
        if (state != null && state.loggedIn != fragment.loadedLoggedIn) {
            performRefresh(fragment);
        }
    }

    /** The sign-in bus: a login or a logout reloads the overview and the points. */
    public static void onRewardsAuthEvent(RewardsHomeFragment fragment, AuthEventHolder holder) {
        // Peeked, not consumed: MainActivity handles the same events.
        Object event = holder == null ? null : holder.content;
        // Only login success and logout are acted on; any other content of the holder is ignored.
        if (event instanceof AuthEvent) {
            AuthEvent.AuthEventType type = ((AuthEvent) event).type;
            if (type == AuthEvent.AuthEventType.LOGIN_SUCCESS || type == AuthEvent.AuthEventType.LOGOUT) {
                if (type == AuthEvent.AuthEventType.LOGOUT) {
                    // On logout the cached user info is dropped at once, so the next renderModules
                    // shows no points from the former user.
                    fragment.userInfo = null;
                }
                performRefresh(fragment);
            }
        }
    }

    public static void onInviteStateChanged(RewardsHomeFragment fragment, InviteState state) {
        fragment.inviteState = state;
        // The invite module is built the first time a CONTENT state with a config arrives; later
        // states update only its text. Any other state keeps the view, and hasData then hides it.
        if (state != null && state.status == InviteState.InviteStatus.CONTENT && state.config != null) {
            if (fragment.inviteBinder == null) {
                fragment.inviteBinder = new RewardsHomeClickBinder(
                        RewardsHomeBinding.inflate(fragment.getLayoutInflater(), fragment.binding().modules),
                        new Listener(fragment), fragment.mExternalAppLauncher);
                fragment.moduleViews.put("inviteConfig", fragment.inviteBinder.binding.root);
            }
            fragment.inviteBinder.binding.text.setText(fragment.getString(R.string.rewards_home_invite_format,
                    state.config.getPoints(), state.config.getDays(), state.config.getUsers()));
        }
        fragment.renderModules();
    }

    /** The invite module's share actions: the invite link goes to the clipboard and to a share sheet. */
    public static void shareInvite(RewardsHomeFragment fragment) {
        InviteState state = fragment.inviteState;
        // Without a link there is nothing to copy or share.
        if (state == null || state.config == null || state.config.getInviteUrl() == null) {
            return;
        }
        String url = state.config.getInviteUrl();
        ClipboardManager clipboard = (ClipboardManager) fragment.requireContext().getSystemService(Context.CLIPBOARD_SERVICE);
        // The link is copied before the chooser opens, so the copy is kept even when no app can
        // share it.
        clipboard.setPrimaryClip(ClipData.newPlainText("invite", url));
        Intent share = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, url);
        try {
            // Without an app that can handle the share intent, the exception is caught and nothing
            // more happens.
            fragment.startActivity(Intent.createChooser(share, null));
        } catch (android.content.ActivityNotFoundException e) {
        }
    }

    /** The sign-in's reward (Event of RewardAdsDialogFlowModel) or its failure message (Event of String). */
    public static void onCheckinEvent(RewardsHomeFragment fragment, Event event) {
        // Read through getContentIfNotHandled, unlike the direct read of holder.content in
        // onRewardsAuthEvent.
        Object content = event == null ? null : event.getContentIfNotHandled();
        if (content instanceof RewardAdsDialogFlowModel && fragment.isAdded()) {
            // The result dialog's secondary action starts another reward video, and its primary
            // action opens cash-out behind the login check.
            RewardFlowLauncher.showRewardResult(fragment.requireActivity(), (RewardAdsDialogFlowModel) content,
                    new RewardFlowLauncher.RewardFlowListener() {
                        @Override
                        public void onSecondary() {
                            fragment.rewardVideoAdFacade.loadRewardAd(fragment.requireActivity());
                        }

                        @Override
                        public void onPrimary() {
                            fragment.openWithLogin(R.id.action_rewardsHome_to_getCash);
                        }
                    });
            // The reload starts right after the dialog is shown and does not wait for either
            // action.
            performRefresh(fragment);
        } else if (content instanceof String) {
            fragment.toast((String) content);
        }
    }

    public static void onUserInfo(RewardsHomeFragment fragment, RewardsUserInfo info) {
        fragment.userInfo = info;
        fragment.renderModules();
    }

    /**
     * Every element of the list must be a String key, since each one is cast. A null list leaves
     * the order empty, so no module shows.
     */
    public static void onItemsChanged(RewardsHomeFragment fragment, List order) {
        fragment.moduleOrder.clear();
        if (order != null) {
            for (Object key : order) {
                fragment.moduleOrder.add((String) key);
            }
        }
        fragment.renderModules();
    }

    /** The sign-in strip of the home, from the overview or from a sign-in just made. */
    public static void onCheckinStateChanged(RewardsHomeFragment fragment, CheckinState state) {
        // A null state keeps the last strip as it was.
        if (state == null) {
            return;
        }
        fragment.checkinState = state;
        if (fragment.signInStrip == null) {
            // The strip is built once per view, and its two listeners are set only then.
            fragment.signInStrip = (StepRewardStripView) fragment.getLayoutInflater()
                    .inflate(R.layout.item_recommend_checkin, fragment.binding().modules, false);
            fragment.signInStrip.setConfig(new StepRewardConfig(StepRewardConfig.Mode.NORMAL,
                    fragment.getString(R.string.step_reward_title_default), true, true));
            fragment.signInStrip.setOnActionClickListener(new RewardsStepActionListener(fragment, 0));
            fragment.signInStrip.setOnViewClickListener(new RewardsStepStripListener(fragment, 0));
            fragment.moduleViews.put("userSignIn", fragment.signInStrip);
        }
        // Each day becomes one strip item with its points, label and checked flag, in the order of
        // state.days.
        List<StepRewardState.StepRewardItem> items = new ArrayList<>();
        for (CheckinDay day : state.days) {
            items.add(new StepRewardState.StepRewardItem(day.points, day.label, day.checked));
        }
        fragment.signInStrip.bindState(new StepRewardState(items, state.progress, state.title, state.completed));
        fragment.renderModules();
    }

    /** The strip's action: sign in today; nothing is sent once today is signed. */
    public static void handleStepAction(RewardsHomeFragment fragment) {
        // The completed check runs before the login check, so a day already signed sends nothing
        // even from a logged-out session.
        if (fragment.checkinState != null && fragment.checkinState.completed) {
            return;
        }
        if (!fragment.isLoggedIn()) {
            fragment.requestLogin(LOGIN_FROM_REWARDS_HOME);
            return;
        }
        fragment.checkinService.checkin();
    }

    /** RewardsStepActionListener's other kind: the strip is emptied. */
    public static void handleStepClear(RewardsHomeFragment fragment) {
        if (fragment.signInStrip != null) {
            fragment.signInStrip.clear();
        }
    }

    /** A tap on a day of the strip acts as its action. */
    public static void handleStepItemClick(RewardsHomeFragment fragment, StepRewardState.StepRewardItem item, int position) {
        handleStepAction(fragment);
    }

    public static void handleSecondaryStepItemClick(RewardsHomeFragment fragment, StepRewardState.StepRewardItem item, int position) {
        handleStepAction(fragment);
    }

    /**
     * A null state keeps the binder but clears newbieState, so hasData hides the module.
     */
    public static void onMilestoneStateChanged(RewardsHomeFragment fragment, MilestoneState state) {
        fragment.newbieState = state;
        if (state != null) {
            if (fragment.newbieBinder == null) {
                fragment.newbieBinder = new NewbieRewardsBinder(
                        MilestoneListBinding.inflate(fragment.getLayoutInflater(), fragment.binding().modules),
                        fragment.imageLoader, new RewardsHomeFragmentCallbacks(fragment));
                fragment.moduleViews.put("newbieTask", fragment.newbieBinder.views.root);
            }
            fragment.newbieBinder.bind(state);
        }
        fragment.renderModules();
    }

    /** A claimable newbie milestone is cashed out to WeChat (cashoutNewbie). */
    public static void claimMilestone(RewardsHomeFragment fragment, MilestoneState.Milestone milestone) {
        // Needs a user. The milestone is sent with the newbie cash-out type and its day as text,
        // so the milestone of day 3 sends "newbie" and "3".
        if (!fragment.isLoggedIn()) {
            fragment.requestLogin(LOGIN_FROM_REWARDS_HOME);
            return;
        }
        // The milestone is named by its day.
        fragment.viewModel().cashoutNewbie(NEWBIE_CASHOUT_TYPE, String.valueOf(milestone.day));
    }

    /** A newbie task row's action: the host activity jumps to where the task is done. */
    public static void onNewbieTaskClick(RewardsHomeFragment fragment, MilestoneState.NewbieTask task) {
        NewbieTaskHost host = fragment.taskHost();
        // A missing host or a row whose action is disabled does nothing.
        if (host == null || !task.actionEnabled) {
            return;
        }
        // Worked example: "DOWNLOAD" and "RETENTION" both open the store detail of the task's
        // package. Any type not listed opens the store home.
        switch (task.type) {
            case "IXDATRA_WATCH":
                host.openNewbieTaskIxdaTra();
                break;
            case "NOVEL_READ":
                host.openNewbieTaskNovel();
                break;
            // The injected tracker is cast to LightGameListener, so it must implement that
            // interface.
            case "OPEN_LIGHTGAME":
                // Armed, the light game the user opens from the store's lists starts its usage session.
                ((LightGameListener) fragment.newbieTaskExecutionTracker).markLightGameTask();
                host.openNewbieTaskStoreHomeLightGameSection();
                break;
            case "LIGHTGAME_RETENTION":
                // Whether the game opened is not checked.
                host.openNewbieTaskLightGame(task.packageName);
                break;
            case "DOWNLOAD":
            case "RETENTION":
                host.openNewbieTaskStoreDetail(task.packageName);
                break;
            case "WITHDRAW":
                host.openNewbieTaskWithdraw();
                break;
            default:
                host.openNewbieTaskStoreHome();
                break;
        }
    }

    /** The login red packet module. */
    public static void onFeedbackTarget(RewardsHomeFragment fragment, FeedbackTarget target) {
        fragment.loginRedPacket = target;
        if (target != null) {
            if (fragment.redPacketPresenter == null) {
                fragment.redPacketPresenter = new LoginRedPacketPresenter(
                        LoginRedPacketBinding.inflate(fragment.getLayoutInflater(), fragment.binding().modules),
                        new RedPacketCallback(fragment));
                fragment.moduleViews.put("loginRedPacket", fragment.redPacketPresenter.binding.root);
            }
            LoginRedPacketBinding binding = fragment.redPacketPresenter.binding;
            // The text and the consent box follow the latest target.
            binding.amountText.setText(fragment.getString(R.string.rewards_home_login_red_packet, target.title));
            binding.agreeCheckBox.setVisibility(target.consentRequired ? View.VISIBLE : View.GONE);
            // The claim listener is replaced on every update, so it carries the current target.
            binding.claimButton.setOnClickListener(new RewardsClickHandler(fragment.redPacketPresenter, 0, target));
        }
        fragment.renderModules();
    }

    /** Claim: a guest who ticked the consent box signs in, and the login's red packet is cashed out. */
    public static void onRedPacketClaimClicked(RewardsHomeFragment fragment, FeedbackTarget option, boolean canClaim) {
        // canClaim false means the consent was not given; only a toast shows.
        if (!canClaim) {
            fragment.toast(fragment.getString(R.string.rewards_login_red_packet_consent_needed));
            return;
        }
        // A REQUEST_LOGIN action or a logged-out user both lead to login. Only a logged-in user
        // with a CLAIM action reaches cash-out; any other action does nothing.
        if ("REQUEST_LOGIN".equals(option.action) || !fragment.isLoggedIn()) {
            fragment.requestLogin(LOGIN_FROM_REWARDS_HOME);
        } else if ("CLAIM".equals(option.action)) {
            fragment.openWithLogin(R.id.action_rewardsHome_to_getCash);
        }
    }

    /** The video-ad module from the overview. */
    public static void onHomeLiveData(RewardsHomeFragment fragment, RewardsHomeLiveData state) {
        fragment.videoAdState = state;
        // The video row is built once and reuses the task item layout, with its action button as
        // the watch button.
        if (state != null && !fragment.moduleViews.containsKey("adsConfig")) {
            View row = fragment.getLayoutInflater().inflate(R.layout.rewards_task_item, fragment.binding().modules, false);
            Button watch = row.findViewById(R.id.rewards_task_item_action);
            watch.setText(R.string.rewards_video_watch);
            watch.setOnClickListener(new UiClickListener(6, fragment));
            fragment.moduleViews.put("adsConfig", row);
        }
        // Recounts from the new list, unless ad counters have already arrived.
        fragment.bindVideoModule();
        fragment.renderModules();
    }

    public static void onHomeDataChanged(RewardsHomeFragment fragment, RewardsHomeLiveData state) {
        // Handles this update exactly as onHomeLiveData does.
        onHomeLiveData(fragment, state);
    }

    /** UiClickListener kind 6: the video module's watch action starts a reward video. */
    public static void onUiClick(RewardsHomeFragment fragment, View view) {
        // Needs a user, as cash-out and invite do.
        if (!fragment.isLoggedIn()) {
            fragment.requestLogin(LOGIN_FROM_REWARDS_HOME);
            return;
        }
        fragment.rewardVideoAdFacade.loadRewardAd(fragment.requireActivity());
    }

    /** FragmentClickListener kind 3: the header's invite entry and the media tasks' actions. */
    public static void handleClick(RewardsHomeFragment fragment, View view) {
        // The header's invite button is recognised by its view ID. Any other view is a media task
        // button, told apart by its tag.
        if (view.getId() == R.id.rewards_home_invite) {
            fragment.openWithLogin(R.id.action_rewardsHome_to_inviteRewards);
            return;
        }
        NewbieTaskHost host = fragment.taskHost();
        if (host == null) {
            return;
        }
        // Only the "novel" tag opens the novel entry; every other tag opens the drama entry.
        if ("novel".equals(view.getTag())) {
            host.openNewbieTaskNovel();
        } else {
            host.openNewbieTaskIxdaTra();
        }
    }

    /** NavigationClickListener kind 2: cash-out needs a user. */
    public static void onCashOutClick(RewardsHomeFragment fragment, View view) {
        fragment.openWithLogin(R.id.action_rewardsHome_to_getCash);
    }

    /** The revive offer (RewardsHomeDataObserver2 kind 4). */
    public static void onTaskAuthEvent(RewardsHomeFragment fragment, AuthEventHolder holder) {
        // The holder's content is taken through getContentIfNotHandled. Only a ReviveInfo opens
        // the dialog.
        Object revive = holder == null ? null : holder.getContentIfNotHandled();
        if (revive instanceof RewardsHomeViewModel.ReviveInfo) {
            fragment.showReviveDialog((RewardsHomeViewModel.ReviveInfo) revive);
        }
    }

    /** The newbie cash-out's payment came back: the module shows the new state. */
    public static void onAuthEvent(RewardsHomeFragment fragment, AuthEventHolder holder) {
        // Any unhandled content counts as a finished cash-out and reloads the whole home.
        if (holder != null && holder.getContentIfNotHandled() != null) {
            performRefresh(fragment);
        }
    }

    /** The newbie cash-out failed: its message. */
    public static void onAuthRefreshEvent(RewardsHomeFragment fragment, AuthEventHolder holder) {
        // Only a String message is shown; any other content is taken and dropped.
        Object message = holder == null ? null : holder.getContentIfNotHandled();
        if (message instanceof String) {
            fragment.toast((String) message);
        }
    }

    /** Award events of the daily tasks (media, surprise, download/retention): the points are shown again. */
    public static void onAuthUserEvent(RewardsHomeFragment fragment, AuthEventHolder holder) {
        // The points are reloaded only for a logged-in user, since a logged-out one has none to
        // show.
        if (holder != null && holder.getContentIfNotHandled() != null && fragment.isLoggedIn()) {
            fragment.viewModel().loadUserInfo();
        }
    }

    public static void onAuthTabEvent(RewardsHomeFragment fragment, AuthEventHolder holder) {
        // Handled the same way as the other daily task award events.
        onAuthUserEvent(fragment, holder);
    }

    public static void onCheckinAuthEvent(RewardsHomeFragment fragment, AuthEventHolder holder) {
        // Handled the same way as the other daily task award events.
        onAuthUserEvent(fragment, holder);
    }

    /** RewardsHomeTaskObserver kind 2: a loaded resource whose arrival refreshes the points. */
    public static void onResourceChanged(RewardsHomeFragment fragment, Resource resource) {
        // Any other resource state is ignored.
        if (resource instanceof Resource.SearchSuccess) {
            performDeferredUpdate(fragment);
        }
    }

    /** RewardsHomeRefreshTask kind 0: the whole home again. */
    public static void performRefresh(RewardsHomeFragment fragment) {
        // Does nothing once the view is gone.
        if (fragment.getView() != null) {
            fragment.loadOverview();
        }
    }

    /** RewardsHomeRefreshTask's other kind: the counters and points after a video, a task or a login. */
    public static void performDeferredUpdate(RewardsHomeFragment fragment) {
        if (fragment.getView() == null) {
            return;
        }
        // Worked example: logged out at the last load and logged in now, or an error page showing,
        // leads to a full reload. When the login state is unchanged and logged in, only the parts
        // below are reloaded. When it is unchanged and logged out, nothing is requested.
        LoadState state = fragment.viewModel().getLoadState().getValue();
        // Still without a loaded overview (its error page shows): the whole home is asked again.
        if (fragment.isLoggedIn() != fragment.loadedLoggedIn
                || (state != null && state.status == LoadState.LoadStatus.ERROR)) {
            fragment.loadOverview();
            return;
        }
        // The points, ad counters and task cards below all need a user.
        if (fragment.isLoggedIn()) {
            RewardsHomeViewModel vm = fragment.viewModel();
            vm.loadUserInfo();
            fragment.videoAdViewModel().loadAdsConfig();
            // The daily task cards, each from its own loader.
            vm.loadIxdaTraTask();
            vm.loadNovelTask();
            vm.loadDownloadTask();
            vm.loadRetentionTask();
        }
    }

    /** The link of the newbie module's helpers back to this screen. */
    public static final class RewardsHomeFragmentCallbacks {
        /**
         * Holds the fragment so that the newbie module's helpers can call the static methods above
         * with it.
         */
        public final RewardsHomeFragment fragment;

        public RewardsHomeFragmentCallbacks(RewardsHomeFragment fragment) {
            this.fragment = fragment;
        }
    }

    /** The link of the login red packet's helpers back to this screen. */
    public static final class RedPacketCallback {
        /**
         * Holds the fragment for the login red packet's helpers, in the same way.
         */
        public final RewardsHomeFragment fragment;

        public RedPacketCallback(RewardsHomeFragment fragment) {
            this.fragment = fragment;
        }
    }

    /** The link of the invite module's binder back to this screen. */
    public static final class Listener {
        /**
         * Holds the fragment for the invite module's binder, in the same way.
         */
        public final RewardsHomeFragment fragment;

        public Listener(RewardsHomeFragment fragment) {
            this.fragment = fragment;
        }
    }
}
