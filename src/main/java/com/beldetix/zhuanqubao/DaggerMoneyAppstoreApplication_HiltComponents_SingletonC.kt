package com.beldetix.zhuanqubao

import advert.AdvertRepository
import advert.VideoAdServiceImpl
import analytics.AnalyticsTracker
import android.app.Activity
import android.app.Service
import android.view.View
import androidx.fragment.app.Fragment
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.room.Room
import api.ApiErrorParser
import api.ApiVersionHandler
import api.AuthApi
import api.DelegatingInterceptor
import api.HeaderInterceptor
import api.VersionToastNotifier
import app.analytics.AppEventTracker
import app.analytics.CommentAnalytics
import app.analytics.CommentAnalyticsAccess
import app.analytics.CommentAnalyticsProvider
import app.analytics.DownloadEventForwarder
import app.analytics.StoreAnalytics
import app.analytics.StoreAnalyticsAccessor
import app.analytics.StoreAnalyticsProvider
import app.analytics2.AnalyticsEventLogger
import app.auth.AuthSessionChecker
import app.auth.TokenCache
import app.channel.AppChannelProvider
import app.channel.AuthStoreHeader
import app.checkin.CheckinRepository
import app.checkin.CheckinRepository2
import app.checkin.CheckinViewModel2
import app.csj.api.CsjSignService
import app.device.DeviceInfoCache
import app.device.DeviceInfoProvider
import app.download.mine.AppListLoader
import app.download3.DownloadRecordEntryPoint
import app.feedback.CoinSoundPlayer
import app.foreground.AppForegroundTracker
import app.gate.flag.ReadFlagProvider
import app.image.GlideImageLoader
import app.install.ApkPackageVerifier
import app.install.check.ApkInstallHandler
import app.install.check.DownloadListener
import app.ixdatra.CategoryRepository
import app.ixdatra.analytics.IxdaTraAnalytics
import app.ixdatra.analytics.IxdaTraAnalyticsAccessor
import app.ixdatra.playback.IxdaTraLauncher
import app.ixdatra.playback.IxdaTraPlaybackBuilder
import app.ixdatra.resume.IxdaTraResumeWarmup
import app.ixdatra.resume.IxdaTraSdkInitManager
import app.ixdatra.resume.IxdaTraServiceClient
import app.keyvalue.KeyValueStorage
import app.keyvalue.KeyValueStoreImpl
import app.kvstore.CachedKeyValueStore
import app.launcher.AppLauncher
import app.launcher.DefaultAppLauncher
import app.logreport.ErrorMessageFormatter
import app.logreport.EventDeduplicator
import app.logreport.ExposureTracker
import app.logreport.LogDispatcher
import app.logreport.LogReporter
import app.logreport.LogUploadRunner
import app.logreport.LogUploadTrigger
import app.logreport.PageViewTracker
import app.logreport.PluginErrorReporter
import app.logreport.ReportDeviceFactory
import app.logreport.UmengLogReporter
import app.logreport.UploadScheduler
import app.logreport.UsageDurationTracker
import app.logstore.LogEventStore
import app.newbie.NewbiePlaybackReceiverTask
import app.novel.repository.NovelReadRecordRepository
import app.outcall.ConsumedChecker
import app.outcall.OutcallSessionStore
import app.outcall2.OutcallInfo
import app.pluginconfig.PluginConfigService
import app.remote.RemoteConfigApi
import app.report.WatchRecordApi
import app.report2.ReportTask
import app.reward.RewardReportEventRegistrar
import app.reward.video.AdEventLoggerProvider
import app.reward.video.RewardAdLoader
import app.reward.video.RewardAnalytics
import app.reward.video.RewardVideoLoader
import app.rewards.repository.ApiClientHolder
import app.rewards.repository.LoadingStateHolder
import app.rewards.repository.NewbieRepository
import app.rewards.repository.RefreshStateHolder
import app.rewards.repository.RewardsWalletRepository
import app.rewards.repository.UserInfoHolder
import app.session.SessionExpiryHandler
import app.shadow.PluginBridge
import app.shadow.ShadowAdvertBridgeClient
import app.shadow.ShadowConfigStore
import app.shadow.ShadowPluginInitializer
import app.startup.StartupTask
import app.startup2.DynamicCalloutGate
import app.startup2.FirstLaunchInitRepository
import app.startup2.InitChain
import app.startup2.InitConfig
import app.startup2.InitDeviceId
import app.startup2.InitStore
import app.startup2.InitTask
import app.startup2.PrivacyConsent
import app.startup2.RemoteConfigFetcher
import app.startup2.RemoteConfigStore
import app.startup2.RemoteConfigTask
import app.store.download.ApkIndex
import app.store.download.AppDownloadManager
import app.store.download.DownloadCleanupScheduler
import app.store.download.DownloadDatabaseModule
import app.store.download.DownloadRecordLocalDataSource
import app.store.download.DownloadRecordRepositoryImpl
import app.store.download.DownloadTaskConverter
import app.store.download.DownloadTaskManager
import app.store.download.DownloadTaskRepositoryImpl
import app.store.download.InstallTracker
import app.store.download.StoreEntryPoint
import app.update.SelfUpdateDownloader
import app.update.UpdateCheckPolicy
import app.wechat.WeChatAuthFlow
import app.wechat.WeChatAuthService
import app.wechat.WeChatPaymentService
import auth.login.AuthRefreshRepository
import auth.login.LoginManager
import auth.refresh.RefreshAuthTask
import authevents.AuthEventDispatcher
import authstore.AuthStore
import com.beldetix.zhuanqubao.AppInjector
import com.beldetix.zhuanqubao.HiltActivityComponent
import com.beldetix.zhuanqubao.HiltActivityRetainedComponent
import com.beldetix.zhuanqubao.HiltFragmentComponent
import com.beldetix.zhuanqubao.HostStartupGate
import com.beldetix.zhuanqubao.MainActivity
import com.beldetix.zhuanqubao.MoneyAppstoreApplication
import com.beldetix.zhuanqubao.ServiceComponent2
import com.beldetix.zhuanqubao.SplashActivity
import com.beldetix.zhuanqubao.core.auth.ui.AuthFieldInjector
import com.beldetix.zhuanqubao.core.auth.ui.LoginFragment
import com.beldetix.zhuanqubao.core.auth.ui.LoginFragmentInjector
import com.beldetix.zhuanqubao.core.auth.ui.LoginViewModel
import com.beldetix.zhuanqubao.core.auth.ui.PrivacyBottomDialogFragment
import com.beldetix.zhuanqubao.core.database.kv.KeyValueDao
import com.beldetix.zhuanqubao.core.database.kv.KeyValueDatabase
import com.beldetix.zhuanqubao.core.download.db.DownloadRecordDao
import com.beldetix.zhuanqubao.core.download.db.DownloadRecordDatabase
import com.beldetix.zhuanqubao.core.download.db.DownloadTaskDao
import com.beldetix.zhuanqubao.core.init.shadow.PluginReadinessLiveData
import com.beldetix.zhuanqubao.core.init.shadow.ShadowPluginController
import com.beldetix.zhuanqubao.core.init.shadow.ShadowPluginPackageManager
import com.beldetix.zhuanqubao.core.logreport.data.LogEventDao
import com.beldetix.zhuanqubao.core.logreport.data.LogReportDatabase
import com.beldetix.zhuanqubao.core.logreport.remote.AppOpenService
import com.beldetix.zhuanqubao.core.logreport.remote.DspService
import com.beldetix.zhuanqubao.core.logreport.remote.LogService
import com.beldetix.zhuanqubao.core.logreport.remote.UsageDurationService
import com.beldetix.zhuanqubao.core.network.ApiResponseConverterFactory
import com.beldetix.zhuanqubao.core.network.BaseUrlSetting
import com.beldetix.zhuanqubao.datasync.BlockingSyncRunner
import com.beldetix.zhuanqubao.datasync.DataSyncAccountInitializer
import com.beldetix.zhuanqubao.datasync.DataSyncContextHolder
import com.beldetix.zhuanqubao.datasync.DataSyncService
import com.beldetix.zhuanqubao.datasync.DataSyncServiceInjector
import com.beldetix.zhuanqubao.datasync.DataSyncWorker
import com.beldetix.zhuanqubao.datasync.WorkManagerHolder
import com.beldetix.zhuanqubao.download.DownloadForegroundController
import com.beldetix.zhuanqubao.download.DownloadForegroundService
import com.beldetix.zhuanqubao.download.DownloadManagerActivity
import com.beldetix.zhuanqubao.download.DownloadServiceFieldInjector
import com.beldetix.zhuanqubao.download.OpenAppNotifier
import com.beldetix.zhuanqubao.feature.advert.viewmodel.VideoAdViewModel
import com.beldetix.zhuanqubao.feature.checkin.viewmodel.CheckinViewModel
import com.beldetix.zhuanqubao.feature.feedback.detail.ui.FeedbackDetailFragment
import com.beldetix.zhuanqubao.feature.feedback.detail.viewmodel.FeedbackDetailViewModel
import com.beldetix.zhuanqubao.feature.feedback.history.ui.FeedbackHistoryFragment
import com.beldetix.zhuanqubao.feature.feedback.history.viewmodel.FeedbackHistoryViewModel
import com.beldetix.zhuanqubao.feature.feedback.home.ui.FeedbackHomeFragment
import com.beldetix.zhuanqubao.feature.feedback.home.viewmodel.FeedbackHomeViewModel
import com.beldetix.zhuanqubao.feature.feedback.submit.ui.FeedbackSubmitFragment
import com.beldetix.zhuanqubao.feature.feedback.submit.viewmodel.FeedbackSubmitViewModel
import com.beldetix.zhuanqubao.feature.ixdatra.data.IxdaTraApiHolder
import com.beldetix.zhuanqubao.feature.ixdatra.data.IxdaTraListApiImpl
import com.beldetix.zhuanqubao.feature.ixdatra.data.IxdaTraResumeStore
import com.beldetix.zhuanqubao.feature.ixdatra.data.WatchRecordSyncer
import com.beldetix.zhuanqubao.feature.ixdatra.ui.list.IxdaTraListFragment
import com.beldetix.zhuanqubao.feature.ixdatra.ui.list.IxdaTraListViewModel
import com.beldetix.zhuanqubao.feature.novel.data.NovelListApiImpl
import com.beldetix.zhuanqubao.feature.novel.data.NovelRepository
import com.beldetix.zhuanqubao.feature.novel.data.NovelResumeStore
import com.beldetix.zhuanqubao.feature.novel.data.remote.NovelReadRecordService
import com.beldetix.zhuanqubao.feature.novel.ui.list.NovelListFragment
import com.beldetix.zhuanqubao.feature.novel.ui.list.NovelListFragmentMembersInjector
import com.beldetix.zhuanqubao.feature.novel.ui.list.NovelListViewModel
import com.beldetix.zhuanqubao.feature.novel.ui.player.NovelReaderLauncher
import com.beldetix.zhuanqubao.feature.rewards.cashout.history.ui.RewardsCashHistoryFragment
import com.beldetix.zhuanqubao.feature.rewards.cashout.history.viewmodel.RewardsCashHistoryViewModel
import com.beldetix.zhuanqubao.feature.rewards.cashout.ui.RewardsCashoutSuccessFragment
import com.beldetix.zhuanqubao.feature.rewards.cashout.ui.RewardsGetCashFragment
import com.beldetix.zhuanqubao.feature.rewards.cashout.ui.RewardsGetCashFragmentInjector
import com.beldetix.zhuanqubao.feature.rewards.cashout.viewmodel.RewardsGetCashViewModel
import com.beldetix.zhuanqubao.feature.rewards.home.ui.RewardsHomeFragment
import com.beldetix.zhuanqubao.feature.rewards.home.ui.RewardsHomeFragmentInjector
import com.beldetix.zhuanqubao.feature.rewards.home.viewmodel.RewardsHomeViewModel
import com.beldetix.zhuanqubao.feature.rewards.invite.records.ui.InviteRewardsFragment
import com.beldetix.zhuanqubao.feature.rewards.invite.records.viewmodel.InviteRewardsViewModel
import com.beldetix.zhuanqubao.feature.rewards.task.DailyTaskDownloadOriginGate
import com.beldetix.zhuanqubao.feature.rewards.task.DownloadAppLock
import com.beldetix.zhuanqubao.feature.rewards.task.DwellRewardTracker
import com.beldetix.zhuanqubao.feature.rewards.task.ExternalAppDwellCoordinator
import com.beldetix.zhuanqubao.feature.rewards.task.NewbieTaskTracker
import com.beldetix.zhuanqubao.feature.rewards.tasks.ui.RewardsTasksFragment
import com.beldetix.zhuanqubao.feature.rewards.tasks.viewmodel.RewardsTasksViewModel
import com.beldetix.zhuanqubao.feature.rewards.wallet.ui.RewardsWalletFragment
import com.beldetix.zhuanqubao.feature.rewards.wallet.viewmodel.RewardsWalletViewModel
import com.beldetix.zhuanqubao.feature.setting.ui.AboutFragment
import com.beldetix.zhuanqubao.feature.setting.ui.AboutFragmentInitConfigInjector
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
import com.beldetix.zhuanqubao.feature.store.appdetail.viewmodel.AppCommentDetailViewModel
import com.beldetix.zhuanqubao.feature.store.appdetail.viewmodel.AppCommentListViewModel
import com.beldetix.zhuanqubao.feature.store.appdetail.viewmodel.AppCommentSubmitViewModel
import com.beldetix.zhuanqubao.feature.store.appdetail.viewmodel.AppDetailSharedViewModel
import com.beldetix.zhuanqubao.feature.store.appdetail.viewmodel.AppDetailViewModel
import com.beldetix.zhuanqubao.feature.store.appdetail.viewmodel.DevAppListViewModel
import com.beldetix.zhuanqubao.feature.store.applist.ui.StoreAppListFragment
import com.beldetix.zhuanqubao.feature.store.applist.viewmodel.StoreAppListViewModel
import com.beldetix.zhuanqubao.feature.store.data.model.RecommendAppList
import com.beldetix.zhuanqubao.feature.store.data.model.RecommendAppListDeserializer
import com.beldetix.zhuanqubao.feature.store.data.model.SearchResultSection
import com.beldetix.zhuanqubao.feature.store.data.model.SearchResultSectionDeserializer
import com.beldetix.zhuanqubao.feature.store.data.remote.AppStoreService
import com.beldetix.zhuanqubao.feature.store.home.AppStartupCheckViewModel
import com.beldetix.zhuanqubao.feature.store.home.ui.StoreHomeFieldInjector
import com.beldetix.zhuanqubao.feature.store.home.ui.StoreHomeFragment
import com.beldetix.zhuanqubao.feature.store.home.viewmodel.StoreHomeViewModel
import com.beldetix.zhuanqubao.feature.store.recommend.ui.StoreRecommendFragment
import com.beldetix.zhuanqubao.feature.store.recommend.ui.StoreRecommendFragmentFieldInjector
import com.beldetix.zhuanqubao.feature.store.recommend.viewmodel.StoreRecommendViewModel
import com.beldetix.zhuanqubao.feature.store.search.ui.StoreSearchFragment
import com.beldetix.zhuanqubao.feature.store.search.ui.StoreSearchFragmentInjector
import com.beldetix.zhuanqubao.feature.store.search.viewmodel.StoreSearchViewModel
import com.beldetix.zhuanqubao.feature.store.widget.banner.BannerRewardsEntryPoint
import com.beldetix.zhuanqubao.feature.store.widget.banner.BannerRewardsGate
import com.beldetix.zhuanqubao.feature.store.widget.banner.CalloutRewardArrivedDialogFragment
import com.beldetix.zhuanqubao.feature.store.widget.banner.CalloutRewardArrivedFieldInjector
import com.beldetix.zhuanqubao.feature.store.widget.banner.StoreBannerSharedViewModel
import com.beldetix.zhuanqubao.mine.ui.MineAppUpdateFragment
import com.beldetix.zhuanqubao.mine.ui.MineAppUpdateFragmentFieldInjector
import com.beldetix.zhuanqubao.mine.ui.MineDownloadManagerFragment
import com.beldetix.zhuanqubao.mine.ui.MineDramaFragment
import com.beldetix.zhuanqubao.mine.ui.MineFragmentInjector
import com.beldetix.zhuanqubao.mine.ui.MineHomeFragment
import com.beldetix.zhuanqubao.mine.ui.MineHomeNovelFragmentFieldInjector
import com.beldetix.zhuanqubao.mine.ui.MineNovelFragment
import com.beldetix.zhuanqubao.mine.viewmodel.MineAppUpdateViewModel
import com.beldetix.zhuanqubao.mine.viewmodel.MineDownloadManagerViewModel
import com.beldetix.zhuanqubao.mine.viewmodel.MineDramaViewModel
import com.beldetix.zhuanqubao.mine.viewmodel.MineNovelViewModel
import com.beldetix.zhuanqubao.push.GtPushIntentService
import com.beldetix.zhuanqubao.splash.SplashFragment
import com.beldetix.zhuanqubao.splash.SplashFragmentInjector
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import dagger.hilt.android.ActivityRetainedLifecycle
import dagger.hilt.android.ViewModelLifecycle
import dagger.hilt.android.components.ActivityComponent
import dagger.hilt.android.components.ActivityRetainedComponent
import dagger.hilt.android.components.FragmentComponent
import dagger.hilt.android.components.ServiceComponent
import dagger.hilt.android.components.ViewComponent
import dagger.hilt.android.components.ViewModelComponent
import dagger.hilt.android.components.ViewWithFragmentComponent
import dagger.hilt.android.flags.FragmentGetContextFix
import dagger.hilt.android.internal.builders.ActivityComponentBuilder
import dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder
import dagger.hilt.android.internal.builders.FragmentComponentBuilder
import dagger.hilt.android.internal.builders.ServiceComponentBuilder
import dagger.hilt.android.internal.builders.ViewComponentBuilder
import dagger.hilt.android.internal.builders.ViewModelComponentBuilder
import dagger.hilt.android.internal.builders.ViewWithFragmentComponentBuilder
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories_InternalFactoryFactory_Factory
import dagger.hilt.android.internal.lifecycle.HiltViewModelFactory
import dagger.hilt.android.internal.managers.ActivityRetainedComponentManager_LifecycleModule_ProvideActivityRetainedLifecycleFactory
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint
import dagger.hilt.android.internal.managers.SavedStateHandleHolder
import dagger.hilt.android.internal.managers.ServiceComponentManager
import dagger.hilt.android.internal.modules.ApplicationContextModule
import dagger.hilt.android.internal.modules.ApplicationContextModule_ProvideApplicationFactory
import dagger.hilt.android.internal.modules.ApplicationContextModule_ProvideContextFactory
import dagger.hilt.components.SingletonComponent
import dagger.hilt.internal.GeneratedComponent
import dagger.internal.DelegateFactory
import dagger.internal.DoubleCheck
import dagger.internal.LazyClassKeyMap
import dagger.internal.Preconditions
import dagger.internal.Provider
import dagger.internal.SetBuilder
import download.DownloadManager
import download.DownloadManagerOptions
import dwell.NewbieTaskExecutionTracker
import entrypoint.InitEntryPoint
import feature.store.callback.AppInfoRepository
import feature.store.callback.AppStoreRepository
import feature.store.callback.DevicePayloadFactory
import feature.store.callback.StoreDependencies
import feature.store.callback.StoreRepository
import feedback.FeedbackRepository
import hint.LoginRedPacketHint
import hint.NewbieRewardHint
import invite.InviteRepository
import invite.InviteRewardRepository
import ixdatra.IxdaTraPlayerLauncher
import java.util.Collections
import java.util.LinkedHashMap
import java.util.Optional
import java.util.concurrent.TimeUnit
import loginprovider.LoginChannel
import messaging.channel.CsjSignCallback
import messaging.channel.CsjSuccessCallback
import network.ApiRequestInterceptor
import network.ApiVersionPathInterceptor
import network.ApiVersionSource
import network.DefaultApiVersionSource
import newbie.NewbieReporter
import novel.launch.NovelPlayerArgsFactory
import novel.sdk.NovelResumeWarmup
import novel.sdk.NovelSdkGateway
import novel.sdk.NovelSdkInitManager
import novel.tracking.NovelListTracker
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import plugin.ShadowPluginBootstrap
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import rewards.banner.BannerRewardsGateEntryPoint
import session.AuthSessionManager
import sign.SignSyncController
import storage.AtomicFileStorage
import tracking.CashoutEventReporter
import tracking.CashoutTracker
import tracking.NovelAnalytics

/**
 * The application's Hilt component: the singleton component with its activity-retained, activity,
 * fragment, view, view-model and service children. Built once per process by
 * Hilt_MoneyAppstoreApplication through builder().
 */
class DaggerMoneyAppstoreApplication_HiltComponents_SingletonC private constructor() {
  /**
   * Takes the one module whose instance the bindings need: the application context module.
   */
  class Builder internal constructor() {
    /**
     * Starts null. build() refuses to proceed until applicationContextModule() has set it, because
     * every binding that needs a Context or the Application reads it through
     * SingletonCImpl.applicationContextModule.
     */
    private var applicationContextModule: ApplicationContextModule? = null

    /**
     * Stores the module and returns this builder so calls can be chained. A second call replaces
     * the first module instead of failing.
     */
    fun applicationContextModule(applicationContextModule: ApplicationContextModule): Builder {
      this.applicationContextModule = applicationContextModule
      return this
    }

    /**
     * Throws IllegalStateException, with the module's canonical class name followed by " must be
     * set" as the message, when the setter was never called. Otherwise it constructs
     * SingletonCImpl, whose init block assigns every provider field. No database, HTTP client or
     * repository is created at this point; each one appears only on the first get() of its field.
     */
    fun build(): SingletonCImpl {
      checkNotNull(applicationContextModule) { ApplicationContextModule::class.java.canonicalName + " must be set" }
      return SingletonCImpl(applicationContextModule!!)
    }
  }

  /**
   * Each builder() call returns a new Builder, and each build() yields a separate SingletonCImpl
   * with its own DoubleCheck caches. A binding is therefore single only within one component
   * instance; two components would hold two kv_store.db database objects and two of everything
   * else.
   */
  companion object {
    @JvmStatic
    fun builder(): Builder = Builder()
  }

  /**
   * Holds one provider field per singleton binding and fills them through initialize to
   * initialize8. All fields are lateinit, so reading any of them before the method that assigns it
   * has run throws UninitializedPropertyAccessException.
   */
  class SingletonCImpl(internal val applicationContextModule: ApplicationContextModule) :
      AppInjector,
      MoneyAppstoreApplication.AppEntryPoint,
      MoneyAppstoreApplication.PrivacyEntryPoint,
      MoneyAppstoreApplication.IxdaTraEntryPoint,
      StoreEntryPoint,
      com.beldetix.zhuanqubao.download.AppEntryPoint,
      GtPushIntentService.AppEntryPoint,
      InitEntryPoint,
      AdEventLoggerProvider.AdEventLoggerEntryPoint,
      CommentAnalyticsProvider.CommentAnalyticsEntry,
      CommentAnalyticsAccess.CommentAnalyticsEntryPoint,
      StoreAnalyticsAccessor.StoreAnalyticsEntryPoint,
      StoreAnalyticsProvider.StoreAnalyticsEntryPoint,
      app.analytics2.AnalyticsTracker.AnalyticsEntryPoint,
      AuthSessionChecker.AuthSessionEntryPoint,
      DownloadRecordEntryPoint,
      IxdaTraAnalyticsAccessor.IxdaTraAnalyticsProvider,
      DataSyncWorker.DataSyncEntryPoint,
      DevicePayloadFactory.DevicePayloadEntryPoint,
      IxdaTraPlayerLauncher.LauncherEntryPoint,
      NovelAnalytics.NovelAnalyticsProvider,
      CashoutTracker.CashoutTrackerProvider,
      NovelReaderLauncher.LauncherEntryPoint,
      FragmentGetContextFix.FragmentGetContextFixEntryPoint,
      BannerRewardsEntryPoint,
      BannerRewardsGateEntryPoint,
      HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint,
      ServiceComponentManager.ServiceComponentBuilderEntryPoint,
      SingletonComponent,
      GeneratedComponent {
    /**
     * Read only by id 3, which asks the database for its KeyValueDao. No other binding touches the
     * KeyValueDatabase object directly.
     */
    internal lateinit var provideKeyValueDatabaseProvider: Provider<KeyValueDatabase>

    /**
     * Two readers share this one DAO: id 2 wraps it in KeyValueStoreImpl and id 28 wraps it in
     * CachedKeyValueStore for ShadowConfigStore. Both views therefore work on the same kv_store.db
     * tables through the same DAO instance.
     */
    internal lateinit var provideKeyValueDaoProvider: Provider<KeyValueDao>

    /**
     * Id 1 returns this provider's instance unchanged, so the KeyValueStorage binding and the
     * KeyValueStoreImpl binding are one object. Changing how either is built changes both.
     */
    internal lateinit var roomKeyValueStorageProvider: Provider<KeyValueStoreImpl>

    /**
     * The most widely read storage binding. PrivacyConsent, InitStore, AuthStore,
     * RemoteConfigStore, ExternalAppDwellCoordinator, UploadScheduler, AppDownloadManager,
     * BannerRewardsGate, LoginRedPacketHint, TokenCache, ConsumedChecker, OutcallSessionStore,
     * UpdateCheckPolicy, NewbieRewardHint, AppStartupCheckViewModel, RewardsGetCashFragment and
     * SettingFragment all receive this same instance, and keyValueStorage() exposes it too.
     */
    internal lateinit var provideKeyValueStorageProvider: Provider<KeyValueStorage>

    /**
     * PrivacyConsent is built on key-value storage. Its readers include InitDeviceId,
     * DeviceInfoCache, ShadowPluginPackageManager, InitChain, ReadFlagProvider, MainActivity and
     * the login, rewards home, callout and splash fragments, so whichever of them is created first
     * also builds the whole kv_store.db chain behind consent.
     */
    internal lateinit var privacyConsentManagerProvider: Provider<PrivacyConsent>

    /**
     * Only id 6, ShadowPluginPackageManager, reads this client. Id 7 builds it with no
     * interceptors, so plugin downloads carry none of the version path, request, header or logging
     * handling that the API client at id 11 adds.
     */
    internal lateinit var providePluginDownloadHttpClientProvider: Provider<OkHttpClient>

    /**
     * InitStore wraps key-value storage. It is read by InitDeviceId, AppChannelProvider,
     * LogReporter, FirstLaunchInitRepository, LoginManager, AppStartupCheckViewModel and
     * MainActivity, and exposed through initStore().
     */
    internal lateinit var initStoreProvider: Provider<InitStore>

    /**
     * Read only by id 12, so the device id reaches requests solely through HeaderInterceptor.
     */
    internal lateinit var initDeviceIdProvider: Provider<InitDeviceId>

    /**
     * Three bindings share this AuthStore: AuthStoreHeader at id 15, AuthSessionManager at id 24
     * and AuthRefreshRepository at id 107. Token state written through one of them is read back by
     * the others from the same object.
     */
    internal lateinit var authStoreProvider: Provider<AuthStore>

    /**
     * Read only by HeaderInterceptor at id 12.
     */
    internal lateinit var authStoreHeaderProvider: Provider<AuthStoreHeader>

    /**
     * Read by HeaderInterceptor, ShadowPluginPackageManager and AppEventTracker. The channel value
     * used in request headers, in plugin handling and in download analytics therefore comes from
     * one object.
     */
    internal lateinit var appChannelHeaderProvider: Provider<AppChannelProvider>

    /**
     * Read only by the API OkHttpClient at id 11, where it is the third of the four interceptors
     * added.
     */
    internal lateinit var provideHeaderInterceptorProvider: Provider<HeaderInterceptor>

    /**
     * Read only by id 11, which wraps it in DelegatingInterceptor. Id 18 sets its level to NONE.
     */
    internal lateinit var provideLoggingInterceptorProvider: Provider<HttpLoggingInterceptor>

    /**
     * Read only by ApiVersionPathInterceptor at id 19. Id 20 supplies DefaultApiVersionSource for
     * it.
     */
    internal lateinit var provideApiVersionProvider: Provider<ApiVersionSource>

    /**
     * Read only by id 11, where it is added first and so handles each outgoing request before the
     * other interceptors.
     */
    internal lateinit var provideApiVersionPathInterceptorProvider:
        Provider<ApiVersionPathInterceptor>

    /**
     * Both Retrofit instances read this one client: the API Retrofit at id 10 and the store
     * Retrofit at id 103. They therefore share its connection pool and its whole interceptor
     * chain.
     */
    internal lateinit var provideOkHttpClientProvider: Provider<OkHttpClient>

    /**
     * The plain Gson of id 21. Besides the readers named at that branch,
     * ApiResponseConverterFactory at id 22 and NovelResumeStore at id 127 also use it. The store
     * Retrofit does not; it reads provideStoreGsonProvider instead.
     */
    internal lateinit var provideGsonProvider: Provider<Gson>

    /**
     * AuthSessionManager is built from AuthStore. SessionExpiryHandler, WatchRecordSyncer,
     * RefreshAuthTask, AuthRefreshRepository, SignSyncController, BannerRewardsGate, LoginManager,
     * AppListLoader and many fragments all read this one cached instance.
     */
    internal lateinit var authSessionManagerProvider: Provider<AuthSessionManager>

    /**
     * AuthEventDispatcher has a no-argument constructor at id 25. Caching makes every reader, from
     * SessionExpiryHandler, AuthRefreshRepository and LoginManager to MainActivity and the
     * fragments, hold the same dispatcher.
     */
    internal lateinit var authEventDispatcherProvider: Provider<AuthEventDispatcher>

    /**
     * Read by id 22 and again by id 103, so both converter factories are given the same
     * SessionExpiryHandler.
     */
    internal lateinit var authUnauthorizedHandlerProvider: Provider<SessionExpiryHandler>

    /**
     * Typed as ApiVersionHandler but filled by VersionToastNotifier at id 26. Both converter
     * factories, at id 22 and id 103, read it.
     */
    internal lateinit var provideApiVersionHandlerProvider: Provider<ApiVersionHandler>

    /**
     * Read only by the API Retrofit at id 10. Id 103 calls ApiResponseConverterFactory.create
     * itself with the store Gson, so the two Retrofit instances hold separate factory objects
     * built from different Gson instances.
     */
    internal lateinit var provideApiResponseConverterFactoryProvider:
        Provider<ApiResponseConverterFactory>

    /**
     * The API Retrofit. PluginConfigService, UsageDurationService, WatchRecordApi, the three log
     * services, RemoteConfigApi, auth.remote.AuthApi, CsjSignService, AuthApi and
     * NovelReadRecordService are all created from it, and several repositories receive the
     * Retrofit object itself.
     */
    internal lateinit var provideRetrofitProvider: Provider<Retrofit>

    /**
     * Id 8 receives this provider object itself rather than its value. The PluginConfigService,
     * and with it the API Retrofit, is therefore built only when ShadowPluginInitializer first
     * calls get() on it.
     */
    internal lateinit var provideShadowPluginConfigServiceProvider:
        Provider<PluginConfigService>

    /**
     * One ApiErrorParser built on the plain Gson is shared by repositories and syncers across the
     * graph. apiErrorParserProvider() also hands out this provider object directly.
     */
    internal lateinit var apiErrorParserProvider: Provider<ApiErrorParser>

    /**
     * Read by ShadowPluginInitializer at id 8 and ShadowPluginPackageManager at id 6, so both see
     * the same stored plugin configuration object.
     */
    internal lateinit var shadowPluginConfigStoreProvider: Provider<ShadowConfigStore>

    /**
     * Holds the ShadowPluginInitializer from id 8. Only ShadowPluginPackageManager at id 6 reads
     * it.
     */
    internal lateinit var shadowPluginConfigRepositoryProvider:
        Provider<ShadowPluginInitializer>

    /**
     * Read by ShadowPluginBootstrap at id 5, ShadowPluginController at id 31,
     * PluginReadinessLiveData at id 174, NovelListViewModel and IxdaTraListViewModel. It is also
     * exposed through shadowPluginPackageManager().
     */
    internal lateinit var shadowPluginPackageManagerProvider: Provider<ShadowPluginPackageManager>

    /**
     * Read by PluginBridge at id 30, ShadowAdvertBridgeClient at id 32, NovelReaderLauncher at id
     * 95 and IxdaTraPlayerLauncher at id 98, all of which share this one controller.
     */
    internal lateinit var shadowPluginControllerProvider: Provider<ShadowPluginController>

    /**
     * Id 30 builds this PluginBridge from the shared controller. IxdaTraServiceClient,
     * NovelSdkGateway, CategoryRepository and NovelReadRecordRepository all read it.
     */
    internal lateinit var shadowMediaBridgeClientProvider: Provider<PluginBridge>

    /**
     * Read only by RewardVideoLoader at id 143.
     */
    internal lateinit var shadowAdvertBridgeClientProvider: Provider<ShadowAdvertBridgeClient>


    /**
     * Read by IxdaTraLauncher at id 154 and by both SDK init managers at ids 165 and 167, and
     * exposed by shadowPluginBootstrap(). Its first get() builds the package manager with all six
     * of its dependencies.
     */
    internal lateinit var shadowPluginBootstrapProvider: Provider<ShadowPluginBootstrap>

    /**
     * Read by UsageDurationTracker at id 42. usageDurationServiceProvider() also hands out this
     * provider object itself.
     */
    internal lateinit var provideUsageDurationServiceProvider: Provider<UsageDurationService>

    /**
     * Read only by DeviceInfoCache at id 35.
     */
    internal lateinit var deviceUtilsFieldReaderProvider: Provider<DeviceInfoProvider>

    /**
     * DeviceInfoCache combines DeviceInfoProvider with PrivacyConsent. ReportDeviceFactory,
     * LogUploadRunner, FirstLaunchInitRepository, AdvertRepository, RewardsWalletRepository,
     * LoginManager, StoreRepository, NewbieRepository and the application all read this one
     * instance.
     */
    internal lateinit var devicePayloadProvider: Provider<DeviceInfoCache>

    /**
     * Read by UsageDurationTracker at id 42 and PluginErrorReporter at id 166.
     * reportDeviceFactoryProvider() exposes the provider object itself.
     */
    internal lateinit var reportDeviceFactoryProvider: Provider<ReportDeviceFactory>

    /**
     * IxdaTraResumeStore at id 38 and NovelResumeStore at id 127 both read this one
     * AtomicFileStorage.
     */
    internal lateinit var atomicFileStorageProvider: Provider<AtomicFileStorage>

    /**
     * Read by WatchRecordSyncer at id 37, IxdaTraResumeWarmup at id 130, IxdaTraPlaybackBuilder at
     * id 155 and AppListLoader at id 173.
     */
    internal lateinit var ixdaTraResumeStoreProvider: Provider<IxdaTraResumeStore>

    /**
     * Read only by WatchRecordSyncer at id 37.
     */
    internal lateinit var provideIxdaTraWatchRecordServiceProvider:
        Provider<WatchRecordApi>

    /**
     * Read by BlockingSyncRunner at id 81 and IxdaTraResumeWarmup at id 130, and exposed by
     * ixdaTraResumeSyncCoordinator().
     */
    internal lateinit var ixdaTraResumeSyncCoordinatorProvider: Provider<WatchRecordSyncer>

    /**
     * The log_report.db database object. Only id 47 reads it, to obtain the LogEventDao.
     */
    internal lateinit var provideDatabaseProvider: Provider<LogReportDatabase>

    /**
     * Read only by LogEventStore at id 46.
     */
    internal lateinit var provideLogEventDaoProvider: Provider<LogEventDao>

    /**
     * Read by LogReporter at id 45 and LogUploadRunner at id 52. The code that records events and
     * the code that uploads them therefore share one store over one DAO.
     */
    internal lateinit var logEventStoreProvider: Provider<LogEventStore>

    /**
     * AppForegroundTracker takes no dependencies. UploadScheduler, AppEventTracker, StoreAnalytics
     * and the application read it, and appForegroundTracker() exposes it, so all of them see one
     * foreground state.
     */
    internal lateinit var appForegroundTrackerProvider: Provider<AppForegroundTracker>

    /**
     * Read by LogUploadRunner at id 52 and PluginErrorReporter at id 166.
     */
    internal lateinit var provideLogServiceProvider: Provider<LogService>

    /**
     * DspService here and AppOpenService below are read only by LogUploadRunner at id 52.
     */
    internal lateinit var provideDspServiceProvider: Provider<DspService>

    internal lateinit var provideAppOpenServiceProvider: Provider<AppOpenService>

    /**
     * Read only by UploadScheduler at id 50.
     */
    internal lateinit var logUploadRunnerProvider: Provider<LogUploadRunner>

    /**
     * UploadScheduler is read by id 49, which returns it as the LogUploadTrigger, and by the
     * ReportTask at id 124.
     */
    internal lateinit var logUploadSchedulerProvider: Provider<UploadScheduler>

    /**
     * LogReporter is read by NewbieReporter at id 44, LogDispatcher at id 62 and the application,
     * and exposed by logReporter().
     */
    internal lateinit var logReporterProvider: Provider<LogReporter>

    /**
     * Read by NewbieTaskTracker at id 43, NewbiePlaybackReceiverTask at id 125 and
     * RewardsHomeFragment.
     */
    internal lateinit var newbieReportDbgUploaderProvider: Provider<NewbieReporter>

    /**
     * Holds the DelegateFactory created in initialize3, never the id-41 provider directly. get()
     * on it forwards to the bound delegate and throws IllegalStateException if called before
     * setDelegate has run.
     */
    internal lateinit var externalAppDwellCoordinatorProvider: Provider<ExternalAppDwellCoordinator>

    /**
     * RefreshStateHolder is read by ExternalAppDwellCoordinator at id 41 and by
     * RewardsHomeFragment, which therefore share one instance.
     */
    internal lateinit var dailyTaskCompletedSignalBusProvider: Provider<RefreshStateHolder>

    /**
     * Read by RewardAdLoader at id 142, CheckinViewModel2 at id 146, RewardsHomeFragment and the
     * application.
     */
    internal lateinit var coinSoundPlayerProvider: Provider<CoinSoundPlayer>

    /**
     * LogDispatcher wraps LogReporter and is read by every analytics binding:
     * AnalyticsEventLogger, AppEventTracker, RewardAnalytics, NovelListTracker,
     * CashoutEventReporter, IxdaTraAnalytics, CommentAnalytics and StoreAnalytics.
     */
    internal lateinit var logDispatcherProvider: Provider<LogDispatcher>

    /**
     * Read by AnalyticsTracker at id 92 and LoginViewModel, and exposed by authAnalytics().
     */
    internal lateinit var authAnalyticsProvider: Provider<AnalyticsEventLogger>

    /**
     * Read only by DownloadRecordRepositoryImpl at id 64.
     */
    internal lateinit var downloadRecordLocalDataSourceProvider:
        Provider<DownloadRecordLocalDataSource>

    /**
     * Read only by id 64, alongside the local data source.
     */
    internal lateinit var downloadCleanupSchedulerProvider: Provider<DownloadCleanupScheduler>

    /**
     * Read by AppDownloadManager at id 69, InstallTracker at id 75, AppInfoRepository at id 156
     * and AppListLoader at id 173. downloadRecordRepository() exposes it typed as ApkIndex.
     */
    internal lateinit var downloadRecordRepositoryImplProvider:
        Provider<DownloadRecordRepositoryImpl>

    /**
     * Holds the DownloadTaskConverter built over the DownloadTaskDao. Only
     * DownloadTaskRepositoryImpl at id 71 reads it.
     */
    internal lateinit var downloadTaskLocalDataSourceProvider: Provider<DownloadTaskConverter>

    /**
     * Read by AppDownloadManager at id 69 and by DownloadTaskManager at id 74.
     */
    internal lateinit var downloadTaskRepositoryImplProvider: Provider<DownloadTaskRepositoryImpl>

    /**
     * DownloadTaskManager is read by AppDownloadManager, InstallTracker,
     * DownloadForegroundController, OpenAppNotifier, DwellRewardTracker, AppListLoader,
     * MainActivity and DownloadForegroundService, and all of them share this one instance.
     */
    internal lateinit var downloadTaskStoreProvider: Provider<DownloadTaskManager>

    /**
     * Must stay above the init block. Kotlin runs property initializers and init blocks in source
     * order, so if init ran first every SwitchingProvider would receive a null component and its
     * construction would fail with a NullPointerException.
     */
    private val singletonCImpl: SingletonCImpl = this

    /**
     * Runs the eight initializers in a fixed order. Each SwitchingProvider reads other fields only
     * when its own get() runs, so the order of assignments matters only in one way: every field,
     * including the DelegateFactory binding in initialize3, must be set before any get() is
     * called. Adding a binding takes three things: a lateinit field, an assignment in one of these
     * methods with an id no other field uses, and a matching branch in get0 or get1.
     */
    init {
      initialize(applicationContextModule)
      initialize2(applicationContextModule)
      initialize3(applicationContextModule)
      initialize4(applicationContextModule)
      initialize5(applicationContextModule)
      initialize6(applicationContextModule)
      initialize7(applicationContextModule)
      initialize8(applicationContextModule)
    }

    // Each binding gets a scoped provider; the number picks the binding that SwitchingProvider builds.
    private fun initialize(applicationContextModule: ApplicationContextModule) {
      // The ids are not in field order: here 4, 3, 2, 1 and 0 are assigned in that sequence. An id
      // picks the binding, so when a line moves its id must move with it. Renumbering it would
      // make the field yield a different object. No two fields across the eight methods share an
      // id.
      this.provideKeyValueDatabaseProvider = DoubleCheck.provider<KeyValueDatabase>(SwitchingProvider(singletonCImpl, 4))
      this.provideKeyValueDaoProvider = DoubleCheck.provider<KeyValueDao>(SwitchingProvider(singletonCImpl, 3))
      this.roomKeyValueStorageProvider = DoubleCheck.provider<KeyValueStoreImpl>(SwitchingProvider(singletonCImpl, 2))
      this.provideKeyValueStorageProvider = DoubleCheck.provider<KeyValueStorage>(SwitchingProvider(singletonCImpl, 1))
      // Worked trace of the first privacyConsentManager() call. Id 0 gets id 1, which gets id 2,
      // which gets id 3, which gets id 4. Id 4 builds the Room database object, id 3 takes its
      // DAO, id 2 wraps it, id 1 returns that wrapper, and id 0 finally builds PrivacyConsent.
      // Each step caches its result, so a later InitStore or AuthStore reuses all four.
      this.privacyConsentManagerProvider = DoubleCheck.provider<PrivacyConsent>(SwitchingProvider(singletonCImpl, 0))
      // The id-7 client is separate from the API client at id 11. Changing the timeouts or
      // interceptors of one leaves the other unchanged.
      this.providePluginDownloadHttpClientProvider = DoubleCheck.provider<OkHttpClient>(SwitchingProvider(singletonCImpl, 7))
      this.initStoreProvider = DoubleCheck.provider<InitStore>(SwitchingProvider(singletonCImpl, 14))
      this.initDeviceIdProvider = DoubleCheck.provider<InitDeviceId>(SwitchingProvider(singletonCImpl, 13))
      this.authStoreProvider = DoubleCheck.provider<AuthStore>(SwitchingProvider(singletonCImpl, 16))
      this.authStoreHeaderProvider = DoubleCheck.provider<AuthStoreHeader>(SwitchingProvider(singletonCImpl, 15))
      this.appChannelHeaderProvider = DoubleCheck.provider<AppChannelProvider>(SwitchingProvider(singletonCImpl, 17))
      this.provideHeaderInterceptorProvider = DoubleCheck.provider<HeaderInterceptor>(SwitchingProvider(singletonCImpl, 12))
      this.provideLoggingInterceptorProvider = DoubleCheck.provider<HttpLoggingInterceptor>(SwitchingProvider(singletonCImpl, 18))
      this.provideApiVersionProvider = DoubleCheck.provider<ApiVersionSource>(SwitchingProvider(singletonCImpl, 20))
      this.provideApiVersionPathInterceptorProvider = DoubleCheck.provider<ApiVersionPathInterceptor>(SwitchingProvider(singletonCImpl, 19))
      // The first get() here builds HeaderInterceptor, which needs InitDeviceId, AuthStoreHeader
      // and AppChannelProvider. InitStore, PrivacyConsent and AuthStore, and the key-value chain
      // under them, are therefore all created before the first API client exists.
      this.provideOkHttpClientProvider = DoubleCheck.provider<OkHttpClient>(SwitchingProvider(singletonCImpl, 11))
      this.provideGsonProvider = DoubleCheck.provider<Gson>(SwitchingProvider(singletonCImpl, 21))
      this.authSessionManagerProvider = DoubleCheck.provider<AuthSessionManager>(SwitchingProvider(singletonCImpl, 24))
      this.authEventDispatcherProvider = DoubleCheck.provider<AuthEventDispatcher>(SwitchingProvider(singletonCImpl, 25))
      this.authUnauthorizedHandlerProvider = DoubleCheck.provider<SessionExpiryHandler>(SwitchingProvider(singletonCImpl, 23))
      this.provideApiVersionHandlerProvider = DoubleCheck.provider<ApiVersionHandler>(SwitchingProvider(singletonCImpl, 26))
      this.provideApiResponseConverterFactoryProvider = DoubleCheck.provider<ApiResponseConverterFactory>(SwitchingProvider(singletonCImpl, 22))
      // The first get() on the Retrofit pulls in the client at id 11, the Gson at id 21 and the
      // converter factory at id 22. The factory in turn builds SessionExpiryHandler (id 23),
      // AuthSessionManager (id 24), AuthEventDispatcher (id 25) and VersionToastNotifier (id 26).
      this.provideRetrofitProvider = DoubleCheck.provider<Retrofit>(SwitchingProvider(singletonCImpl, 10))
      // Retrofit.create returns a proxy implementing the interface. DoubleCheck caches that one
      // proxy, so every reader calls through the same object.
      this.provideShadowPluginConfigServiceProvider = DoubleCheck.provider<PluginConfigService>(SwitchingProvider(singletonCImpl, 9))
      this.apiErrorParserProvider = DoubleCheck.provider<ApiErrorParser>(SwitchingProvider(singletonCImpl, 27))
    }

    private fun initialize2(applicationContextModule: ApplicationContextModule) {
      // ShadowConfigStore goes around KeyValueStorage and reads the DAO through
      // CachedKeyValueStore, as id 28 shows.
      this.shadowPluginConfigStoreProvider = DoubleCheck.provider<ShadowConfigStore>(SwitchingProvider(singletonCImpl, 28))
      this.shadowPluginConfigRepositoryProvider = DoubleCheck.provider<ShadowPluginInitializer>(SwitchingProvider(singletonCImpl, 8))
      this.shadowPluginPackageManagerProvider = DoubleCheck.provider<ShadowPluginPackageManager>(SwitchingProvider(singletonCImpl, 6))
      this.shadowPluginControllerProvider = DoubleCheck.provider<ShadowPluginController>(SwitchingProvider(singletonCImpl, 31))
      this.shadowMediaBridgeClientProvider = DoubleCheck.provider<PluginBridge>(SwitchingProvider(singletonCImpl, 30))
      this.shadowAdvertBridgeClientProvider = DoubleCheck.provider<ShadowAdvertBridgeClient>(SwitchingProvider(singletonCImpl, 32))
      // Trace: ShadowPluginBootstrap (id 5) needs the package manager (id 6). The package manager
      // needs the plugin download client (id 7), ShadowPluginInitializer (id 8), ShadowConfigStore
      // (id 28), AppChannelProvider (id 17) and PrivacyConsent (id 0). Id 8 holds only a provider
      // for the config service, so this chain builds no Retrofit unless some other binding asks
      // for one.
      this.shadowPluginBootstrapProvider = DoubleCheck.provider<ShadowPluginBootstrap>(SwitchingProvider(singletonCImpl, 5))
      this.provideUsageDurationServiceProvider = DoubleCheck.provider<UsageDurationService>(SwitchingProvider(singletonCImpl, 33))
      this.deviceUtilsFieldReaderProvider = DoubleCheck.provider<DeviceInfoProvider>(SwitchingProvider(singletonCImpl, 36))
      this.devicePayloadProvider = DoubleCheck.provider<DeviceInfoCache>(SwitchingProvider(singletonCImpl, 35))
      this.reportDeviceFactoryProvider = DoubleCheck.provider<ReportDeviceFactory>(SwitchingProvider(singletonCImpl, 34))
      this.atomicFileStorageProvider = DoubleCheck.provider<AtomicFileStorage>(SwitchingProvider(singletonCImpl, 39))
      this.ixdaTraResumeStoreProvider = DoubleCheck.provider<IxdaTraResumeStore>(SwitchingProvider(singletonCImpl, 38))
      this.provideIxdaTraWatchRecordServiceProvider = DoubleCheck.provider<WatchRecordApi>(SwitchingProvider(singletonCImpl, 40))
      // WatchRecordSyncer (id 37) needs AuthSessionManager, IxdaTraResumeStore (id 38, built from
      // Gson and AtomicFileStorage), WatchRecordApi (id 40) and ApiErrorParser. Because
      // WatchRecordApi is created from the API Retrofit, the syncer's first get() also builds that
      // Retrofit.
      this.ixdaTraResumeSyncCoordinatorProvider = DoubleCheck.provider<WatchRecordSyncer>(SwitchingProvider(singletonCImpl, 37))
      // The log_report.db object at id 48 uses destructive migration but, unlike kv_store.db at id
      // 4, does not allow main-thread queries.
      this.provideDatabaseProvider = DoubleCheck.provider<LogReportDatabase>(SwitchingProvider(singletonCImpl, 48))
      this.provideLogEventDaoProvider = DoubleCheck.provider<LogEventDao>(SwitchingProvider(singletonCImpl, 47))
      this.logEventStoreProvider = DoubleCheck.provider<LogEventStore>(SwitchingProvider(singletonCImpl, 46))
      this.appForegroundTrackerProvider = DoubleCheck.provider<AppForegroundTracker>(SwitchingProvider(singletonCImpl, 51))
      this.provideLogServiceProvider = DoubleCheck.provider<LogService>(SwitchingProvider(singletonCImpl, 53))
      this.provideDspServiceProvider = DoubleCheck.provider<DspService>(SwitchingProvider(singletonCImpl, 54))
      this.provideAppOpenServiceProvider = DoubleCheck.provider<AppOpenService>(SwitchingProvider(singletonCImpl, 55))
      this.logUploadRunnerProvider = DoubleCheck.provider<LogUploadRunner>(SwitchingProvider(singletonCImpl, 52))
      // UploadScheduler (id 50) needs key-value storage, the foreground tracker (id 51) and
      // LogUploadRunner (id 52). The runner needs the log store and three Retrofit services, so
      // the first get() here builds the API Retrofit as well.
      this.logUploadSchedulerProvider = DoubleCheck.provider<UploadScheduler>(SwitchingProvider(singletonCImpl, 50))
    }

    private fun initialize3(applicationContextModule: ApplicationContextModule) {
      // LogUploadTrigger and UploadScheduler end up as one object. Id 49 has its own DoubleCheck,
      // but what it caches is the instance already cached for id 50.
      this.provideLogUploadTriggerProvider = DoubleCheck.provider<LogUploadTrigger>(SwitchingProvider(singletonCImpl, 49))
      this.umengLogReporterProvider = DoubleCheck.provider<UmengLogReporter>(SwitchingProvider(singletonCImpl, 56))
      // LogReporter (id 45) needs LogEventStore, the LogUploadTrigger (which is the
      // UploadScheduler), UmengLogReporter, Gson and InitStore.
      this.logReporterProvider = DoubleCheck.provider<LogReporter>(SwitchingProvider(singletonCImpl, 45))
      this.newbieReportDbgUploaderProvider = DoubleCheck.provider<NewbieReporter>(SwitchingProvider(singletonCImpl, 44))
      this.newbieDownloadAppLockProvider = DoubleCheck.provider<DownloadAppLock>(SwitchingProvider(singletonCImpl, 57))
      // A delegate stands in for the coordinator until its real provider is bound below.
      this.externalAppDwellCoordinatorProvider = DelegateFactory()
      // NewbieTaskTracker (id 43) is assigned while externalAppDwellCoordinatorProvider is still
      // an unbound DelegateFactory. That works because nothing calls get() until the constructor
      // has finished, and by then setDelegate below has run.
      this.newbieMediaTaskCoordinatorProvider = DoubleCheck.provider<NewbieTaskTracker>(SwitchingProvider(singletonCImpl, 43))
      // UsageDurationTracker (id 42) receives NewbieTaskTracker twice, as its fourth and fifth
      // arguments. DoubleCheck returns the same object for both.
      this.usageDurationCoordinatorProvider = DoubleCheck.provider<UsageDurationTracker>(SwitchingProvider(singletonCImpl, 42))
      this.dailyTaskCompletedSignalBusProvider = DoubleCheck.provider<RefreshStateHolder>(SwitchingProvider(singletonCImpl, 58))
      this.newbieTaskCompletedSignalBusProvider = DoubleCheck.provider<LoadingStateHolder>(SwitchingProvider(singletonCImpl, 59))
      // Trace of the cycle the delegate breaks. Id 41 builds ExternalAppDwellCoordinator and needs
      // UsageDurationTracker (id 42), which needs NewbieTaskTracker (id 43), which needs the
      // coordinator again. Id 43 receives the delegate provider instead of calling get() on it, so
      // the chain stops there. If NewbieTaskTracker called get() on that provider during its own
      // construction, the chain would loop back into building id 41.
      val provider: Provider<ExternalAppDwellCoordinator> = DoubleCheck.provider<ExternalAppDwellCoordinator>(SwitchingProvider(singletonCImpl, 41))
      // The delegate may only be bound once: setDelegate throws IllegalStateException when it is
      // already bound. The field keeps pointing at the delegate, not at the id-41 provider.
      DelegateFactory.setDelegate(externalAppDwellCoordinatorProvider, provider)
      this.coinSoundPlayerProvider = DoubleCheck.provider<CoinSoundPlayer>(SwitchingProvider(singletonCImpl, 60))
      // LogDispatcher (id 62) is built from LogReporter, so every analytics binding built on it
      // ends at the LogReporter of id 45 and its event store.
      this.logDispatcherProvider = DoubleCheck.provider<LogDispatcher>(SwitchingProvider(singletonCImpl, 62))
      // Holds the ErrorMessageFormatter of id 63. AnalyticsEventLogger, RewardAnalytics and
      // CommentAnalytics read it.
      this.payloadValidatorProvider = DoubleCheck.provider<ErrorMessageFormatter>(SwitchingProvider(singletonCImpl, 63))
      this.authAnalyticsProvider = DoubleCheck.provider<AnalyticsEventLogger>(SwitchingProvider(singletonCImpl, 61))
      // The store_downloads.db object at id 67. Both DownloadRecordDao (id 66) and DownloadTaskDao
      // (id 73) are taken from this one database object.
      this.provideDownloadRecordDatabaseProvider = DoubleCheck.provider<DownloadRecordDatabase>(SwitchingProvider(singletonCImpl, 67))
      this.provideDownloadRecordDaoProvider = DoubleCheck.provider<DownloadRecordDao>(SwitchingProvider(singletonCImpl, 66))
      this.downloadRecordLocalDataSourceProvider = DoubleCheck.provider<DownloadRecordLocalDataSource>(SwitchingProvider(singletonCImpl, 65))
      this.downloadCleanupSchedulerProvider = DoubleCheck.provider<DownloadCleanupScheduler>(SwitchingProvider(singletonCImpl, 68))
      this.downloadRecordRepositoryImplProvider = DoubleCheck.provider<DownloadRecordRepositoryImpl>(SwitchingProvider(singletonCImpl, 64))
      // One DownloadManager, built with default DownloadManagerOptions, serves both
      // AppDownloadManager (id 69) and SelfUpdateDownloader (id 150).
      this.okDownloadManagerProvider = DoubleCheck.provider<DownloadManager>(SwitchingProvider(singletonCImpl, 70))
      this.provideDownloadTaskDaoProvider = DoubleCheck.provider<DownloadTaskDao>(SwitchingProvider(singletonCImpl, 73))
      this.downloadTaskLocalDataSourceProvider = DoubleCheck.provider<DownloadTaskConverter>(SwitchingProvider(singletonCImpl, 72))
      this.downloadTaskRepositoryImplProvider = DoubleCheck.provider<DownloadTaskRepositoryImpl>(SwitchingProvider(singletonCImpl, 71))
      // DownloadTaskManager (id 74) wraps DownloadTaskRepositoryImpl (id 71). That repository
      // wraps DownloadTaskConverter (id 72), which sits over DownloadTaskDao (id 73).
      this.downloadTaskStoreProvider = DoubleCheck.provider<DownloadTaskManager>(SwitchingProvider(singletonCImpl, 74))
    }

    private fun initialize4(applicationContextModule: ApplicationContextModule) {
      this.exposureTrackerProvider = DoubleCheck.provider<ExposureTracker>(SwitchingProvider(singletonCImpl, 78))
      this.downloadAnalyticsProvider = DoubleCheck.provider<AppEventTracker>(SwitchingProvider(singletonCImpl, 77))
      this.storeDownloadEventReporterProvider = DoubleCheck.provider<DownloadEventForwarder>(SwitchingProvider(singletonCImpl, 76))
      // InstallTracker (id 75) needs the record repository, the task store and
      // DownloadEventForwarder (id 76). The forwarder needs AppEventTracker (id 77), which in turn
      // needs LogDispatcher, NewbieTaskTracker, ExposureTracker, AppChannelProvider and the
      // foreground tracker.
      this.installedAppsManagerProvider = DoubleCheck.provider<InstallTracker>(SwitchingProvider(singletonCImpl, 75))
      this.storeApkInstallLauncherProvider = DoubleCheck.provider<ApkPackageVerifier>(SwitchingProvider(singletonCImpl, 79))
      // AppDownloadManager (id 69) takes nine arguments: context, DownloadManager, both download
      // repositories, the task store, InstallTracker, key-value storage, the download listener and
      // ApkPackageVerifier.
      this.storeDownloaderProvider = DoubleCheck.provider<AppDownloadManager>(SwitchingProvider(singletonCImpl, 69))
      this.defaultExternalAppLauncherProvider = DoubleCheck.provider<DefaultAppLauncher>(SwitchingProvider(singletonCImpl, 80))
      this.provideRemoteConfigServiceProvider = DoubleCheck.provider<RemoteConfigApi>(SwitchingProvider(singletonCImpl, 83))
      this.remoteConfigStoreProvider = DoubleCheck.provider<RemoteConfigStore>(SwitchingProvider(singletonCImpl, 84))
      this.initConfigProvider = DoubleCheck.provider<InitConfig>(SwitchingProvider(singletonCImpl, 85))
      // RemoteConfigFetcher (id 82) combines RemoteConfigApi (id 83), ApiErrorParser,
      // RemoteConfigStore (id 84) and InitConfig (id 85).
      this.remoteConfigRepositoryProvider = DoubleCheck.provider<RemoteConfigFetcher>(SwitchingProvider(singletonCImpl, 82))
      // BlockingSyncRunner (id 81) holds RemoteConfigFetcher and WatchRecordSyncer.
      // DataSyncService receives this same runner through ServiceCImpl.
      this.dataSyncActionProvider = DoubleCheck.provider<BlockingSyncRunner>(SwitchingProvider(singletonCImpl, 81))
      this.downloadForegroundControllerProvider = DoubleCheck.provider<DownloadForegroundController>(SwitchingProvider(singletonCImpl, 86))
      this.glideImageLoaderProvider = DoubleCheck.provider<GlideImageLoader>(SwitchingProvider(singletonCImpl, 88))
      // OpenAppNotifier (id 87) needs InstallTracker, the task store and GlideImageLoader (id 88).
      this.openAppNotifierProvider = DoubleCheck.provider<OpenAppNotifier>(SwitchingProvider(singletonCImpl, 87))
      // DwellRewardTracker (id 89) reads the coordinator with get() on the delegate. That works
      // because setDelegate ran during construction, before any get() could happen.
      this.pendingOpenTaskCoordinatorProvider = DoubleCheck.provider<DwellRewardTracker>(SwitchingProvider(singletonCImpl, 89))
      this.eventDeduplicatorProvider = DoubleCheck.provider<EventDeduplicator>(SwitchingProvider(singletonCImpl, 91))
      // RewardAnalytics (id 90) combines LogDispatcher, EventDeduplicator (id 91) and
      // ErrorMessageFormatter (id 63).
      this.advertAnalyticsProvider = DoubleCheck.provider<RewardAnalytics>(SwitchingProvider(singletonCImpl, 90))
      this.feedbackAnalyticsProvider = DoubleCheck.provider<AnalyticsTracker>(SwitchingProvider(singletonCImpl, 92))
      this.pageViewTrackerProvider = DoubleCheck.provider<PageViewTracker>(SwitchingProvider(singletonCImpl, 94))
      // NovelListTracker (id 93) and IxdaTraAnalytics (id 97) take the same three arguments:
      // LogDispatcher, ExposureTracker and PageViewTracker, all shared instances.
      this.novelAnalyticsProvider = DoubleCheck.provider<NovelListTracker>(SwitchingProvider(singletonCImpl, 93))
      // NovelReaderLauncher (id 95) and IxdaTraPlayerLauncher (id 98) both need
      // ShadowPluginController and UsageDurationTracker, so either one can trigger the plugin
      // chain and the dwell cycle.
      this.novelReaderLauncherProvider = DoubleCheck.provider<NovelReaderLauncher>(SwitchingProvider(singletonCImpl, 95))
      this.rewardsAnalyticsProvider = DoubleCheck.provider<CashoutEventReporter>(SwitchingProvider(singletonCImpl, 96))
      this.ixdaTraAnalyticsProvider = DoubleCheck.provider<IxdaTraAnalytics>(SwitchingProvider(singletonCImpl, 97))
      this.ixdaTraPlayerLauncherProvider = DoubleCheck.provider<IxdaTraPlayerLauncher>(SwitchingProvider(singletonCImpl, 98))
    }

    private fun initialize5(applicationContextModule: ApplicationContextModule) {
      this.commentAnalyticsProvider = DoubleCheck.provider<CommentAnalytics>(SwitchingProvider(singletonCImpl, 99))
      // StoreAnalytics (id 100) adds AppForegroundTracker to the three tracker arguments that
      // NovelListTracker uses.
      this.storeAnalyticsProvider = DoubleCheck.provider<StoreAnalytics>(SwitchingProvider(singletonCImpl, 100))
      // The store Gson (id 104) registers deserializers for SearchResultSection and
      // RecommendAppList. Only the store Retrofit reads it.
      this.provideStoreGsonProvider = DoubleCheck.provider<Gson>(SwitchingProvider(singletonCImpl, 104))
      // The store Retrofit (id 103) shares the API OkHttpClient but builds its own converter
      // factory from the store Gson.
      this.provideStoreRetrofitProvider = DoubleCheck.provider<Retrofit>(SwitchingProvider(singletonCImpl, 103))
      this.provideAppStoreServiceProvider = DoubleCheck.provider<AppStoreService>(SwitchingProvider(singletonCImpl, 102))
      // BannerRewardsGate (id 101) needs AppStoreService, so its first get() builds the store
      // Gson, the store Retrofit and the service proxy.
      this.bannerRewardsGateProvider = DoubleCheck.provider<BannerRewardsGate>(SwitchingProvider(singletonCImpl, 101))
      // auth.remote.AuthApi here and AuthApi further down are different types that share a simple
      // name. Both are created from the API Retrofit.
      this.provideAuthServiceProvider = DoubleCheck.provider<auth.remote.AuthApi>(SwitchingProvider(singletonCImpl, 108))
      this.authRefreshRepositoryProvider = DoubleCheck.provider<AuthRefreshRepository>(SwitchingProvider(singletonCImpl, 107))
      // RefreshAuthTask (id 106) needs AuthRefreshRepository (id 107) and AuthSessionManager.
      this.refreshAuthInitTaskProvider = DoubleCheck.provider<RefreshAuthTask>(SwitchingProvider(singletonCImpl, 106))
      this.provideCsjServiceProvider = DoubleCheck.provider<CsjSignService>(SwitchingProvider(singletonCImpl, 111))
      this.ixdaTraCsjAccountClientImplProvider = DoubleCheck.provider<IxdaTraServiceClient>(SwitchingProvider(singletonCImpl, 112))
      this.novelCsjAccountClientImplProvider = DoubleCheck.provider<NovelSdkGateway>(SwitchingProvider(singletonCImpl, 113))
      // SignSyncController (id 110) receives the IxdaTra client (id 112) wrapped as
      // Optional<CsjSuccessCallback> and the novel client (id 113) as Optional<CsjSignCallback>.
      // Both Optionals are built with Optional.of, so both are always present.
      this.csjLoginCoordinatorProvider = DoubleCheck.provider<SignSyncController>(SwitchingProvider(singletonCImpl, 110))
      // StartupTask at id 109 and at id 117 are two separate bindings of one class. They differ in
      // their first argument, 0 and 1, and in the object each one wraps.
      this.csjLoginInitTaskProvider = DoubleCheck.provider<StartupTask>(SwitchingProvider(singletonCImpl, 109))
      this.dataSyncAccountManagerProvider = DoubleCheck.provider<DataSyncContextHolder>(SwitchingProvider(singletonCImpl, 115))
      this.dataSyncWorkSchedulerProvider = DoubleCheck.provider<WorkManagerHolder>(SwitchingProvider(singletonCImpl, 116))
      // DataSyncAccountInitializer (id 114) needs DataSyncContextHolder (id 115) and
      // WorkManagerHolder (id 116), both built from the application context.
      this.dataSyncInitTaskProvider = DoubleCheck.provider<DataSyncAccountInitializer>(SwitchingProvider(singletonCImpl, 114))
      this.provideFirstLaunchInitServiceProvider = DoubleCheck.provider<AuthApi>(SwitchingProvider(singletonCImpl, 119))
      this.dynamicCalloutGateProvider = DoubleCheck.provider<DynamicCalloutGate>(SwitchingProvider(singletonCImpl, 120))
      // FirstLaunchInitRepository (id 118) needs AuthApi (id 119), ApiErrorParser, InitStore,
      // DeviceInfoCache, DynamicCalloutGate (id 120) and the context.
      this.firstLaunchInitRepositoryProvider = DoubleCheck.provider<FirstLaunchInitRepository>(SwitchingProvider(singletonCImpl, 118))
      this.firstLaunchInitTaskProvider = DoubleCheck.provider<StartupTask>(SwitchingProvider(singletonCImpl, 117))
      this.remoteConfigInitTaskProvider = DoubleCheck.provider<RemoteConfigTask>(SwitchingProvider(singletonCImpl, 121))
      // AppStoreRepository (id 123) needs InstallTracker and AppStoreService. ReportTask at id
      // 122, StoreRepository and AppStartupCheckViewModel read it.
      this.installedPackagesReporterProvider = DoubleCheck.provider<AppStoreRepository>(SwitchingProvider(singletonCImpl, 123))
      this.installedPkgReportInitTaskProvider = DoubleCheck.provider<ReportTask>(SwitchingProvider(singletonCImpl, 122))
      // The ReportTask at id 124 wraps UploadScheduler rather than AppStoreRepository.
      this.logReplayInitTaskProvider = DoubleCheck.provider<ReportTask>(SwitchingProvider(singletonCImpl, 124))
    }

    internal lateinit var advertAnalyticsProvider: Provider<RewardAnalytics>

    internal lateinit var rewardsAnalyticsProvider: Provider<CashoutEventReporter>

    /**
     * AdvertRepository (id 129) takes the API Retrofit itself rather than a created service.
     * RewardReportEventRegistrar, RewardAdLoader, RewardVideoLoader, VideoAdViewModel and id 145
     * read it.
     */
    internal lateinit var advertRepositoryProvider: Provider<AdvertRepository>

    /**
     * AppInfoRepository (id 156) combines InstallTracker with the download record repository.
     * StoreRepository, four store view models and StoreRecommendFragment read it.
     */
    internal lateinit var appInfoStatusApplierProvider: Provider<AppInfoRepository>

    /**
     * LoginManager (id 139). LoginViewModel reads it, and AuthFieldInjector sets it into many
     * fragments.
     */
    internal lateinit var authRepositoryProvider: Provider<LoginManager>

    internal lateinit var checkinRepositoryProvider: Provider<CheckinRepository>

    /**
     * CheckinViewModel2 is bound here as a cached singleton, not created per request like the view
     * models in ViewModelCImpl. RewardsHomeFragment and StoreRecommendFragment receive the same
     * instance.
     */
    internal lateinit var checkinServiceImplProvider: Provider<CheckinViewModel2>

    /**
     * CheckinRepository2 (id 147) wraps CheckinRepository (id 148). Both CheckinViewModel2 and
     * CheckinViewModel read it.
     */
    internal lateinit var checkinStoreProvider: Provider<CheckinRepository2>

    internal lateinit var dailyTaskDownloadOriginGateProvider: Provider<DailyTaskDownloadOriginGate>

    /**
     * ApiClientHolder (id 175) wraps the API Retrofit. Only RewardsHomeViewModel reads it.
     */
    internal lateinit var dailyTaskRepositoryProvider: Provider<ApiClientHolder>

    /**
     * WeChatAuthService (id 137) is read by WeChatAuthFlow, LoginFragment and
     * CalloutRewardArrivedDialogFragment.
     */
    internal lateinit var defaultWeChatAuthClientProvider: Provider<WeChatAuthService>

    /**
     * WeChatPaymentService (id 131) is read by RewardsGetCashViewModel, RewardsHomeViewModel and
     * MainActivity.
     */
    internal lateinit var defaultWeChatBusinessViewClientProvider: Provider<WeChatPaymentService>

    internal lateinit var feedbackRepositoryProvider: Provider<FeedbackRepository>

    /**
     * HostStartupGate (id 136) wraps InstallTracker. MainActivity and SplashFragment read it.
     */
    internal lateinit var hostStartupGateProvider: Provider<HostStartupGate>

    /**
     * InitChain is built from setOfInitTask(), InitConfig and PrivacyConsent, and exposed by
     * initManager().
     */
    internal lateinit var initManagerProvider: Provider<InitChain>

    /**
     * TokenCache (id 134) sits over key-value storage. LoginManager and MainActivity read it.
     */
    internal lateinit var inviteCodeStoreProvider: Provider<TokenCache>

    internal lateinit var inviteRepositoryProvider: Provider<InviteRepository>

    internal lateinit var inviteRewardRepositoryProvider: Provider<InviteRewardRepository>

    /**
     * LoginRedPacketHint (id 133) is read by RewardsWalletRepository and LoginFragment.
     */
    internal lateinit var loginRedPacketHintProvider: Provider<LoginRedPacketHint>

    /**
     * AppListLoader (id 173) has the largest constructor in the graph and is read by the four Mine
     * view models.
     */
    internal lateinit var mineRepositoryProvider: Provider<AppListLoader>

    internal lateinit var newbieRewardHintProvider: Provider<NewbieRewardHint>

    /**
     * NewbiePlaybackReceiverTask (id 125) is one of the eleven init tasks gathered by
     * setOfInitTask().
     */
    internal lateinit var newbieTaskPlaybackEventInitTaskProvider: Provider<NewbiePlaybackReceiverTask>

    /**
     * NewbieRepository (id 168) is read by AppStartupCheckViewModel and RewardsHomeViewModel.
     */
    internal lateinit var newbieTaskRepositoryProvider: Provider<NewbieRepository>

    /**
     * NovelPlayerArgsFactory (id 138) needs NovelResumeStore. MineNovelFragment,
     * NovelListFragment, StoreRecommendFragment and StoreSearchFragment read it.
     */
    internal lateinit var novelOpenManagerProvider: Provider<NovelPlayerArgsFactory>

    internal lateinit var novelRepositoryProvider: Provider<NovelRepository>

    /**
     * NovelResumeWarmup (id 126) is an init task built on NovelResumeStore.
     */
    internal lateinit var novelResumeInitTaskProvider: Provider<NovelResumeWarmup>

    internal lateinit var novelResumeStoreProvider: Provider<NovelResumeStore>

    /**
     * NovelReadRecordRepository (id 163) uses PluginBridge, NovelReadRecordService and
     * ApiErrorParser.
     */
    internal lateinit var novelSdkDataSourceProvider: Provider<NovelReadRecordRepository>

    /**
     * NovelSdkInitManager (id 167) is read by StoreRepository, AppListLoader and
     * NovelListViewModel.
     */
    internal lateinit var novelSdkInitManagerProvider: Provider<NovelSdkInitManager>

    /**
     * NovelListApiImpl (id 161) receives novelRepositoryProvider itself, as IxdaTraListApiImpl
     * does at id 158.
     */
    internal lateinit var novelServiceImplProvider: Provider<NovelListApiImpl>

    /**
     * ConsumedChecker (id 151) sits over key-value storage. AppStartupCheckViewModel and
     * StoreHomeFragment read it.
     */
    internal lateinit var outcallChannelCoordinatorProvider: Provider<ConsumedChecker>

    internal lateinit var outcallSessionStoreProvider: Provider<OutcallSessionStore>

    /**
     * PluginErrorReporter (id 166) needs LogService, UmengLogReporter and ReportDeviceFactory.
     * Both SDK init managers read it.
     */
    internal lateinit var pluginLoadErrorReporterProvider: Provider<PluginErrorReporter>

    /**
     * PluginReadinessLiveData (id 174) wraps the plugin package manager. Both list view models
     * read this same instance.
     */
    internal lateinit var pluginReadinessLiveDataProvider: Provider<PluginReadinessLiveData>

    internal lateinit var provideNovelReadRecordServiceProvider: Provider<NovelReadRecordService>

    /**
     * OutcallInfo is the Application object itself, cast at id 170. Only AppStartupCheckViewModel
     * reads it.
     */
    internal lateinit var provideOutcallSignProvider: Provider<OutcallInfo>

    /**
     * RewardReportEventRegistrar (id 128) is an init task that needs AdvertRepository and
     * NewbieTaskTracker.
     */
    internal lateinit var rewardReportEventInitTaskProvider: Provider<RewardReportEventRegistrar>

    /**
     * RewardAdLoader (id 142) wraps RewardVideoLoader (id 143), AdvertRepository and
     * CoinSoundPlayer. RewardsHomeFragment and StoreRecommendFragment read it.
     */
    internal lateinit var rewardVideoAdFacadeImplProvider: Provider<RewardAdLoader>

    internal lateinit var rewardVideoAdLauncherProvider: Provider<RewardVideoLoader>

    /**
     * RewardsWalletRepository (id 132) is read by five rewards view models, MainActivity and
     * UploadLogcatFragment.
     */
    internal lateinit var rewardsRepositoryProvider: Provider<RewardsWalletRepository>

    /**
     * SelfUpdateDownloader (id 150) uses the shared DownloadManager. StoreHomeFragment and
     * SettingFragment read it.
     */
    internal lateinit var selfUpdateDownloaderProvider: Provider<SelfUpdateDownloader>

    /**
     * StoreDependencies (id 149) sits over AppStoreService and ApiErrorParser.
     * AppStartupCheckViewModel and SettingFragment read it.
     */
    internal lateinit var selfUpdateRepositoryProvider: Provider<StoreDependencies>

    /**
     * UpdateCheckPolicy (id 153) sits over key-value storage. StoreHomeFragment reads it.
     */
    internal lateinit var selfUpdateStoreProvider: Provider<UpdateCheckPolicy>

    /**
     * IxdaTraLauncher (id 154) combines ShadowPluginBootstrap and IxdaTraPlaybackBuilder.
     * StoreHomeFragment reads it.
     */
    internal lateinit var ixdaTraDeepLinkLauncherProvider: Provider<IxdaTraLauncher>

    /**
     * IxdaTraPlaybackBuilder (id 155) needs IxdaTraResumeStore and RemoteConfigStore. It is read
     * by IxdaTraLauncher, IxdaTraListViewModel and the mine drama, store recommend and store
     * search fragments.
     */
    internal lateinit var ixdaTraOpenManagerProvider: Provider<IxdaTraPlaybackBuilder>

    /**
     * IxdaTraApiHolder (id 159) wraps CategoryRepository (id 160). IxdaTraListApiImpl and
     * AppListLoader receive this provider object, not its value.
     */
    internal lateinit var ixdaTraRepositoryProvider: Provider<IxdaTraApiHolder>

    internal lateinit var ixdaTraResumeInitTaskProvider: Provider<IxdaTraResumeWarmup>

    /**
     * CategoryRepository (id 160) reads PluginBridge, so resolving it builds the plugin controller
     * chain.
     */
    internal lateinit var ixdaTraSdkDataSourceProvider: Provider<CategoryRepository>

    /**
     * IxdaTraSdkInitManager (id 165) is read by StoreRepository, AppListLoader and
     * IxdaTraListViewModel.
     */
    internal lateinit var ixdaTraSdkInitManagerProvider: Provider<IxdaTraSdkInitManager>

    internal lateinit var ixdaTraServiceImplProvider: Provider<IxdaTraListApiImpl>

    /**
     * ReadFlagProvider (id 141) wraps PrivacyConsent. Only WeChatAuthFlow reads it.
     */
    internal lateinit var storagePrivacyConsentCheckerProvider: Provider<ReadFlagProvider>

    /**
     * StoreRepository (id 157) takes eleven arguments. Most store view models and AppListLoader
     * read it.
     */
    internal lateinit var storeRepositoryProvider: Provider<StoreRepository>

    /**
     * UsageDurationTracker (id 42) is read by ExternalAppDwellCoordinator, both launchers at ids
     * 95 and 98, and the application.
     */
    internal lateinit var usageDurationCoordinatorProvider: Provider<UsageDurationTracker>

    /**
     * UserInfoHolder (id 176) has no dependencies. Only RewardsHomeViewModel reads it.
     */
    internal lateinit var userPointsInfoBusProvider: Provider<UserInfoHolder>

    /**
     * VideoAdServiceImpl (id 145) is injected into RewardsHomeFragment.
     */
    internal lateinit var videoAdServiceImplProvider: Provider<VideoAdServiceImpl>

    /**
     * WeChatAuthFlow (id 140) is the single LoginChannel that setOfLoginProvider() returns.
     */
    internal lateinit var weChatLoginProvider: Provider<WeChatAuthFlow>

    private fun initialize6(applicationContextModule: ApplicationContextModule) {
      this.newbieTaskPlaybackEventInitTaskProvider =
        DoubleCheck.provider<NewbiePlaybackReceiverTask>(
          SwitchingProvider<NewbiePlaybackReceiverTask>(singletonCImpl, 125))
      this.novelResumeStoreProvider = DoubleCheck.provider<NovelResumeStore>(
        SwitchingProvider<NovelResumeStore>(singletonCImpl, 127))
      this.novelResumeInitTaskProvider = DoubleCheck.provider<NovelResumeWarmup>(
        SwitchingProvider<NovelResumeWarmup>(singletonCImpl, 126))
      this.advertRepositoryProvider = DoubleCheck.provider<AdvertRepository>(
        SwitchingProvider<AdvertRepository>(singletonCImpl, 129))
      this.rewardReportEventInitTaskProvider =
        DoubleCheck.provider<RewardReportEventRegistrar>(
          SwitchingProvider<RewardReportEventRegistrar>(singletonCImpl, 128))
      this.ixdaTraResumeInitTaskProvider = DoubleCheck.provider<IxdaTraResumeWarmup>(
        SwitchingProvider<IxdaTraResumeWarmup>(singletonCImpl, 130))
      // The first get() on InitChain calls setOfInitTask(), which gets all eleven init-task
      // providers. That one call builds the auth refresh, sign-sync, data-sync, first-launch,
      // remote-config, report, newbie playback, resume and reward-report graphs together.
      this.initManagerProvider = DoubleCheck.provider<InitChain>(
        SwitchingProvider<InitChain>(singletonCImpl, 105))
      this.defaultWeChatBusinessViewClientProvider =
        DoubleCheck.provider<WeChatPaymentService>(
          SwitchingProvider<WeChatPaymentService>(singletonCImpl, 131))
      this.loginRedPacketHintProvider = DoubleCheck.provider<LoginRedPacketHint>(
        SwitchingProvider<LoginRedPacketHint>(singletonCImpl, 133))
      this.rewardsRepositoryProvider = DoubleCheck.provider<RewardsWalletRepository>(
        SwitchingProvider<RewardsWalletRepository>(singletonCImpl, 132))
      this.inviteCodeStoreProvider = DoubleCheck.provider<TokenCache>(
        SwitchingProvider<TokenCache>(singletonCImpl, 134))
      this.inviteRepositoryProvider = DoubleCheck.provider<InviteRepository>(
        SwitchingProvider<InviteRepository>(singletonCImpl, 135))
      this.hostStartupGateProvider = DoubleCheck.provider<HostStartupGate>(
        SwitchingProvider<HostStartupGate>(singletonCImpl, 136))
      this.defaultWeChatAuthClientProvider = DoubleCheck.provider<WeChatAuthService>(
        SwitchingProvider<WeChatAuthService>(singletonCImpl, 137))
      this.novelOpenManagerProvider = DoubleCheck.provider<NovelPlayerArgsFactory>(
        SwitchingProvider<NovelPlayerArgsFactory>(singletonCImpl, 138))
      this.storagePrivacyConsentCheckerProvider = DoubleCheck.provider<ReadFlagProvider>(
        SwitchingProvider<ReadFlagProvider>(singletonCImpl, 141))
      this.weChatLoginProvider = DoubleCheck.provider<WeChatAuthFlow>(
        SwitchingProvider<WeChatAuthFlow>(singletonCImpl, 140))
      // LoginManager (id 139) calls setOfLoginProvider() while it is being built. WeChatAuthFlow
      // (id 140), WeChatAuthService (id 137) and ReadFlagProvider (id 141) are therefore created
      // along with it.
      this.authRepositoryProvider = DoubleCheck.provider<LoginManager>(
        SwitchingProvider<LoginManager>(singletonCImpl, 139))
      this.rewardVideoAdLauncherProvider = DoubleCheck.provider<RewardVideoLoader>(
        SwitchingProvider<RewardVideoLoader>(singletonCImpl, 143))
      this.rewardVideoAdFacadeImplProvider = DoubleCheck.provider<RewardAdLoader>(
        SwitchingProvider<RewardAdLoader>(singletonCImpl, 142))
      this.dailyTaskDownloadOriginGateProvider =
        DoubleCheck.provider<DailyTaskDownloadOriginGate>(
          SwitchingProvider<DailyTaskDownloadOriginGate>(singletonCImpl, 144))
      this.videoAdServiceImplProvider = DoubleCheck.provider<VideoAdServiceImpl>(
        SwitchingProvider<VideoAdServiceImpl>(singletonCImpl, 145))
      this.checkinRepositoryProvider = DoubleCheck.provider<CheckinRepository>(
        SwitchingProvider<CheckinRepository>(singletonCImpl, 148))
      this.checkinStoreProvider = DoubleCheck.provider<CheckinRepository2>(
        SwitchingProvider<CheckinRepository2>(singletonCImpl, 147))
      // CheckinViewModel2 (id 146) needs CheckinRepository2 and CoinSoundPlayer. The assignments
      // here are in dependency order, though reads happen only at get(), so any order would work.
      this.checkinServiceImplProvider = DoubleCheck.provider<CheckinViewModel2>(
        SwitchingProvider<CheckinViewModel2>(singletonCImpl, 146))
    }

    private fun initialize7(applicationContextModule: ApplicationContextModule) {
      this.selfUpdateRepositoryProvider = DoubleCheck.provider<StoreDependencies>(
        SwitchingProvider<StoreDependencies>(singletonCImpl, 149))
      this.selfUpdateDownloaderProvider = DoubleCheck.provider<SelfUpdateDownloader>(
        SwitchingProvider<SelfUpdateDownloader>(singletonCImpl, 150))
      this.outcallChannelCoordinatorProvider = DoubleCheck.provider<ConsumedChecker>(
        SwitchingProvider<ConsumedChecker>(singletonCImpl, 151))
      this.outcallSessionStoreProvider = DoubleCheck.provider<OutcallSessionStore>(
        SwitchingProvider<OutcallSessionStore>(singletonCImpl, 152))
      this.selfUpdateStoreProvider = DoubleCheck.provider<UpdateCheckPolicy>(
        SwitchingProvider<UpdateCheckPolicy>(singletonCImpl, 153))
      // IxdaTraPlaybackBuilder (id 155) is assigned before IxdaTraLauncher (id 154), which reads
      // it. Either order works, since nothing is built until get() is called.
      this.ixdaTraOpenManagerProvider = DoubleCheck.provider<IxdaTraPlaybackBuilder>(
        SwitchingProvider<IxdaTraPlaybackBuilder>(singletonCImpl, 155))
      this.ixdaTraDeepLinkLauncherProvider = DoubleCheck.provider<IxdaTraLauncher>(
        SwitchingProvider<IxdaTraLauncher>(singletonCImpl, 154))
      this.appInfoStatusApplierProvider = DoubleCheck.provider<AppInfoRepository>(
        SwitchingProvider<AppInfoRepository>(singletonCImpl, 156))
      this.ixdaTraSdkDataSourceProvider = DoubleCheck.provider<CategoryRepository>(
        SwitchingProvider<CategoryRepository>(singletonCImpl, 160))
      this.ixdaTraRepositoryProvider = DoubleCheck.provider<IxdaTraApiHolder>(
        SwitchingProvider<IxdaTraApiHolder>(singletonCImpl, 159))
      this.ixdaTraServiceImplProvider = DoubleCheck.provider<IxdaTraListApiImpl>(
        SwitchingProvider<IxdaTraListApiImpl>(singletonCImpl, 158))
      this.provideNovelReadRecordServiceProvider =
        DoubleCheck.provider<NovelReadRecordService>(
          SwitchingProvider<NovelReadRecordService>(singletonCImpl, 164))
      this.novelSdkDataSourceProvider = DoubleCheck.provider<NovelReadRecordRepository>(
        SwitchingProvider<NovelReadRecordRepository>(singletonCImpl, 163))
      this.novelRepositoryProvider = DoubleCheck.provider<NovelRepository>(
        SwitchingProvider<NovelRepository>(singletonCImpl, 162))
      this.novelServiceImplProvider = DoubleCheck.provider<NovelListApiImpl>(
        SwitchingProvider<NovelListApiImpl>(singletonCImpl, 161))
      this.pluginLoadErrorReporterProvider = DoubleCheck.provider<PluginErrorReporter>(
        SwitchingProvider<PluginErrorReporter>(singletonCImpl, 166))
      this.ixdaTraSdkInitManagerProvider = DoubleCheck.provider<IxdaTraSdkInitManager>(
        SwitchingProvider<IxdaTraSdkInitManager>(singletonCImpl, 165))
      this.novelSdkInitManagerProvider = DoubleCheck.provider<NovelSdkInitManager>(
        SwitchingProvider<NovelSdkInitManager>(singletonCImpl, 167))
      // StoreRepository (id 157) is assigned after the fields of all eleven of its dependencies.
      // Any order would do, because those fields are read only when get() runs.
      this.storeRepositoryProvider = DoubleCheck.provider<StoreRepository>(
        SwitchingProvider<StoreRepository>(singletonCImpl, 157))
      this.newbieRewardHintProvider = DoubleCheck.provider<NewbieRewardHint>(
        SwitchingProvider<NewbieRewardHint>(singletonCImpl, 169))
      this.newbieTaskRepositoryProvider = DoubleCheck.provider<NewbieRepository>(
        SwitchingProvider<NewbieRepository>(singletonCImpl, 168))
      this.provideOutcallSignProvider = DoubleCheck.provider<OutcallInfo>(
        SwitchingProvider<OutcallInfo>(singletonCImpl, 170))
      this.feedbackRepositoryProvider = DoubleCheck.provider<FeedbackRepository>(
        SwitchingProvider<FeedbackRepository>(singletonCImpl, 171))
      this.inviteRewardRepositoryProvider = DoubleCheck.provider<InviteRewardRepository>(
        SwitchingProvider<InviteRewardRepository>(singletonCImpl, 172))
      this.mineRepositoryProvider = DoubleCheck.provider<AppListLoader>(
        SwitchingProvider<AppListLoader>(singletonCImpl, 173))
    }

    private fun initialize8(applicationContextModule: ApplicationContextModule) {
      // The last three bindings do not depend on each other. initialize8 only completes the field
      // set.
      this.pluginReadinessLiveDataProvider =
        DoubleCheck.provider<PluginReadinessLiveData>(
          SwitchingProvider<PluginReadinessLiveData>(singletonCImpl, 174))
      this.dailyTaskRepositoryProvider = DoubleCheck.provider<ApiClientHolder>(
        SwitchingProvider<ApiClientHolder>(singletonCImpl, 175))
      this.userPointsInfoBusProvider = DoubleCheck.provider<UserInfoHolder>(
        SwitchingProvider<UserInfoHolder>(singletonCImpl, 176))
    }

    /**
     * Sets six application fields, and each get() here may build a large part of the graph on the
     * spot. The coordinator alone pulls in ids 41, 42 and 43 with their dependencies, and
     * logReporter pulls in the log database chain. An exception from any of those constructors
     * surfaces during application injection.
     */
    private fun injectMoneyAppstoreApplication2(instance: MoneyAppstoreApplication):
      MoneyAppstoreApplication {
      instance.externalAppDwellCoordinator = externalAppDwellCoordinatorProvider.get()
      instance.usageDurationCoordinator = usageDurationCoordinatorProvider.get()
      instance.appForegroundTracker = appForegroundTrackerProvider.get()
      instance.coinSoundPlayer = coinSoundPlayerProvider.get()
      instance.devicePayloadProvider = devicePayloadProvider.get()
      instance.logReporter = logReporterProvider.get()
      return instance
    }

    /**
     * The accessors below return cached instances. Several return a wider type than the provider
     * holds; for example, apkInstallLauncher() returns the ApkPackageVerifier as an
     * ApkInstallHandler.
     */
    override fun advertAnalytics(): RewardAnalytics {
      return advertAnalyticsProvider.get()
    }

    /**
     * Returns the DoubleCheck provider rather than an instance, so a caller can put off building
     * ApiErrorParser. Every get() on it still returns the single cached parser.
     */
    fun apiErrorParserProvider(): javax.inject.Provider<ApiErrorParser> {
      return apiErrorParserProvider
    }

    /**
     * Returns the ApkPackageVerifier from id 79 typed as the ApkInstallHandler interface.
     * AppDownloadManager receives the same object.
     */
    override fun apkInstallLauncher(): ApkInstallHandler {
      return storeApkInstallLauncherProvider.get()
    }

    override fun appForegroundTracker(): AppForegroundTracker {
      return appForegroundTrackerProvider.get()
    }

    override fun authAnalytics(): AnalyticsEventLogger {
      return authAnalyticsProvider.get()
    }

    override fun authSessionManager(): AuthSessionManager {
      return authSessionManagerProvider.get()
    }

    override fun bannerRewardsGate(): BannerRewardsGate {
      return bannerRewardsGateProvider.get()
    }

    override fun commentAnalytics(): CommentAnalytics {
      return commentAnalyticsProvider.get()
    }

    /**
     * BlockingSyncRunner is also what ServiceCImpl injects into DataSyncService, so both paths
     * share one runner.
     */
    override fun dataSyncAction(): BlockingSyncRunner {
      return dataSyncActionProvider.get()
    }

    override fun devicePayloadProvider(): DeviceInfoCache {
      return devicePayloadProvider.get()
    }

    /**
     * Has no override modifier, so no interface in the list above declares it. It returns the same
     * AppEventTracker that DownloadEventForwarder wraps.
     */
    fun downloadAnalytics(): AppEventTracker {
      return downloadAnalyticsProvider.get()
    }

    /**
     * Returns DownloadEventForwarder typed as DownloadListener. AppDownloadManager,
     * InstallTracker, MainActivity, RewardsHomeFragment and StoreHomeFragment receive the same
     * instance.
     */
    override fun downloadEventReporter(): DownloadListener {
      return storeDownloadEventReporterProvider.get()
    }

    override fun downloadForegroundController(): DownloadForegroundController {
      return downloadForegroundControllerProvider.get()
    }

    /**
     * Returns DownloadRecordRepositoryImpl typed as ApkIndex.
     */
    override fun downloadRecordRepository(): ApkIndex {
      return downloadRecordRepositoryImplProvider.get()
    }

    override fun downloadTaskStore(): DownloadTaskManager {
      return downloadTaskStoreProvider.get()
    }

    /**
     * Returns DefaultAppLauncher typed as AppLauncher. MainActivity, RewardsHomeFragment and
     * StoreHomeFragment receive the same instance.
     */
    override fun externalAppLauncher(): AppLauncher {
      return defaultExternalAppLauncherProvider.get()
    }

    fun feedbackAnalytics(): AnalyticsTracker {
      return feedbackAnalyticsProvider.get()
    }

    /**
     * Always returns an empty set, so nothing in this graph contributes a value to that flag set.
     */
    override fun getDisableFragmentGetContextFix(): Set<Boolean> {
      return Collections.emptySet()
    }

    override fun gson(): Gson {
      return provideGsonProvider.get()
    }

    override fun initManager(): InitChain {
      return initManagerProvider.get()
    }

    override fun initStore(): InitStore {
      return initStoreProvider.get()
    }

    /**
     * Delegates to injectMoneyAppstoreApplication2 and ignores its return value, which is the same
     * application object.
     */
    override fun injectMoneyAppstoreApplication(application: MoneyAppstoreApplication) {
      injectMoneyAppstoreApplication2(application)
    }

    override fun installedAppsManager(): InstallTracker {
      return installedAppsManagerProvider.get()
    }

    override fun keyValueStorage(): KeyValueStorage {
      return provideKeyValueStorageProvider.get()
    }

    fun logDispatcher(): LogDispatcher {
      return logDispatcherProvider.get()
    }

    fun logReporter(): LogReporter {
      return logReporterProvider.get()
    }

    /**
     * Returns NewbieTaskTracker typed as NewbieTaskExecutionTracker. RewardsHomeFragment receives
     * the same object under the same interface.
     */
    override fun newbieTaskExecutionTracker(): NewbieTaskExecutionTracker {
      return newbieMediaTaskCoordinatorProvider.get()
    }

    override fun novelAnalytics(): NovelListTracker {
      return novelAnalyticsProvider.get()
    }

    override fun rewardsAnalytics(): CashoutEventReporter {
      return rewardsAnalyticsProvider.get()
    }

    override fun novelReaderLauncher(): NovelReaderLauncher {
      return novelReaderLauncherProvider.get()
    }

    override fun openAppNotifier(): OpenAppNotifier {
      return openAppNotifierProvider.get()
    }

    override fun pendingOpenTaskCoordinator(): DwellRewardTracker {
      return pendingOpenTaskCoordinatorProvider.get()
    }

    override fun privacyConsentManager(): PrivacyConsent {
      return privacyConsentManagerProvider.get()
    }

    /**
     * Like apiErrorParserProvider(), hands out the provider object itself rather than a built
     * ReportDeviceFactory.
     */
    fun reportDeviceFactoryProvider(): javax.inject.Provider<ReportDeviceFactory> {
      return reportDeviceFactoryProvider
    }

    /**
     * Returns a new builder on every call; the trailing 0 only selects the builder's public
     * secondary constructor. The retained component it builds reads this singleton's cached
     * fields.
     */
    override fun retainedComponentBuilder(): ActivityRetainedComponentBuilder = ActivityRetainedCBuilder(singletonCImpl,
      0)

    /**
     * Same pattern for services: each ServiceCImpl built from this builder reads the singleton
     * fields directly.
     */
    override fun serviceComponentBuilder(): ServiceComponentBuilder = ServiceCBuilder(singletonCImpl,
      0)

    // Collects every startup init task and returns them as an immutable set.
    fun setOfInitTask(): Set<InitTask> {
      // For the DoubleCheck-wrapped providers, such as
      // newbieTaskPlaybackEventInitTaskProvider, get() returns the same cached task on every
      // call. Repeated calls to this method therefore hand out the same task objects, not
      // fresh ones. The set does not keep the add order; InitChain orders the tasks itself.
      return SetBuilder.newSetBuilder<InitTask>(11)
          .add(refreshAuthInitTaskProvider.get())
          .add(csjLoginInitTaskProvider.get())
          .add(dataSyncInitTaskProvider.get())
          .add(firstLaunchInitTaskProvider.get())
          .add(remoteConfigInitTaskProvider.get())
          .add(installedPkgReportInitTaskProvider.get())
          .add(logReplayInitTaskProvider.get())
          .add(newbieTaskPlaybackEventInitTaskProvider.get())
          .add(novelResumeInitTaskProvider.get())
          .add(rewardReportEventInitTaskProvider.get())
          .add(ixdaTraResumeInitTaskProvider.get())
          .build()
    }

    /**
     * Returns an immutable one-element set holding WeChatAuthFlow. LoginManager, its only reader
     * in this graph, therefore sees exactly one login channel.
     */
    fun setOfLoginProvider(): Set<LoginChannel> {
      return Collections.singleton(weChatLoginProvider.get())
    }

    override fun shadowPluginBootstrap(): ShadowPluginBootstrap {
      return shadowPluginBootstrapProvider.get()
    }

    override fun shadowPluginController(): ShadowPluginController {
      return shadowPluginControllerProvider.get()
    }

    override fun shadowPluginPackageManager(): ShadowPluginPackageManager {
    return shadowPluginPackageManagerProvider.get()
  }

    override fun ixdaTraAnalytics(): IxdaTraAnalytics {
      return ixdaTraAnalyticsProvider.get()
    }

    override fun ixdaTraPlayerLauncher(): IxdaTraPlayerLauncher {
      return ixdaTraPlayerLauncherProvider.get()
    }

    override fun ixdaTraResumeSyncCoordinator(): WatchRecordSyncer {
    return ixdaTraResumeSyncCoordinatorProvider.get()
  }

    override fun storeAnalytics(): StoreAnalytics {
      return storeAnalyticsProvider.get()
    }

    /**
     * Read here and by AppListLoader at id 173. Both get the AppDownloadManager built from nine
     * dependencies at id 69.
     */
    override fun storeDownloader(): AppDownloadManager {
      return storeDownloaderProvider.get()
    }

    /**
     * Hands out the UsageDurationService provider object itself rather than the service proxy.
     */
    fun usageDurationServiceProvider(): javax.inject.Provider<UsageDurationService> {
      return provideUsageDurationServiceProvider
    }

    /**
     * Carries only the component and an id and keeps no state of its own, so each get() runs its
     * branch again. Caching comes solely from the DoubleCheck wrapper in the initializers; a
     * SwitchingProvider used unwrapped would build a new object on every call.
     */
    class SwitchingProvider<T>(
      private val singletonCImpl: SingletonCImpl,
      private val id: Int
    ) : Provider<T> {

      // Creates the instance bound to this provider's id.
      @Suppress("UNCHECKED_CAST")
      private fun get0(): T =
        when (this.id) {
          // PrivacyConsent reads and writes through KeyValueStorage, so consent lives in
          // kv_store.db with the auth, init and config stores.
          0 -> {
            val keyValueStorage = this.singletonCImpl.provideKeyValueStorageProvider.get()
            PrivacyConsent(keyValueStorage) as T
          }

          // Returns the KeyValueStoreImpl instance as the KeyValueStorage binding.
          // checkNotNullFromProvides throws NullPointerException if that instance is null.
          1 -> {
            val keyValueStore = this.singletonCImpl.roomKeyValueStorageProvider.get()
            Preconditions.checkNotNullFromProvides(keyValueStore)
            keyValueStore as T
          }

          // KeyValueStoreImpl is the only layer between the shared storage interface and the DAO.
          2 -> {
            val dao = this.singletonCImpl.provideKeyValueDaoProvider.get()
            KeyValueStoreImpl(dao) as T
          }

          3 -> {
            val database = this.singletonCImpl.provideKeyValueDatabaseProvider.get()
            val dao = database.keyValueDao()
            Preconditions.checkNotNullFromProvides(dao)
            dao as T
          }

          4 -> {
            val context = ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule)
            // kv_store.db backs AuthStore, InitStore, PrivacyConsent, ShadowConfigStore and
            // RemoteConfigStore. allowMainThreadQueries stops Room from throwing
            // IllegalStateException when these stores are read on the main thread.
            // fallbackToDestructiveMigration means a schema version bump with no migration drops
            // and recreates the file. Login state, consent and cached config would then all be
            // lost together.
            val database = Room.databaseBuilder(context, KeyValueDatabase::class.java, "kv_store.db")
                .allowMainThreadQueries()
                .fallbackToDestructiveMigration().build()
            Preconditions.checkNotNullFromProvides(database)
            database as T
          }

          // ShadowPluginBootstrap depends only on the package manager, so bootstrapping plugins
          // first builds the package manager's six dependencies.
          5 -> {
            val packageManager = this.singletonCImpl.shadowPluginPackageManagerProvider.get()
            ShadowPluginBootstrap(packageManager) as T
          }

          // Six dependencies: context, the plugin download client, ShadowPluginInitializer,
          // ShadowConfigStore, AppChannelProvider and PrivacyConsent.
          6 -> {
            val context = ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule)
            val httpClient = this.singletonCImpl.providePluginDownloadHttpClientProvider.get()
            val configRepository = this.singletonCImpl.shadowPluginConfigRepositoryProvider.get()
            val configStore = this.singletonCImpl.shadowPluginConfigStoreProvider.get()
            val channelProvider = this.singletonCImpl.appChannelHeaderProvider.get()
            val privacyConsent = this.singletonCImpl.privacyConsentManagerProvider.get()
            ShadowPluginPackageManager(context, httpClient, configRepository, configStore,
                    channelProvider, privacyConsent) as T
          }

          // Worked numbers: a connect that takes longer than 15 seconds fails the call, and so
          // does any single read or write that stalls for more than 30 seconds. With
          // retryOnConnectionFailure(false), OkHttp does not silently retry a failed connection,
          // so the caller sees the first failure.
          7 -> {
            val builder = OkHttpClient.Builder()
            builder.connectTimeout(15L, TimeUnit.SECONDS)
            builder.readTimeout(30L, TimeUnit.SECONDS)
            builder.writeTimeout(30L, TimeUnit.SECONDS)
            builder.retryOnConnectionFailure(false)
            builder.build() as T
          }

          // The config service arrives as a provider, so ShadowPluginInitializer can be built
          // without creating the API Retrofit.
          8 -> {
            val context = ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule)
            val configServiceProvider = this.singletonCImpl.provideShadowPluginConfigServiceProvider
            val apiErrorParser = this.singletonCImpl.apiErrorParserProvider.get()
            val configStore = this.singletonCImpl.shadowPluginConfigStoreProvider.get()
            ShadowPluginInitializer(context, configServiceProvider, apiErrorParser,
                    configStore) as T
          }

          // The proxy sends its calls through the API Retrofit's base URL, client and converters.
          9 -> {
            val service = this.singletonCImpl.provideRetrofitProvider.get().create(PluginConfigService::class.java)
            Preconditions.checkNotNullFromProvides(service)
            service as T
          }

          // Converter order matters. Retrofit asks the factories in the order they were added and
          // uses the first one that returns a converter, so ApiResponseConverterFactory sees every
          // body type before GsonConverterFactory, and Gson handles only the types the first
          // factory declines.
          10 -> {
            val httpClient = this.singletonCImpl.provideOkHttpClientProvider.get()
            val gson = this.singletonCImpl.provideGsonProvider.get()
            val converterFactory = this.singletonCImpl.provideApiResponseConverterFactoryProvider.get()
            val retrofit = Retrofit.Builder().baseUrl(BaseUrlSetting.api("https://api.example/")).client(httpClient)
                .addConverterFactory(converterFactory).addConverterFactory(GsonConverterFactory.create(gson))
                .build()
            Preconditions.checkNotNullFromProvides(retrofit)
            retrofit as T
          }

          // Application interceptors run on outgoing requests in the order added: the version path
          // interceptor, then ApiRequestInterceptor, then HeaderInterceptor, and the logging
          // wrapper last. Logs therefore show requests after the other three have changed them,
          // and responses pass back through all four in reverse order.
          11 -> {
            ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule)
            val headerInterceptor = this.singletonCImpl.provideHeaderInterceptorProvider.get()
            val loggingInterceptor = this.singletonCImpl.provideLoggingInterceptorProvider.get()
            val apiVersionPathInterceptor = this.singletonCImpl.provideApiVersionPathInterceptorProvider.get()
            val builder = OkHttpClient.Builder()
            builder.addInterceptor(apiVersionPathInterceptor)
            builder.addInterceptor(ApiRequestInterceptor())
            builder.addInterceptor(headerInterceptor)
            builder.addInterceptor(DelegatingInterceptor(loggingInterceptor))
            builder.build() as T
          }

          // Builds request headers from the context, the device id, the auth header and the
          // channel header. All four arguments are shared singletons.
          12 -> {
            val context = ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule)
            val deviceId = this.singletonCImpl.initDeviceIdProvider.get()
            val authHeader = this.singletonCImpl.authStoreHeaderProvider.get()
            val channelHeader = this.singletonCImpl.appChannelHeaderProvider.get()
            HeaderInterceptor(context, deviceId, authHeader, channelHeader) as T
          }

          13 -> {
            val initStore = this.singletonCImpl.initStoreProvider.get()
            val context = ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule)
            val privacyConsent = this.singletonCImpl.privacyConsentManagerProvider.get()
            InitDeviceId(initStore, context, privacyConsent) as T
          }

          // InitStore and AuthStore at id 16 both sit on the same KeyValueStorage instance.
          14 -> {
            val keyValueStorage = this.singletonCImpl.provideKeyValueStorageProvider.get()
            InitStore(keyValueStorage) as T
          }

          15 -> {
            val authStore = this.singletonCImpl.authStoreProvider.get()
            AuthStoreHeader(authStore) as T
          }

          16 -> {
            val keyValueStorage = this.singletonCImpl.provideKeyValueStorageProvider.get()
            AuthStore(keyValueStorage) as T
          }

          // AppChannelProvider reads InitStore, so the channel value draws on the same storage as
          // the init state.
          17 -> {
            val context = ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule)
            val initStore = this.singletonCImpl.initStoreProvider.get()
            AppChannelProvider(context, initStore) as T
          }

          // Level NONE means the interceptor logs nothing. Raising the level here would turn on
          // logging for every request of both the API and store Retrofits, since both share client
          // 11.
          18 -> {
            val loggingInterceptor = HttpLoggingInterceptor(HttpLoggingInterceptor.Logger.DEFAULT)
            loggingInterceptor.level = HttpLoggingInterceptor.Level.NONE
            loggingInterceptor as T
          }

          // Takes the version from ApiVersionSource (id 20) and is the first interceptor the API
          // client runs.
          19 -> {
            val apiVersionSource = this.singletonCImpl.provideApiVersionProvider.get()
            ApiVersionPathInterceptor(apiVersionSource) as T
          }

          20 -> {
            DefaultApiVersionSource() as T
          }

          21 -> {
            // This is a plain Gson with library defaults: null fields are left out when
            // serializing and HTML characters are escaped. The same instance serves Retrofit,
            // LogReporter, IxdaTraResumeStore, ExternalAppDwellCoordinator and ApiErrorParser.
            // Changing its settings changes both network parsing and JSON those classes keep on
            // disk.
            val gson = GsonBuilder().create()
            Preconditions.checkNotNullFromProvides(gson)
            gson as T
          }

          // The factory receives the unauthorized and version handlers when it is created, so both
          // handlers stay fixed for the life of the API Retrofit.
          22 -> {
            val gson = this.singletonCImpl.provideGsonProvider.get()
            val unauthorizedHandler = this.singletonCImpl.authUnauthorizedHandlerProvider.get()
            val apiVersionHandler = this.singletonCImpl.provideApiVersionHandlerProvider.get()
            val factory = ApiResponseConverterFactory.create(gson, unauthorizedHandler, apiVersionHandler)
            Preconditions.checkNotNullFromProvides(factory)
            factory as T
          }

          // SessionExpiryHandler uses the same AuthSessionManager and AuthEventDispatcher
          // instances as the rest of the graph.
          23 -> {
            val sessionManager = this.singletonCImpl.authSessionManagerProvider.get()
            val eventDispatcher = this.singletonCImpl.authEventDispatcherProvider.get()
            val context = ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule)
            SessionExpiryHandler(sessionManager, eventDispatcher, context) as T
          }

          // AuthSessionManager wraps AuthStore, and since both are cached, session state is held
          // in one place.
          24 -> {
            val authStore = this.singletonCImpl.authStoreProvider.get()
            AuthSessionManager(authStore) as T
          }

          25 -> AuthEventDispatcher() as T

          // Bound as ApiVersionHandler. The notifier needs only the application context.
          26 -> {
            val context = ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule)
            VersionToastNotifier(context) as T
          }

          // ApiErrorParser is built on the plain Gson of id 21. The store deserializers registered
          // at id 104 are not present in it.
          27 -> {
            val gson = this.singletonCImpl.provideGsonProvider.get()
            ApiErrorParser(gson) as T
          }

          28 -> {
            // The plugin config store reads and writes kv_store.db through the key-value cache view of
            // the same DAO.
            val keyValueDao = this.singletonCImpl.provideKeyValueDaoProvider.get()
            ShadowConfigStore(CachedKeyValueStore(keyValueDao)) as T
          }

          // PluginBridge here and ShadowAdvertBridgeClient at id 32 wrap the same
          // ShadowPluginController.
          30 -> {
            val context = ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule)
            val controller = this.singletonCImpl.shadowPluginControllerProvider.get()
            PluginBridge(context, controller) as T
          }

          // The controller needs the package manager, so its first get() builds the plugin chain
          // under id 6.
          31 -> ShadowPluginController(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule),
                  this.singletonCImpl.shadowPluginPackageManagerProvider.get()) as T

          32 -> {
            val context = ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule)
            val controller = this.singletonCImpl.shadowPluginControllerProvider.get()
            ShadowAdvertBridgeClient(context, controller) as T
          }

          // UsageDurationService is created from the API Retrofit, not the store one.
          33 -> {
            val retrofit = this.singletonCImpl.provideRetrofitProvider.get()
            val service = retrofit.create(UsageDurationService::class.java)
            Preconditions.checkNotNullFromProvides(service)
            service as T
          }

          // ReportDeviceFactory wraps DeviceInfoCache (id 35), which itself depends on privacy
          // consent.
          34 -> {
            val devicePayload = this.singletonCImpl.devicePayloadProvider.get()
            ReportDeviceFactory(devicePayload) as T
          }

          // DeviceInfoCache receives PrivacyConsent along with the field reader.
          35 -> {
            val fieldReader = this.singletonCImpl.deviceUtilsFieldReaderProvider.get()
            val privacyConsent = this.singletonCImpl.privacyConsentManagerProvider.get()
            DeviceInfoCache(fieldReader, privacyConsent) as T
          }

          36 -> {
            val context = ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule)
            DeviceInfoProvider(context) as T
          }

          // Four dependencies. WatchRecordApi (id 40) is created from the API Retrofit, and
          // ApiErrorParser is built on the plain Gson.
          37 -> {
            val sessionManager = this.singletonCImpl.authSessionManagerProvider.get()
            val resumeStore = this.singletonCImpl.ixdaTraResumeStoreProvider.get()
            val watchRecordService = this.singletonCImpl.provideIxdaTraWatchRecordServiceProvider.get()
            val apiErrorParser = this.singletonCImpl.apiErrorParserProvider.get()
            WatchRecordSyncer(sessionManager, resumeStore, watchRecordService, apiErrorParser) as T
          }

          // IxdaTraResumeStore is built the same way as NovelResumeStore at id 127: from the plain
          // Gson and the shared AtomicFileStorage.
          38 -> IxdaTraResumeStore(this.singletonCImpl.provideGsonProvider.get(),
                  this.singletonCImpl.atomicFileStorageProvider.get()) as T

          // AtomicFileStorage needs only the context. Both resume stores share this one instance.
          39 -> {
            val context = ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule)
            AtomicFileStorage(context) as T
          }

          40 -> {
            val service = this.singletonCImpl.provideRetrofitProvider.get().create(WatchRecordApi::class.java)
            Preconditions.checkNotNullFromProvides(service)
            service as T
          }

          // Six dependencies. Getting UsageDurationTracker here is what leads to NewbieTaskTracker
          // and back to the delegate for this very binding.
          41 -> {
            val context = ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule)
            val usageDurationTracker = this.singletonCImpl.usageDurationCoordinatorProvider.get()
            val keyValueStorage = this.singletonCImpl.provideKeyValueStorageProvider.get()
            val gson = this.singletonCImpl.provideGsonProvider.get()
            val dailyTaskSignal = this.singletonCImpl.dailyTaskCompletedSignalBusProvider.get()
            val newbieTaskSignal = this.singletonCImpl.newbieTaskCompletedSignalBusProvider.get()
            ExternalAppDwellCoordinator(context, usageDurationTracker, keyValueStorage, gson,
                    dailyTaskSignal, newbieTaskSignal) as T
          }

          // Both newbie arguments are read from the same cached provider, so they are one object.
          42 -> {
            val service = this.singletonCImpl.provideUsageDurationServiceProvider.get()
            val reportDeviceFactory = this.singletonCImpl.reportDeviceFactoryProvider.get()
            val apiErrorParser = this.singletonCImpl.apiErrorParserProvider.get()
            val newbieTaskListener = this.singletonCImpl.newbieMediaTaskCoordinatorProvider.get()
            val newbieTaskCoordinator = this.singletonCImpl.newbieMediaTaskCoordinatorProvider.get()
            UsageDurationTracker(service, reportDeviceFactory, apiErrorParser, newbieTaskListener,
                    newbieTaskCoordinator) as T
          }

          // Receives externalAppDwellCoordinatorProvider as a Provider, which at run time is the
          // DelegateFactory.
          43 -> {
            val newbieReporter = this.singletonCImpl.newbieReportDbgUploaderProvider.get()
            val downloadAppLock = this.singletonCImpl.newbieDownloadAppLockProvider.get()
            val externalAppDwellCoordinatorProvider = this.singletonCImpl.externalAppDwellCoordinatorProvider
            NewbieTaskTracker(newbieReporter, downloadAppLock,
                    externalAppDwellCoordinatorProvider) as T
          }

          // NewbieReporter is built on the shared LogReporter.
          44 -> {
            val logReporter = this.singletonCImpl.logReporterProvider.get()
            NewbieReporter(logReporter) as T
          }

          // The uploadTrigger passed here is the same object as the UploadScheduler, through id
          // 49.
          45 -> {
            val logEventStore = this.singletonCImpl.logEventStoreProvider.get()
            val uploadTrigger = this.singletonCImpl.provideLogUploadTriggerProvider.get()
            val umengLogReporter = this.singletonCImpl.umengLogReporterProvider.get()
            val gson = this.singletonCImpl.provideGsonProvider.get()
            val initStore = this.singletonCImpl.initStoreProvider.get()
            LogReporter(logEventStore, uploadTrigger, umengLogReporter, gson, initStore) as T
          }

          // LogEventStore wraps the DAO from log_report.db.
          46 -> {
            val dao = this.singletonCImpl.provideLogEventDaoProvider.get()
            LogEventStore(dao) as T
          }

          47 -> {
            val database = this.singletonCImpl.provideDatabaseProvider.get()
            val dao = database.logEventDao()
            Preconditions.checkNotNullFromProvides(dao)
            dao as T
          }

          // Unlike kv_store.db, this builder does not call allowMainThreadQueries, so Room throws
          // IllegalStateException for queries made on the main thread.
          // fallbackToDestructiveMigration drops stored log events whenever the schema version
          // changes without a migration.
          48 -> {
            val context = ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule)
            val database = Room.databaseBuilder(context, LogReportDatabase::class.java, "log_report.db")
                .fallbackToDestructiveMigration().build()
            Preconditions.checkNotNullFromProvides(database)
            database as T
          }

          // Returns the UploadScheduler typed as LogUploadTrigger.
          49 -> {
            val uploadScheduler = this.singletonCImpl.logUploadSchedulerProvider.get()
            Preconditions.checkNotNullFromProvides(uploadScheduler)
            uploadScheduler as T
          }

          // UploadScheduler reads key-value storage, the foreground tracker and the runner.
          50 -> {
            val keyValueStorage = this.singletonCImpl.provideKeyValueStorageProvider.get()
            val foregroundTracker = this.singletonCImpl.appForegroundTrackerProvider.get()
            val uploadRunner = this.singletonCImpl.logUploadRunnerProvider.get()
            UploadScheduler(keyValueStorage, foregroundTracker, uploadRunner) as T
          }

          // Built with no arguments. Because it is cached, every reader shares one foreground
          // state.
          51 -> AppForegroundTracker() as T

          // The runner reads the same LogEventStore that LogReporter writes to. It also takes
          // LogService, DspService, AppOpenService and DeviceInfoCache.
          52 -> {
            val logEventStore = this.singletonCImpl.logEventStoreProvider.get()
            val logService = this.singletonCImpl.provideLogServiceProvider.get()
            val dspService = this.singletonCImpl.provideDspServiceProvider.get()
            val appOpenService = this.singletonCImpl.provideAppOpenServiceProvider.get()
            val devicePayload = this.singletonCImpl.devicePayloadProvider.get()
            LogUploadRunner(logEventStore, logService, dspService, appOpenService, devicePayload) as T
          }

          // The three log services at ids 53, 54 and 55 all share the API Retrofit's base URL and
          // converters.
          53 -> {
            val retrofit = this.singletonCImpl.provideRetrofitProvider.get()
            val service = retrofit.create(LogService::class.java)
            Preconditions.checkNotNullFromProvides(service)
            service as T
          }

          54 -> {
            val retrofit = this.singletonCImpl.provideRetrofitProvider.get()
            val service = retrofit.create(DspService::class.java)
            Preconditions.checkNotNullFromProvides(service)
            service as T
          }

          55 -> {
            val retrofit = this.singletonCImpl.provideRetrofitProvider.get()
            val service = retrofit.create(AppOpenService::class.java)
            Preconditions.checkNotNullFromProvides(service)
            service as T
          }

          56 -> {
            val context = ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule)
            UmengLogReporter(context) as T
          }

          // DownloadAppLock is shared by NewbieTaskTracker, RewardsWalletRepository,
          // NewbieRepository, RewardsHomeViewModel and RewardsHomeFragment.
          57 -> DownloadAppLock() as T

          // RefreshStateHolder here and LoadingStateHolder at id 59 are built with no arguments.
          // Both are shared between ExternalAppDwellCoordinator and RewardsHomeFragment.
          58 -> RefreshStateHolder() as T

          59 -> LoadingStateHolder() as T

          60 -> {
            val context = ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule)
            CoinSoundPlayer(context) as T
          }

          // AnalyticsEventLogger pairs LogDispatcher with ErrorMessageFormatter (id 63).
          61 -> {
            val logDispatcher = this.singletonCImpl.logDispatcherProvider.get()
            val payloadValidator = this.singletonCImpl.payloadValidatorProvider.get()
            AnalyticsEventLogger(logDispatcher, payloadValidator) as T
          }

          62 -> {
            val logReporter = this.singletonCImpl.logReporterProvider.get()
            LogDispatcher(logReporter) as T
          }

          63 -> ErrorMessageFormatter() as T

          // DownloadRecordRepositoryImpl combines the local data source with
          // DownloadCleanupScheduler.
          64 -> {
            val localDataSource = this.singletonCImpl.downloadRecordLocalDataSourceProvider.get()
            val cleanupScheduler = this.singletonCImpl.downloadCleanupSchedulerProvider.get()
            DownloadRecordRepositoryImpl(localDataSource, cleanupScheduler) as T
          }

          65 -> {
            val dao = this.singletonCImpl.provideDownloadRecordDaoProvider.get()
            DownloadRecordLocalDataSource(dao) as T
          }

          // The record DAO here and the task DAO at id 73 both come from the same cached
          // store_downloads.db object.
          66 -> {
            val database = this.singletonCImpl.provideDownloadRecordDatabaseProvider.get()
            val dao = database.downloadRecordDao()
            Preconditions.checkNotNullFromProvides(dao)
            dao as T
          }

          // There is no destructive fallback here. An upgrade from a version that the four listed
          // migrations do not cover makes Room throw when the database is opened, instead of
          // dropping download records. Each new schema version needs its migration added to this
          // list.
          67 -> {
            val context = ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule)
            val database = Room.databaseBuilder(context, DownloadRecordDatabase::class.java, "store_downloads.db")
                .addMigrations(DownloadDatabaseModule.FIRST_MIGRATION, DownloadDatabaseModule.SECOND_MIGRATION,
                        DownloadDatabaseModule.THIRD_MIGRATION, DownloadDatabaseModule.FOURTH_MIGRATION).build()
            Preconditions.checkNotNullFromProvides(database)
            database as T
          }

          68 -> {
            val context = ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule)
            DownloadCleanupScheduler(context) as T
          }

          // Nine arguments. AppDownloadManager and InstallTracker share the record repository, the
          // task store and the download listener, so both work on the same download state objects.
          69 -> {
            val context = ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule)
            val downloadManager = this.singletonCImpl.okDownloadManagerProvider.get()
            val recordRepository = this.singletonCImpl.downloadRecordRepositoryImplProvider.get()
            val taskRepository = this.singletonCImpl.downloadTaskRepositoryImplProvider.get()
            val taskStore = this.singletonCImpl.downloadTaskStoreProvider.get()
            val installTracker = this.singletonCImpl.installedAppsManagerProvider.get()
            val keyValueStorage = this.singletonCImpl.provideKeyValueStorageProvider.get()
            val downloadListener = this.singletonCImpl.storeDownloadEventReporterProvider.get()
            val installHandler = this.singletonCImpl.storeApkInstallLauncherProvider.get()
            AppDownloadManager(context, downloadManager, recordRepository, taskRepository, taskStore,
                    installTracker, keyValueStorage, downloadListener, installHandler) as T
          }

          70 -> {
            val context = ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule)
            // The options are created inline with their defaults, not through a provider.
            DownloadManager(context, DownloadManagerOptions()) as T
          }

          71 -> {
            val localDataSource = this.singletonCImpl.downloadTaskLocalDataSourceProvider.get()
            DownloadTaskRepositoryImpl(localDataSource) as T
          }

          72 -> {
            val dao = this.singletonCImpl.provideDownloadTaskDaoProvider.get()
            DownloadTaskConverter(dao) as T
          }

          73 -> {
            val database = this.singletonCImpl.provideDownloadRecordDatabaseProvider.get()
            val dao = database.downloadTaskDao()
            Preconditions.checkNotNullFromProvides(dao)
            dao as T
          }

          // DownloadTaskManager wraps the same DownloadTaskRepositoryImpl that AppDownloadManager
          // receives.
          74 -> {
            val taskRepository = this.singletonCImpl.downloadTaskRepositoryImplProvider.get()
            DownloadTaskManager(taskRepository) as T
          }

          // InstallTracker needs the record repository, the task store and DownloadEventForwarder,
          // all of them cached.
          75 -> {
            val context = ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule)
            val recordRepository = this.singletonCImpl.downloadRecordRepositoryImplProvider.get()
            val taskStore = this.singletonCImpl.downloadTaskStoreProvider.get()
            val downloadListener = this.singletonCImpl.storeDownloadEventReporterProvider.get()
            InstallTracker(context, recordRepository, taskStore, downloadListener) as T
          }

          // DownloadEventForwarder wraps AppEventTracker, which is itself built with
          // LogDispatcher.
          76 -> {
            val eventTracker = this.singletonCImpl.downloadAnalyticsProvider.get()
            DownloadEventForwarder(eventTracker) as T
          }

          // AppEventTracker takes six dependencies, among them NewbieTaskTracker, so download
          // analytics and newbie task tracking share one tracker object.
          77 -> {
            val logDispatcher = this.singletonCImpl.logDispatcherProvider.get()
            val newbieTaskTracker = this.singletonCImpl.newbieMediaTaskCoordinatorProvider.get()
            val exposureTracker = this.singletonCImpl.exposureTrackerProvider.get()
            val context = ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule)
            val channelHeader = this.singletonCImpl.appChannelHeaderProvider.get()
            val foregroundTracker = this.singletonCImpl.appForegroundTrackerProvider.get()
            AppEventTracker(logDispatcher, newbieTaskTracker, exposureTracker, context, channelHeader,
                    foregroundTracker) as T
          }

          78 -> ExposureTracker() as T

          79 -> ApkPackageVerifier() as T

          80 -> DefaultAppLauncher() as T

          // BlockingSyncRunner holds the RemoteConfigFetcher and WatchRecordSyncer that the init
          // tasks and resume warmup also use.
          81 -> {
            val remoteConfigFetcher = this.singletonCImpl.remoteConfigRepositoryProvider.get()
            val watchRecordSyncer = this.singletonCImpl.ixdaTraResumeSyncCoordinatorProvider.get()
            BlockingSyncRunner(remoteConfigFetcher, watchRecordSyncer) as T
          }

          // Four dependencies. RemoteConfigStore (id 84) is built on key-value storage.
          82 -> {
            val remoteConfigService = this.singletonCImpl.provideRemoteConfigServiceProvider.get()
            val apiErrorParser = this.singletonCImpl.apiErrorParserProvider.get()
            val remoteConfigStore = this.singletonCImpl.remoteConfigStoreProvider.get()
            val initConfig = this.singletonCImpl.initConfigProvider.get()
            RemoteConfigFetcher(remoteConfigService, apiErrorParser, remoteConfigStore, initConfig) as T
          }

          83 -> {
            val service = this.singletonCImpl.provideRetrofitProvider.get().create(RemoteConfigApi::class.java)
            Preconditions.checkNotNullFromProvides(service)
            service as T
          }

          84 -> {
            val keyValueStorage = this.singletonCImpl.provideKeyValueStorageProvider.get()
            RemoteConfigStore(keyValueStorage) as T
          }

          // InitConfig needs only the context. RemoteConfigFetcher, InitChain and eight fragments
          // read it.
          85 -> {
            val context = ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule)
            InitConfig(context) as T
          }

          // DownloadForegroundController needs the context and the shared task store.
          86 -> {
            val context = ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule)
            val taskStore = this.singletonCImpl.downloadTaskStoreProvider.get()
            DownloadForegroundController(context, taskStore) as T
          }

          // OpenAppNotifier needs InstallTracker, the task store and GlideImageLoader.
          87 -> {
            val context = ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule)
            val installTracker = this.singletonCImpl.installedAppsManagerProvider.get()
            val taskStore = this.singletonCImpl.downloadTaskStoreProvider.get()
            val imageLoader = this.singletonCImpl.glideImageLoaderProvider.get()
            OpenAppNotifier(context, installTracker, taskStore, imageLoader) as T
          }

          88 -> GlideImageLoader() as T

          // DwellRewardTracker calls get() on the delegate-backed coordinator. By the time any
          // get() can run, setDelegate has already been called in the constructor.
          89 -> {
            val taskStore = this.singletonCImpl.downloadTaskStoreProvider.get()
            val coordinator = this.singletonCImpl.externalAppDwellCoordinatorProvider.get()
            val newbieTaskTracker = this.singletonCImpl.newbieMediaTaskCoordinatorProvider.get()
            DwellRewardTracker(taskStore, coordinator, newbieTaskTracker) as T
          }

          90 -> {
            val logDispatcher = this.singletonCImpl.logDispatcherProvider.get()
            val eventDeduplicator = this.singletonCImpl.eventDeduplicatorProvider.get()
            val payloadValidator = this.singletonCImpl.payloadValidatorProvider.get()
            RewardAnalytics(logDispatcher, eventDeduplicator, payloadValidator) as T
          }

          91 -> EventDeduplicator() as T

          // AnalyticsTracker wraps AnalyticsEventLogger (id 61), the same logger that
          // LoginViewModel receives.
          92 -> {
            val eventLogger = this.singletonCImpl.authAnalyticsProvider.get()
            AnalyticsTracker(eventLogger) as T
          }

          93 -> {
            val logDispatcher = this.singletonCImpl.logDispatcherProvider.get()
            val exposureTracker = this.singletonCImpl.exposureTrackerProvider.get()
            val pageViewTracker = this.singletonCImpl.pageViewTrackerProvider.get()
            NovelListTracker(logDispatcher, exposureTracker, pageViewTracker) as T
          }

          94 -> PageViewTracker() as T

          // NovelReaderLauncher takes the plugin controller and the usage tracker, the same pair
          // that IxdaTraPlayerLauncher takes at id 98.
          95 -> {
            val controller = this.singletonCImpl.shadowPluginControllerProvider.get()
            val usageDurationTracker = this.singletonCImpl.usageDurationCoordinatorProvider.get()
            NovelReaderLauncher(controller, usageDurationTracker) as T
          }

          // CashoutEventReporter needs only LogDispatcher.
          96 -> CashoutEventReporter(this.singletonCImpl.logDispatcherProvider.get()) as T

          97 -> {
            val logDispatcher = this.singletonCImpl.logDispatcherProvider.get()
            val exposureTracker = this.singletonCImpl.exposureTrackerProvider.get()
            val pageViewTracker = this.singletonCImpl.pageViewTrackerProvider.get()
            IxdaTraAnalytics(logDispatcher, exposureTracker, pageViewTracker) as T
          }

          98 -> {
            val controller = this.singletonCImpl.shadowPluginControllerProvider.get()
            val usageDurationTracker = this.singletonCImpl.usageDurationCoordinatorProvider.get()
            IxdaTraPlayerLauncher(controller, usageDurationTracker) as T
          }

          // CommentAnalytics shares LogDispatcher and ErrorMessageFormatter with
          // AnalyticsEventLogger.
          99 -> {
            val logDispatcher = this.singletonCImpl.logDispatcherProvider.get()
            val payloadValidator = this.singletonCImpl.payloadValidatorProvider.get()
            CommentAnalytics(logDispatcher, payloadValidator) as T
          }

          else -> throw AssertionError(id as Any)
        }

      // Creates the binding that belongs to this provider's id.
      private fun get1(): T = when (id) {
        // StoreAnalytics adds the foreground tracker to the three tracker arguments.
        100 -> (StoreAnalytics(singletonCImpl.logDispatcherProvider.get(),
            singletonCImpl.exposureTrackerProvider.get(),
            singletonCImpl.pageViewTrackerProvider.get(),
            singletonCImpl.appForegroundTrackerProvider.get())) as T
        // Seven dependencies. BannerRewardsGate is the binding that brings together install state,
        // the store service, key-value storage, the auth session, auth events and error parsing.
        101 -> (BannerRewardsGate(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule),
            singletonCImpl.installedAppsManagerProvider.get(),
            singletonCImpl.provideAppStoreServiceProvider.get(),
            singletonCImpl.provideKeyValueStorageProvider.get(),
            singletonCImpl.authSessionManagerProvider.get(),
            singletonCImpl.authEventDispatcherProvider.get(),
            singletonCImpl.apiErrorParserProvider.get())) as T
        // AppStoreService is created from the store Retrofit, so it uses the store base URL and
        // the store converters. auth.remote.AuthApi, CsjSignService, AuthApi and NovelReadRecordService below
        // are created from provideRetrofitProvider instead, so moving a service between the two
        // changes where its requests go and how its responses are parsed.
        102 -> {
          val retrofit = singletonCImpl.provideStoreRetrofitProvider.get()
          val service = retrofit.create(AppStoreService::class.java)
          Preconditions.checkNotNullFromProvides(service)
          service as T
        }
        // The store Retrofit reuses client 11 but builds a fresh ApiResponseConverterFactory from
        // the store Gson. It keeps the same converter order as the API Retrofit: the response
        // factory first, Gson second.
        103 -> {
          val client = singletonCImpl.provideOkHttpClientProvider.get()
          val gson = singletonCImpl.provideStoreGsonProvider.get()
          val unauthorizedHandler = singletonCImpl.authUnauthorizedHandlerProvider.get()
          val apiVersionHandler = singletonCImpl.provideApiVersionHandlerProvider.get()
          val retrofit = Retrofit.Builder().baseUrl(BaseUrlSetting.store("https://store.example/")).client(client)
              .addConverterFactory(ApiResponseConverterFactory.create(gson, unauthorizedHandler, apiVersionHandler))
              .addConverterFactory(GsonConverterFactory.create(gson)).build()
          Preconditions.checkNotNullFromProvides(retrofit)
          retrofit as T
        }
        // The registered type adapters apply only to the two listed classes. Every other type is
        // read with Gson's defaults, as with id 21.
        104 -> {
          val gson = GsonBuilder()
              .registerTypeAdapter(SearchResultSection::class.java, SearchResultSectionDeserializer())
              .registerTypeAdapter(RecommendAppList::class.java, RecommendAppListDeserializer())
              .create()
          Preconditions.checkNotNullFromProvides(gson)
          gson as T
        }
        // InitChain gets the task set built by setOfInitTask(). Because InitChain is cached, that
        // set is built only once along this path.
        105 -> (InitChain(singletonCImpl.setOfInitTask(),
            singletonCImpl.initConfigProvider.get(),
            singletonCImpl.privacyConsentManagerProvider.get())) as T
        // RefreshAuthTask pairs AuthRefreshRepository with AuthSessionManager.
        106 -> (RefreshAuthTask(singletonCImpl.authRefreshRepositoryProvider.get(), singletonCImpl.authSessionManagerProvider.get())) as T
        // Five dependencies, including AuthStore directly, alongside the AuthSessionManager that
        // is built on it.
        107 -> (AuthRefreshRepository(singletonCImpl.provideAuthServiceProvider.get(), singletonCImpl.apiErrorParserProvider.get(), singletonCImpl.authSessionManagerProvider.get(), singletonCImpl.authEventDispatcherProvider.get(), singletonCImpl.authStoreProvider.get())) as T
        108 -> {
          // auth.remote.AuthApi backs both AuthRefreshRepository at 107 and LoginManager at 139.
          val service = singletonCImpl.provideRetrofitProvider.get().create(auth.remote.AuthApi::class.java)
          Preconditions.checkNotNullFromProvides(service)
          service as T
        }
        // Wraps SignSyncController with 0 as the leading argument. Id 117 wraps
        // FirstLaunchInitRepository with 1.
        109 -> (StartupTask(0, singletonCImpl.csjLoginCoordinatorProvider.get())) as T
        // Optional.of throws NullPointerException on a null value, so both account clients must be
        // non-null here, and each Optional is always present.
        110 -> (SignSyncController(singletonCImpl.authSessionManagerProvider.get(), singletonCImpl.provideCsjServiceProvider.get(), singletonCImpl.apiErrorParserProvider.get(), Optional.of<CsjSuccessCallback>(singletonCImpl.ixdaTraCsjAccountClientImplProvider.get()), Optional.of<CsjSignCallback>(singletonCImpl.novelCsjAccountClientImplProvider.get()))) as T
        111 -> {
          val service = singletonCImpl.provideRetrofitProvider.get().create(CsjSignService::class.java)
          Preconditions.checkNotNullFromProvides(service)
          service as T
        }
        // IxdaTraServiceClient and NovelSdkGateway at 113 both read
        // shadowMediaBridgeClientProvider, as do CategoryRepository at 160 and
        // NovelReadRecordRepository at 163.
        112 -> (IxdaTraServiceClient(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule), singletonCImpl.shadowMediaBridgeClientProvider.get())) as T
        113 -> (NovelSdkGateway(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule), singletonCImpl.shadowMediaBridgeClientProvider.get())) as T
        114 -> (DataSyncAccountInitializer(singletonCImpl.dataSyncAccountManagerProvider.get(), singletonCImpl.dataSyncWorkSchedulerProvider.get())) as T
        115 -> (DataSyncContextHolder(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule))) as T
        116 -> (WorkManagerHolder(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule))) as T
        117 -> (StartupTask(1, singletonCImpl.firstLaunchInitRepositoryProvider.get())) as T
        // Six dependencies, among them AuthApi from the API Retrofit and DynamicCalloutGate (id
        // 120). AppStartupCheckViewModel and StoreHomeFragment also read that gate.
        118 -> (FirstLaunchInitRepository(singletonCImpl.provideFirstLaunchInitServiceProvider.get(), singletonCImpl.apiErrorParserProvider.get(), singletonCImpl.initStoreProvider.get(), singletonCImpl.devicePayloadProvider.get(), singletonCImpl.dynamicCalloutGateProvider.get(), ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule))) as T
        119 -> {
          val service = singletonCImpl.provideRetrofitProvider.get().create(AuthApi::class.java)
          Preconditions.checkNotNullFromProvides(service)
          service as T
        }
        120 -> (DynamicCalloutGate()) as T
        // RemoteConfigTask wraps the same RemoteConfigFetcher that BlockingSyncRunner uses.
        121 -> (RemoteConfigTask(singletonCImpl.remoteConfigRepositoryProvider.get())) as T
        // ReportTask is built here and at 124 with different leading ints and
        // different dependency types. 122 and 124 are separate bindings.
        122 -> (ReportTask(1, singletonCImpl.installedPackagesReporterProvider.get())) as T
        // AppStoreRepository needs InstallTracker and AppStoreService, so its first get() builds
        // the store Retrofit.
        123 -> (AppStoreRepository(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule), singletonCImpl.installedAppsManagerProvider.get(), singletonCImpl.provideAppStoreServiceProvider.get())) as T
        124 -> (ReportTask(0, singletonCImpl.logUploadSchedulerProvider.get())) as T
        // The newbie playback task uses NewbieTaskTracker and NewbieReporter, both cached.
        125 -> (NewbiePlaybackReceiverTask(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule), singletonCImpl.newbieMediaTaskCoordinatorProvider.get(), singletonCImpl.newbieReportDbgUploaderProvider.get())) as T
        126 -> (NovelResumeWarmup(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule), singletonCImpl.novelResumeStoreProvider.get())) as T
        127 -> (NovelResumeStore(singletonCImpl.provideGsonProvider.get(), singletonCImpl.atomicFileStorageProvider.get())) as T
        // RewardReportEventRegistrar needs AdvertRepository. This init task therefore builds the
        // API Retrofit and DeviceInfoCache on its first get().
        128 -> (RewardReportEventRegistrar(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule), singletonCImpl.advertRepositoryProvider.get(), singletonCImpl.newbieMediaTaskCoordinatorProvider.get())) as T
        // AdvertRepository receives the Retrofit instance itself rather than a created service
        // interface.
        129 -> (AdvertRepository(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule), singletonCImpl.provideRetrofitProvider.get(), singletonCImpl.devicePayloadProvider.get())) as T
        130 -> (IxdaTraResumeWarmup(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule), singletonCImpl.ixdaTraResumeStoreProvider.get(), singletonCImpl.ixdaTraResumeSyncCoordinatorProvider.get())) as T
        131 -> (WeChatPaymentService(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule))) as T
        // Six dependencies. RewardsWalletRepository, RewardsHomeViewModel and RewardsHomeFragment
        // share the DownloadAppLock passed here.
        132 -> (RewardsWalletRepository(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule), singletonCImpl.provideRetrofitProvider.get(), singletonCImpl.apiErrorParserProvider.get(), singletonCImpl.devicePayloadProvider.get(), singletonCImpl.loginRedPacketHintProvider.get(), singletonCImpl.newbieDownloadAppLockProvider.get())) as T
        133 -> (LoginRedPacketHint(singletonCImpl.provideKeyValueStorageProvider.get())) as T
        134 -> (TokenCache(singletonCImpl.provideKeyValueStorageProvider.get())) as T
        135 -> (InviteRepository(singletonCImpl.provideRetrofitProvider.get())) as T
        136 -> (HostStartupGate(singletonCImpl.installedAppsManagerProvider.get())) as T
        137 -> (WeChatAuthService(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule))) as T
        138 -> (NovelPlayerArgsFactory(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule), singletonCImpl.novelResumeStoreProvider.get())) as T
        // Eight arguments. The last is the set from setOfLoginProvider(), which is built during
        // this branch.
        139 -> (LoginManager(singletonCImpl.provideAuthServiceProvider.get(), singletonCImpl.apiErrorParserProvider.get(), singletonCImpl.authSessionManagerProvider.get(), singletonCImpl.authEventDispatcherProvider.get(), singletonCImpl.initStoreProvider.get(), singletonCImpl.devicePayloadProvider.get(), singletonCImpl.inviteCodeStoreProvider.get(), singletonCImpl.setOfLoginProvider())) as T
        // WeChatAuthFlow takes WeChatAuthService, ReadFlagProvider and the context.
        140 -> (WeChatAuthFlow(singletonCImpl.defaultWeChatAuthClientProvider.get(), singletonCImpl.storagePrivacyConsentCheckerProvider.get(), ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule))) as T
        141 -> (ReadFlagProvider(singletonCImpl.privacyConsentManagerProvider.get())) as T
        // RewardAdLoader wraps RewardVideoLoader and shares AdvertRepository with it.
        142 -> (RewardAdLoader(singletonCImpl.rewardVideoAdLauncherProvider.get(), singletonCImpl.advertRepositoryProvider.get(), singletonCImpl.coinSoundPlayerProvider.get())) as T
        // RewardVideoLoader uses ShadowAdvertBridgeClient, so it pulls in the plugin controller
        // and the package manager.
        143 -> (RewardVideoLoader(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule), singletonCImpl.advertRepositoryProvider.get(), singletonCImpl.shadowAdvertBridgeClientProvider.get())) as T
        144 -> (DailyTaskDownloadOriginGate()) as T
        145 -> {
          singletonCImpl.advertRepositoryProvider.get()
          (VideoAdServiceImpl()) as T
        }
        // CheckinViewModel2 is cached here, so every injection point gets the same object.
        146 -> (CheckinViewModel2(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule), singletonCImpl.checkinStoreProvider.get(), singletonCImpl.coinSoundPlayerProvider.get())) as T
        147 -> (CheckinRepository2(singletonCImpl.checkinRepositoryProvider.get())) as T
        148 -> (CheckinRepository(singletonCImpl.provideRetrofitProvider.get())) as T
        // StoreDependencies uses AppStoreService, so its first get() builds the store Retrofit.
        149 -> (StoreDependencies(singletonCImpl.provideAppStoreServiceProvider.get(), singletonCImpl.apiErrorParserProvider.get())) as T
        // Shares the DownloadManager of id 70 with AppDownloadManager.
        150 -> (SelfUpdateDownloader(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule), singletonCImpl.okDownloadManagerProvider.get())) as T
        // ConsumedChecker here, OutcallSessionStore at id 152 and UpdateCheckPolicy at id 153 each
        // wrap the shared KeyValueStorage.
        151 -> (ConsumedChecker(singletonCImpl.provideKeyValueStorageProvider.get())) as T
        152 -> (OutcallSessionStore(singletonCImpl.provideKeyValueStorageProvider.get())) as T
        153 -> (UpdateCheckPolicy(singletonCImpl.provideKeyValueStorageProvider.get())) as T
        // IxdaTraLauncher pairs the plugin bootstrap with IxdaTraPlaybackBuilder.
        154 -> (IxdaTraLauncher(singletonCImpl.shadowPluginBootstrapProvider.get(), singletonCImpl.ixdaTraOpenManagerProvider.get())) as T
        // IxdaTraPlaybackBuilder reads IxdaTraResumeStore and RemoteConfigStore.
        155 -> (IxdaTraPlaybackBuilder(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule), singletonCImpl.ixdaTraResumeStoreProvider.get(), singletonCImpl.remoteConfigStoreProvider.get())) as T
        // AppInfoRepository combines InstallTracker with the download record repository.
        156 -> (AppInfoRepository(singletonCImpl.installedAppsManagerProvider.get(), singletonCImpl.downloadRecordRepositoryImplProvider.get())) as T
        157 -> {
          singletonCImpl.provideGsonProvider.get()
          (StoreRepository(singletonCImpl.provideAppStoreServiceProvider.get(), singletonCImpl.appInfoStatusApplierProvider.get(), singletonCImpl.ixdaTraServiceImplProvider.get(), singletonCImpl.novelServiceImplProvider.get(), singletonCImpl.ixdaTraSdkInitManagerProvider.get(), singletonCImpl.novelSdkInitManagerProvider.get(), singletonCImpl.apiErrorParserProvider.get(), singletonCImpl.installedAppsManagerProvider.get(), singletonCImpl.installedPackagesReporterProvider.get(), singletonCImpl.devicePayloadProvider.get(), ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule))) as T
        }
        // The repository provider itself is passed, not its value. IxdaTraListApiImpl resolves
        // the repository only when it asks for it, not while it is being built.
        158 -> (IxdaTraListApiImpl(singletonCImpl.ixdaTraRepositoryProvider)) as T
        // IxdaTraApiHolder wraps CategoryRepository (id 160), which needs PluginBridge. The plugin
        // chain is therefore built when the holder is first resolved through the provider given at
        // id 158.
        159 -> (IxdaTraApiHolder(singletonCImpl.ixdaTraSdkDataSourceProvider.get())) as T
        160 -> (CategoryRepository(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule), singletonCImpl.shadowMediaBridgeClientProvider.get())) as T
        // Like id 158, NovelListApiImpl receives the repository provider and resolves
        // NovelRepository only when it calls get().
        161 -> (NovelListApiImpl(singletonCImpl.novelRepositoryProvider)) as T
        // NovelRepository wraps NovelReadRecordRepository (id 163).
        162 -> (NovelRepository(singletonCImpl.novelSdkDataSourceProvider.get())) as T
        // Four dependencies. NovelReadRecordService (id 164) is created from the API Retrofit.
        163 -> (NovelReadRecordRepository(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule), singletonCImpl.shadowMediaBridgeClientProvider.get(), singletonCImpl.provideNovelReadRecordServiceProvider.get(), singletonCImpl.apiErrorParserProvider.get())) as T
        164 -> {
          val service = singletonCImpl.provideRetrofitProvider.get().create(NovelReadRecordService::class.java)
          Preconditions.checkNotNullFromProvides(service)
          service as T
        }
        165 -> (IxdaTraSdkInitManager(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule), singletonCImpl.shadowPluginBootstrapProvider.get(), singletonCImpl.csjLoginCoordinatorProvider.get(), singletonCImpl.ixdaTraCsjAccountClientImplProvider.get(), singletonCImpl.pluginLoadErrorReporterProvider.get())) as T
        // PluginErrorReporter combines LogService, UmengLogReporter and ReportDeviceFactory.
        166 -> (PluginErrorReporter(singletonCImpl.provideLogServiceProvider.get(), singletonCImpl.umengLogReporterProvider.get(), singletonCImpl.reportDeviceFactoryProvider.get())) as T
        167 -> (NovelSdkInitManager(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule), singletonCImpl.shadowPluginBootstrapProvider.get(), singletonCImpl.csjLoginCoordinatorProvider.get(), singletonCImpl.novelCsjAccountClientImplProvider.get(), singletonCImpl.pluginLoadErrorReporterProvider.get())) as T
        // Five dependencies. NewbieRewardHint (id 169) and DownloadAppLock are the shared state
        // objects it holds.
        168 -> (NewbieRepository(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule), singletonCImpl.provideRetrofitProvider.get(), singletonCImpl.devicePayloadProvider.get(), singletonCImpl.newbieRewardHintProvider.get(), singletonCImpl.newbieDownloadAppLockProvider.get())) as T
        169 -> (NewbieRewardHint(singletonCImpl.provideKeyValueStorageProvider.get())) as T
        170 -> {
          // The application object is cast to OutcallInfo. If the application class does not
          // implement it, this throws ClassCastException the first time the binding is requested.
          val application = ApplicationContextModule_ProvideApplicationFactory.provideApplication(singletonCImpl.applicationContextModule) as OutcallInfo
          Preconditions.checkNotNullFromProvides(application)
          application as T
        }
        // FeedbackRepository takes the API Retrofit and ApiErrorParser. All four feedback view
        // models read it.
        171 -> (FeedbackRepository(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule), singletonCImpl.provideRetrofitProvider.get(), singletonCImpl.apiErrorParserProvider.get())) as T
        // InviteRewardRepository takes the API Retrofit. Only InviteRewardsViewModel reads it.
        172 -> (InviteRewardRepository(singletonCImpl.provideRetrofitProvider.get())) as T
        // Twelve arguments, two of them providers: the IxdaTra and novel repositories, which stay
        // unbuilt until the loader asks for them. The other ten are resolved now, which builds the
        // store, download and SDK init graphs in one step.
        173 -> (AppListLoader(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule), singletonCImpl.authSessionManagerProvider.get(), singletonCImpl.ixdaTraRepositoryProvider, singletonCImpl.ixdaTraResumeStoreProvider.get(), singletonCImpl.ixdaTraSdkInitManagerProvider.get(), singletonCImpl.novelRepositoryProvider, singletonCImpl.novelSdkInitManagerProvider.get(), singletonCImpl.storeRepositoryProvider.get(), singletonCImpl.downloadTaskStoreProvider.get(), singletonCImpl.downloadRecordRepositoryImplProvider.get(), singletonCImpl.storeDownloaderProvider.get(), singletonCImpl.installedAppsManagerProvider.get())) as T
        // Wraps the plugin package manager. Both list view models receive this same LiveData.
        174 -> (PluginReadinessLiveData(singletonCImpl.shadowPluginPackageManagerProvider.get())) as T
        // ApiClientHolder takes the API Retrofit object itself.
        175 -> (ApiClientHolder(singletonCImpl.provideRetrofitProvider.get())) as T
        176 -> (UserInfoHolder()) as T
        else -> throw AssertionError(id as Any)
      }

      // Ids are grouped by hundreds, one getter per group.
      override fun `get`(): T {
        // Worked example: id 176 gives 176 / 100 = 1, so get1 builds UserInfoHolder. Id 41 gives
        // 0, so get0 builds ExternalAppDwellCoordinator. Id 250 gives 2 and throws AssertionError.
        // An id inside a valid block that has no branch, such as 29, also throws AssertionError
        // from the else of get0.
        val block = id / 100
        if (block != 0) {
          if (block != 1) {
            throw AssertionError(id as Any)
          }
          return get1()
        }
        return get0()
      }
    }

    /**
     * UmengLogReporter (id 56) is shared by LogReporter and PluginErrorReporter.
     */
    internal lateinit var umengLogReporterProvider: Provider<UmengLogReporter>

    /**
     * DownloadEventForwarder (id 76), exposed as a DownloadListener.
     */
    internal lateinit var storeDownloadEventReporterProvider: Provider<DownloadEventForwarder>

    /**
     * ApkPackageVerifier (id 79), exposed as an ApkInstallHandler.
     */
    internal lateinit var storeApkInstallLauncherProvider: Provider<ApkPackageVerifier>

    internal lateinit var defaultExternalAppLauncherProvider: Provider<DefaultAppLauncher>

    /**
     * BlockingSyncRunner is read by dataSyncAction() and by the DataSyncService injection.
     */
    internal lateinit var dataSyncActionProvider: Provider<BlockingSyncRunner>

    /**
     * DownloadForegroundController (id 86), exposed by downloadForegroundController().
     */
    internal lateinit var downloadForegroundControllerProvider: Provider<DownloadForegroundController>

    internal lateinit var openAppNotifierProvider: Provider<OpenAppNotifier>

    /**
     * DwellRewardTracker (id 89) is read by MainActivity and RewardsHomeFragment and exposed by
     * pendingOpenTaskCoordinator().
     */
    internal lateinit var pendingOpenTaskCoordinatorProvider: Provider<DwellRewardTracker>

    /**
     * AnalyticsTracker (id 92), exposed by feedbackAnalytics().
     */
    internal lateinit var feedbackAnalyticsProvider: Provider<AnalyticsTracker>

    internal lateinit var novelAnalyticsProvider: Provider<NovelListTracker>

    internal lateinit var novelReaderLauncherProvider: Provider<NovelReaderLauncher>

    internal lateinit var ixdaTraAnalyticsProvider: Provider<IxdaTraAnalytics>

    internal lateinit var ixdaTraPlayerLauncherProvider: Provider<IxdaTraPlayerLauncher>

    internal lateinit var commentAnalyticsProvider: Provider<CommentAnalytics>

    internal lateinit var storeAnalyticsProvider: Provider<StoreAnalytics>

    /**
     * BannerRewardsGate (id 101) is read by StoreRecommendFragment and exposed by
     * bannerRewardsGate().
     */
    internal lateinit var bannerRewardsGateProvider: Provider<BannerRewardsGate>

    /**
     * This field and the other task fields in this group, excluding
     * ixdaTraCsjAccountClientImplProvider, supply seven of the eleven providers that
     * setOfInitTask() reads. The other four are assigned in initialize6.
     */
    internal lateinit var refreshAuthInitTaskProvider: Provider<RefreshAuthTask>

    internal lateinit var csjLoginInitTaskProvider: Provider<StartupTask>

    /**
     * IxdaTraServiceClient (id 112) is read by SignSyncController as its success callback and by
     * IxdaTraSdkInitManager.
     */
    internal lateinit var ixdaTraCsjAccountClientImplProvider: Provider<IxdaTraServiceClient>

    internal lateinit var dataSyncInitTaskProvider: Provider<DataSyncAccountInitializer>

    internal lateinit var firstLaunchInitTaskProvider: Provider<StartupTask>

    internal lateinit var remoteConfigInitTaskProvider: Provider<RemoteConfigTask>

    internal lateinit var installedPkgReportInitTaskProvider: Provider<ReportTask>

    internal lateinit var logReplayInitTaskProvider: Provider<ReportTask>

    /**
     * AppEventTracker (id 77) is read by DownloadEventForwarder and by downloadAnalytics().
     */
    internal lateinit var downloadAnalyticsProvider: Provider<AppEventTracker>

    /**
     * EventDeduplicator (id 91) is read only by RewardAnalytics.
     */
    internal lateinit var eventDeduplicatorProvider: Provider<EventDeduplicator>

    /**
     * ExposureTracker (id 78) is shared by AppEventTracker, NovelListTracker, IxdaTraAnalytics and
     * StoreAnalytics.
     */
    internal lateinit var exposureTrackerProvider: Provider<ExposureTracker>

    /**
     * GlideImageLoader (id 88) is shared by OpenAppNotifier, DownloadForegroundService and four
     * fragments.
     */
    internal lateinit var glideImageLoaderProvider: Provider<GlideImageLoader>

    /**
     * InitConfig (id 85) is read by RemoteConfigFetcher, InitChain and eight fragments.
     */
    internal lateinit var initConfigProvider: Provider<InitConfig>

    /**
     * InstallTracker (id 75) is read by AppDownloadManager, OpenAppNotifier, BannerRewardsGate,
     * AppStoreRepository, HostStartupGate, AppInfoRepository, StoreRepository, AppListLoader,
     * MainActivity and RewardsHomeFragment, and exposed by installedAppsManager().
     */
    internal lateinit var installedAppsManagerProvider: Provider<InstallTracker>

    /**
     * DownloadAppLock (id 57) has no dependencies. Its readers are listed at id 57.
     */
    internal lateinit var newbieDownloadAppLockProvider: Provider<DownloadAppLock>

    /**
     * NewbieTaskTracker (id 43) is read by UsageDurationTracker (twice), AppEventTracker,
     * DwellRewardTracker, NewbiePlaybackReceiverTask, RewardReportEventRegistrar,
     * RewardsHomeViewModel and RewardsHomeFragment. It is also exposed as a
     * NewbieTaskExecutionTracker.
     */
    internal lateinit var newbieMediaTaskCoordinatorProvider: Provider<NewbieTaskTracker>

    /**
     * LoadingStateHolder (id 59) is shared by ExternalAppDwellCoordinator and RewardsHomeFragment.
     */
    internal lateinit var newbieTaskCompletedSignalBusProvider: Provider<LoadingStateHolder>

    /**
     * IxdaTraSdkInitManager and NovelSdkInitManager at 167 take the same five dependencies in
     * the same order. This includes the coordinator from csjLoginCoordinatorProvider, which itself
     * depends on the novel account client.
     */
    internal lateinit var okDownloadManagerProvider: Provider<DownloadManager>

    /**
     * PageViewTracker (id 94) is shared by NovelListTracker, IxdaTraAnalytics and StoreAnalytics.
     */
    internal lateinit var pageViewTrackerProvider: Provider<PageViewTracker>

    /**
     * ErrorMessageFormatter (id 63) has no dependencies and is shared by three analytics bindings.
     */
    internal lateinit var payloadValidatorProvider: Provider<ErrorMessageFormatter>

    internal lateinit var provideDownloadRecordDaoProvider: Provider<DownloadRecordDao>

    /**
     * The store_downloads.db object. Both DAO branches, ids 66 and 73, read it.
     */
    internal lateinit var provideDownloadRecordDatabaseProvider: Provider<DownloadRecordDatabase>

    internal lateinit var provideDownloadTaskDaoProvider: Provider<DownloadTaskDao>

    /**
     * Its value is the same object that logUploadSchedulerProvider yields.
     */
    internal lateinit var provideLogUploadTriggerProvider: Provider<LogUploadTrigger>

    internal lateinit var provideRemoteConfigServiceProvider: Provider<RemoteConfigApi>

    internal lateinit var authRefreshRepositoryProvider: Provider<AuthRefreshRepository>

    /**
     * SignSyncController (id 110) is read by the StartupTask at id 109 and by both SDK init
     * managers.
     */
    internal lateinit var csjLoginCoordinatorProvider: Provider<SignSyncController>

    internal lateinit var dataSyncAccountManagerProvider: Provider<DataSyncContextHolder>

    internal lateinit var dataSyncWorkSchedulerProvider: Provider<WorkManagerHolder>

    /**
     * DynamicCalloutGate (id 120) is read by FirstLaunchInitRepository, AppStartupCheckViewModel
     * and StoreHomeFragment.
     */
    internal lateinit var dynamicCalloutGateProvider: Provider<DynamicCalloutGate>

    internal lateinit var firstLaunchInitRepositoryProvider: Provider<FirstLaunchInitRepository>

    internal lateinit var installedPackagesReporterProvider: Provider<AppStoreRepository>

    internal lateinit var novelCsjAccountClientImplProvider: Provider<NovelSdkGateway>

    /**
     * AppStoreService (id 102), created from the store Retrofit. BannerRewardsGate,
     * AppStoreRepository, StoreDependencies and StoreRepository read it.
     */
    internal lateinit var provideAppStoreServiceProvider: Provider<AppStoreService>

    internal lateinit var provideAuthServiceProvider: Provider<auth.remote.AuthApi>

    internal lateinit var provideCsjServiceProvider: Provider<CsjSignService>

    internal lateinit var provideFirstLaunchInitServiceProvider: Provider<AuthApi>

    /**
     * The store Gson (id 104). Only the store Retrofit reads it.
     */
    internal lateinit var provideStoreGsonProvider: Provider<Gson>

    /**
     * The store Retrofit (id 103). Only AppStoreService at id 102 reads it.
     */
    internal lateinit var provideStoreRetrofitProvider: Provider<Retrofit>

    internal lateinit var remoteConfigRepositoryProvider: Provider<RemoteConfigFetcher>

    /**
     * RemoteConfigStore (id 84) is read by RemoteConfigFetcher and IxdaTraPlaybackBuilder.
     */
    internal lateinit var remoteConfigStoreProvider: Provider<RemoteConfigStore>

    internal lateinit var storeDownloaderProvider: Provider<AppDownloadManager>
  }

  /**
   * Collects the one required Activity. build() throws IllegalStateException naming Activity when
   * it was not set; otherwise it creates an ActivityCImpl that shares this builder's singleton and
   * retained components.
   */
  class ActivityCBuilder private constructor(
    private val singletonCImpl: SingletonCImpl,
    private val activityRetainedCImpl: ActivityRetainedCImpl
  ) : ActivityComponentBuilder {
    private var activity: Activity? = null

    override fun activity(activity: Activity): ActivityCBuilder {
      this.activity = activity
      return this
    }

    override fun build(): ActivityComponent {
      checkNotNull(activity) { Activity::class.java.canonicalName + " must be set" }
      return ActivityCImpl(singletonCImpl, activityRetainedCImpl, activity!!)
    }

    /**
     * The Int parameter only selects this public constructor over the private primary one. The
     * same pattern recurs in every child builder below.
     */
    constructor(
      singletonCImpl: SingletonCImpl,
      activityRetainedCImpl: ActivityRetainedCImpl,
      marker: Int
    ) : this(singletonCImpl, activityRetainedCImpl)
  }

  /**
   * Injects the two services this component knows, pulling every value from the singleton's cached
   * providers. It has no bindings of its own, so a service injected twice receives the same
   * instances.
   */
  class ServiceCImpl(
    private val singletonCImpl: SingletonCImpl,
    service: Service
  ) : ServiceComponent2() {

    private val serviceCImpl = this

    /**
     * DataSyncService receives the same BlockingSyncRunner that dataSyncAction() returns.
     */
    private fun injectDataSyncService2(service: DataSyncService): DataSyncService {
      DataSyncServiceInjector.injectSyncAction(service, singletonCImpl.dataSyncActionProvider.get())
      return service
    }

    /**
     * DownloadForegroundService receives the shared task store and image loader, the same ones the
     * fragments and OpenAppNotifier use.
     */
    private fun injectDownloadForegroundService2(service: DownloadForegroundService): DownloadForegroundService {
      DownloadServiceFieldInjector.injectDownloadTaskStore(service, singletonCImpl.downloadTaskStoreProvider.get())
      DownloadServiceFieldInjector.injectImageLoader(service, singletonCImpl.glideImageLoaderProvider.get())
      return service
    }

    override fun injectDataSyncService(dataSyncService: DataSyncService) {
      injectDataSyncService2(dataSyncService)
    }

    override fun injectDownloadForegroundService(downloadForegroundService: DownloadForegroundService) {
      injectDownloadForegroundService2(downloadForegroundService)
    }
  }

  /**
   * One instance per retained scope. It owns only the retained lifecycle, which is built lazily
   * and cached per component instance, and it hands out activity builders that share it.
   */
  class ActivityRetainedCImpl(
    private val singletonCImpl: SingletonCImpl,
    savedStateHandleHolder: SavedStateHandleHolder
  ) : HiltActivityRetainedComponent() {

    /**
     * DoubleCheck caches per ActivityRetainedCImpl here, so each retained component gets its own
     * lifecycle while the activities built under it share that one.
     */
    internal lateinit var provideActivityRetainedLifecycleProvider: Provider<ActivityRetainedLifecycle>

    private val activityRetainedCImpl = this

    init {
      initialize(savedStateHandleHolder)
    }

    private fun initialize(savedStateHandleHolder: SavedStateHandleHolder) {
      provideActivityRetainedLifecycleProvider = DoubleCheck.provider<ActivityRetainedLifecycle>(SwitchingProvider(singletonCImpl,
          activityRetainedCImpl, 0))
    }

    /**
     * Each call returns a new builder tied to this retained component.
     */
    override fun activityComponentBuilder(): ActivityComponentBuilder =
        ActivityCBuilder(singletonCImpl, activityRetainedCImpl, 0)

    override fun getActivityRetainedLifecycle(): ActivityRetainedLifecycle =
        provideActivityRetainedLifecycleProvider.get()

    /**
     * Supports a single id, 0; any other id throws AssertionError.
     */
    class SwitchingProvider<T : Any>(
      private val singletonCImpl: SingletonCImpl,
      private val activityRetainedCImpl: ActivityRetainedCImpl,
      private val id: Int
    ) : Provider<T> {
      @Suppress("UNCHECKED_CAST")
      override fun `get`(): T {
        if (id != 0) {
          throw AssertionError(id as Any)
        }
        return ActivityRetainedComponentManager_LifecycleModule_ProvideActivityRetainedLifecycleFactory.provideActivityRetainedLifecycle() as T
      }
    }
  }

  /**
   * A short-lived component created by ViewModelCBuilder. Its 31 providers map ids 0 to 30 to view
   * models. All their dependencies come from singleton fields, so view models on different screens
   * share one StoreRepository, one RewardsWalletRepository and so on.
   */
  class ViewModelCImpl(
    private val singletonCImpl: SingletonCImpl,
    private val activityRetainedCImpl: ActivityRetainedCImpl,
    savedStateHandle: SavedStateHandle,
    viewModelLifecycle: ViewModelLifecycle
  ) : ViewModelComponent, HiltViewModelFactory.ViewModelFactoriesEntryPoint, GeneratedComponent {
    internal lateinit var appCommentDetailViewModelProvider: Provider<AppCommentDetailViewModel>

    internal lateinit var appCommentListViewModelProvider: Provider<AppCommentListViewModel>

    internal lateinit var appCommentSubmitViewModelProvider: Provider<AppCommentSubmitViewModel>

    internal lateinit var appDetailSharedViewModelProvider: Provider<AppDetailSharedViewModel>

    internal lateinit var appDetailViewModelProvider: Provider<AppDetailViewModel>

    internal lateinit var appStartupCheckViewModelProvider: Provider<AppStartupCheckViewModel>

    internal lateinit var checkinViewModelProvider: Provider<CheckinViewModel>

    internal lateinit var devAppListViewModelProvider: Provider<DevAppListViewModel>

    internal lateinit var feedbackDetailViewModelProvider: Provider<FeedbackDetailViewModel>

    internal lateinit var feedbackHistoryViewModelProvider: Provider<FeedbackHistoryViewModel>

    internal lateinit var feedbackHomeViewModelProvider: Provider<FeedbackHomeViewModel>

    internal lateinit var feedbackSubmitViewModelProvider: Provider<FeedbackSubmitViewModel>

    internal lateinit var inviteRewardsViewModelProvider: Provider<InviteRewardsViewModel>

    internal lateinit var loginViewModelProvider: Provider<LoginViewModel>

    internal lateinit var mineAppUpdateViewModelProvider: Provider<MineAppUpdateViewModel>

    internal lateinit var mineDownloadManagerViewModelProvider: Provider<MineDownloadManagerViewModel>

    internal lateinit var mineDramaViewModelProvider: Provider<MineDramaViewModel>

    internal lateinit var mineNovelViewModelProvider: Provider<MineNovelViewModel>

    internal lateinit var novelListViewModelProvider: Provider<NovelListViewModel>

    internal lateinit var rewardsCashHistoryViewModelProvider: Provider<RewardsCashHistoryViewModel>

    internal lateinit var rewardsGetCashViewModelProvider: Provider<RewardsGetCashViewModel>

    internal lateinit var rewardsHomeViewModelProvider: Provider<RewardsHomeViewModel>

    internal lateinit var rewardsTasksViewModelProvider: Provider<RewardsTasksViewModel>

    internal lateinit var rewardsWalletViewModelProvider: Provider<RewardsWalletViewModel>

    internal lateinit var ixdaTraListViewModelProvider: Provider<IxdaTraListViewModel>

    internal lateinit var storeAppListViewModelProvider: Provider<StoreAppListViewModel>

    internal lateinit var storeBannerSharedViewModelProvider: Provider<StoreBannerSharedViewModel>

    internal lateinit var storeHomeViewModelProvider: Provider<StoreHomeViewModel>

    internal lateinit var storeRecommendViewModelProvider: Provider<StoreRecommendViewModel>

    internal lateinit var storeSearchViewModelProvider: Provider<StoreSearchViewModel>

    internal lateinit var videoAdViewModelProvider: Provider<VideoAdViewModel>

    private val viewModelCImpl = this

    init {
      initialize(savedStateHandle, viewModelLifecycle)
      initialize2(savedStateHandle, viewModelLifecycle)
    }

    private fun initialize(savedStateHandle: SavedStateHandle, viewModelLifecycle: ViewModelLifecycle) {
      // Unlike the singleton fields, these assignments use SwitchingProvider directly with no
      // DoubleCheck, so each get() constructs a new view model.
      appCommentDetailViewModelProvider = SwitchingProvider(singletonCImpl, activityRetainedCImpl,
          viewModelCImpl, 0)
      appCommentListViewModelProvider = SwitchingProvider(singletonCImpl, activityRetainedCImpl,
          viewModelCImpl, 1)
      appCommentSubmitViewModelProvider = SwitchingProvider(singletonCImpl, activityRetainedCImpl,
          viewModelCImpl, 2)
      appDetailSharedViewModelProvider = SwitchingProvider(singletonCImpl, activityRetainedCImpl,
          viewModelCImpl, 3)
      appDetailViewModelProvider = SwitchingProvider(singletonCImpl, activityRetainedCImpl, viewModelCImpl,
          4)
      appStartupCheckViewModelProvider = SwitchingProvider(singletonCImpl, activityRetainedCImpl,
          viewModelCImpl, 5)
      checkinViewModelProvider = SwitchingProvider(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 6)
      devAppListViewModelProvider = SwitchingProvider(singletonCImpl, activityRetainedCImpl, viewModelCImpl,
          7)
      feedbackDetailViewModelProvider = SwitchingProvider(singletonCImpl, activityRetainedCImpl,
          viewModelCImpl, 8)
      feedbackHistoryViewModelProvider = SwitchingProvider(singletonCImpl, activityRetainedCImpl,
          viewModelCImpl, 9)
      feedbackHomeViewModelProvider = SwitchingProvider(singletonCImpl, activityRetainedCImpl,
          viewModelCImpl, 10)
      feedbackSubmitViewModelProvider = SwitchingProvider(singletonCImpl, activityRetainedCImpl,
          viewModelCImpl, 11)
      inviteRewardsViewModelProvider = SwitchingProvider(singletonCImpl, activityRetainedCImpl,
          viewModelCImpl, 12)
      loginViewModelProvider = SwitchingProvider(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 13)
      mineAppUpdateViewModelProvider = SwitchingProvider(singletonCImpl, activityRetainedCImpl,
          viewModelCImpl, 14)
      mineDownloadManagerViewModelProvider = SwitchingProvider(singletonCImpl, activityRetainedCImpl,
          viewModelCImpl, 15)
      mineDramaViewModelProvider = SwitchingProvider(singletonCImpl, activityRetainedCImpl, viewModelCImpl,
          16)
      mineNovelViewModelProvider = SwitchingProvider(singletonCImpl, activityRetainedCImpl, viewModelCImpl,
          17)
      novelListViewModelProvider = SwitchingProvider(singletonCImpl, activityRetainedCImpl, viewModelCImpl,
          18)
      rewardsCashHistoryViewModelProvider = SwitchingProvider(singletonCImpl, activityRetainedCImpl,
          viewModelCImpl, 19)
      rewardsGetCashViewModelProvider = SwitchingProvider(singletonCImpl, activityRetainedCImpl,
          viewModelCImpl, 20)
      rewardsHomeViewModelProvider = SwitchingProvider(singletonCImpl, activityRetainedCImpl,
          viewModelCImpl, 21)
      rewardsTasksViewModelProvider = SwitchingProvider(singletonCImpl, activityRetainedCImpl,
          viewModelCImpl, 22)
      rewardsWalletViewModelProvider = SwitchingProvider(singletonCImpl, activityRetainedCImpl,
          viewModelCImpl, 23)
      ixdaTraListViewModelProvider = SwitchingProvider(singletonCImpl, activityRetainedCImpl,
          viewModelCImpl, 24)
    }

    private fun initialize2(savedStateHandle: SavedStateHandle, viewModelLifecycle: ViewModelLifecycle) {
      storeAppListViewModelProvider = SwitchingProvider(singletonCImpl, activityRetainedCImpl,
          viewModelCImpl, 25)
      storeBannerSharedViewModelProvider = SwitchingProvider(singletonCImpl, activityRetainedCImpl,
          viewModelCImpl, 26)
      storeHomeViewModelProvider = SwitchingProvider(singletonCImpl, activityRetainedCImpl, viewModelCImpl,
          27)
      storeRecommendViewModelProvider = SwitchingProvider(singletonCImpl, activityRetainedCImpl,
          viewModelCImpl, 28)
      storeSearchViewModelProvider = SwitchingProvider(singletonCImpl, activityRetainedCImpl,
          viewModelCImpl, 29)
      videoAdViewModelProvider = SwitchingProvider(singletonCImpl, activityRetainedCImpl, viewModelCImpl,
          30)
    }

    override fun getHiltViewModelAssistedMap(): Map<Class<*>, Any> = Collections.emptyMap()

    @Suppress("UNCHECKED_CAST")
    override fun getHiltViewModelMap(): Map<Class<*>, javax.inject.Provider<ViewModel>> {
      val appCommentDetailViewModelProvider = this.appCommentDetailViewModelProvider
      // Keys are strings, not classes. Each key must match the view model's fully qualified class
      // name exactly, so moving or renaming a view model class without changing its string here
      // and in getViewModelKeys means it is no longer found.
      val viewModelProviders = LinkedHashMap<String, Any>(31)
      viewModelProviders.put("com.beldetix.zhuanqubao.feature.store.appdetail.viewmodel.AppCommentDetailViewModel",
          appCommentDetailViewModelProvider)
      viewModelProviders.put("com.beldetix.zhuanqubao.feature.store.appdetail.viewmodel.AppCommentListViewModel",
          appCommentListViewModelProvider)
      viewModelProviders.put("com.beldetix.zhuanqubao.feature.store.appdetail.viewmodel.AppCommentSubmitViewModel",
          appCommentSubmitViewModelProvider)
      viewModelProviders.put("com.beldetix.zhuanqubao.feature.store.appdetail.viewmodel.AppDetailSharedViewModel",
          appDetailSharedViewModelProvider)
      viewModelProviders.put("com.beldetix.zhuanqubao.feature.store.appdetail.viewmodel.AppDetailViewModel",
          appDetailViewModelProvider)
      viewModelProviders.put("com.beldetix.zhuanqubao.feature.store.home.AppStartupCheckViewModel",
          appStartupCheckViewModelProvider)
      viewModelProviders.put("com.beldetix.zhuanqubao.feature.checkin.viewmodel.CheckinViewModel", checkinViewModelProvider)
      viewModelProviders.put("com.beldetix.zhuanqubao.feature.store.appdetail.viewmodel.DevAppListViewModel",
          devAppListViewModelProvider)
      viewModelProviders.put("com.beldetix.zhuanqubao.feature.feedback.detail.viewmodel.FeedbackDetailViewModel",
          feedbackDetailViewModelProvider)
      viewModelProviders.put("com.beldetix.zhuanqubao.feature.feedback.history.viewmodel.FeedbackHistoryViewModel",
          feedbackHistoryViewModelProvider)
      viewModelProviders.put("com.beldetix.zhuanqubao.feature.feedback.home.viewmodel.FeedbackHomeViewModel",
          feedbackHomeViewModelProvider)
      viewModelProviders.put("com.beldetix.zhuanqubao.feature.feedback.submit.viewmodel.FeedbackSubmitViewModel",
          feedbackSubmitViewModelProvider)
      viewModelProviders.put("com.beldetix.zhuanqubao.feature.rewards.invite.records.viewmodel.InviteRewardsViewModel",
          inviteRewardsViewModelProvider)
      viewModelProviders.put("com.beldetix.zhuanqubao.core.auth.ui.LoginViewModel", loginViewModelProvider)
      viewModelProviders.put("com.beldetix.zhuanqubao.mine.viewmodel.MineAppUpdateViewModel", mineAppUpdateViewModelProvider)
      viewModelProviders.put("com.beldetix.zhuanqubao.mine.viewmodel.MineDownloadManagerViewModel",
          mineDownloadManagerViewModelProvider)
      viewModelProviders.put("com.beldetix.zhuanqubao.mine.viewmodel.MineDramaViewModel", mineDramaViewModelProvider)
      viewModelProviders.put("com.beldetix.zhuanqubao.mine.viewmodel.MineNovelViewModel", mineNovelViewModelProvider)
      viewModelProviders.put("com.beldetix.zhuanqubao.feature.novel.ui.list.NovelListViewModel", novelListViewModelProvider)
      viewModelProviders.put("com.beldetix.zhuanqubao.feature.rewards.cashout.history.viewmodel.RewardsCashHistoryViewModel",
          rewardsCashHistoryViewModelProvider)
      viewModelProviders.put("com.beldetix.zhuanqubao.feature.rewards.cashout.viewmodel.RewardsGetCashViewModel",
          rewardsGetCashViewModelProvider)
      viewModelProviders.put("com.beldetix.zhuanqubao.feature.rewards.home.viewmodel.RewardsHomeViewModel",
          rewardsHomeViewModelProvider)
      viewModelProviders.put("com.beldetix.zhuanqubao.feature.rewards.tasks.viewmodel.RewardsTasksViewModel",
          rewardsTasksViewModelProvider)
      viewModelProviders.put("com.beldetix.zhuanqubao.feature.rewards.wallet.viewmodel.RewardsWalletViewModel",
          rewardsWalletViewModelProvider)
      viewModelProviders.put("com.beldetix.zhuanqubao.feature.ixdatra.ui.list.IxdaTraListViewModel",
          ixdaTraListViewModelProvider)
      viewModelProviders.put("com.beldetix.zhuanqubao.feature.store.applist.viewmodel.StoreAppListViewModel",
          storeAppListViewModelProvider)
      viewModelProviders.put("com.beldetix.zhuanqubao.feature.store.widget.banner.StoreBannerSharedViewModel",
          storeBannerSharedViewModelProvider)
      viewModelProviders.put("com.beldetix.zhuanqubao.feature.store.home.viewmodel.StoreHomeViewModel", storeHomeViewModelProvider)
      viewModelProviders.put("com.beldetix.zhuanqubao.feature.store.recommend.viewmodel.StoreRecommendViewModel",
          storeRecommendViewModelProvider)
      viewModelProviders.put("com.beldetix.zhuanqubao.feature.store.search.viewmodel.StoreSearchViewModel",
          storeSearchViewModelProvider)
      viewModelProviders.put("com.beldetix.zhuanqubao.feature.advert.viewmodel.VideoAdViewModel", videoAdViewModelProvider)
      // With 31 entries the empty branch is not taken, and callers get an unmodifiable view. The
      // unchecked cast relies on every value being a view-model provider.
      val map = (if (viewModelProviders.isEmpty()) Collections.emptyMap<String, Any>()
          else Collections.unmodifiableMap(viewModelProviders)) as Map<String, javax.inject.Provider<ViewModel>>
      // LazyClassKeyMap exposes the string-keyed map under Class keys and looks each entry up by
      // class name.
      return LazyClassKeyMap.of(map)
    }

    // Creates the view model selected by id.
    class SwitchingProvider<T>(private val singletonCImpl: SingletonCImpl, private val activityRetainedCImpl: ActivityRetainedCImpl, private val viewModelCImpl: ViewModelCImpl, private val id: Int) : Provider<T> {
      /**
       * Each branch calls get() on singleton providers, so creating a view model can build its
       * repositories on first use.
       */
      override fun `get`(): T = when (id) {
        0 -> AppCommentDetailViewModel(singletonCImpl.storeRepositoryProvider.get()) as T
        1 -> AppCommentListViewModel(singletonCImpl.storeRepositoryProvider.get()) as T
        2 -> AppCommentSubmitViewModel(singletonCImpl.storeRepositoryProvider.get()) as T
        3 -> AppDetailSharedViewModel() as T
        4 -> AppDetailViewModel(singletonCImpl.storeRepositoryProvider.get()) as T
        // Ten dependencies, the most of any view model here. They include the Application cast to
        // OutcallInfo at id 170, so a ClassCastException from that cast would surface when this
        // view model is first created.
        5 -> AppStartupCheckViewModel(singletonCImpl.selfUpdateRepositoryProvider.get(), singletonCImpl.newbieTaskRepositoryProvider.get(), singletonCImpl.provideKeyValueStorageProvider.get(), singletonCImpl.provideOutcallSignProvider.get(), singletonCImpl.installedPackagesReporterProvider.get(), singletonCImpl.outcallChannelCoordinatorProvider.get(), singletonCImpl.outcallSessionStoreProvider.get(), singletonCImpl.dynamicCalloutGateProvider.get(), singletonCImpl.initStoreProvider.get(), singletonCImpl.storeAnalyticsProvider.get()) as T
        // Receives the cached CheckinRepository2, the same one that the singleton
        // CheckinViewModel2 holds.
        6 -> CheckinViewModel(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule), singletonCImpl.checkinStoreProvider.get()) as T
        7 -> DevAppListViewModel(singletonCImpl.storeRepositoryProvider.get(), singletonCImpl.appInfoStatusApplierProvider.get()) as T
        8 -> FeedbackDetailViewModel(singletonCImpl.feedbackRepositoryProvider.get()) as T
        9 -> FeedbackHistoryViewModel(singletonCImpl.feedbackRepositoryProvider.get(), ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule)) as T
        10 -> FeedbackHomeViewModel(singletonCImpl.feedbackRepositoryProvider.get()) as T
        11 -> FeedbackSubmitViewModel(singletonCImpl.feedbackRepositoryProvider.get()) as T
        12 -> InviteRewardsViewModel(singletonCImpl.inviteRewardRepositoryProvider.get()) as T
        // LoginViewModel receives LoginManager, whose creation builds the WeChat login chain.
        13 -> LoginViewModel(singletonCImpl.authRepositoryProvider.get(), singletonCImpl.authAnalyticsProvider.get()) as T
        14 -> MineAppUpdateViewModel(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule), singletonCImpl.mineRepositoryProvider.get()) as T
        15 -> MineDownloadManagerViewModel(singletonCImpl.mineRepositoryProvider.get()) as T
        16 -> MineDramaViewModel(singletonCImpl.mineRepositoryProvider.get()) as T
        17 -> MineNovelViewModel(singletonCImpl.mineRepositoryProvider.get()) as T
        // The plugin readiness and plugin package manager dependencies come from the same
        // singleton providers as IxdaTraListViewModel.
        18 -> NovelListViewModel(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule), singletonCImpl.novelServiceImplProvider.get(), singletonCImpl.novelSdkInitManagerProvider.get(), singletonCImpl.pluginReadinessLiveDataProvider.get(), singletonCImpl.shadowPluginPackageManagerProvider.get()) as T
        19 -> RewardsCashHistoryViewModel(singletonCImpl.rewardsRepositoryProvider.get()) as T
        20 -> RewardsGetCashViewModel(singletonCImpl.rewardsRepositoryProvider.get(), singletonCImpl.defaultWeChatBusinessViewClientProvider.get()) as T
        // Nine arguments: five repositories and holders, WeChatPaymentService, the context, and
        // the DownloadAppLock and NewbieTaskTracker that RewardsHomeFragment also receives.
        21 -> RewardsHomeViewModel(singletonCImpl.rewardsRepositoryProvider.get(), singletonCImpl.newbieTaskRepositoryProvider.get(), singletonCImpl.inviteRepositoryProvider.get(), singletonCImpl.dailyTaskRepositoryProvider.get(), singletonCImpl.defaultWeChatBusinessViewClientProvider.get(), ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule), singletonCImpl.userPointsInfoBusProvider.get(), singletonCImpl.newbieDownloadAppLockProvider.get(), singletonCImpl.newbieMediaTaskCoordinatorProvider.get()) as T
        22 -> RewardsTasksViewModel(singletonCImpl.rewardsRepositoryProvider.get()) as T
        23 -> RewardsWalletViewModel(singletonCImpl.rewardsRepositoryProvider.get()) as T
        // Six arguments. Compared with NovelListViewModel, it adds IxdaTraPlaybackBuilder.
        24 -> IxdaTraListViewModel(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule), singletonCImpl.ixdaTraOpenManagerProvider.get(), singletonCImpl.ixdaTraServiceImplProvider.get(), singletonCImpl.ixdaTraSdkInitManagerProvider.get(), singletonCImpl.pluginReadinessLiveDataProvider.get(), singletonCImpl.shadowPluginPackageManagerProvider.get()) as T
        25 -> StoreAppListViewModel(singletonCImpl.storeRepositoryProvider.get(), singletonCImpl.appInfoStatusApplierProvider.get()) as T
        26 -> StoreBannerSharedViewModel() as T
        27 -> StoreHomeViewModel(singletonCImpl.storeRepositoryProvider.get()) as T
        28 -> StoreRecommendViewModel(singletonCImpl.storeRepositoryProvider.get(), singletonCImpl.appInfoStatusApplierProvider.get()) as T
        29 -> StoreSearchViewModel(singletonCImpl.storeRepositoryProvider.get(), singletonCImpl.appInfoStatusApplierProvider.get()) as T
        30 -> VideoAdViewModel(singletonCImpl.advertRepositoryProvider.get()) as T
        else -> throw AssertionError(id as Any)
      }
    }
  }

  /**
   * Created once per activity by ActivityCBuilder. It injects MainActivity, supplies the
   * view-model key set and factory, and hands out fragment and view builders that carry this
   * activity component along with the singleton and retained ones.
   */
  class ActivityCImpl(private val singletonCImpl: SingletonCImpl, private val activityRetainedCImpl: ActivityRetainedCImpl, activity: Activity) : HiltActivityComponent() {
    private val activityCImpl = this

    /**
     * Sets fourteen fields from singleton providers in this order. The dwell coordinator resolves
     * through the DelegateFactory-backed field.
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
      // A LinkedHashMap keeps the insertion order of the puts below.
      val b1 = true
      // The 31 names match those in ViewModelCImpl.getHiltViewModelMap one for one and in the same
      // order. Keep the two lists in step when adding or removing a view model.
      val b2 = LinkedHashMap<String, Boolean>(31)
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
      // With 31 entries this map is never empty here, so the unmodifiable view is what gets
      // wrapped.
      val map: Map<String, Boolean> = if (b2.isEmpty()) Collections.emptyMap() else Collections.unmodifiableMap(b2)
      return LazyClassKeyMap.of(map)
    }

    /**
     * Each call builds a fresh key map and a fresh ViewModelCBuilder. FragmentCImpl delegates to
     * this method, so fragments get the same keys.
     */
    override fun getHiltInternalFactoryFactory(): DefaultViewModelFactories.InternalFactoryFactory = DefaultViewModelFactories_InternalFactoryFactory_Factory.newInstance(getViewModelKeys(), ViewModelCBuilder(singletonCImpl, activityRetainedCImpl, 0))

    /**
     * Each call returns a new fragment builder bound to this activity.
     */
    override fun fragmentComponentBuilder(): FragmentComponentBuilder = FragmentCBuilder(singletonCImpl, activityRetainedCImpl, activityCImpl, 0)

    override fun getViewModelComponentBuilder(): ViewModelComponentBuilder = ViewModelCBuilder(singletonCImpl, activityRetainedCImpl, 0)

    override fun injectMainActivity(activity: MainActivity) {
      injectMainActivity2(activity)
    }

    /**
     * Each call returns a new view builder bound to this activity.
     */
    override fun viewComponentBuilder(): ViewComponentBuilder = ViewCBuilder(singletonCImpl, activityRetainedCImpl, activityCImpl, 0)

    /**
     * DownloadManagerActivity and SplashActivity receive no fields from this component; both
     * methods are empty.
     */
    override fun injectDownloadManagerActivity(activity: DownloadManagerActivity) {
    }

    override fun injectSplashActivity(activity: SplashActivity) {
    }
  }

  /**
   * Holds its parent components and offers no bindings or injections.
   */
  class ViewCImpl(
    private val singletonCImpl: SingletonCImpl,
    private val activityRetainedCImpl: ActivityRetainedCImpl,
    private val activityCImpl: ActivityCImpl,
    view: View
  ) : ViewComponent, GeneratedComponent {
    private val viewCImpl: ViewCImpl = this
  }

  /**
   * A per-fragment component. Each injectX2 method sets fields from singleton providers through
   * the fragments' own injector helpers, and many fragments receive the same pair from
   * AuthFieldInjector: the shared AuthEventDispatcher and LoginManager.
   */
  class FragmentCImpl(
    private val singletonCImpl: SingletonCImpl,
    private val activityRetainedCImpl: ActivityRetainedCImpl,
    private val activityCImpl: ActivityCImpl,
    fragment: Fragment
  ) : HiltFragmentComponent() {
    private val fragmentCImpl: FragmentCImpl = this

    /**
     * AboutFragment receives only InitConfig.
     */
    private fun injectAboutFragment2(fragment: AboutFragment): AboutFragment {
      AboutFragmentInitConfigInjector.injectInitConfig(fragment, singletonCImpl.initConfigProvider.get())
      return fragment
    }

    /**
     * The same two-field auth injection repeats for the comment, detail, detail host, mine,
     * rewards, recommend and setting fragments. Changing what AuthFieldInjector sets affects all
     * of them.
     */
    private fun injectAppCommentDetailFragment2(fragment: AppCommentDetailFragment): AppCommentDetailFragment {
      AuthFieldInjector.setAuthEventDispatcher(fragment, singletonCImpl.authEventDispatcherProvider.get())
      AuthFieldInjector.setAuthRepository(fragment, singletonCImpl.authRepositoryProvider.get())
      return fragment
    }

    private fun injectAppCommentListFragment2(fragment: AppCommentListFragment): AppCommentListFragment {
      AuthFieldInjector.setAuthEventDispatcher(fragment, singletonCImpl.authEventDispatcherProvider.get())
      AuthFieldInjector.setAuthRepository(fragment, singletonCImpl.authRepositoryProvider.get())
      return fragment
    }

    private fun injectAppCommentSubmitFragment2(fragment: AppCommentSubmitFragment): AppCommentSubmitFragment {
      AuthFieldInjector.setAuthEventDispatcher(fragment, singletonCImpl.authEventDispatcherProvider.get())
      AuthFieldInjector.setAuthRepository(fragment, singletonCImpl.authRepositoryProvider.get())
      return fragment
    }

    private fun injectAppDetailFragment2(fragment: AppDetailFragment): AppDetailFragment {
      AuthFieldInjector.setAuthEventDispatcher(fragment, singletonCImpl.authEventDispatcherProvider.get())
      AuthFieldInjector.setAuthRepository(fragment, singletonCImpl.authRepositoryProvider.get())
      return fragment
    }

    /**
     * Builds a view component nested under this fragment.
     */
    override fun viewWithFragmentComponentBuilder(): ViewWithFragmentComponentBuilder {
      return ViewWithFragmentCBuilder(singletonCImpl, activityRetainedCImpl, activityCImpl, fragmentCImpl, 0)
    }

    private fun injectAppDetailHostFragment2(instance: AppDetailHostFragment): AppDetailHostFragment {
      AuthFieldInjector.setAuthEventDispatcher(instance, singletonCImpl.authEventDispatcherProvider.get())
      AuthFieldInjector.setAuthRepository(instance, singletonCImpl.authRepositoryProvider.get())
      return instance
    }

    /**
     * LoginFragment gets five fields through LoginFragmentInjector, including the
     * WeChatAuthService that WeChatAuthFlow also wraps.
     */
    private fun injectLoginFragment2(instance: LoginFragment): LoginFragment {
      LoginFragmentInjector.injectInitConfig(instance, singletonCImpl.initConfigProvider.get())
      LoginFragmentInjector.injectAuthEventDispatcher(instance, singletonCImpl.authEventDispatcherProvider.get())
      LoginFragmentInjector.injectPrivacyConsentManager(instance, singletonCImpl.privacyConsentManagerProvider.get())
      LoginFragmentInjector.injectWeChatAuthClient(instance, singletonCImpl.defaultWeChatAuthClientProvider.get())
      LoginFragmentInjector.injectLoginRedPacketHint(instance, singletonCImpl.loginRedPacketHintProvider.get())
      return instance
    }

    /**
     * Sets the auth pair, then the session manager and NovelPlayerArgsFactory through
     * MineHomeNovelFragmentFieldInjector.
     */
    private fun injectMineNovelFragment2(instance: MineNovelFragment): MineNovelFragment {
      AuthFieldInjector.setAuthEventDispatcher(instance, singletonCImpl.authEventDispatcherProvider.get())
      AuthFieldInjector.setAuthRepository(instance, singletonCImpl.authRepositoryProvider.get())
      MineHomeNovelFragmentFieldInjector.setNovelAuthSessionManager(instance, singletonCImpl.authSessionManagerProvider.get())
      MineHomeNovelFragmentFieldInjector.setNovelOpenManager(instance, singletonCImpl.novelOpenManagerProvider.get())
      return instance
    }

    /**
     * Sets the auth pair, then the image loader and session manager through the same helper that
     * MineNovelFragment uses.
     */
    private fun injectMineHomeFragment2(instance: MineHomeFragment): MineHomeFragment {
      AuthFieldInjector.setAuthEventDispatcher(instance, singletonCImpl.authEventDispatcherProvider.get())
      AuthFieldInjector.setAuthRepository(instance, singletonCImpl.authRepositoryProvider.get())
      MineHomeNovelFragmentFieldInjector.setImageLoader(instance, singletonCImpl.glideImageLoaderProvider.get())
      MineHomeNovelFragmentFieldInjector.setAuthSessionManager(instance, singletonCImpl.authSessionManagerProvider.get())
      return instance
    }

    /**
     * MineDramaFragment gets IxdaTraPlaybackBuilder where MineNovelFragment gets
     * NovelPlayerArgsFactory.
     */
    private fun injectMineDramaFragment2(instance: MineDramaFragment): MineDramaFragment {
      AuthFieldInjector.setAuthEventDispatcher(instance, singletonCImpl.authEventDispatcherProvider.get())
      AuthFieldInjector.setAuthRepository(instance, singletonCImpl.authRepositoryProvider.get())
      MineFragmentInjector.injectAuthSessionManager(instance, singletonCImpl.authSessionManagerProvider.get())
      MineFragmentInjector.injectIxdaTraOpenManager(instance, singletonCImpl.ixdaTraOpenManagerProvider.get())
      return instance
    }

    /**
     * Unlike MineDramaFragment, this one does not receive LoginManager. It gets only the image
     * loader, the session manager and the dispatcher.
     */
    private fun injectMineDownloadManagerFragment2(instance: MineDownloadManagerFragment): MineDownloadManagerFragment {
      MineFragmentInjector.injectImageLoader(instance, singletonCImpl.glideImageLoaderProvider.get())
      MineFragmentInjector.injectAuthSessionManager(instance, singletonCImpl.authSessionManagerProvider.get())
      MineFragmentInjector.injectAuthEventDispatcher(instance, singletonCImpl.authEventDispatcherProvider.get())
      return instance
    }

    private fun injectMineAppUpdateFragment2(instance: MineAppUpdateFragment): MineAppUpdateFragment {
      MineAppUpdateFragmentFieldInjector.setImageLoader(instance, singletonCImpl.glideImageLoaderProvider.get())
      MineAppUpdateFragmentFieldInjector.setAuthSessionManager(instance, singletonCImpl.authSessionManagerProvider.get())
      MineAppUpdateFragmentFieldInjector.setAuthEventDispatcher(instance, singletonCImpl.authEventDispatcherProvider.get())
      return instance
    }

    private fun injectNovelListFragment2(instance: NovelListFragment): NovelListFragment {
      NovelListFragmentMembersInjector.injectNovelOpenManager(instance, singletonCImpl.novelOpenManagerProvider.get())
      return instance
    }

    /**
     * Only InitConfig, set through AuthFieldInjector.setInitConfig.
     */
    private fun injectPrivacyBottomDialogFragment2(
        instance: PrivacyBottomDialogFragment): PrivacyBottomDialogFragment {
      AuthFieldInjector.setInitConfig(instance, singletonCImpl.initConfigProvider.get())
      return instance
    }

    private fun injectRewardsCashoutSuccessFragment2(
        instance: RewardsCashoutSuccessFragment): RewardsCashoutSuccessFragment {
      AuthFieldInjector.setAuthEventDispatcher(instance, singletonCImpl.authEventDispatcherProvider.get())
      AuthFieldInjector.setAuthRepository(instance, singletonCImpl.authRepositoryProvider.get())
      return instance
    }

    /**
     * Four fields: the auth pair, InitConfig and KeyValueStorage.
     */
    private fun injectRewardsGetCashFragment2(instance: RewardsGetCashFragment): RewardsGetCashFragment {
      AuthFieldInjector.setAuthEventDispatcher(instance, singletonCImpl.authEventDispatcherProvider.get())
      AuthFieldInjector.setAuthRepository(instance, singletonCImpl.authRepositoryProvider.get())
      RewardsGetCashFragmentInjector.setInitConfig(instance, singletonCImpl.initConfigProvider.get())
      RewardsGetCashFragmentInjector.setKeyValueStorage(instance, singletonCImpl.provideKeyValueStorageProvider.get())
      return instance
    }

    /**
     * Twenty-two setter calls. AuthEventDispatcher is set twice, through AuthFieldInjector and
     * RewardsHomeFragmentInjector, and gets the same cached instance both times. The first
     * injection can build much of the graph, including the reward ads, plugin chain, check-in and
     * download bindings.
     */
    private fun injectRewardsHomeFragment2(instance: RewardsHomeFragment): RewardsHomeFragment {
      AuthFieldInjector.setAuthEventDispatcher(instance, singletonCImpl.authEventDispatcherProvider.get())
      AuthFieldInjector.setAuthRepository(instance, singletonCImpl.authRepositoryProvider.get())
      RewardsHomeFragmentInjector.injectRewardVideoAdFacade(instance, singletonCImpl.rewardVideoAdFacadeImplProvider.get())
      RewardsHomeFragmentInjector.injectExternalAppLauncher(instance, singletonCImpl.defaultExternalAppLauncherProvider.get())
      RewardsHomeFragmentInjector.injectDownloadEventReporter(instance, singletonCImpl.storeDownloadEventReporterProvider.get())
      RewardsHomeFragmentInjector.injectExternalAppDwellCoordinator(instance, singletonCImpl.externalAppDwellCoordinatorProvider.get())
      RewardsHomeFragmentInjector.injectDailyTaskDownloadOriginGate(instance, singletonCImpl.dailyTaskDownloadOriginGateProvider.get())
      RewardsHomeFragmentInjector.injectPendingOpenTaskCoordinator(instance, singletonCImpl.pendingOpenTaskCoordinatorProvider.get())
      RewardsHomeFragmentInjector.injectDailyTaskCompletedSignalBus(instance, singletonCImpl.dailyTaskCompletedSignalBusProvider.get())
      RewardsHomeFragmentInjector.injectNewbieTaskCompletedSignalBus(instance, singletonCImpl.newbieTaskCompletedSignalBusProvider.get())
      RewardsHomeFragmentInjector.injectAuthEventDispatcher(instance, singletonCImpl.authEventDispatcherProvider.get())
      RewardsHomeFragmentInjector.injectAuthSessionManager(instance, singletonCImpl.authSessionManagerProvider.get())
      RewardsHomeFragmentInjector.injectInitConfig(instance, singletonCImpl.initConfigProvider.get())
      RewardsHomeFragmentInjector.injectPrivacyConsentManager(instance, singletonCImpl.privacyConsentManagerProvider.get())
      RewardsHomeFragmentInjector.injectVideoAdService(instance, singletonCImpl.videoAdServiceImplProvider.get())
      RewardsHomeFragmentInjector.injectCheckinService(instance, singletonCImpl.checkinServiceImplProvider.get())
      RewardsHomeFragmentInjector.injectNewbieTaskExecutionTracker(instance, singletonCImpl.newbieMediaTaskCoordinatorProvider.get())
      RewardsHomeFragmentInjector.injectDownloadAppLock(instance, singletonCImpl.newbieDownloadAppLockProvider.get())
      RewardsHomeFragmentInjector.injectNewbieReportDbg(instance, singletonCImpl.newbieReportDbgUploaderProvider.get())
      RewardsHomeFragmentInjector.injectCoinSoundPlayer(instance, singletonCImpl.coinSoundPlayerProvider.get())
      RewardsHomeFragmentInjector.injectInstalledAppsManager(instance, singletonCImpl.installedAppsManagerProvider.get())
      RewardsHomeFragmentInjector.injectImageLoader(instance, singletonCImpl.glideImageLoaderProvider.get())
      return instance
    }

    /**
     * Eight fields, none of them from AuthFieldInjector. StoreHomeFragment shares ConsumedChecker,
     * OutcallSessionStore and DynamicCalloutGate with AppStartupCheckViewModel.
     */
    private fun injectStoreHomeFragment2(instance: StoreHomeFragment): StoreHomeFragment {
      StoreHomeFieldInjector.setSelfUpdateDownloader(instance, singletonCImpl.selfUpdateDownloaderProvider.get())
      StoreHomeFieldInjector.setOutcallChannelCoordinator(instance, singletonCImpl.outcallChannelCoordinatorProvider.get())
      StoreHomeFieldInjector.setOutcallSessionStore(instance, singletonCImpl.outcallSessionStoreProvider.get())
      StoreHomeFieldInjector.setDynamicCalloutGate(instance, singletonCImpl.dynamicCalloutGateProvider.get())
      StoreHomeFieldInjector.setSelfUpdateStore(instance, singletonCImpl.selfUpdateStoreProvider.get())
      StoreHomeFieldInjector.setExternalAppLauncher(instance, singletonCImpl.defaultExternalAppLauncherProvider.get())
      StoreHomeFieldInjector.setDownloadEventReporter(instance, singletonCImpl.storeDownloadEventReporterProvider.get())
      StoreHomeFieldInjector.setIxdaTraDeepLinkLauncher(instance, singletonCImpl.ixdaTraDeepLinkLauncherProvider.get())
      return instance
    }

    /**
     * Eight fields. Getting BannerRewardsGate here builds the store Retrofit if no earlier binding
     * has done so.
     */
    private fun injectStoreRecommendFragment2(instance: StoreRecommendFragment): StoreRecommendFragment {
      AuthFieldInjector.setAuthEventDispatcher(instance, singletonCImpl.authEventDispatcherProvider.get())
      AuthFieldInjector.setAuthRepository(instance, singletonCImpl.authRepositoryProvider.get())
      StoreRecommendFragmentFieldInjector.injectMBannerRewardsGate(instance, singletonCImpl.bannerRewardsGateProvider.get())
      StoreRecommendFragmentFieldInjector.injectRewardVideoAdFacade(instance, singletonCImpl.rewardVideoAdFacadeImplProvider.get())
      StoreRecommendFragmentFieldInjector.injectIxdaTraOpenManager(instance, singletonCImpl.ixdaTraOpenManagerProvider.get())
      StoreRecommendFragmentFieldInjector.injectNovelOpenManager(instance, singletonCImpl.novelOpenManagerProvider.get())
      StoreRecommendFragmentFieldInjector.injectMStatusApplier(instance, singletonCImpl.appInfoStatusApplierProvider.get())
      StoreRecommendFragmentFieldInjector.injectCheckinService(instance, singletonCImpl.checkinServiceImplProvider.get())
      return instance
    }

    /**
     * Only the two open managers, one for IxdaTra items and one for novel items.
     */
    private fun injectStoreSearchFragment2(instance: StoreSearchFragment): StoreSearchFragment {
      StoreSearchFragmentInjector.setIxdaTraOpenManager(instance, singletonCImpl.ixdaTraOpenManagerProvider.get())
      StoreSearchFragmentInjector.setNovelOpenManager(instance, singletonCImpl.novelOpenManagerProvider.get())
      return instance
    }

    /**
     * Three fields that mirror part of LoginFragment: InitConfig, PrivacyConsent and
     * WeChatAuthService.
     */
    private fun injectCalloutRewardArrivedDialogFragment2(
        instance: CalloutRewardArrivedDialogFragment): CalloutRewardArrivedDialogFragment {
      CalloutRewardArrivedFieldInjector.setInitConfig(instance, singletonCImpl.initConfigProvider.get())
      CalloutRewardArrivedFieldInjector.setPrivacyConsentManager(instance, singletonCImpl.privacyConsentManagerProvider.get())
      CalloutRewardArrivedFieldInjector.setWeChatAuthClient(instance, singletonCImpl.defaultWeChatAuthClientProvider.get())
      return instance
    }

    /**
     * Only RewardsWalletRepository.
     */
    private fun injectUploadLogcatFragment2(instance: UploadLogcatFragment): UploadLogcatFragment {
      UploadLogcatFragmentFieldSetter.setRewardsRepository(instance, singletonCImpl.rewardsRepositoryProvider.get())
      return instance
    }

    /**
     * Eight setter calls. AuthEventDispatcher is set twice through different helpers, always with
     * the same instance.
     */
    private fun injectSettingFragment2(instance: SettingFragment): SettingFragment {
      AuthFieldInjector.setAuthEventDispatcher(instance, singletonCImpl.authEventDispatcherProvider.get())
      AuthFieldInjector.setAuthRepository(instance, singletonCImpl.authRepositoryProvider.get())
      SettingFragmentFieldSetter.setInitConfig(instance, singletonCImpl.initConfigProvider.get())
      SettingFragmentFieldSetter.setKeyValueStorage(instance, singletonCImpl.provideKeyValueStorageProvider.get())
      SettingFragmentFieldSetter.setAuthEventDispatcher(instance, singletonCImpl.authEventDispatcherProvider.get())
      SettingFragmentFieldSetter.setAuthSessionManager(instance, singletonCImpl.authSessionManagerProvider.get())
      SettingFragmentFieldSetter.setSelfUpdateRepository(instance, singletonCImpl.selfUpdateRepositoryProvider.get())
      SettingFragmentFieldSetter.setSelfUpdateDownloader(instance, singletonCImpl.selfUpdateDownloaderProvider.get())
      return instance
    }

    /**
     * SplashFragment gets InitConfig, PrivacyConsent and HostStartupGate.
     */
    private fun injectSplashFragment2(instance: SplashFragment): SplashFragment {
      SplashFragmentInjector.injectInitConfig(instance, singletonCImpl.initConfigProvider.get())
      SplashFragmentInjector.injectMPrivacyConsentManager(instance, singletonCImpl.privacyConsentManagerProvider.get())
      SplashFragmentInjector.injectHostStartupGate(instance, singletonCImpl.hostStartupGateProvider.get())
      return instance
    }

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
     * DevAppListFragment has an empty method and receives no fields here, as do the feedback,
     * invite, cash-history, IxdaTra list, tasks and wallet fragments below.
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

    /**
     * The app list has no injected fields; the component only has to know it for its view model.
     */
    override fun injectStoreAppListFragment(fragment: StoreAppListFragment) {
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

    override fun injectFeedbackSubmitFragment(fragment: FeedbackSubmitFragment) {
    }


    override fun injectFeedbackDetailFragment(fragment: FeedbackDetailFragment) {
    }


    override fun injectFeedbackHomeFragment(fragment: FeedbackHomeFragment) {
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
     * Delegates to the activity component, so fragment view models use the same key set and a
     * builder bound to the same retained component.
     */
    override fun getHiltInternalFactoryFactory(): DefaultViewModelFactories.InternalFactoryFactory {
      return activityCImpl.getHiltInternalFactoryFactory()
    }

    public override fun injectIxdaTraListFragment(fragment: IxdaTraListFragment) {
    }


    public override fun injectRewardsTasksFragment(fragment: RewardsTasksFragment) {
    }

    public override fun injectRewardsWalletFragment(fragment: RewardsWalletFragment) {
    }
  }

  /**
   * Needs a View. build() throws IllegalStateException naming View when it was not set, and
   * otherwise nests the new component under the fragment.
   */
  class ViewWithFragmentCBuilder private constructor(
    private val singletonCImpl: SingletonCImpl,
    private val activityRetainedCImpl: ActivityRetainedCImpl,
    private val activityCImpl: ActivityCImpl,
    private val fragmentCImpl: FragmentCImpl
  ) : ViewWithFragmentComponentBuilder {
    private var view: View? = null

    constructor(
      singletonCImpl: SingletonCImpl,
      activityRetainedCImpl: ActivityRetainedCImpl,
      activityCImpl: ActivityCImpl,
      fragmentCImpl: FragmentCImpl,
      marker: Int
    ) : this(singletonCImpl, activityRetainedCImpl, activityCImpl, fragmentCImpl)

    override fun view(view: View): ViewWithFragmentCBuilder = apply {
      this.view = view
    }

    public override fun build(): ViewWithFragmentComponent {
      checkNotNull(view) { View::class.java.canonicalName + " must be set" }
      return ViewWithFragmentCImpl(singletonCImpl, activityRetainedCImpl, activityCImpl,
          fragmentCImpl, view!!)
    }
  }

  /**
   * Same contract as ViewWithFragmentCBuilder but without a fragment parent: build() throws when
   * no View was set.
   */
  class ViewCBuilder private constructor(
    private val singletonCImpl: SingletonCImpl,
    private val activityRetainedCImpl: ActivityRetainedCImpl,
    private val activityCImpl: ActivityCImpl
  ) : ViewComponentBuilder {
    private var view: View? = null

    constructor(
      singletonCImpl: SingletonCImpl,
      activityRetainedCImpl: ActivityRetainedCImpl,
      activityCImpl: ActivityCImpl,
      marker: Int
    ) : this(singletonCImpl, activityRetainedCImpl, activityCImpl)

    override fun view(view: View): ViewCBuilder = apply {
      this.view = view
    }

    public override fun build(): ViewComponent {
      checkNotNull(view) { View::class.java.canonicalName + " must be set" }
      return ViewCImpl(singletonCImpl, activityRetainedCImpl, activityCImpl, view!!)
    }
  }

  /**
   * build() throws IllegalStateException naming Fragment when no fragment was set. The resulting
   * FragmentCImpl shares all three parent components.
   */
  class FragmentCBuilder private constructor(
    private val singletonCImpl: SingletonCImpl,
    private val activityRetainedCImpl: ActivityRetainedCImpl,
    private val activityCImpl: ActivityCImpl
  ) : FragmentComponentBuilder {
    private var fragment: Fragment? = null

    constructor(
      singletonCImpl: SingletonCImpl,
      activityRetainedCImpl: ActivityRetainedCImpl,
      activityCImpl: ActivityCImpl,
      marker: Int
    ) : this(singletonCImpl, activityRetainedCImpl, activityCImpl)

    override fun fragment(fragment: Fragment): FragmentCBuilder = apply {
      this.fragment = fragment
    }

    public override fun build(): FragmentComponent {
      checkNotNull(fragment) { Fragment::class.java.canonicalName + " must be set" }
      return FragmentCImpl(singletonCImpl, activityRetainedCImpl, activityCImpl, fragment!!)
    }
  }

  class ViewWithFragmentCImpl(
    private val singletonCImpl: SingletonCImpl,
    private val activityRetainedCImpl: ActivityRetainedCImpl,
    private val activityCImpl: ActivityCImpl,
    private val fragmentCImpl: FragmentCImpl,
    view: View
  ) : ViewWithFragmentComponent, GeneratedComponent {
    private val viewWithFragmentCImpl: ViewWithFragmentCImpl = this
  }

  /**
   * Requires a Service. The ServiceCImpl it builds reads only singleton fields.
   */
  class ServiceCBuilder private constructor(
    private val singletonCImpl: SingletonCImpl
  ) : ServiceComponentBuilder {
    private var service: Service? = null

    constructor(singletonCImpl: SingletonCImpl, marker: Int) : this(singletonCImpl)

    override fun service(service: Service): ServiceCBuilder = apply {
      this.service = service
    }

    public override fun build(): ServiceComponent {
      checkNotNull(service) { Service::class.java.canonicalName + " must be set" }
      return ServiceCImpl(singletonCImpl, service!!)
    }
  }

  /**
   * Both setters are required and checked in order, so a missing SavedStateHandle is reported
   * before a missing ViewModelLifecycle.
   */
  class ViewModelCBuilder private constructor(
    private val singletonCImpl: SingletonCImpl,
    private val activityRetainedCImpl: ActivityRetainedCImpl
  ) : ViewModelComponentBuilder {
    private var savedStateHandle: SavedStateHandle? = null

    private var viewModelLifecycle: ViewModelLifecycle? = null

    constructor(
      singletonCImpl: SingletonCImpl,
      activityRetainedCImpl: ActivityRetainedCImpl,
      marker: Int
    ) : this(singletonCImpl, activityRetainedCImpl)

    override fun savedStateHandle(savedStateHandle: SavedStateHandle): ViewModelCBuilder = apply {
      this.savedStateHandle = savedStateHandle
    }

    override fun viewModelLifecycle(viewModelLifecycle: ViewModelLifecycle): ViewModelCBuilder =
        apply {
      this.viewModelLifecycle = viewModelLifecycle
    }

    public override fun build(): ViewModelComponent {
      checkNotNull(savedStateHandle) { SavedStateHandle::class.java.canonicalName + " must be set" }
      checkNotNull(viewModelLifecycle) { ViewModelLifecycle::class.java.canonicalName + " must be set" }
      return ViewModelCImpl(singletonCImpl, activityRetainedCImpl, savedStateHandle!!,
          viewModelLifecycle!!)
    }
  }

  /**
   * Requires a SavedStateHandleHolder. build() throws IllegalStateException naming it when it was
   * not set.
   */
  class ActivityRetainedCBuilder private constructor(
    private val singletonCImpl: SingletonCImpl
  ) : ActivityRetainedComponentBuilder {
    private var savedStateHandleHolder: SavedStateHandleHolder? = null

    constructor(singletonCImpl: SingletonCImpl, marker: Int) : this(singletonCImpl)

    override fun savedStateHandleHolder(savedStateHandleHolder: SavedStateHandleHolder):
        ActivityRetainedCBuilder = apply {
      this.savedStateHandleHolder = savedStateHandleHolder
    }

    public override fun build(): ActivityRetainedComponent {
      checkNotNull(savedStateHandleHolder) { SavedStateHandleHolder::class.java.canonicalName + " must be set" }
      return ActivityRetainedCImpl(singletonCImpl, savedStateHandleHolder!!)
    }
  }
}
