package com.beldetix.zhuanqubao

import com.beldetix.zhuanqubao.core.auth.ui.AuthFragmentMembersInjector
import com.beldetix.zhuanqubao.core.auth.ui.LoginFragment
import com.beldetix.zhuanqubao.core.auth.ui.LoginFragmentInjector
import com.beldetix.zhuanqubao.core.auth.ui.PrivacyBottomDialogFragment
import com.beldetix.zhuanqubao.feature.feedback.detail.ui.FeedbackDetailFragment
import com.beldetix.zhuanqubao.feature.feedback.history.ui.FeedbackHistoryFragment
import com.beldetix.zhuanqubao.feature.feedback.home.ui.FeedbackHomeFragment
import com.beldetix.zhuanqubao.feature.feedback.submit.ui.FeedbackSubmitFragment
import com.beldetix.zhuanqubao.feature.novel.ui.list.NovelListFragment
import com.beldetix.zhuanqubao.feature.novel.ui.list.NovelListFragmentInjector
import com.beldetix.zhuanqubao.feature.rewards.cashout.history.ui.RewardsCashHistoryFragment
import com.beldetix.zhuanqubao.feature.rewards.cashout.ui.RewardsCashoutSuccessFragment
import com.beldetix.zhuanqubao.feature.rewards.cashout.ui.RewardsGetCashFragment
import com.beldetix.zhuanqubao.feature.rewards.cashout.ui.RewardsGetCashFragmentInjector
import com.beldetix.zhuanqubao.feature.rewards.home.ui.RewardsHomeFragment
import com.beldetix.zhuanqubao.feature.rewards.home.ui.RewardsHomeFragmentInjector
import com.beldetix.zhuanqubao.feature.rewards.invite.records.ui.InviteRewardsFragment
import com.beldetix.zhuanqubao.feature.setting.ui.AboutFragment
import com.beldetix.zhuanqubao.feature.setting.ui.SettingFragment
import com.beldetix.zhuanqubao.feature.setting.ui.SettingFragmentFieldSetter
import com.beldetix.zhuanqubao.feature.setting.ui.UploadLogcatFragment
import com.beldetix.zhuanqubao.feature.setting.ui.UploadLogcatFragmentFieldSetter
import com.beldetix.zhuanqubao.feature.store.appdetail.ui.AppCommentDetailFragment
import com.beldetix.zhuanqubao.feature.store.appdetail.ui.AppCommentListFragment
import com.beldetix.zhuanqubao.feature.store.appdetail.ui.AppCommentSubmitFragment
import com.beldetix.zhuanqubao.feature.store.appdetail.ui.AppDetailFragment
import com.beldetix.zhuanqubao.feature.store.appdetail.ui.AppDetailHostFragment
import com.beldetix.zhuanqubao.feature.store.appdetail.ui.DevAppListFragment
import com.beldetix.zhuanqubao.feature.store.home.ui.StoreHomeFieldInjector
import com.beldetix.zhuanqubao.feature.store.home.ui.StoreHomeFragment
import com.beldetix.zhuanqubao.feature.store.recommend.ui.StoreRecommendFragment
import com.beldetix.zhuanqubao.feature.store.recommend.ui.StoreRecommendFragmentFieldInjector
import com.beldetix.zhuanqubao.feature.store.search.ui.StoreSearchFragment
import com.beldetix.zhuanqubao.feature.store.search.ui.StoreSearchFragmentInjector
import com.beldetix.zhuanqubao.feature.store.widget.banner.CalloutRewardArrivedDialogFragment
import com.beldetix.zhuanqubao.feature.store.widget.banner.CalloutRewardArrivedFieldInjector
import com.beldetix.zhuanqubao.mine.ui.MineAppUpdateFragment
import com.beldetix.zhuanqubao.mine.ui.MineAppUpdateFragmentMembersInjector
import com.beldetix.zhuanqubao.mine.ui.MineDownloadManagerFragment
import com.beldetix.zhuanqubao.mine.ui.MineDramaFragment
import com.beldetix.zhuanqubao.mine.ui.MineFragmentInjector
import com.beldetix.zhuanqubao.mine.ui.MineHomeFragment
import com.beldetix.zhuanqubao.mine.ui.MineHomeNovelMembersInjector
import com.beldetix.zhuanqubao.mine.ui.MineNovelFragment
import com.beldetix.zhuanqubao.splash.SplashFragment
import com.beldetix.zhuanqubao.splash.SplashFragmentInjector
import dagger.hilt.android.internal.builders.ViewWithFragmentComponentBuilder
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories

// The fragment component that injects members into fragments. Its constructor and
// the members below are declared in other parts of this class:
// class SingletonCImpl
// class ActivityRetainedCImpl
// class ActivityCImpl
// private fun injectAboutFragment2(fragment: AboutFragment): AboutFragment
// private fun injectAppCommentDetailFragment2(fragment: AppCommentDetailFragment): AppCommentDetailFragment
// private fun injectAppCommentListFragment2(fragment: AppCommentListFragment): AppCommentListFragment
// private fun injectAppCommentSubmitFragment2(fragment: AppCommentSubmitFragment): AppCommentSubmitFragment
// private fun injectAppDetailFragment2(fragment: AppDetailFragment): AppDetailFragment
// class ViewWithFragmentCBuilder
class DaggerMoneyAppstoreApplication_HiltComponents_SingletonC {
  /**
   * Fragment-level component. Each override sets a fragment's injected fields from singleton-level
   * providers. The matching private helper returns the same instance so calls can be chained. No
   * field here comes from an activity- or fragment-scoped binding.
   */
  class FragmentCImpl : AppFragmentComponent {
    /**
     * Kept as a field so child builders receive this exact component. View components built under
     * a fragment then share its parents instead of creating new ones.
     */
    private val fragmentCImpl: FragmentCImpl = this

    /**
     * Every binding read below comes from this component. The retained and activity components are
     * only handed on to child builders and to the ViewModel factory.
     */
    private val singletonCImpl: SingletonCImpl

    private val activityRetainedCImpl: ActivityRetainedCImpl

    private val activityCImpl: ActivityCImpl

    /**
     * Passes the whole parent chain, ending with this fragment component, so a view created inside
     * the fragment can reach the same singleton, retained and activity components.
     */
    override fun viewWithFragmentComponentBuilder(): ViewWithFragmentComponentBuilder {
      return ViewWithFragmentCBuilder(singletonCImpl, activityRetainedCImpl, activityCImpl, fragmentCImpl, 0)
    }

    /**
     * Only the two shared auth fields are set. Nothing specific to the host fragment is injected.
     */
    private fun injectAppDetailHostFragment2(instance: AppDetailHostFragment): AppDetailHostFragment {
      // Shared auth fields are set before any subclass-specific field, the same order used in
      // every helper below that calls AuthFragmentMembersInjector.
      AuthFragmentMembersInjector.injectMAuthEventDispatcher(instance, singletonCImpl.authEventDispatcherProvider.get())
      AuthFragmentMembersInjector.injectMAuthRepository(instance, singletonCImpl.authRepositoryProvider.get())
      return instance
    }

    /**
     * The login screen skips the shared auth injector and sets its own fields, including its own
     * auth event dispatcher. It is the only helper besides the callout dialog that receives the
     * WeChat auth client.
     */
    private fun injectLoginFragment2(instance: LoginFragment): LoginFragment {
      LoginFragmentInjector.injectMInitConfig(instance, singletonCImpl.initConfigProvider.get())
      LoginFragmentInjector.injectMAuthEventDispatcher(instance, singletonCImpl.authEventDispatcherProvider.get())
      LoginFragmentInjector.injectMPrivacyConsentManager(instance, singletonCImpl.privacyConsentManagerProvider.get())
      LoginFragmentInjector.injectMWeChatAuthClient(instance, singletonCImpl.defaultWeChatAuthClientProvider.get())
      LoginFragmentInjector.injectMLoginRedPacketHint(instance, singletonCImpl.loginRedPacketHintProvider.get())
      return instance
    }

    private fun injectMineNovelFragment2(instance: MineNovelFragment): MineNovelFragment {
      AuthFragmentMembersInjector.injectMAuthEventDispatcher(instance, singletonCImpl.authEventDispatcherProvider.get())
      AuthFragmentMembersInjector.injectMAuthRepository(instance, singletonCImpl.authRepositoryProvider.get())
      // The session manager goes through MineHomeNovelMembersInjector here, whereas
      // MineDramaFragment sets it through MineFragmentInjector. Each fragment must use the
      // injector that matches its own field holder.
      MineHomeNovelMembersInjector.injectMSessionManager(instance, singletonCImpl.authSessionManagerProvider.get())
      MineHomeNovelMembersInjector.injectMNovelOpenManager(instance, singletonCImpl.novelOpenManagerProvider.get())
      return instance
    }

    private fun injectMineHomeFragment2(instance: MineHomeFragment): MineHomeFragment {
      AuthFragmentMembersInjector.injectMAuthEventDispatcher(instance, singletonCImpl.authEventDispatcherProvider.get())
      AuthFragmentMembersInjector.injectMAuthRepository(instance, singletonCImpl.authRepositoryProvider.get())
      MineHomeNovelMembersInjector.injectMImageLoader(instance, singletonCImpl.glideImageLoaderProvider.get())
      MineHomeNovelMembersInjector.injectMSessionManager(instance, singletonCImpl.authSessionManagerProvider.get())
      return instance
    }

    private fun injectMineDramaFragment2(instance: MineDramaFragment): MineDramaFragment {
      AuthFragmentMembersInjector.injectMAuthEventDispatcher(instance, singletonCImpl.authEventDispatcherProvider.get())
      AuthFragmentMembersInjector.injectMAuthRepository(instance, singletonCImpl.authRepositoryProvider.get())
      MineFragmentInjector.injectMSessionManager(instance, singletonCImpl.authSessionManagerProvider.get())
      MineFragmentInjector.injectMIxdaTraOpenManager(instance, singletonCImpl.ixdaTraOpenManagerProvider.get())
      return instance
    }

    /**
     * This fragment and MineAppUpdateFragment do not use the shared auth injector. Their
     * dispatcher is set by their own injector, so it is injected last rather than first.
     */
    private fun injectMineDownloadManagerFragment2(instance: MineDownloadManagerFragment): MineDownloadManagerFragment {
      MineFragmentInjector.injectMImageLoader(instance, singletonCImpl.glideImageLoaderProvider.get())
      MineFragmentInjector.injectMSessionManager(instance, singletonCImpl.authSessionManagerProvider.get())
      MineFragmentInjector.injectMAuthEventDispatcher(instance, singletonCImpl.authEventDispatcherProvider.get())
      return instance
    }

    private fun injectMineAppUpdateFragment2(instance: MineAppUpdateFragment): MineAppUpdateFragment {
      MineAppUpdateFragmentMembersInjector.injectMImageLoader(instance, singletonCImpl.glideImageLoaderProvider.get())
      MineAppUpdateFragmentMembersInjector.injectMSessionManager(instance, singletonCImpl.authSessionManagerProvider.get())
      MineAppUpdateFragmentMembersInjector.injectMAuthEventDispatcher(instance, singletonCImpl.authEventDispatcherProvider.get())
      return instance
    }

    private fun injectNovelListFragment2(instance: NovelListFragment): NovelListFragment {
      NovelListFragmentInjector.injectMNovelOpenManager(instance, singletonCImpl.novelOpenManagerProvider.get())
      return instance
    }

    /**
     * Only the init config is set, through the shared auth injector. The auth dispatcher and
     * repository are left untouched for this dialog.
     */
    private fun injectPrivacyBottomDialogFragment2(
        instance: PrivacyBottomDialogFragment): PrivacyBottomDialogFragment {
      AuthFragmentMembersInjector.injectMInitConfig(instance, singletonCImpl.initConfigProvider.get())
      return instance
    }

    private fun injectRewardsCashoutSuccessFragment2(
        instance: RewardsCashoutSuccessFragment): RewardsCashoutSuccessFragment {
      AuthFragmentMembersInjector.injectMAuthEventDispatcher(instance, singletonCImpl.authEventDispatcherProvider.get())
      AuthFragmentMembersInjector.injectMAuthRepository(instance, singletonCImpl.authRepositoryProvider.get())
      return instance
    }

    private fun injectRewardsGetCashFragment2(instance: RewardsGetCashFragment): RewardsGetCashFragment {
      AuthFragmentMembersInjector.injectMAuthEventDispatcher(instance, singletonCImpl.authEventDispatcherProvider.get())
      AuthFragmentMembersInjector.injectMAuthRepository(instance, singletonCImpl.authRepositoryProvider.get())
      RewardsGetCashFragmentInjector.injectInitConfig(instance, singletonCImpl.initConfigProvider.get())
      // Receives the key-value storage binding, the same provider SettingFragment reads for its Kv
      // field.
      RewardsGetCashFragmentInjector.injectKv(instance, singletonCImpl.provideKeyValueStorageProvider.get())
      return instance
    }

    /**
     * This fragment has the widest dependency set in the component. Each get() runs separately, so
     * a provider that is not scoped would hand out a new object per call. The auth event
     * dispatcher is set twice: once through the shared auth injector and again through
     * RewardsHomeFragmentInjector. Both calls read the same provider.
     */
    private fun injectRewardsHomeFragment2(instance: RewardsHomeFragment): RewardsHomeFragment {
      AuthFragmentMembersInjector.injectMAuthEventDispatcher(instance, singletonCImpl.authEventDispatcherProvider.get())
      AuthFragmentMembersInjector.injectMAuthRepository(instance, singletonCImpl.authRepositoryProvider.get())
      RewardsHomeFragmentInjector.injectRewardVideoAdFacade(instance, singletonCImpl.rewardVideoAdFacadeImplProvider.get())
      RewardsHomeFragmentInjector.injectExternalAppLauncher(instance, singletonCImpl.defaultExternalAppLauncherProvider.get())
      RewardsHomeFragmentInjector.injectDownloadEventReporter(instance, singletonCImpl.storeDownloadEventReporterProvider.get())
      RewardsHomeFragmentInjector.injectExternalAppDwellCoordinator(instance, singletonCImpl.externalAppDwellCoordinatorProvider.get())
      RewardsHomeFragmentInjector.injectDailyTaskDownloadOriginGate(instance, singletonCImpl.dailyTaskDownloadOriginGateProvider.get())
      RewardsHomeFragmentInjector.injectPendingOpenTaskCoordinator(instance, singletonCImpl.pendingOpenTaskCoordinatorProvider.get())
      RewardsHomeFragmentInjector.injectDailyTaskCompletedSignalBus(instance, singletonCImpl.dailyTaskCompletedSignalBusProvider.get())
      RewardsHomeFragmentInjector.injectNewbieTaskCompletedSignalBus(instance, singletonCImpl.newbieTaskCompletedSignalBusProvider.get())
      RewardsHomeFragmentInjector.injectMAuthEventDispatcher(instance, singletonCImpl.authEventDispatcherProvider.get())
      RewardsHomeFragmentInjector.injectMSessionManager(instance, singletonCImpl.authSessionManagerProvider.get())
      RewardsHomeFragmentInjector.injectInitConfig(instance, singletonCImpl.initConfigProvider.get())
      RewardsHomeFragmentInjector.injectMPrivacyConsentManager(instance, singletonCImpl.privacyConsentManagerProvider.get())
      RewardsHomeFragmentInjector.injectVideoAdService(instance, singletonCImpl.videoAdServiceImplProvider.get())
      RewardsHomeFragmentInjector.injectCheckinService(instance, singletonCImpl.checkinServiceImplProvider.get())
      // The field named for the newbie task execution tracker is filled from the newbie media task
      // coordinator provider. Changing either side means keeping the types compatible.
      RewardsHomeFragmentInjector.injectNewbieTaskExecutionTracker(instance, singletonCImpl.newbieMediaTaskCoordinatorProvider.get())
      RewardsHomeFragmentInjector.injectDownloadAppLock(instance, singletonCImpl.newbieDownloadAppLockProvider.get())
      RewardsHomeFragmentInjector.injectNewbieReportDebugger(instance, singletonCImpl.newbieReportDbgUploaderProvider.get())
      RewardsHomeFragmentInjector.injectCoinSoundPlayer(instance, singletonCImpl.coinSoundPlayerProvider.get())
      RewardsHomeFragmentInjector.injectInstalledAppsManager(instance, singletonCImpl.installedAppsManagerProvider.get())
      RewardsHomeFragmentInjector.injectMImageLoader(instance, singletonCImpl.glideImageLoaderProvider.get())
      return instance
    }

    /**
     * The store home sets no auth fields at all. Every field comes through StoreHomeFieldInjector.
     */
    private fun injectStoreHomeFragment2(instance: StoreHomeFragment): StoreHomeFragment {
      StoreHomeFieldInjector.injectMSelfUpdateDownloader(instance, singletonCImpl.selfUpdateDownloaderProvider.get())
      // Callout channel and session store are injected together with the dynamic callout gate. A
      // change to one of these bindings should be checked against the other two.
      StoreHomeFieldInjector.injectMOutcallChannelCoordinator(instance, singletonCImpl.outcallChannelCoordinatorProvider.get())
      StoreHomeFieldInjector.injectMOutcallSessionStore(instance, singletonCImpl.outcallSessionStoreProvider.get())
      StoreHomeFieldInjector.injectMDynamicCalloutGate(instance, singletonCImpl.dynamicCalloutGateProvider.get())
      StoreHomeFieldInjector.injectMSelfUpdateStore(instance, singletonCImpl.selfUpdateStoreProvider.get())
      StoreHomeFieldInjector.injectMExternalAppLauncher(instance, singletonCImpl.defaultExternalAppLauncherProvider.get())
      StoreHomeFieldInjector.injectMDownloadEventReporter(instance, singletonCImpl.storeDownloadEventReporterProvider.get())
      StoreHomeFieldInjector.injectMIxdaTraDeepLinkLauncher(instance, singletonCImpl.ixdaTraDeepLinkLauncherProvider.get())
      return instance
    }

    private fun injectStoreRecommendFragment2(instance: StoreRecommendFragment): StoreRecommendFragment {
      AuthFragmentMembersInjector.injectMAuthEventDispatcher(instance, singletonCImpl.authEventDispatcherProvider.get())
      AuthFragmentMembersInjector.injectMAuthRepository(instance, singletonCImpl.authRepositoryProvider.get())
      StoreRecommendFragmentFieldInjector.injectMBannerRewardsGate(instance, singletonCImpl.bannerRewardsGateProvider.get())
      StoreRecommendFragmentFieldInjector.injectMRewardVideoAdFacade(instance, singletonCImpl.rewardVideoAdFacadeImplProvider.get())
      StoreRecommendFragmentFieldInjector.injectMIxdaTraOpenManager(instance, singletonCImpl.ixdaTraOpenManagerProvider.get())
      StoreRecommendFragmentFieldInjector.injectMNovelOpenManager(instance, singletonCImpl.novelOpenManagerProvider.get())
      // The status applier field is filled from the app info status applier provider.
      StoreRecommendFragmentFieldInjector.injectMStatusApplier(instance, singletonCImpl.appInfoStatusApplierProvider.get())
      StoreRecommendFragmentFieldInjector.injectMCheckinService(instance, singletonCImpl.checkinServiceImplProvider.get())
      return instance
    }

    private fun injectStoreSearchFragment2(instance: StoreSearchFragment): StoreSearchFragment {
      StoreSearchFragmentInjector.injectMIxdaTraOpenManager(instance, singletonCImpl.ixdaTraOpenManagerProvider.get())
      StoreSearchFragmentInjector.injectMNovelOpenManager(instance, singletonCImpl.novelOpenManagerProvider.get())
      return instance
    }

    /**
     * The callout reward dialog gets init config, privacy consent and the WeChat auth client, the
     * same trio the login screen uses apart from its dispatcher and red-packet hint.
     */
    private fun injectCalloutRewardArrivedDialogFragment2(
        instance: CalloutRewardArrivedDialogFragment): CalloutRewardArrivedDialogFragment {
      CalloutRewardArrivedFieldInjector.injectInitConfig(instance, singletonCImpl.initConfigProvider.get())
      CalloutRewardArrivedFieldInjector.injectMPrivacyConsentManager(instance, singletonCImpl.privacyConsentManagerProvider.get())
      CalloutRewardArrivedFieldInjector.injectMWeChatAuthClient(instance, singletonCImpl.defaultWeChatAuthClientProvider.get())
      return instance
    }

    private fun injectUploadLogcatFragment2(instance: UploadLogcatFragment): UploadLogcatFragment {
      // The only field set for this fragment is the rewards repository.
      UploadLogcatFragmentFieldSetter.injectMRewardsRepository(instance, singletonCImpl.rewardsRepositoryProvider.get())
      return instance
    }

    /**
     * The auth event dispatcher is set twice: once via the shared auth injector and once via
     * SettingFragmentFieldSetter. Both reads come from the same provider. Self-update repository
     * and downloader are injected here as well as on the store home (downloader only).
     */
    private fun injectSettingFragment2(instance: SettingFragment): SettingFragment {
      AuthFragmentMembersInjector.injectMAuthEventDispatcher(instance, singletonCImpl.authEventDispatcherProvider.get())
      AuthFragmentMembersInjector.injectMAuthRepository(instance, singletonCImpl.authRepositoryProvider.get())
      SettingFragmentFieldSetter.injectMInitConfig(instance, singletonCImpl.initConfigProvider.get())
      SettingFragmentFieldSetter.injectMKv(instance, singletonCImpl.provideKeyValueStorageProvider.get())
      SettingFragmentFieldSetter.injectMAuthEventDispatcher(instance, singletonCImpl.authEventDispatcherProvider.get())
      SettingFragmentFieldSetter.injectMSessionManager(instance, singletonCImpl.authSessionManagerProvider.get())
      SettingFragmentFieldSetter.injectMSelfUpdateRepository(instance, singletonCImpl.selfUpdateRepositoryProvider.get())
      SettingFragmentFieldSetter.injectMSelfUpdateDownloader(instance, singletonCImpl.selfUpdateDownloaderProvider.get())
      return instance
    }

    /**
     * Splash receives the host startup gate, which no other fragment in this component gets.
     */
    private fun injectSplashFragment2(instance: SplashFragment): SplashFragment {
      SplashFragmentInjector.injectInitConfig(instance, singletonCImpl.initConfigProvider.get())
      SplashFragmentInjector.injectMPrivacyConsentManager(instance, singletonCImpl.privacyConsentManagerProvider.get())
      SplashFragmentInjector.injectHostStartupGate(instance, singletonCImpl.hostStartupGateProvider.get())
      return instance
    }

    /**
     * The public overrides discard the instance returned by the helper. Injection works purely
     * through the fields it sets on the passed fragment.
     */
    override fun injectAppDetailFragment(fragment: AppDetailFragment) {
      injectAppDetailFragment2(fragment)
    }

    override fun injectAboutFragment(fragment: AboutFragment) {
      injectAboutFragment2(fragment)
    }

    override fun injectAppCommentDetailFragment(fragment: AppCommentDetailFragment) {
      injectAppCommentDetailFragment2(fragment)
    }

    override fun injectAppCommentListFragment(fragment: AppCommentListFragment) {
      injectAppCommentListFragment2(fragment)
    }

    override fun injectAppCommentSubmitFragment(fragment: AppCommentSubmitFragment) {
      injectAppCommentSubmitFragment2(fragment)
    }

    override fun injectAppDetailHostFragment(fragment: AppDetailHostFragment) {
      injectAppDetailHostFragment2(fragment)
    }

    /**
     * Nothing is set. This fragment receives no fields from this component, though the method must
     * still exist for the interface.
     */
    override fun injectDevAppListFragment(fragment: DevAppListFragment) {
    }

    override fun injectLoginFragment(fragment: LoginFragment) {
      injectLoginFragment2(fragment)
    }

    override fun injectMineNovelFragment(fragment: MineNovelFragment) {
      injectMineNovelFragment2(fragment)
    }

    override fun injectMineHomeFragment(fragment: MineHomeFragment) {
      injectMineHomeFragment2(fragment)
    }

    override fun injectMineDramaFragment(fragment: MineDramaFragment) {
      injectMineDramaFragment2(fragment)
    }

    override fun injectMineDownloadManagerFragment(fragment: MineDownloadManagerFragment) {
      injectMineDownloadManagerFragment2(fragment)
    }

    override fun injectMineAppUpdateFragment(fragment: MineAppUpdateFragment) {
      injectMineAppUpdateFragment2(fragment)
    }

    override fun injectNovelListFragment(fragment: NovelListFragment) {
      injectNovelListFragment2(fragment)
    }

    override fun injectPrivacyBottomDialogFragment(fragment: PrivacyBottomDialogFragment) {
      injectPrivacyBottomDialogFragment2(fragment)
    }

    override fun injectRewardsCashoutSuccessFragment(fragment: RewardsCashoutSuccessFragment) {
      injectRewardsCashoutSuccessFragment2(fragment)
    }

    override fun injectRewardsGetCashFragment(fragment: RewardsGetCashFragment) {
      injectRewardsGetCashFragment2(fragment)
    }

    override fun injectRewardsHomeFragment(fragment: RewardsHomeFragment) {
      injectRewardsHomeFragment2(fragment)
    }

    override fun injectStoreHomeFragment(fragment: StoreHomeFragment) {
      injectStoreHomeFragment2(fragment)
    }

    override fun injectStoreRecommendFragment(fragment: StoreRecommendFragment) {
      injectStoreRecommendFragment2(fragment)
    }

    override fun injectStoreSearchFragment(fragment: StoreSearchFragment) {
      injectStoreSearchFragment2(fragment)
    }

    override fun injectCalloutRewardArrivedDialogFragment(fragment: CalloutRewardArrivedDialogFragment) {
      injectCalloutRewardArrivedDialogFragment2(fragment)
    }

    override fun injectUploadLogcatFragment(fragment: UploadLogcatFragment) {
      injectUploadLogcatFragment2(fragment)
    }

    override fun injectSettingFragment(fragment: SettingFragment) {
      injectSettingFragment2(fragment)
    }

    /**
     * The feedback fragments, invite rewards and cash history screens below all have empty bodies.
     * Calling them leaves the fragment unchanged.
     */
    override fun injectFeedbackSubmitFragment(fragment: FeedbackSubmitFragment) {
    }

    override fun injectFeedbackHomeFragment(fragment: FeedbackHomeFragment) {
    }

    override fun injectFeedbackDetailFragment(fragment: FeedbackDetailFragment) {
    }

    override fun injectFeedbackHistoryFragment(fragment: FeedbackHistoryFragment) {
    }

    override fun injectInviteRewardsFragment(fragment: InviteRewardsFragment) {
    }

    override fun injectSplashFragment(fragment: SplashFragment) {
      injectSplashFragment2(fragment)
    }

    override fun injectRewardsCashHistoryFragment(fragment: RewardsCashHistoryFragment) {
    }

    /**
     * Fragments reuse the activity's ViewModel factory source, so ViewModels requested from a
     * fragment are built from the same bindings as the activity's.
     */
    override fun getHiltInternalFactoryFactory(): DefaultViewModelFactories.InternalFactoryFactory {
      return activityCImpl.getHiltInternalFactoryFactory()
    }
  }
}
