package com.beldetix.zhuanqubao.feature.rewards.home.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;
import androidx.navigation.fragment.NavHostFragment;

import com.beldetix.zhuanqubao.feature.rewards.data.model.RewardsUserInfo;
import com.beldetix.zhuanqubao.feature.rewards.home.viewmodel.RewardsHomeViewModel;
import com.beldetix.zhuanqubao.feature.rewards.task.DailyTaskDownloadOriginGate;
import com.beldetix.zhuanqubao.feature.rewards.task.DownloadAppLock;
import com.beldetix.zhuanqubao.feature.rewards.task.DwellRewardTracker;
import com.beldetix.zhuanqubao.feature.rewards.task.ExternalAppDwellCoordinator;
import com.quguo.qumiao.R;

import java.util.ArrayList;
import java.util.List;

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
    private static final String REVIVE_DIALOG_TAG = "newbie_revive";

    // Filled by RewardsHomeFragmentInjector (package-visible for its writes).
    AuthSessionManager authSessionManager;
    AuthEventDispatcher authEventDispatcher;
    ExternalAppDwellCoordinator mExternalAppDwellCoordinator;
    NewbieTaskExecutionTracker newbieTaskExecutionTracker;
    AppLauncher mExternalAppLauncher;
    VideoAdService videoAdService;
    checkin.CheckinController checkinService;
    RewardVideoAdFacade rewardVideoAdFacade;
    ImageLoader imageLoader;
    DownloadListener mDownloadEventReporter;
    CoinSoundPlayer coinSoundPlayer;
    InstallTracker installedAppsManager;
    DownloadAppLock mDownloadAppLock;
    DailyTaskDownloadOriginGate mDailyTaskDownloadOriginGate;
    RefreshStateHolder dailyTaskCompletedSignalBus;
    LoadingStateHolder newbieTaskCompletedSignalBus;
    DwellRewardTracker mPendingOpenTaskCoordinator;
    PrivacyConsent privacyConsentManager;
    InitConfig initConfig;
    NewbieReporter newbieReportDbg;

    private RewardsHomeViewModel viewModel;
    private final List<String> moduleOrder = new ArrayList<>();
    private RewardsUserInfo userInfo;
    private CheckinState checkinState;
    private MilestoneState newbieState;
    private InviteState inviteState;
    private FeedbackTarget loginRedPacket;
    private RewardsHomeLiveData videoAdState;

    @NonNull
    @Override
    public FragmentRewardsHomeBinding createBinding(@NonNull LayoutInflater inflater, @Nullable ViewGroup container) {
        return FragmentRewardsHomeBinding.inflate(inflater, container, false);
    }

    @Override
    public LiveData<LoadState> provideLoadState() {
        return viewModel().getLoadState();
    }

    @Override
    public void onRetry() {
        loadOverview();
    }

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
        binding.cashOut.setOnClickListener(v -> openWithLogin(R.id.action_rewardsHome_to_getCash));
        binding.invite.setOnClickListener(v -> openWithLogin(R.id.action_rewardsHome_to_inviteRewards));

        RewardsHomeViewModel vm = viewModel();
        vm.getTitle().observe(getViewLifecycleOwner(), title -> binding().title.setText(title));
        vm.getUserInfo().observe(getViewLifecycleOwner(), info -> {
            userInfo = info;
            renderModules();
        });
        vm.getModuleOrder().observe(getViewLifecycleOwner(), order -> {
            moduleOrder.clear();
            if (order != null) {
                moduleOrder.addAll(order);
            }
            renderModules();
        });
        vm.getCheckinState().observe(getViewLifecycleOwner(), state -> {
            checkinState = state;
            renderModules();
        });
        vm.getNewbieTaskModule().observe(getViewLifecycleOwner(), state -> {
            newbieState = state;
            renderModules();
        });
        vm.getInviteState().observe(getViewLifecycleOwner(), state -> {
            inviteState = state;
            renderModules();
        });
        vm.getLoginRedPacket().observe(getViewLifecycleOwner(), state -> {
            loginRedPacket = state;
            renderModules();
        });
        vm.getVideoAdState().observe(getViewLifecycleOwner(), state -> {
            videoAdState = state;
            renderModules();
        });
        vm.getReviveEvent().observe(getViewLifecycleOwner(), event -> {
            RewardsHomeViewModel.ReviveInfo revive = event == null ? null : event.getContentIfNotHandled();
            if (revive != null) {
                showReviveDialog(revive);
            }
        });
        // A daily or newbie task session reported its end: the server's task state has moved on.
        dailyTaskCompletedSignalBus.refreshState.observe(getViewLifecycleOwner(), signal -> loadOverview());
        newbieTaskCompletedSignalBus.loadingState.observe(getViewLifecycleOwner(), signal -> loadOverview());
        loadOverview();
    }

    /** The newbie task lapsed: offer a reward video to keep the streak, or giving up. */
    private void showReviveDialog(RewardsHomeViewModel.ReviveInfo revive) {
        if (getChildFragmentManager().isStateSaved()
                || getChildFragmentManager().findFragmentByTag(REVIVE_DIALOG_TAG) != null) {
            return;
        }
        NewbieReviveDialogFragment dialog = new NewbieReviveDialogFragment();
        Bundle args = new Bundle();
        args.putInt("day_idx", revive.day);
        args.putString("total_amount_text", revive.amountText);
        dialog.setArguments(args);
        dialog.owner = new ReviveDialogOwner(this);
        dialog.show(getChildFragmentManager(), REVIVE_DIALOG_TAG);
    }

    /** Reports the revive's outcome (the reward-video callbacks and the dialog use it). */
    public static RewardsHomeViewModel getReviveHandler(RewardsHomeFragment fragment) {
        return fragment.viewModel();
    }

    /** The revive is over either way: the newbie task state is loaded again. */
    public static void finishRevive(RewardsHomeFragment fragment) {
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
        viewModel().loadHomeOverview(loggedIn, TaskKeys.KEYS);
        if (loggedIn) {
            viewModel().loadUserInfo();
            viewModel().loadInvite();
        }
    }

    /**
     * A logged-out user is sent to login and does not navigate. An action unknown from the current
     * destination (a second click after navigation already left) is ignored.
     */
    private void openWithLogin(int actionId) {
        if (!isLoggedIn()) {
            requestLogin(LOGIN_FROM_REWARDS_HOME);
            return;
        }
        try {
            NavHostFragment.findNavController(this).navigate(actionId, null);
        } catch (IllegalArgumentException e) {
        }
    }

    /** One row per module of the overview, in the reply's order; modules without data are left out. */
    private void renderModules() {
        if (getView() == null) {
            return;
        }
        FragmentRewardsHomeBinding binding = binding();
        if (userInfo != null) {
            binding.points.setText(getString(R.string.rewards_home_points_format,
                    userInfo.getPointsNow(), String.valueOf(userInfo.getCanCashoutAmount())));
        } else {
            binding.points.setText(null);
        }
        binding.modules.removeAllViews();
        for (String key : moduleOrder) {
            String text = moduleText(key);
            if (text == null) {
                continue;
            }
            TextView row = new TextView(requireContext());
            row.setTag(key);
            row.setText(text);
            binding.modules.addView(row);
        }
    }

    private static int watchedCount(RewardsHomeLiveData state) {
        int watched = 0;
        for (VideoAdItem2 item : state.items) {
            if (item.watched) {
                watched++;
            }
        }
        return watched;
    }

    @Nullable
    private String moduleText(String key) {
        switch (key) {
            case "userSignIn":
                return checkinState == null ? null : checkinState.title;
            case "newbieTask":
                return newbieState == null ? null : newbieState.title;
            case "loginRedPacket":
                return loginRedPacket == null ? null : getString(R.string.rewards_home_login_red_packet, loginRedPacket.title);
            case "adsConfig":
                return videoAdState == null ? null : getString(R.string.rewards_home_video_ads, watchedCount(videoAdState), videoAdState.items.size());
            case "inviteConfig":
                return inviteState == null || inviteState.status != InviteState.InviteStatus.CONTENT
                        ? null : getString(R.string.rewards_home_invite);
            default:
                return null;
        }
    }
}
