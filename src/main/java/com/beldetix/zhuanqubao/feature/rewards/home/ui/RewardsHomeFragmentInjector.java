/*
 * Supplies each dependency of RewardsHomeFragment through a static method that takes the fragment
 * and one object and assigns it to one public field. The methods do no checks: a null argument is
 * stored as null, and a repeated call replaces the earlier value. The fragment sees a dependency
 * only after its method has run, so every method has to run before the fragment reads those
 * fields. The class keeps no state of its own.
 */
package com.beldetix.zhuanqubao.feature.rewards.home.ui;

import com.beldetix.zhuanqubao.feature.rewards.task.ExternalAppDwellCoordinator;
import com.beldetix.zhuanqubao.feature.rewards.task.DailyTaskDownloadOriginGate;
import com.beldetix.zhuanqubao.feature.rewards.task.DownloadAppLock;
import com.beldetix.zhuanqubao.feature.rewards.task.DwellRewardTracker;
import app.install.check.DownloadListener;
import app.feedback.CoinSoundPlayer;
import app.image.ImageLoader;
import app.rewards.repository.RefreshStateHolder;
import app.rewards.repository.LoadingStateHolder;
import app.startup2.InitConfig;
import app.startup2.PrivacyConsent;
import app.store.download.InstallTracker;
import authevents.AuthEventDispatcher;
import session.AuthSessionManager;
import checkin.CheckinController;
import rewardad.RewardVideoAdFacade;
import ads.VideoAdService;
import app.launcher.AppLauncher;
import dwell.NewbieTaskExecutionTracker;
import newbie.NewbieReporter;

public final class RewardsHomeFragmentInjector
{
    public static void injectAuthSessionManager(RewardsHomeFragment fragment, AuthSessionManager authSessionManager)
    {
        fragment.authSessionManager = authSessionManager;
    }

    public static void injectAuthEventDispatcher(RewardsHomeFragment fragment, AuthEventDispatcher authEventDispatcher)
    {
        fragment.authEventDispatcher = authEventDispatcher;
    }

    public static void injectExternalAppDwellCoordinator(RewardsHomeFragment fragment, ExternalAppDwellCoordinator mExternalAppDwellCoordinator)
    {
        fragment.mExternalAppDwellCoordinator = mExternalAppDwellCoordinator;
    }

    public static void injectNewbieTaskExecutionTracker(RewardsHomeFragment fragment, NewbieTaskExecutionTracker newbieTaskExecutionTracker)
    {
        fragment.newbieTaskExecutionTracker = newbieTaskExecutionTracker;
    }

    public static void injectExternalAppLauncher(RewardsHomeFragment fragment, AppLauncher mExternalAppLauncher)
    {
        fragment.mExternalAppLauncher = mExternalAppLauncher;
    }

    public static void injectVideoAdService(RewardsHomeFragment fragment, VideoAdService videoAdService)
    {
        fragment.videoAdService = videoAdService;
    }

    /**
     * The field is named checkinService but holds a CheckinController.
     */
    public static void injectCheckinService(RewardsHomeFragment fragment, CheckinController checkinService)
    {
        fragment.checkinService = checkinService;
    }

    public static void injectRewardVideoAdFacade(RewardsHomeFragment fragment, RewardVideoAdFacade rewardVideoAdFacade)
    {
        fragment.rewardVideoAdFacade = rewardVideoAdFacade;
    }

    public static void injectImageLoader(RewardsHomeFragment fragment, ImageLoader imageLoader)
    {
        fragment.imageLoader = imageLoader;
    }

    /**
     * The field named mDownloadEventReporter holds a DownloadListener.
     */
    public static void injectDownloadEventReporter(RewardsHomeFragment fragment, DownloadListener mDownloadEventReporter)
    {
        fragment.mDownloadEventReporter = mDownloadEventReporter;
    }

    public static void injectCoinSoundPlayer(RewardsHomeFragment fragment, CoinSoundPlayer coinSoundPlayer)
    {
        fragment.coinSoundPlayer = coinSoundPlayer;
    }

    /**
     * The installedAppsManager field holds an InstallTracker.
     */
    public static void injectInstalledAppsManager(RewardsHomeFragment fragment, InstallTracker installedAppsManager)
    {
        fragment.installedAppsManager = installedAppsManager;
    }

    public static void injectDownloadAppLock(RewardsHomeFragment fragment, DownloadAppLock mDownloadAppLock)
    {
        fragment.mDownloadAppLock = mDownloadAppLock;
    }

    public static void injectDailyTaskDownloadOriginGate(RewardsHomeFragment fragment, DailyTaskDownloadOriginGate mDailyTaskDownloadOriginGate)
    {
        fragment.mDailyTaskDownloadOriginGate = mDailyTaskDownloadOriginGate;
    }

    /**
     * This signal bus is typed as a RefreshStateHolder, while the newbie one below is a
     * LoadingStateHolder, so the two cannot be swapped.
     */
    public static void injectDailyTaskCompletedSignalBus(RewardsHomeFragment fragment, RefreshStateHolder dailyTaskCompletedSignalBus)
    {
        fragment.dailyTaskCompletedSignalBus = dailyTaskCompletedSignalBus;
    }

    public static void injectNewbieTaskCompletedSignalBus(RewardsHomeFragment fragment, LoadingStateHolder newbieTaskCompletedSignalBus)
    {
        fragment.newbieTaskCompletedSignalBus = newbieTaskCompletedSignalBus;
    }

    /**
     * The field named mPendingOpenTaskCoordinator holds a DwellRewardTracker.
     */
    public static void injectPendingOpenTaskCoordinator(RewardsHomeFragment fragment, DwellRewardTracker mPendingOpenTaskCoordinator)
    {
        fragment.mPendingOpenTaskCoordinator = mPendingOpenTaskCoordinator;
    }

    public static void injectPrivacyConsentManager(RewardsHomeFragment fragment, PrivacyConsent privacyConsentManager)
    {
        fragment.privacyConsentManager = privacyConsentManager;
    }

    public static void injectInitConfig(RewardsHomeFragment fragment, InitConfig initConfig)
    {
        fragment.initConfig = initConfig;
    }

    /**
     * A NewbieReporter is stored in the field named newbieReportDbg.
     */
    public static void injectNewbieReportDbg(RewardsHomeFragment fragment, NewbieReporter newbieReportDbg)
    {
        fragment.newbieReportDbg = newbieReportDbg;
    }
}
