package com.beldetix.zhuanqubao

import android.app.Activity
import android.view.View

import androidx.fragment.app.Fragment
import com.beldetix.zhuanqubao.core.auth.ui.AuthFragment_MembersInjector
import com.beldetix.zhuanqubao.core.auth.ui.LoginViewModel
import com.beldetix.zhuanqubao.download.DownloadManagerActivity
import com.beldetix.zhuanqubao.feature.advert.viewmodel.VideoAdViewModel
import com.beldetix.zhuanqubao.feature.checkin.viewmodel.CheckinViewModel
import com.beldetix.zhuanqubao.feature.feedback.detail.viewmodel.FeedbackDetailViewModel
import com.beldetix.zhuanqubao.feature.feedback.history.viewmodel.FeedbackHistoryViewModel
import com.beldetix.zhuanqubao.feature.feedback.home.viewmodel.FeedbackHomeViewModel
import com.beldetix.zhuanqubao.feature.feedback.submit.viewmodel.FeedbackSubmitViewModel
import com.beldetix.zhuanqubao.feature.novel.ui.list.NovelListViewModel
import com.beldetix.zhuanqubao.feature.rewards.cashout.history.viewmodel.RewardsCashHistoryViewModel
import com.beldetix.zhuanqubao.feature.rewards.cashout.viewmodel.RewardsGetCashViewModel
import com.beldetix.zhuanqubao.feature.rewards.home.viewmodel.RewardsHomeViewModel
import com.beldetix.zhuanqubao.feature.rewards.invite.records.viewmodel.InviteRewardsViewModel
import com.beldetix.zhuanqubao.feature.rewards.tasks.viewmodel.RewardsTasksViewModel
import com.beldetix.zhuanqubao.feature.rewards.wallet.viewmodel.RewardsWalletViewModel
import com.beldetix.zhuanqubao.feature.setting.ui.AboutFragment
import com.beldetix.zhuanqubao.feature.setting.ui.AboutFragment_MembersInjector
import com.beldetix.zhuanqubao.feature.ixdatra.ui.list.IxdaTraListViewModel
import com.beldetix.zhuanqubao.feature.store.appdetail.ui.AppCommentDetailFragment
import com.beldetix.zhuanqubao.feature.store.appdetail.ui.AppCommentListFragment
import com.beldetix.zhuanqubao.feature.store.appdetail.ui.AppCommentSubmitFragment
import com.beldetix.zhuanqubao.feature.store.appdetail.ui.AppDetailFragment
import com.beldetix.zhuanqubao.feature.store.appdetail.viewmodel.AppCommentDetailViewModel
import com.beldetix.zhuanqubao.feature.store.appdetail.viewmodel.AppCommentListViewModel
import com.beldetix.zhuanqubao.feature.store.appdetail.viewmodel.AppCommentSubmitViewModel
import com.beldetix.zhuanqubao.feature.store.appdetail.viewmodel.AppDetailSharedViewModel
import com.beldetix.zhuanqubao.feature.store.appdetail.viewmodel.AppDetailViewModel
import com.beldetix.zhuanqubao.feature.store.appdetail.viewmodel.DevAppListViewModel
import com.beldetix.zhuanqubao.feature.store.applist.viewmodel.StoreAppListViewModel
import com.beldetix.zhuanqubao.feature.store.home.AppStartupCheckViewModel
import com.beldetix.zhuanqubao.feature.store.home.viewmodel.StoreHomeViewModel
import com.beldetix.zhuanqubao.feature.store.recommend.viewmodel.StoreRecommendViewModel
import com.beldetix.zhuanqubao.feature.store.search.viewmodel.StoreSearchViewModel
import com.beldetix.zhuanqubao.feature.store.widget.banner.MultiCallback
import com.beldetix.zhuanqubao.feature.store.widget.banner.StoreBannerSharedViewModel
import com.beldetix.zhuanqubao.mine.viewmodel.MineAppUpdateViewModel
import com.beldetix.zhuanqubao.mine.viewmodel.MineDownloadManagerViewModel
import com.beldetix.zhuanqubao.mine.viewmodel.MineDramaViewModel
import com.beldetix.zhuanqubao.mine.viewmodel.MineNovelViewModel
import dagger.hilt.android.internal.builders.FragmentComponentBuilder
import dagger.hilt.android.internal.builders.ViewComponentBuilder
import dagger.hilt.android.internal.builders.ViewModelComponentBuilder
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories_InternalFactoryFactory_Factory
import dagger.hilt.android.internal.modules.ApplicationContextModule_ProvideContextFactory
import hb.Provider
import java.util.Collections
import java.util.LinkedHashMap

class DaggerMoneyAppstoreApplication_HiltComponents_SingletonC {
    /**
     * Holds the singleton and activity-retained parents that the view model providers draw their
     * dependencies from.
     */
    class ViewModelCImpl(private val singletonCImpl: SingletonCImpl, private val activityRetainedCImpl: ActivityRetainedCImpl) : ViewModelScopedComponent() {
        /**
         * This self-reference is what gets handed to a SwitchingProvider as its viewModelCImpl.
         */
        private val viewModelCImpl = this

        // Creates the view model selected by id.
        class SwitchingProvider<T>(private val singletonCImpl: SingletonCImpl, private val activityRetainedCImpl: ActivityRetainedCImpl, private val viewModelCImpl: ViewModelCImpl, private val id: Int) : Provider<T> {
            /**
             * Each id selects exactly one view model, and ids 0 to 30 run in the same order as the
             * class names listed in getViewModelKeys. Every call builds a new view model instance.
             * An id outside 0..30 throws AssertionError carrying that id.
             */
            override fun `get`(): T = when (id) {
                0 -> AppCommentDetailViewModel(singletonCImpl.storeRepositoryProvider.get()) as T
                1 -> AppCommentListViewModel(singletonCImpl.storeRepositoryProvider.get()) as T
                2 -> AppCommentSubmitViewModel(singletonCImpl.storeRepositoryProvider.get()) as T
                3 -> AppDetailSharedViewModel() as T
                4 -> AppDetailViewModel(singletonCImpl.storeRepositoryProvider.get()) as T
                // The ten arguments are passed positionally and must keep the constructor's
                // parameter order. Every one of them comes from a singleton-level provider.
                5 -> AppStartupCheckViewModel(singletonCImpl.selfUpdateRepositoryProvider.get(), singletonCImpl.newbieTaskRepositoryProvider.get(), singletonCImpl.provideKeyValueStorageProvider.get(), singletonCImpl.provideOutcallSignProvider.get(), singletonCImpl.installedPackagesReporterProvider.get(), singletonCImpl.outcallChannelCoordinatorProvider.get(), singletonCImpl.outcallSessionStoreProvider.get(), singletonCImpl.dynamicCalloutGateProvider.get(), singletonCImpl.initStoreProvider.get(), singletonCImpl.storeAnalyticsProvider.get()) as T
                // The context comes from the application context module rather than the activity,
                // so the view model never holds an activity reference.
                6 -> CheckinViewModel(ApplicationContextModule_ProvideContextFactory.provideContext(SingletonCImpl.applicationContextModule(singletonCImpl)), singletonCImpl.checkinStoreProvider.get()) as T
                7 -> DevAppListViewModel(singletonCImpl.storeRepositoryProvider.get(), singletonCImpl.appInfoStatusApplierProvider.get()) as T
                8 -> FeedbackDetailViewModel(singletonCImpl.feedbackRepositoryProvider.get()) as T
                9 -> FeedbackHistoryViewModel(singletonCImpl.feedbackRepositoryProvider.get(), ApplicationContextModule_ProvideContextFactory.provideContext(SingletonCImpl.applicationContextModule(singletonCImpl))) as T
                10 -> FeedbackHomeViewModel(singletonCImpl.feedbackRepositoryProvider.get()) as T
                11 -> FeedbackSubmitViewModel(singletonCImpl.feedbackRepositoryProvider.get()) as T
                12 -> InviteRewardsViewModel(singletonCImpl.inviteRewardRepositoryProvider.get()) as T
                13 -> LoginViewModel(singletonCImpl.authRepositoryProvider.get(), singletonCImpl.authAnalyticsProvider.get()) as T
                14 -> MineAppUpdateViewModel(ApplicationContextModule_ProvideContextFactory.provideContext(SingletonCImpl.applicationContextModule(singletonCImpl)), singletonCImpl.mineRepositoryProvider.get()) as T
                15 -> MineDownloadManagerViewModel(singletonCImpl.mineRepositoryProvider.get()) as T
                16 -> MineDramaViewModel(singletonCImpl.mineRepositoryProvider.get()) as T
                17 -> MineNovelViewModel(singletonCImpl.mineRepositoryProvider.get()) as T
                // The plugin readiness and plugin package manager dependencies come from the same
                // singleton providers as IxdaTraListViewModel.
                18 -> NovelListViewModel(ApplicationContextModule_ProvideContextFactory.provideContext(SingletonCImpl.applicationContextModule(singletonCImpl)), singletonCImpl.novelServiceImplProvider.get(), singletonCImpl.novelSdkInitManagerProvider.get(), singletonCImpl.pluginReadinessLiveDataProvider.get(), singletonCImpl.shadowPluginPackageManagerProvider.get()) as T
                19 -> RewardsCashHistoryViewModel(singletonCImpl.rewardsRepositoryProvider.get()) as T
                20 -> RewardsGetCashViewModel(singletonCImpl.rewardsRepositoryProvider.get(), singletonCImpl.defaultWeChatBusinessViewClientProvider.get()) as T
                // This view model takes nine dependencies, including the application context. As
                // with the other cases, their order must match the constructor.
                21 -> RewardsHomeViewModel(singletonCImpl.rewardsRepositoryProvider.get(), singletonCImpl.newbieTaskRepositoryProvider.get(), singletonCImpl.inviteRepositoryProvider.get(), singletonCImpl.dailyTaskRepositoryProvider.get(), singletonCImpl.defaultWeChatBusinessViewClientProvider.get(), ApplicationContextModule_ProvideContextFactory.provideContext(SingletonCImpl.applicationContextModule(singletonCImpl)), singletonCImpl.userPointsInfoBusProvider.get(), singletonCImpl.newbieDownloadAppLockProvider.get(), singletonCImpl.newbieMediaTaskCoordinatorProvider.get()) as T
                22 -> RewardsTasksViewModel(singletonCImpl.rewardsRepositoryProvider.get()) as T
                23 -> RewardsWalletViewModel(singletonCImpl.rewardsRepositoryProvider.get()) as T
                24 -> IxdaTraListViewModel(ApplicationContextModule_ProvideContextFactory.provideContext(SingletonCImpl.applicationContextModule(singletonCImpl)), singletonCImpl.ixdaTraOpenManagerProvider.get(), singletonCImpl.ixdaTraServiceImplProvider.get(), singletonCImpl.ixdaTraSdkInitManagerProvider.get(), singletonCImpl.pluginReadinessLiveDataProvider.get(), singletonCImpl.shadowPluginPackageManagerProvider.get()) as T
                25 -> StoreAppListViewModel(singletonCImpl.storeRepositoryProvider.get(), singletonCImpl.appInfoStatusApplierProvider.get()) as T
                26 -> StoreBannerSharedViewModel() as T
                27 -> StoreHomeViewModel(singletonCImpl.storeRepositoryProvider.get()) as T
                28 -> StoreRecommendViewModel(singletonCImpl.storeRepositoryProvider.get(), singletonCImpl.appInfoStatusApplierProvider.get()) as T
                29 -> StoreSearchViewModel(singletonCImpl.storeRepositoryProvider.get(), singletonCImpl.appInfoStatusApplierProvider.get()) as T
                // A new view model needs a new id here and a matching key in getViewModelKeys.
                30 -> VideoAdViewModel(singletonCImpl.advertRepositoryProvider.get()) as T
                else -> throw AssertionError(id)
            }
        }
    }

    /**
     * Activity-level component. Its field injection and its view model keys draw only on singleton
     * providers, and it hands itself to the fragment and view builders as their parent.
     */
    class ActivityCImpl(private val singletonCImpl: SingletonCImpl, private val activityRetainedCImpl: ActivityRetainedCImpl, activity: Activity) : ActivityScopedComponent() {
        private val activityCImpl = this

        /**
         * Sets fourteen MainActivity fields from singleton providers and returns the same
         * activity. No assignment reads another, so their order carries no meaning.
         */
        private fun injectMainActivity2(activity: MainActivity): MainActivity {
            activity.authEventDispatcher = singletonCImpl.authEventDispatcherProvider.get()
            activity.weChatBusinessViewClient = singletonCImpl.defaultWeChatBusinessViewClientProvider.get()
            activity.rewardsRepository = singletonCImpl.rewardsRepositoryProvider.get()
            activity.externalAppDwellCoordinator = singletonCImpl.externalAppDwellCoordinatorProvider.get()
            activity.pendingOpenTaskCoordinator = singletonCImpl.pendingOpenTaskCoordinatorProvider.get()
            activity.externalAppLauncher = singletonCImpl.defaultExternalAppLauncherProvider.get()
            activity.downloadEventReporter = singletonCImpl.storeDownloadEventReporterProvider.get()
            activity.inviteCodeStore = singletonCImpl.inviteCodeStoreProvider.get()
            activity.inviteRepository = singletonCImpl.inviteRepositoryProvider.get()
            activity.privacyConsentManager = singletonCImpl.privacyConsentManagerProvider.get()
            activity.hostStartupGate = singletonCImpl.hostStartupGateProvider.get()
            activity.installedAppsManager = singletonCImpl.installedAppsManagerProvider.get()
            activity.initStore = singletonCImpl.initStoreProvider.get()
            activity.downloadTaskStore = singletonCImpl.downloadTaskStoreProvider.get()
            return activity
        }

        // Keys are the fully qualified class names of the Hilt view models.
        override fun getViewModelKeys(): Map<Class<*>, Boolean> {
            // Only the map of this MultiCallback is used. The cast throws ClassCastException
            // unless that map really is a LinkedHashMap, and a LinkedHashMap keeps the insertion
            // order of the puts below.
            val multiCallback = MultiCallback(4)
            val b1 = true
            val b2 = multiCallback.map as LinkedHashMap<String, Boolean>
            // The keys are plain strings, so each one must match its class's package and name
            // exactly. A moved or renamed view model needs its entry here edited by hand, and the
            // entry must stay in step with its SwitchingProvider id.
            b2.put("com.beldetix.zhuanqubao.feature.store.appdetail.viewmodel.AppCommentDetailViewModel", b1)
            b2.put("com.beldetix.zhuanqubao.feature.store.appdetail.viewmodel.AppCommentListViewModel", b1)
            b2.put("com.beldetix.zhuanqubao.feature.store.appdetail.viewmodel.AppCommentSubmitViewModel", b1)
            b2.put("com.beldetix.zhuanqubao.feature.store.appdetail.viewmodel.AppDetailSharedViewModel", b1)
            b2.put("com.beldetix.zhuanqubao.feature.store.appdetail.viewmodel.AppDetailViewModel", b1)
            b2.put("com.beldetix.zhuanqubao.feature.store.home.AppStartupCheckViewModel", b1)
            b2.put("com.beldetix.zhuanqubao.feature.checkin.viewmodel.CheckinViewModel", b1)
            b2.put("com.beldetix.zhuanqubao.feature.store.appdetail.viewmodel.DevAppListViewModel", b1)
            b2.put("com.beldetix.zhuanqubao.feature.feedback.detail.viewmodel.FeedbackDetailViewModel", b1)
            b2.put("com.beldetix.zhuanqubao.feature.feedback.history.viewmodel.FeedbackHistoryViewModel", b1)
            b2.put("com.beldetix.zhuanqubao.feature.feedback.home.viewmodel.FeedbackHomeViewModel", b1)
            b2.put("com.beldetix.zhuanqubao.feature.feedback.submit.viewmodel.FeedbackSubmitViewModel", b1)
            b2.put("com.beldetix.zhuanqubao.feature.rewards.invite.records.viewmodel.InviteRewardsViewModel", b1)
            b2.put("com.beldetix.zhuanqubao.core.auth.ui.LoginViewModel", b1)
            b2.put("com.beldetix.zhuanqubao.mine.viewmodel.MineAppUpdateViewModel", b1)
            b2.put("com.beldetix.zhuanqubao.mine.viewmodel.MineDownloadManagerViewModel", b1)
            b2.put("com.beldetix.zhuanqubao.mine.viewmodel.MineDramaViewModel", b1)
            b2.put("com.beldetix.zhuanqubao.mine.viewmodel.MineNovelViewModel", b1)
            b2.put("com.beldetix.zhuanqubao.feature.novel.ui.list.NovelListViewModel", b1)
            b2.put("com.beldetix.zhuanqubao.feature.rewards.cashout.history.viewmodel.RewardsCashHistoryViewModel", b1)
            b2.put("com.beldetix.zhuanqubao.feature.rewards.cashout.viewmodel.RewardsGetCashViewModel", b1)
            b2.put("com.beldetix.zhuanqubao.feature.rewards.home.viewmodel.RewardsHomeViewModel", b1)
            b2.put("com.beldetix.zhuanqubao.feature.rewards.tasks.viewmodel.RewardsTasksViewModel", b1)
            b2.put("com.beldetix.zhuanqubao.feature.rewards.wallet.viewmodel.RewardsWalletViewModel", b1)
            b2.put("com.beldetix.zhuanqubao.feature.ixdatra.ui.list.IxdaTraListViewModel", b1)
            b2.put("com.beldetix.zhuanqubao.feature.store.applist.viewmodel.StoreAppListViewModel", b1)
            b2.put("com.beldetix.zhuanqubao.feature.store.widget.banner.StoreBannerSharedViewModel", b1)
            b2.put("com.beldetix.zhuanqubao.feature.store.home.viewmodel.StoreHomeViewModel", b1)
            b2.put("com.beldetix.zhuanqubao.feature.store.recommend.viewmodel.StoreRecommendViewModel", b1)
            b2.put("com.beldetix.zhuanqubao.feature.store.search.viewmodel.StoreSearchViewModel", b1)
            b2.put("com.beldetix.zhuanqubao.feature.advert.viewmodel.VideoAdViewModel", b1)
            // With 31 entries the empty branch is never taken here. The unmodifiable wrapper lets
            // callers read the map but not change it.
            val map: Map<String, Boolean> = if (b2.isEmpty()) Collections.emptyMap() else Collections.unmodifiableMap(b2)
            return hb.c_2(map)
        }

        /**
         * Each call rebuilds the key map and creates a new ViewModelCBuilder, so nothing is cached
         * between calls.
         */
        override fun getHiltInternalFactoryFactory(): DefaultViewModelFactories.InternalFactoryFactory = DefaultViewModelFactories_InternalFactoryFactory_Factory.newInstance(getViewModelKeys(), ViewModelCBuilder(singletonCImpl, activityRetainedCImpl, 0))

        override fun fragmentComponentBuilder(): FragmentComponentBuilder = FragmentCBuilder(singletonCImpl, activityRetainedCImpl, activityCImpl, 0)

        override fun getViewModelComponentBuilder(): ViewModelComponentBuilder = ViewModelCBuilder(singletonCImpl, activityRetainedCImpl, 0)

        /**
         * Delegates to injectMainActivity2 and ignores its return value.
         */
        override fun injectMainActivity(activity: MainActivity) {
            injectMainActivity2(activity)
        }

        override fun viewComponentBuilder(): ViewComponentBuilder = ViewCBuilder(singletonCImpl, activityRetainedCImpl, activityCImpl, 0)

        /**
         * This activity gets no field injection, because the body is empty.
         */
        override fun injectDownloadManagerActivity(activity: DownloadManagerActivity) {
        }

        /**
         * This activity gets no field injection, because the body is empty.
         */
        override fun injectSplashActivity(activity: SplashActivity) {
        }
    }

    /**
     * Carries no bindings of its own; it only keeps references to its parent components.
     */
    class ViewCImpl(private val singletonCImpl: SingletonCImpl, private val activityRetainedCImpl: ActivityRetainedCImpl, private val activityCImpl: ActivityCImpl, view: View) : ViewScopedComponent() {
        private val viewCImpl = this
    }

    /**
     * Fragment-level component. Each inject helper fills its fragment's fields from singleton
     * providers and returns that same fragment.
     */
    class FragmentCImpl(private val singletonCImpl: SingletonCImpl, private val activityRetainedCImpl: ActivityRetainedCImpl, private val activityCImpl: ActivityCImpl, fragment: Fragment) : AppFragmentComponent() {
        private val fragmentCImpl = this

        /**
         * Only initConfig is injected into AboutFragment.
         */
        private fun injectAboutFragment2(fragment: AboutFragment): AboutFragment {
            AboutFragment_MembersInjector.injectInitConfig(fragment, singletonCImpl.initConfigProvider.get())
            return fragment
        }

        /**
         * All four store detail fragments receive the same pair of auth members, the event
         * dispatcher and the repository, through AuthFragment_MembersInjector.
         */
        private fun injectAppCommentDetailFragment2(fragment: AppCommentDetailFragment): AppCommentDetailFragment {
            AuthFragment_MembersInjector.injectAuthEventDispatcher(fragment, singletonCImpl.authEventDispatcherProvider.get())
            AuthFragment_MembersInjector.injectAuthRepository(fragment, singletonCImpl.authRepositoryProvider.get())
            return fragment
        }

        private fun injectAppCommentListFragment2(fragment: AppCommentListFragment): AppCommentListFragment {
            AuthFragment_MembersInjector.injectAuthEventDispatcher(fragment, singletonCImpl.authEventDispatcherProvider.get())
            AuthFragment_MembersInjector.injectAuthRepository(fragment, singletonCImpl.authRepositoryProvider.get())
            return fragment
        }

        private fun injectAppCommentSubmitFragment2(fragment: AppCommentSubmitFragment): AppCommentSubmitFragment {
            AuthFragment_MembersInjector.injectAuthEventDispatcher(fragment, singletonCImpl.authEventDispatcherProvider.get())
            AuthFragment_MembersInjector.injectAuthRepository(fragment, singletonCImpl.authRepositoryProvider.get())
            return fragment
        }

        private fun injectAppDetailFragment2(fragment: AppDetailFragment): AppDetailFragment {
            AuthFragment_MembersInjector.injectAuthEventDispatcher(fragment, singletonCImpl.authEventDispatcherProvider.get())
            AuthFragment_MembersInjector.injectAuthRepository(fragment, singletonCImpl.authRepositoryProvider.get())
            return fragment
        }
    }
}
