package com.beldetix.zhuanqubao

import com.google.gson.Gson
import com.beldetix.zhuanqubao.core.database.kv.KeyValueDao
import com.beldetix.zhuanqubao.core.database.kv.KeyValueDatabase
import com.beldetix.zhuanqubao.core.init.shadow.ShadowPluginController
import com.beldetix.zhuanqubao.core.init.shadow.ShadowPluginPackageManager
import com.beldetix.zhuanqubao.core.init.shadow.ShadowPluginWarmupCoordinator
import com.beldetix.zhuanqubao.core.logreport.data.LogEventDao
import com.beldetix.zhuanqubao.core.logreport.data.LogReportDatabase
import com.beldetix.zhuanqubao.core.logreport.remote.AppOpenService
import com.beldetix.zhuanqubao.core.logreport.remote.DspService
import com.beldetix.zhuanqubao.core.logreport.remote.LogService
import com.beldetix.zhuanqubao.core.logreport.remote.UsageDurationService
import com.beldetix.zhuanqubao.core.network.ApiResponseConverterFactory
import com.beldetix.zhuanqubao.feature.rewards.task.ExternalAppDwellCoordinator
import com.beldetix.zhuanqubao.feature.ixdatra.data.IxdaTraResumeStore
import com.beldetix.zhuanqubao.feature.ixdatra.data.WatchRecordSyncer
import dagger.hilt.android.internal.modules.ApplicationContextModule
import app.network.ApiErrorParser
import app.network.ApiVersionHandler
import app.network.ApiVersionPathInterceptor
import app.network.ApiVersionSource
import app.network.HeaderInterceptor
import app.network.NetworkModule
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import app.channel.AuthStoreHeader
import app.channel.ChannelProvider
import app.device.DeviceInfoCache
import app.device.DeviceInfoProvider
import app.feedback.CoinSoundPlayer
import app.keyvalue.KeyValueStorage
import app.keyvalue.KeyValueStoreImpl
import app.logreport.LogDispatcher
import app.logreport.LogReportModule
import app.logreport.LogReporter
import app.logreport.LogUploadRunner
import app.logreport.ReportDeviceFactory
import app.logreport.UploadScheduler
import app.rewards.repository.RefreshStateHolder
import app.session.SessionExpiryHandler
import app.startup2.InitDeviceId
import app.startup2.InitStore
import app.startup2.PrivacyConsent
import app.store.download.DownloadCleanupScheduler
import app.store.download.DownloadDatabaseModule
import app.store.download.DownloadRecordLocalDataSource
import app.store.download.DownloadRecordRepositoryImpl
import app.store.download.DownloadTaskLocalDataSource
import app.store.download.DownloadTaskRepositoryImpl
import app.store.download.DownloadTaskStore
import app.di.module.HiltSingletonModule
import newbie.NewbieReporter
import app.authanalytics.AuthAnalytics
import app.authevent.AuthEventDispatcher
import app.authsession.AuthSessionManager
import app.authstore.AuthStore
import app.lifecycle.AppForegroundTracker
import app.filestorage.AtomicFileStorage
import app.logstore.LogEventStore
import app.database.DatabaseModule
import app.shadow.ShadowAdvertBridgeClient
import app.shadow.ShadowMediaBridgeClient
import app.shadow.ShadowPluginBootstrap
import app.shadow.ShadowPluginConfigRepository
import app.shadow.ShadowPluginConfigStore
import app.shadowconfig.ShadowPluginConfigService
import app.shortplayrecord.IxdaTraWatchRecordService

class DaggerMoneyAppstoreApplication_HiltComponents_SingletonC {
  /**
   * Holds one provider field per singleton binding and fills them through initialize to
   * initialize5. All fields are lateinit, so reading any of them before the method that assigns it
   * has run throws UninitializedPropertyAccessException.
   */
  class SingletonCImpl : AppSingletonComponent() {
    internal lateinit var provideKeyValueDatabaseProvider: hb.d_2<KeyValueDatabase>

    internal lateinit var provideKeyValueDaoProvider: hb.d_2<KeyValueDao>

    internal lateinit var roomKeyValueStorageProvider: hb.d_2<KeyValueStoreImpl>

    internal lateinit var provideKeyValueStorageProvider: hb.d_2<KeyValueStorage>

    internal lateinit var privacyConsentManagerProvider: hb.d_2<PrivacyConsent>

    internal lateinit var providePluginDownloadHttpClientProvider: hb.d_2<OkHttpClient>

    internal lateinit var initStoreProvider: hb.d_2<InitStore>

    internal lateinit var initDeviceIdProvider: hb.d_2<InitDeviceId>

    internal lateinit var authStoreProvider: hb.d_2<AuthStore>

    internal lateinit var authStoreHeaderProvider: hb.d_2<AuthStoreHeader>

    internal lateinit var appChannelHeaderProvider: hb.d_2<ChannelProvider>

    internal lateinit var provideHeaderInterceptorProvider: hb.d_2<HeaderInterceptor>

    internal lateinit var provideLoggingInterceptorProvider: hb.d_2<uc.a_2>

    internal lateinit var provideApiVersionProvider: hb.d_2<ApiVersionSource>

    internal lateinit var provideApiVersionPathInterceptorProvider:
        hb.d_2<ApiVersionPathInterceptor>

    internal lateinit var provideOkHttpClientProvider: hb.d_2<OkHttpClient>

    internal lateinit var provideGsonProvider: hb.d_2<Gson>

    internal lateinit var authSessionManagerProvider: hb.d_2<AuthSessionManager>

    internal lateinit var authEventDispatcherProvider: hb.d_2<AuthEventDispatcher>

    internal lateinit var authUnauthorizedHandlerProvider: hb.d_2<SessionExpiryHandler>

    internal lateinit var provideApiVersionHandlerProvider: hb.d_2<ApiVersionHandler>

    internal lateinit var provideApiResponseConverterFactoryProvider:
        hb.d_2<ApiResponseConverterFactory>

    internal lateinit var provideRetrofitProvider: hb.d_2<Retrofit>

    internal lateinit var provideShadowPluginConfigServiceProvider:
        hb.d_2<ShadowPluginConfigService>

    internal lateinit var apiErrorParserProvider: hb.d_2<ApiErrorParser>

    internal lateinit var shadowPluginConfigStoreProvider: hb.d_2<ShadowPluginConfigStore>

    internal lateinit var shadowPluginConfigRepositoryProvider:
        hb.d_2<ShadowPluginConfigRepository>

    internal lateinit var shadowPluginPackageManagerProvider: hb.d_2<ShadowPluginPackageManager>

    internal lateinit var shadowPluginControllerProvider: hb.d_2<ShadowPluginController>

    internal lateinit var shadowMediaBridgeClientProvider: hb.d_2<ShadowMediaBridgeClient>

    internal lateinit var shadowAdvertBridgeClientProvider: hb.d_2<ShadowAdvertBridgeClient>

    internal lateinit var shadowPluginWarmupCoordinatorProvider:
        hb.d_2<ShadowPluginWarmupCoordinator>

    internal lateinit var shadowPluginBootstrapProvider: hb.d_2<ShadowPluginBootstrap>

    internal lateinit var provideUsageDurationServiceProvider: hb.d_2<UsageDurationService>

    internal lateinit var deviceUtilsFieldReaderProvider: hb.d_2<DeviceInfoProvider>

    internal lateinit var devicePayloadProvider: hb.d_2<DeviceInfoCache>

    internal lateinit var reportDeviceFactoryProvider: hb.d_2<ReportDeviceFactory>

    internal lateinit var atomicFileStorageProvider: hb.d_2<AtomicFileStorage>

    internal lateinit var ixdaTraResumeStoreProvider: hb.d_2<IxdaTraResumeStore>

    internal lateinit var provideIxdaTraWatchRecordServiceProvider:
        hb.d_2<IxdaTraWatchRecordService>

    internal lateinit var ixdaTraResumeSyncCoordinatorProvider: hb.d_2<WatchRecordSyncer>

    internal lateinit var provideDatabaseProvider: hb.d_2<LogReportDatabase>

    internal lateinit var provideLogEventDaoProvider: hb.d_2<LogEventDao>

    internal lateinit var logEventStoreProvider: hb.d_2<LogEventStore>

    internal lateinit var appForegroundTrackerProvider: hb.d_2<AppForegroundTracker>

    internal lateinit var provideLogServiceProvider: hb.d_2<LogService>

    internal lateinit var provideDspServiceProvider: hb.d_2<DspService>

    internal lateinit var provideAppOpenServiceProvider: hb.d_2<AppOpenService>

    internal lateinit var logUploadRunnerProvider: hb.d_2<LogUploadRunner>

    internal lateinit var logUploadSchedulerProvider: hb.d_2<UploadScheduler>

    internal lateinit var logReporterProvider: hb.d_2<LogReporter>

    internal lateinit var newbieReportDbgUploaderProvider: hb.d_2<NewbieReporter>

    /**
     * Holds the delegate assigned in initialize3, never the id-41 provider itself. The real
     * provider is attached to that delegate afterwards.
     */
    internal lateinit var externalAppDwellCoordinatorProvider: hb.d_2<ExternalAppDwellCoordinator>

    internal lateinit var dailyTaskCompletedSignalBusProvider: hb.d_2<RefreshStateHolder>

    internal lateinit var coinSoundPlayerProvider: hb.d_2<CoinSoundPlayer>

    internal lateinit var logDispatcherProvider: hb.d_2<LogDispatcher>

    internal lateinit var authAnalyticsProvider: hb.d_2<AuthAnalytics>

    internal lateinit var downloadRecordLocalDataSourceProvider:
        hb.d_2<DownloadRecordLocalDataSource>

    internal lateinit var downloadCleanupSchedulerProvider: hb.d_2<DownloadCleanupScheduler>

    internal lateinit var downloadRecordRepositoryImplProvider:
        hb.d_2<DownloadRecordRepositoryImpl>

    internal lateinit var downloadTaskLocalDataSourceProvider: hb.d_2<DownloadTaskLocalDataSource>

    internal lateinit var downloadTaskRepositoryImplProvider: hb.d_2<DownloadTaskRepositoryImpl>

    internal lateinit var downloadTaskStoreProvider: hb.d_2<DownloadTaskStore>

    /**
     * Every SwitchingProvider receives this same instance, so all bindings in this component
     * resolve through one object. It is assigned when the instance is constructed, before any
     * initialize method can pass it on.
     */
    private val singletonCImpl: SingletonCImpl = this

    // Each binding gets a scoped provider; the number picks the binding that SwitchingProvider builds.
    private fun initialize(
      module: ApplicationContextModule,
      databaseModule: DatabaseModule,
      downloadDatabaseModule: DownloadDatabaseModule,
      logReportModule: LogReportModule,
      networkModule: NetworkModule,
      hiltSingletonModule: HiltSingletonModule
    ) {
      // The ids are not in field order: here 4, 3, 2, 1 and 0 are assigned in that sequence. An id
      // picks the binding, so when a line moves its id must move with it. Renumbering it would
      // make the field yield a different object. No two fields across the five methods share an
      // id.
      this.provideKeyValueDatabaseProvider = hb.b_2.a(SwitchingProvider<KeyValueDatabase>(singletonCImpl, 4))
      this.provideKeyValueDaoProvider = hb.b_2.a(SwitchingProvider<KeyValueDao>(singletonCImpl, 3))
      this.roomKeyValueStorageProvider = hb.b_2.a(SwitchingProvider<KeyValueStoreImpl>(singletonCImpl, 2))
      this.provideKeyValueStorageProvider = hb.b_2.a(SwitchingProvider<KeyValueStorage>(singletonCImpl, 1))
      this.privacyConsentManagerProvider = hb.b_2.a(SwitchingProvider<PrivacyConsent>(singletonCImpl, 0))
      // Two OkHttpClient bindings exist: this one (id 7) and provideOkHttpClientProvider (id 11).
      // They are distinct fields with distinct ids, so swapping the fields or the ids changes
      // which client each consumer gets.
      this.providePluginDownloadHttpClientProvider = hb.b_2.a(SwitchingProvider<OkHttpClient>(singletonCImpl, 7))
      this.initStoreProvider = hb.b_2.a(SwitchingProvider<InitStore>(singletonCImpl, 14))
      this.initDeviceIdProvider = hb.b_2.a(SwitchingProvider<InitDeviceId>(singletonCImpl, 13))
      this.authStoreProvider = hb.b_2.a(SwitchingProvider<AuthStore>(singletonCImpl, 16))
      this.authStoreHeaderProvider = hb.b_2.a(SwitchingProvider<AuthStoreHeader>(singletonCImpl, 15))
      this.appChannelHeaderProvider = hb.b_2.a(SwitchingProvider<ChannelProvider>(singletonCImpl, 17))
      this.provideHeaderInterceptorProvider = hb.b_2.a(SwitchingProvider<HeaderInterceptor>(singletonCImpl, 12))
      this.provideLoggingInterceptorProvider = hb.b_2.a(SwitchingProvider<uc.a_2>(singletonCImpl, 18))
      this.provideApiVersionProvider = hb.b_2.a(SwitchingProvider<ApiVersionSource>(singletonCImpl, 20))
      this.provideApiVersionPathInterceptorProvider = hb.b_2.a(SwitchingProvider<ApiVersionPathInterceptor>(singletonCImpl, 19))
      // Uses id 11, not the plugin-download client's id 7. Both fields share the OkHttpClient
      // type, so only the id keeps them apart.
      this.provideOkHttpClientProvider = hb.b_2.a(SwitchingProvider<OkHttpClient>(singletonCImpl, 11))
      // One of two Gson bindings. The other is provideStoreGsonProvider (id 104), and each keeps
      // its own id.
      this.provideGsonProvider = hb.b_2.a(SwitchingProvider<Gson>(singletonCImpl, 21))
      this.authSessionManagerProvider = hb.b_2.a(SwitchingProvider<AuthSessionManager>(singletonCImpl, 24))
      this.authEventDispatcherProvider = hb.b_2.a(SwitchingProvider<AuthEventDispatcher>(singletonCImpl, 25))
      this.authUnauthorizedHandlerProvider = hb.b_2.a(SwitchingProvider<SessionExpiryHandler>(singletonCImpl, 23))
      this.provideApiVersionHandlerProvider = hb.b_2.a(SwitchingProvider<ApiVersionHandler>(singletonCImpl, 26))
      this.provideApiResponseConverterFactoryProvider = hb.b_2.a(SwitchingProvider<ApiResponseConverterFactory>(singletonCImpl, 22))
      // One of two Retrofit bindings. The other is provideStoreRetrofitProvider (id 103), and the
      // two fields must not be swapped.
      this.provideRetrofitProvider = hb.b_2.a(SwitchingProvider<Retrofit>(singletonCImpl, 10))
      this.provideShadowPluginConfigServiceProvider = hb.b_2.a(SwitchingProvider<ShadowPluginConfigService>(singletonCImpl, 9))
      this.apiErrorParserProvider = hb.b_2.a(SwitchingProvider<ApiErrorParser>(singletonCImpl, 27))
    }

    /**
     * Continues assignment where initialize stops. As in the other methods, the sequence here is
     * not sorted by id (for example 28, 8, 6, 31).
     */
    private fun initialize2(
      module: ApplicationContextModule,
      databaseModule: DatabaseModule,
      downloadDatabaseModule: DownloadDatabaseModule,
      logReportModule: LogReportModule,
      networkModule: NetworkModule,
      hiltSingletonModule: HiltSingletonModule
    ) {
      this.shadowPluginConfigStoreProvider = hb.b_2.a(SwitchingProvider<ShadowPluginConfigStore>(singletonCImpl, 28))
      this.shadowPluginConfigRepositoryProvider = hb.b_2.a(SwitchingProvider<ShadowPluginConfigRepository>(singletonCImpl, 8))
      this.shadowPluginPackageManagerProvider = hb.b_2.a(SwitchingProvider<ShadowPluginPackageManager>(singletonCImpl, 6))
      this.shadowPluginControllerProvider = hb.b_2.a(SwitchingProvider<ShadowPluginController>(singletonCImpl, 31))
      this.shadowMediaBridgeClientProvider = hb.b_2.a(SwitchingProvider<ShadowMediaBridgeClient>(singletonCImpl, 30))
      this.shadowAdvertBridgeClientProvider = hb.b_2.a(SwitchingProvider<ShadowAdvertBridgeClient>(singletonCImpl, 32))
      this.shadowPluginWarmupCoordinatorProvider = hb.b_2.a(SwitchingProvider<ShadowPluginWarmupCoordinator>(singletonCImpl, 29))
      this.shadowPluginBootstrapProvider = hb.b_2.a(SwitchingProvider<ShadowPluginBootstrap>(singletonCImpl, 5))
      this.provideUsageDurationServiceProvider = hb.b_2.a(SwitchingProvider<UsageDurationService>(singletonCImpl, 33))
      this.deviceUtilsFieldReaderProvider = hb.b_2.a(SwitchingProvider<DeviceInfoProvider>(singletonCImpl, 36))
      this.devicePayloadProvider = hb.b_2.a(SwitchingProvider<DeviceInfoCache>(singletonCImpl, 35))
      this.reportDeviceFactoryProvider = hb.b_2.a(SwitchingProvider<ReportDeviceFactory>(singletonCImpl, 34))
      this.atomicFileStorageProvider = hb.b_2.a(SwitchingProvider<AtomicFileStorage>(singletonCImpl, 39))
      this.ixdaTraResumeStoreProvider = hb.b_2.a(SwitchingProvider<IxdaTraResumeStore>(singletonCImpl, 38))
      this.provideIxdaTraWatchRecordServiceProvider = hb.b_2.a(SwitchingProvider<IxdaTraWatchRecordService>(singletonCImpl, 40))
      this.ixdaTraResumeSyncCoordinatorProvider = hb.b_2.a(SwitchingProvider<WatchRecordSyncer>(singletonCImpl, 37))
      this.provideDatabaseProvider = hb.b_2.a(SwitchingProvider<LogReportDatabase>(singletonCImpl, 48))
      this.provideLogEventDaoProvider = hb.b_2.a(SwitchingProvider<LogEventDao>(singletonCImpl, 47))
      this.logEventStoreProvider = hb.b_2.a(SwitchingProvider<LogEventStore>(singletonCImpl, 46))
      this.appForegroundTrackerProvider = hb.b_2.a(SwitchingProvider<AppForegroundTracker>(singletonCImpl, 51))
      this.provideLogServiceProvider = hb.b_2.a(SwitchingProvider<LogService>(singletonCImpl, 53))
      this.provideDspServiceProvider = hb.b_2.a(SwitchingProvider<DspService>(singletonCImpl, 54))
      this.provideAppOpenServiceProvider = hb.b_2.a(SwitchingProvider<AppOpenService>(singletonCImpl, 55))
      this.logUploadRunnerProvider = hb.b_2.a(SwitchingProvider<LogUploadRunner>(singletonCImpl, 52))
      this.logUploadSchedulerProvider = hb.b_2.a(SwitchingProvider<UploadScheduler>(singletonCImpl, 50))
    }

    /**
     * Beyond plain assignments, this method resolves the ExternalAppDwellCoordinator binding
     * through a delegate. Its statement order therefore matters more than elsewhere.
     */
    private fun initialize3(
      module: ApplicationContextModule,
      databaseModule: DatabaseModule,
      downloadDatabaseModule: DownloadDatabaseModule,
      logReportModule: LogReportModule,
      networkModule: NetworkModule,
      hiltSingletonModule: HiltSingletonModule
    ) {
      this.provideLogUploadTriggerProvider = hb.b_2.a(SwitchingProvider(singletonCImpl, 49))
      this.umengLogReporterProvider = hb.b_2.a(SwitchingProvider(singletonCImpl, 56))
      this.logReporterProvider = hb.b_2.a(SwitchingProvider<LogReporter>(singletonCImpl, 45))
      this.newbieReportDbgUploaderProvider = hb.b_2.a(SwitchingProvider<NewbieReporter>(singletonCImpl, 44))
      this.newbieDownloadAppLockProvider = hb.b_2.a(SwitchingProvider(singletonCImpl, 57))
      // A delegate stands in for the coordinator until its real provider is bound below.
      this.externalAppDwellCoordinatorProvider = hb.a_2()
      this.newbieMediaTaskCoordinatorProvider = hb.b_2.a(SwitchingProvider(singletonCImpl, 43))
      this.usageDurationCoordinatorProvider = hb.b_2.a(SwitchingProvider(singletonCImpl, 42))
      this.dailyTaskCompletedSignalBusProvider = hb.b_2.a(SwitchingProvider<RefreshStateHolder>(singletonCImpl, 58))
      this.newbieTaskCompletedSignalBusProvider = hb.b_2.a(SwitchingProvider(singletonCImpl, 59))
      // The real coordinator provider (id 41) is created only after ids 43, 42, 58 and 59. Those
      // four are therefore wired while externalAppDwellCoordinatorProvider still holds the unbound
      // delegate assigned above.
      val provider: hb.d_2<ExternalAppDwellCoordinator> = hb.b_2.a(SwitchingProvider<ExternalAppDwellCoordinator>(singletonCImpl, 41))
      // The delegate may only be bound once.
      val delegateProvider = externalAppDwellCoordinatorProvider as hb.a_2<ExternalAppDwellCoordinator>
      // Running initialize3 a second time on the same instance finds the delegate already bound
      // and throws here. The coordinator's wiring therefore completes at most once per component.
      if (delegateProvider.a != null) {
        throw IllegalStateException()
      }
      // Binding happens after the other ids in this method are created and before the rest of
      // initialize3 continues. The field keeps pointing at the delegate, not at the id-41
      // provider.
      delegateProvider.a = provider
      this.coinSoundPlayerProvider = hb.b_2.a(SwitchingProvider<CoinSoundPlayer>(singletonCImpl, 60))
      this.logDispatcherProvider = hb.b_2.a(SwitchingProvider<LogDispatcher>(singletonCImpl, 62))
      this.payloadValidatorProvider = hb.b_2.a(SwitchingProvider(singletonCImpl, 63))
      this.authAnalyticsProvider = hb.b_2.a(SwitchingProvider<AuthAnalytics>(singletonCImpl, 61))
      this.provideDownloadRecordDatabaseProvider = hb.b_2.a(SwitchingProvider(singletonCImpl, 67))
      this.provideDownloadRecordDaoProvider = hb.b_2.a(SwitchingProvider(singletonCImpl, 66))
      this.downloadRecordLocalDataSourceProvider = hb.b_2.a(SwitchingProvider<DownloadRecordLocalDataSource>(singletonCImpl, 65))
      this.downloadCleanupSchedulerProvider = hb.b_2.a(SwitchingProvider<DownloadCleanupScheduler>(singletonCImpl, 68))
      this.downloadRecordRepositoryImplProvider = hb.b_2.a(SwitchingProvider<DownloadRecordRepositoryImpl>(singletonCImpl, 64))
      this.okDownloadManagerProvider = hb.b_2.a(SwitchingProvider(singletonCImpl, 70))
      this.provideDownloadTaskDaoProvider = hb.b_2.a(SwitchingProvider(singletonCImpl, 73))
      this.downloadTaskLocalDataSourceProvider = hb.b_2.a(SwitchingProvider<DownloadTaskLocalDataSource>(singletonCImpl, 72))
      this.downloadTaskRepositoryImplProvider = hb.b_2.a(SwitchingProvider<DownloadTaskRepositoryImpl>(singletonCImpl, 71))
      this.downloadTaskStoreProvider = hb.b_2.a(SwitchingProvider<DownloadTaskStore>(singletonCImpl, 74))
    }

    /**
     * Ids here run 69 to 98 in dependency-style order rather than numeric order; for example 78,
     * 77, 76 and 75 come before 69. Keep each id with its field when reordering.
     */
    private fun initialize4(
      module: ApplicationContextModule,
      databaseModule: DatabaseModule,
      downloadDatabaseModule: DownloadDatabaseModule,
      logReportModule: LogReportModule,
      networkModule: NetworkModule,
      hiltSingletonModule: HiltSingletonModule
    ) {
      this.exposureTrackerProvider = hb.b_2.a(SwitchingProvider(singletonCImpl, 78))
      this.downloadAnalyticsProvider = hb.b_2.a(SwitchingProvider(singletonCImpl, 77))
      this.storeDownloadEventReporterProvider = hb.b_2.a(SwitchingProvider(singletonCImpl, 76))
      this.installedAppsManagerProvider = hb.b_2.a(SwitchingProvider(singletonCImpl, 75))
      this.storeApkInstallLauncherProvider = hb.b_2.a(SwitchingProvider(singletonCImpl, 79))
      this.storeDownloaderProvider = hb.b_2.a(SwitchingProvider(singletonCImpl, 69))
      this.defaultExternalAppLauncherProvider = hb.b_2.a(SwitchingProvider(singletonCImpl, 80))
      this.provideRemoteConfigServiceProvider = hb.b_2.a(SwitchingProvider(singletonCImpl, 83))
      this.remoteConfigStoreProvider = hb.b_2.a(SwitchingProvider(singletonCImpl, 84))
      this.initConfigProvider = hb.b_2.a(SwitchingProvider(singletonCImpl, 85))
      this.remoteConfigRepositoryProvider = hb.b_2.a(SwitchingProvider(singletonCImpl, 82))
      this.dataSyncActionProvider = hb.b_2.a(SwitchingProvider(singletonCImpl, 81))
      this.downloadForegroundControllerProvider = hb.b_2.a(SwitchingProvider(singletonCImpl, 86))
      this.glideImageLoaderProvider = hb.b_2.a(SwitchingProvider(singletonCImpl, 88))
      this.openAppNotifierProvider = hb.b_2.a(SwitchingProvider(singletonCImpl, 87))
      this.pendingOpenTaskCoordinatorProvider = hb.b_2.a(SwitchingProvider(singletonCImpl, 89))
      this.eventDeduplicatorProvider = hb.b_2.a(SwitchingProvider(singletonCImpl, 91))
      this.advertAnalyticsProvider = hb.b_2.a(SwitchingProvider(singletonCImpl, 90))
      this.feedbackAnalyticsProvider = hb.b_2.a(SwitchingProvider(singletonCImpl, 92))
      this.pageViewTrackerProvider = hb.b_2.a(SwitchingProvider(singletonCImpl, 94))
      this.novelAnalyticsProvider = hb.b_2.a(SwitchingProvider(singletonCImpl, 93))
      this.novelReaderLauncherProvider = hb.b_2.a(SwitchingProvider(singletonCImpl, 95))
      this.rewardsAnalyticsProvider = hb.b_2.a(SwitchingProvider(singletonCImpl, 96))
      this.ixdaTraAnalyticsProvider = hb.b_2.a(SwitchingProvider(singletonCImpl, 97))
      this.ixdaTraPlayerLauncherProvider = hb.b_2.a(SwitchingProvider(singletonCImpl, 98))
    }

    /**
     * Ids here run 99 to 124 and are again assigned out of numeric order, for example 104, 103,
     * 102 and 101. Each field keeps its id when lines are moved.
     */
    private fun initialize5(
      module: ApplicationContextModule,
      databaseModule: DatabaseModule,
      downloadDatabaseModule: DownloadDatabaseModule,
      logReportModule: LogReportModule,
      networkModule: NetworkModule,
      hiltSingletonModule: HiltSingletonModule
    ) {
      this.commentAnalyticsProvider = hb.b_2.a(SwitchingProvider(singletonCImpl, 99))
      this.storeAnalyticsProvider = hb.b_2.a(SwitchingProvider(singletonCImpl, 100))
      this.provideStoreGsonProvider = hb.b_2.a(SwitchingProvider(singletonCImpl, 104))
      this.provideStoreRetrofitProvider = hb.b_2.a(SwitchingProvider(singletonCImpl, 103))
      this.provideAppStoreServiceProvider = hb.b_2.a(SwitchingProvider(singletonCImpl, 102))
      this.bannerRewardsGateProvider = hb.b_2.a(SwitchingProvider(singletonCImpl, 101))
      this.provideAuthServiceProvider = hb.b_2.a(SwitchingProvider(singletonCImpl, 108))
      this.authRefreshRepositoryProvider = hb.b_2.a(SwitchingProvider(singletonCImpl, 107))
      this.refreshAuthInitTaskProvider = hb.b_2.a(SwitchingProvider(singletonCImpl, 106))
      this.provideCsjServiceProvider = hb.b_2.a(SwitchingProvider(singletonCImpl, 111))
      this.ixdaTraCsjAccountClientImplProvider = hb.b_2.a(SwitchingProvider(singletonCImpl, 112))
      this.novelCsjAccountClientImplProvider = hb.b_2.a(SwitchingProvider(singletonCImpl, 113))
      this.csjLoginCoordinatorProvider = hb.b_2.a(SwitchingProvider(singletonCImpl, 110))
      this.csjLoginInitTaskProvider = hb.b_2.a(SwitchingProvider(singletonCImpl, 109))
      this.dataSyncAccountManagerProvider = hb.b_2.a(SwitchingProvider(singletonCImpl, 115))
      this.dataSyncWorkSchedulerProvider = hb.b_2.a(SwitchingProvider(singletonCImpl, 116))
      this.dataSyncInitTaskProvider = hb.b_2.a(SwitchingProvider(singletonCImpl, 114))
      this.provideFirstLaunchInitServiceProvider = hb.b_2.a(SwitchingProvider(singletonCImpl, 119))
      this.dynamicCalloutGateProvider = hb.b_2.a(SwitchingProvider(singletonCImpl, 120))
      this.firstLaunchInitRepositoryProvider = hb.b_2.a(SwitchingProvider(singletonCImpl, 118))
      this.firstLaunchInitTaskProvider = hb.b_2.a(SwitchingProvider(singletonCImpl, 117))
      this.remoteConfigInitTaskProvider = hb.b_2.a(SwitchingProvider(singletonCImpl, 121))
      this.installedPackagesReporterProvider = hb.b_2.a(SwitchingProvider(singletonCImpl, 123))
      this.installedPkgReportInitTaskProvider = hb.b_2.a(SwitchingProvider(singletonCImpl, 122))
      this.logReplayInitTaskProvider = hb.b_2.a(SwitchingProvider(singletonCImpl, 124))
    }
  }
}
