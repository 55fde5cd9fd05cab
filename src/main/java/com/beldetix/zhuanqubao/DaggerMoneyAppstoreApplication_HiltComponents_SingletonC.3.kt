package com.beldetix.zhuanqubao

import app.analytics.AppEventTracker
import app.analytics.CommentAnalytics
import app.analytics.DownloadEventForwarder
import androidx.room.Room
import app.install.ApkPackageVerifier
import authevents.AuthEventDispatcher
import authstore.AuthStore
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.beldetix.zhuanqubao.core.database.kv.KeyValueDao
import com.beldetix.zhuanqubao.core.database.kv.KeyValueDatabase
import com.beldetix.zhuanqubao.core.download.db.DownloadRecordDao
import com.beldetix.zhuanqubao.core.download.db.DownloadRecordDatabase
import com.beldetix.zhuanqubao.core.download.db.DownloadTaskDao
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
import com.beldetix.zhuanqubao.datasync.BlockingSyncRunner
import com.beldetix.zhuanqubao.download.DownloadForegroundController
import com.beldetix.zhuanqubao.download.OpenAppNotifier
import com.beldetix.zhuanqubao.feature.novel.ui.player.NovelReaderLauncher
import com.beldetix.zhuanqubao.feature.rewards.task.DownloadAppLock
import com.beldetix.zhuanqubao.feature.rewards.task.DwellRewardTracker
import com.beldetix.zhuanqubao.feature.rewards.task.ExternalAppDwellCoordinator
import com.beldetix.zhuanqubao.feature.rewards.task.NewbieTaskTracker
import com.beldetix.zhuanqubao.feature.ixdatra.data.IxdaTraResumeStore
import com.beldetix.zhuanqubao.feature.ixdatra.data.WatchRecordSyncer
import dagger.hilt.android.internal.modules.ApplicationContextModule_ProvideContextFactory
import app.device.DeviceInfoCache
import app.device.DeviceInfoProvider
import download.DownloadManager
import downloader.DownloadQueue
import app.store.download.AppDownloadManager
import app.store.download.DownloadCleanupScheduler
import app.store.download.DownloadDatabaseModule
import app.store.download.DownloadRecordLocalDataSource
import app.store.download.DownloadRecordRepositoryImpl
import app.store.download.DownloadTaskConverter
import app.store.download.DownloadTaskManager
import app.store.download.DownloadTaskRepositoryImpl
import app.store.download.InstallTracker
import app.analytics2.AnalyticsEventLogger
import externalapp.DefaultExternalAppLauncher
import app.feedback.CoinSoundPlayer
import filestorage.AtomicFileStorage
import app.channel.AuthStoreHeader
import app.channel.ChannelProvider
import app.image.GlideImageLoader
import app.keyvalue.KeyValueStorage
import app.keyvalue.KeyValueStoreImpl
import lifecycle.AppForegroundTracker
import app.logreport.ErrorMessageFormatter
import app.logreport.EventDeduplicator
import app.logreport.ExposureTracker
import app.logreport.LogDispatcher
import app.logreport.LogReporter
import app.logreport.LogUploadRunner
import app.logreport.LogUploadTrigger
import app.logreport.PageViewTracker
import app.logreport.ReportDeviceFactory
import app.logreport.UploadScheduler
import app.logreport.UsageDurationTracker
import logstore.LogEventStore
import network.ApiErrorParser
import network.ApiLoggingInterceptorAdapter
import network.ApiRequestInterceptor
import network.ApiVersionHandler
import network.ApiVersionPathInterceptor
import network.ApiVersionSource
import network.DefaultApiVersionHandler
import network.DefaultApiVersionSource
import network.HeaderInterceptor
import newbie.NewbieReporter
import novel.tracking.NovelListTracker
import okhttp3.OkHttpClient
import pluginconfig.ShadowPluginConfigService
import api.ApiFactory
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import app.reward.video.RewardAnalytics
import rewards.RewardsAnalytics
import session.AuthSessionManager
import shadow.ShadowAdvertBridgeClient
import shadow.ShadowMediaBridgeClient
import shadow.ShadowPluginBootstrap
import shadow.ShadowPluginConfigRepository
import shadow.ShadowPluginConfigStore
import app.ixdatra.analytics.IxdaTraAnalytics
import ixdatra.IxdaTraPlayerLauncher
import app.rewards.repository.LoadingStateHolder
import app.rewards.repository.RefreshStateHolder
import app.startup2.InitConfig
import app.startup2.InitDeviceId
import startup.InitStore
import app.startup2.PrivacyConsent
import app.startup2.RemoteConfigFetcher
import app.startup2.RemoteConfigStore
import tracking.AnalyticsTracker
import umeng.UmengLogReporter
import app.session.SessionExpiryHandler
import watchrecord.ShortPlayWatchRecordService

/**
 * Holds the application-wide bindings. Each dependency is reached through its own provider field,
 * and each case below builds one binding from the providers of its dependencies.
 */
class DaggerMoneyAppstoreApplication_HiltComponents_SingletonC {
  /**
   * Every lateinit provider field must be assigned before any provider's get runs. A case that
   * reads a field still unset throws UninitializedPropertyAccessException, which fails the whole
   * chain that needed it.
   */
  class SingletonCImpl : MoneyAppstoreApplication_HiltComponents.SingletonC() {
    /**
     * Bindings that several cases read, such as ApiErrorParser, are always fetched through these
     * fields and never constructed inline in a case. That way every reader goes through the same
     * provider.
     */
    internal lateinit var apiErrorParserProvider: hb.d_2<ApiErrorParser>

    internal lateinit var appChannelHeaderProvider: hb.d_2<ChannelProvider>

    internal lateinit var appForegroundTrackerProvider: hb.d_2<AppForegroundTracker>

    internal lateinit var atomicFileStorageProvider: hb.d_2<AtomicFileStorage>

    internal lateinit var authEventDispatcherProvider: hb.d_2<AuthEventDispatcher>

    internal lateinit var authSessionManagerProvider: hb.d_2<AuthSessionManager>

    internal lateinit var authStoreHeaderProvider: hb.d_2<AuthStoreHeader>

    internal lateinit var authStoreProvider: hb.d_2<AuthStore>

    internal lateinit var authUnauthorizedHandlerProvider: hb.d_2<SessionExpiryHandler>

    internal lateinit var dailyTaskCompletedSignalBusProvider: hb.d_2<RefreshStateHolder>

    internal lateinit var devicePayloadProvider: hb.d_2<DeviceInfoCache>

    internal lateinit var deviceUtilsFieldReaderProvider: hb.d_2<DeviceInfoProvider>

    internal lateinit var downloadAnalyticsProvider: hb.d_2<AppEventTracker>

    internal lateinit var downloadCleanupSchedulerProvider: hb.d_2<DownloadCleanupScheduler>

    internal lateinit var downloadRecordLocalDataSourceProvider: hb.d_2<DownloadRecordLocalDataSource>

    internal lateinit var downloadRecordRepositoryImplProvider: hb.d_2<DownloadRecordRepositoryImpl>

    internal lateinit var downloadTaskLocalDataSourceProvider: hb.d_2<DownloadTaskConverter>

    internal lateinit var downloadTaskRepositoryImplProvider: hb.d_2<DownloadTaskRepositoryImpl>

    internal lateinit var downloadTaskStoreProvider: hb.d_2<DownloadTaskManager>

    internal lateinit var eventDeduplicatorProvider: hb.d_2<EventDeduplicator>

    internal lateinit var exposureTrackerProvider: hb.d_2<ExposureTracker>

    internal lateinit var externalAppDwellCoordinatorProvider: hb.d_2<ExternalAppDwellCoordinator>

    internal lateinit var glideImageLoaderProvider: hb.d_2<GlideImageLoader>

    internal lateinit var initConfigProvider: hb.d_2<InitConfig>

    internal lateinit var initDeviceIdProvider: hb.d_2<InitDeviceId>

    internal lateinit var initStoreProvider: hb.d_2<InitStore>

    internal lateinit var installedAppsManagerProvider: hb.d_2<InstallTracker>

    internal lateinit var logDispatcherProvider: hb.d_2<LogDispatcher>

    internal lateinit var logEventStoreProvider: hb.d_2<LogEventStore>

    internal lateinit var logReporterProvider: hb.d_2<LogReporter>

    internal lateinit var logUploadRunnerProvider: hb.d_2<LogUploadRunner>

    internal lateinit var logUploadSchedulerProvider: hb.d_2<UploadScheduler>

    internal lateinit var newbieDownloadAppLockProvider: hb.d_2<DownloadAppLock>

    internal lateinit var newbieMediaTaskCoordinatorProvider: hb.d_2<NewbieTaskTracker>

    internal lateinit var newbieReportDbgUploaderProvider: hb.d_2<NewbieReporter>

    internal lateinit var newbieTaskCompletedSignalBusProvider: hb.d_2<LoadingStateHolder>

    internal lateinit var okDownloadManagerProvider: hb.d_2<DownloadManager>

    internal lateinit var pageViewTrackerProvider: hb.d_2<PageViewTracker>

    internal lateinit var payloadValidatorProvider: hb.d_2<ErrorMessageFormatter>

    internal lateinit var privacyConsentManagerProvider: hb.d_2<PrivacyConsent>

    internal lateinit var provideApiResponseConverterFactoryProvider:
        hb.d_2<ApiResponseConverterFactory>

    internal lateinit var provideApiVersionHandlerProvider: hb.d_2<ApiVersionHandler>

    internal lateinit var provideApiVersionPathInterceptorProvider:
        hb.d_2<ApiVersionPathInterceptor>

    internal lateinit var provideApiVersionProvider: hb.d_2<ApiVersionSource>

    internal lateinit var provideAppOpenServiceProvider: hb.d_2<AppOpenService>

    internal lateinit var provideDatabaseProvider: hb.d_2<LogReportDatabase>

    internal lateinit var provideDownloadRecordDaoProvider: hb.d_2<DownloadRecordDao>

    internal lateinit var provideDownloadRecordDatabaseProvider: hb.d_2<DownloadRecordDatabase>

    internal lateinit var provideDownloadTaskDaoProvider: hb.d_2<DownloadTaskDao>

    internal lateinit var provideDspServiceProvider: hb.d_2<DspService>

    internal lateinit var provideGsonProvider: hb.d_2<Gson>

    internal lateinit var provideHeaderInterceptorProvider: hb.d_2<HeaderInterceptor>

    internal lateinit var provideKeyValueDaoProvider: hb.d_2<KeyValueDao>

    internal lateinit var provideKeyValueDatabaseProvider: hb.d_2<KeyValueDatabase>

    internal lateinit var provideKeyValueStorageProvider: hb.d_2<KeyValueStorage>

    internal lateinit var provideLogEventDaoProvider: hb.d_2<LogEventDao>

    internal lateinit var provideLogServiceProvider: hb.d_2<LogService>

    internal lateinit var provideLogUploadTriggerProvider: hb.d_2<LogUploadTrigger>

    internal lateinit var provideLoggingInterceptorProvider: hb.d_2<uc.a_2>

    internal lateinit var provideOkHttpClientProvider: hb.d_2<OkHttpClient>

    internal lateinit var providePluginDownloadHttpClientProvider: hb.d_2<OkHttpClient>

    internal lateinit var provideRemoteConfigServiceProvider: hb.d_2<ApiFactory>

    internal lateinit var provideRetrofitProvider: hb.d_2<Retrofit>

    internal lateinit var provideShadowPluginConfigServiceProvider:
        hb.d_2<ShadowPluginConfigService>

    internal lateinit var provideIxdaTraWatchRecordServiceProvider:
        hb.d_2<ShortPlayWatchRecordService>

    /**
     * One class serves every binding by switching on an integer id instead of having a class per
     * binding. Each field must be paired with the id of the case that builds its type.
     */
    class SwitchingProvider<T> : hb.d_2<T> {
      // Fixed at construction. It selects exactly one case in get0, and an id with no case throws
      // AssertionError.
      private val id: Int

      // Creates the instance bound to this provider's id.
      @Suppress("UNCHECKED_CAST")
      private fun get0(): T =
        when (this.id) {
          // The cast to T is unchecked and erased, so nothing checks it here. If an id is paired
          // with a provider of the wrong type, the ClassCastException appears later, where the
          // caller first uses the value.
          0 -> {
            val keyValueStorage = this.singletonCImpl.provideKeyValueStorageProvider.get()
            PrivacyConsent(keyValueStorage) as T
          }

          1 -> {
            // The module reference is fetched and its result dropped. Nothing below reads it.
            SingletonCImpl.getDatabaseModule(this.singletonCImpl)
            // The storage is taken from roomKeyValueStorageProvider and returned unchanged, so
            // every reader of this binding gets what that provider hands out.
            val keyValueStore = this.singletonCImpl.roomKeyValueStorageProvider.get()
            cc.a_2.d(keyValueStore)
            keyValueStore as T
          }

          2 -> {
            val dao = this.singletonCImpl.provideKeyValueDaoProvider.get()
            KeyValueStoreImpl(dao) as T
          }

          3 -> {
            // Both DAO-returning cases go through provideKeyValueDatabaseProvider, so every DAO
            // here comes from the database built in case 4.
            SingletonCImpl.getDatabaseModule(this.singletonCImpl)
            val database = this.singletonCImpl.provideKeyValueDatabaseProvider.get()
            val dao = database.keyValueDao()
            cc.a_2.d(dao)
            dao as T
          }

          4 -> {
            SingletonCImpl.getDatabaseModule(this.singletonCImpl)
            val context = ApplicationContextModule_ProvideContextFactory.provideContext(SingletonCImpl.getApplicationContextModule(this.singletonCImpl))
            // kv_store.db backs AuthStore, InitStore, PrivacyConsent, ShadowPluginConfigStore and
            // RemoteConfigStore. allowMainThreadQueries stops Room from throwing
            // IllegalStateException when these stores are read on the main thread.
            // fallbackToDestructiveMigration means a schema version bump with no migration drops
            // and recreates the file. Login state, consent and cached config would then all be
            // lost together.
            val database = Room.databaseBuilder(context, KeyValueDatabase::class.java, "kv_store.db")
                .allowMainThreadQueries()
                .fallbackToDestructiveMigration().build()
            cc.a_2.d(database)
            database as T
          }

          5 -> {
            // The arguments are resolved in this order: package manager, warmup coordinator, then
            // controller.
            val packageManager = this.singletonCImpl.shadowPluginPackageManagerProvider.get()
            val warmupCoordinator = this.singletonCImpl.shadowPluginWarmupCoordinatorProvider.get()
            // The controller is requested only for its side effect of being created before the
            // bootstrap. Its result is not passed to ShadowPluginBootstrap.
            this.singletonCImpl.shadowPluginControllerProvider.get()
            ShadowPluginBootstrap(packageManager, warmupCoordinator) as T
          }

          6 -> {
            val context = ApplicationContextModule_ProvideContextFactory.provideContext(SingletonCImpl.getApplicationContextModule(this.singletonCImpl))
            // Plugin packages are fetched with the separate client from case 7, not with the API
            // client from case 11.
            val httpClient = this.singletonCImpl.providePluginDownloadHttpClientProvider.get()
            val keyValueStorage = this.singletonCImpl.provideKeyValueStorageProvider.get()
            val privacyConsent = this.singletonCImpl.privacyConsentManagerProvider.get()
            val configRepository = this.singletonCImpl.shadowPluginConfigRepositoryProvider.get()
            val configStore = this.singletonCImpl.shadowPluginConfigStoreProvider.get()
            ShadowPluginPackageManager(context, httpClient, keyValueStorage, privacyConsent,
                    configRepository, configStore) as T
          }

          7 -> {
            SingletonCImpl.getNetworkModule(this.singletonCImpl)
            // This client is built without the header, version-path, request and logging
            // interceptors that case 11 attaches. Requests through it carry none of those headers
            // or path rewrites.
            val builder = OkHttpClient.Builder()
            // Each duration is 15 or 30 with the unit of the label "timeout"; these three calls
            // use 15, 30 and 30.
            builder.r = jc.b_2.b(15L, "timeout")
            builder.s = jc.b_2.b(30L, "timeout")
            builder.t = jc.b_2.b(30L, "timeout")
            builder.f = false
            OkHttpClient(builder) as T
          }

          8 -> {
            val context = ApplicationContextModule_ProvideContextFactory.provideContext(SingletonCImpl.getApplicationContextModule(this.singletonCImpl))
            // The provider itself is passed, not an instance. The Retrofit service, and with it
            // the network graph of cases 10 to 22, is built only when the repository first asks
            // for it.
            val configServiceProvider = this.singletonCImpl.provideShadowPluginConfigServiceProvider
            val apiErrorParser = this.singletonCImpl.apiErrorParserProvider.get()
            val configStore = this.singletonCImpl.shadowPluginConfigStoreProvider.get()
            ShadowPluginConfigRepository(context, configServiceProvider, apiErrorParser,
                    configStore) as T
          }

          9 -> {
            // The service comes from the shared Retrofit, so plugin config requests go through the
            // case 11 client and its headers. Plugin package downloads use case 7 instead.
            val service = this.singletonCImpl.provideRetrofitProvider.get().create(ShadowPluginConfigService::class.java)
            cc.a_2.d(service)
            service as T
          }

          10 -> {
            SingletonCImpl.getNetworkModule(this.singletonCImpl)
            val httpClient = this.singletonCImpl.provideOkHttpClientProvider.get()
            val gson = this.singletonCImpl.provideGsonProvider.get()
            val converterFactory = this.singletonCImpl.provideApiResponseConverterFactoryProvider.get()
            // Retrofit rejects a base URL whose path does not end in "/", throwing
            // IllegalArgumentException. Relative endpoint paths are resolved against this value.
            val retrofit = Retrofit.Builder().baseUrl("https://api.example/").client(httpClient)
                .addConverterFactory(converterFactory).addConverterFactory(GsonConverterFactory.create(gson))
                .build()
            cc.a_2.d(retrofit)
            retrofit as T
          }

          11 -> {
            SingletonCImpl.getNetworkModule(this.singletonCImpl)
            // The context is fetched and discarded. The client built below does not use it.
            ApplicationContextModule_ProvideContextFactory.provideContext(SingletonCImpl.getApplicationContextModule(this.singletonCImpl))
            val headerInterceptor = this.singletonCImpl.provideHeaderInterceptorProvider.get()
            val loggingInterceptor = this.singletonCImpl.provideLoggingInterceptorProvider.get()
            val apiVersionPathInterceptor = this.singletonCImpl.provideApiVersionPathInterceptorProvider.get()
            val builder = OkHttpClient.Builder()
            builder.a(apiVersionPathInterceptor)
            builder.a(ApiRequestInterceptor())
            builder.a(headerInterceptor)
            builder.a(ApiLoggingInterceptorAdapter(loggingInterceptor))
            OkHttpClient(builder) as T
          }

          12 -> {
            SingletonCImpl.getNetworkModule(this.singletonCImpl)
            val context = ApplicationContextModule_ProvideContextFactory.provideContext(SingletonCImpl.getApplicationContextModule(this.singletonCImpl))
            // Building the header interceptor pulls in InitDeviceId, InitStore, PrivacyConsent and
            // KeyValueStorage. The first Retrofit request therefore also opens kv_store.db. The
            // chain is Retrofit(10), client(11), headers(12), device id(13), init store(14),
            // storage.
            val deviceId = this.singletonCImpl.initDeviceIdProvider.get()
            val authHeader = this.singletonCImpl.authStoreHeaderProvider.get()
            val channelHeader = this.singletonCImpl.appChannelHeaderProvider.get()
            HeaderInterceptor(context, deviceId, authHeader, channelHeader) as T
          }

          13 -> {
            val initStore = this.singletonCImpl.initStoreProvider.get()
            val context = ApplicationContextModule_ProvideContextFactory.provideContext(SingletonCImpl.getApplicationContextModule(this.singletonCImpl))
            val privacyConsent = this.singletonCImpl.privacyConsentManagerProvider.get()
            InitDeviceId(initStore, context, privacyConsent) as T
          }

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

          17 -> {
            val context = ApplicationContextModule_ProvideContextFactory.provideContext(SingletonCImpl.getApplicationContextModule(this.singletonCImpl))
            val initStore = this.singletonCImpl.initStoreProvider.get()
            ChannelProvider(context, initStore) as T
          }

          18 -> {
            SingletonCImpl.getNetworkModule(this.singletonCImpl)
            val logger = androidx.activity.result.c_2()
            val loggingInterceptor = uc.a_2(logger)
            loggingInterceptor.c = uc.a_2.a_3.NONE
            loggingInterceptor as T
          }

          19 -> {
            SingletonCImpl.getNetworkModule(this.singletonCImpl)
            val apiVersionSource = this.singletonCImpl.provideApiVersionProvider.get()
            ApiVersionPathInterceptor(apiVersionSource) as T
          }

          20 -> {
            SingletonCImpl.getNetworkModule(this.singletonCImpl)
            DefaultApiVersionSource() as T
          }

          21 -> {
            SingletonCImpl.getNetworkModule(this.singletonCImpl)
            // This is a plain Gson with library defaults: null fields are left out when
            // serializing and HTML characters are escaped. The same instance serves Retrofit,
            // LogReporter, IxdaTraResumeStore, ExternalAppDwellCoordinator and ApiErrorParser.
            // Changing its settings changes both network parsing and JSON those classes keep on
            // disk.
            val gson = GsonBuilder().create()
            cc.a_2.d(gson)
            gson as T
          }

          22 -> {
            SingletonCImpl.getNetworkModule(this.singletonCImpl)
            val gson = this.singletonCImpl.provideGsonProvider.get()
            // The converter factory depends on the session chain SessionExpiryHandler,
            // AuthSessionManager, AuthStore and storage. Building Retrofit therefore builds that
            // chain as well.
            val unauthorizedHandler = this.singletonCImpl.authUnauthorizedHandlerProvider.get()
            val apiVersionHandler = this.singletonCImpl.provideApiVersionHandlerProvider.get()
            val factory = ApiResponseConverterFactory.create(gson, unauthorizedHandler, apiVersionHandler)
            cc.a_2.d(factory)
            factory as T
          }

          23 -> {
            val sessionManager = this.singletonCImpl.authSessionManagerProvider.get()
            val eventDispatcher = this.singletonCImpl.authEventDispatcherProvider.get()
            val context = ApplicationContextModule_ProvideContextFactory.provideContext(SingletonCImpl.getApplicationContextModule(this.singletonCImpl))
            SessionExpiryHandler(sessionManager, eventDispatcher, context) as T
          }

          24 -> {
            val authStore = this.singletonCImpl.authStoreProvider.get()
            AuthSessionManager(authStore) as T
          }

          25 -> AuthEventDispatcher() as T

          26 -> {
            SingletonCImpl.getNetworkModule(this.singletonCImpl)
            val context = ApplicationContextModule_ProvideContextFactory.provideContext(SingletonCImpl.getApplicationContextModule(this.singletonCImpl))
            DefaultApiVersionHandler(context) as T
          }

          27 -> {
            val gson = this.singletonCImpl.provideGsonProvider.get()
            ApiErrorParser(gson) as T
          }

          28 -> {
            val keyValueStorage = this.singletonCImpl.provideKeyValueStorageProvider.get()
            ShadowPluginConfigStore(keyValueStorage) as T
          }

          29 -> {
            val packageManager = this.singletonCImpl.shadowPluginPackageManagerProvider.get()
            val mediaBridgeClient = this.singletonCImpl.shadowMediaBridgeClientProvider.get()
            val advertBridgeClient = this.singletonCImpl.shadowAdvertBridgeClientProvider.get()
            ShadowPluginWarmupCoordinator(packageManager, mediaBridgeClient, advertBridgeClient) as T
          }

          30 -> {
            val context = ApplicationContextModule_ProvideContextFactory.provideContext(SingletonCImpl.getApplicationContextModule(this.singletonCImpl))
            val controller = this.singletonCImpl.shadowPluginControllerProvider.get()
            ShadowMediaBridgeClient(context, controller) as T
          }

          // The controller needs the package manager, but case 6 does not reach the controller.
          // This order has no cycle.
          31 -> ShadowPluginController(ApplicationContextModule_ProvideContextFactory.provideContext(SingletonCImpl.getApplicationContextModule(this.singletonCImpl)),
                  this.singletonCImpl.shadowPluginPackageManagerProvider.get()) as T

          32 -> {
            val context = ApplicationContextModule_ProvideContextFactory.provideContext(SingletonCImpl.getApplicationContextModule(this.singletonCImpl))
            val controller = this.singletonCImpl.shadowPluginControllerProvider.get()
            ShadowAdvertBridgeClient(context, controller) as T
          }

          33 -> {
            SingletonCImpl.getLogReportModule(this.singletonCImpl)
            val retrofit = this.singletonCImpl.provideRetrofitProvider.get()
            val service = retrofit.create(UsageDurationService::class.java)
            cc.a_2.d(service)
            service as T
          }

          34 -> {
            val devicePayload = this.singletonCImpl.devicePayloadProvider.get()
            ReportDeviceFactory(devicePayload) as T
          }

          35 -> {
            val fieldReader = this.singletonCImpl.deviceUtilsFieldReaderProvider.get()
            val privacyConsent = this.singletonCImpl.privacyConsentManagerProvider.get()
            DeviceInfoCache(fieldReader, privacyConsent) as T
          }

          36 -> {
            val context = ApplicationContextModule_ProvideContextFactory.provideContext(SingletonCImpl.getApplicationContextModule(this.singletonCImpl))
            DeviceInfoProvider(context) as T
          }

          37 -> {
            val sessionManager = this.singletonCImpl.authSessionManagerProvider.get()
            val resumeStore = this.singletonCImpl.ixdaTraResumeStoreProvider.get()
            val watchRecordService = this.singletonCImpl.provideIxdaTraWatchRecordServiceProvider.get()
            val apiErrorParser = this.singletonCImpl.apiErrorParserProvider.get()
            WatchRecordSyncer(sessionManager, resumeStore, watchRecordService, apiErrorParser) as T
          }

          // Resume state is serialized with the shared Gson and written through AtomicFileStorage.
          38 -> IxdaTraResumeStore(this.singletonCImpl.provideGsonProvider.get(),
                  this.singletonCImpl.atomicFileStorageProvider.get()) as T

          39 -> {
            val context = ApplicationContextModule_ProvideContextFactory.provideContext(SingletonCImpl.getApplicationContextModule(this.singletonCImpl))
            AtomicFileStorage(context) as T
          }

          40 -> {
            val service = this.singletonCImpl.provideRetrofitProvider.get().create(ShortPlayWatchRecordService::class.java)
            cc.a_2.d(service)
            service as T
          }

          41 -> {
            val context = ApplicationContextModule_ProvideContextFactory.provideContext(SingletonCImpl.getApplicationContextModule(this.singletonCImpl))
            // This tracker is built through case 42. That case reaches NewbieTaskTracker, which
            // refers back to this coordinator.
            val usageDurationTracker = this.singletonCImpl.usageDurationCoordinatorProvider.get()
            val keyValueStorage = this.singletonCImpl.provideKeyValueStorageProvider.get()
            val gson = this.singletonCImpl.provideGsonProvider.get()
            val dailyTaskSignal = this.singletonCImpl.dailyTaskCompletedSignalBusProvider.get()
            val newbieTaskSignal = this.singletonCImpl.newbieTaskCompletedSignalBusProvider.get()
            ExternalAppDwellCoordinator(context, usageDurationTracker, keyValueStorage, gson,
                    dailyTaskSignal, newbieTaskSignal) as T
          }

          42 -> {
            val service = this.singletonCImpl.provideUsageDurationServiceProvider.get()
            val reportDeviceFactory = this.singletonCImpl.reportDeviceFactoryProvider.get()
            val apiErrorParser = this.singletonCImpl.apiErrorParserProvider.get()
            val newbieTaskListener = this.singletonCImpl.newbieMediaTaskCoordinatorProvider.get()
            val newbieTaskCoordinator = this.singletonCImpl.newbieMediaTaskCoordinatorProvider.get()
            UsageDurationTracker(service, reportDeviceFactory, apiErrorParser, newbieTaskListener,
                    newbieTaskCoordinator) as T
          }

          43 -> {
            val newbieReporter = this.singletonCImpl.newbieReportDbgUploaderProvider.get()
            val downloadAppLock = this.singletonCImpl.newbieDownloadAppLockProvider.get()
            // The provider is handed over without calling get. An eager get here would build
            // ExternalAppDwellCoordinator, whose case reaches this case again through the
            // usage-duration tracker and would recurse.
            val externalAppDwellCoordinatorProvider = this.singletonCImpl.externalAppDwellCoordinatorProvider
            NewbieTaskTracker(newbieReporter, downloadAppLock,
                    externalAppDwellCoordinatorProvider) as T
          }

          44 -> {
            val logReporter = this.singletonCImpl.logReporterProvider.get()
            NewbieReporter(logReporter) as T
          }

          45 -> {
            val logEventStore = this.singletonCImpl.logEventStoreProvider.get()
            val uploadTrigger = this.singletonCImpl.provideLogUploadTriggerProvider.get()
            val umengLogReporter = this.singletonCImpl.umengLogReporterProvider.get()
            val gson = this.singletonCImpl.provideGsonProvider.get()
            val initStore = this.singletonCImpl.initStoreProvider.get()
            LogReporter(logEventStore, uploadTrigger, umengLogReporter, gson, initStore) as T
          }

          46 -> {
            val dao = this.singletonCImpl.provideLogEventDaoProvider.get()
            LogEventStore(dao) as T
          }

          47 -> {
            SingletonCImpl.getLogReportModule(this.singletonCImpl)
            val database = this.singletonCImpl.provideDatabaseProvider.get()
            val dao = database.logEventDao()
            cc.a_2.d(dao)
            dao as T
          }

          48 -> {
            SingletonCImpl.getLogReportModule(this.singletonCImpl)
            val context = ApplicationContextModule_ProvideContextFactory.provideContext(SingletonCImpl.getApplicationContextModule(this.singletonCImpl))
            // A schema version change with no migration drops log_report.db. Events stored but not
            // yet uploaded are lost. Without allowMainThreadQueries, Room throws if this database
            // is queried on the main thread.
            val database = Room.databaseBuilder(context, LogReportDatabase::class.java, "log_report.db")
                .fallbackToDestructiveMigration().build()
            cc.a_2.d(database)
            database as T
          }

          49 -> {
            SingletonCImpl.getLogReportModule(this.singletonCImpl)
            // No separate LogUploadTrigger is constructed. The trigger binding returns the
            // instance that logUploadSchedulerProvider hands out.
            val uploadScheduler = this.singletonCImpl.logUploadSchedulerProvider.get()
            cc.a_2.d(uploadScheduler)
            uploadScheduler as T
          }

          50 -> {
            val keyValueStorage = this.singletonCImpl.provideKeyValueStorageProvider.get()
            val foregroundTracker = this.singletonCImpl.appForegroundTrackerProvider.get()
            val uploadRunner = this.singletonCImpl.logUploadRunnerProvider.get()
            UploadScheduler(keyValueStorage, foregroundTracker, uploadRunner) as T
          }

          51 -> AppForegroundTracker() as T

          52 -> {
            val logEventStore = this.singletonCImpl.logEventStoreProvider.get()
            val logService = this.singletonCImpl.provideLogServiceProvider.get()
            val dspService = this.singletonCImpl.provideDspServiceProvider.get()
            val appOpenService = this.singletonCImpl.provideAppOpenServiceProvider.get()
            val devicePayload = this.singletonCImpl.devicePayloadProvider.get()
            LogUploadRunner(logEventStore, logService, dspService, appOpenService, devicePayload) as T
          }

          53 -> {
            SingletonCImpl.getLogReportModule(this.singletonCImpl)
            // LogService, DspService and AppOpenService are all created from the same Retrofit, so
            // they share its base URL, converters and client.
            val retrofit = this.singletonCImpl.provideRetrofitProvider.get()
            val service = retrofit.create(LogService::class.java)
            cc.a_2.d(service)
            service as T
          }

          54 -> {
            SingletonCImpl.getLogReportModule(this.singletonCImpl)
            val retrofit = this.singletonCImpl.provideRetrofitProvider.get()
            val service = retrofit.create(DspService::class.java)
            cc.a_2.d(service)
            service as T
          }

          55 -> {
            SingletonCImpl.getLogReportModule(this.singletonCImpl)
            val retrofit = this.singletonCImpl.provideRetrofitProvider.get()
            val service = retrofit.create(AppOpenService::class.java)
            cc.a_2.d(service)
            service as T
          }

          56 -> {
            val context = ApplicationContextModule_ProvideContextFactory.provideContext(SingletonCImpl.getApplicationContextModule(this.singletonCImpl))
            UmengLogReporter(context) as T
          }

          57 -> DownloadAppLock() as T

          58 -> RefreshStateHolder() as T

          59 -> LoadingStateHolder() as T

          60 -> {
            val context = ApplicationContextModule_ProvideContextFactory.provideContext(SingletonCImpl.getApplicationContextModule(this.singletonCImpl))
            CoinSoundPlayer(context) as T
          }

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

          64 -> {
            val localDataSource = this.singletonCImpl.downloadRecordLocalDataSourceProvider.get()
            val cleanupScheduler = this.singletonCImpl.downloadCleanupSchedulerProvider.get()
            DownloadRecordRepositoryImpl(localDataSource, cleanupScheduler) as T
          }

          65 -> {
            val dao = this.singletonCImpl.provideDownloadRecordDaoProvider.get()
            DownloadRecordLocalDataSource(dao) as T
          }

          66 -> {
            SingletonCImpl.getDownloadDatabaseModule(this.singletonCImpl)
            val database = this.singletonCImpl.provideDownloadRecordDatabaseProvider.get()
            // Record and task DAOs both come from store_downloads.db, so both tables are bound by
            // the same migration list in case 67.
            val dao = database.downloadRecordDao()
            cc.a_2.d(dao)
            dao as T
          }

          67 -> {
            SingletonCImpl.getDownloadDatabaseModule(this.singletonCImpl)
            val context = ApplicationContextModule_ProvideContextFactory.provideContext(SingletonCImpl.getApplicationContextModule(this.singletonCImpl))
            // Unlike the other two databases, this one has explicit migrations and no destructive
            // fallback. Opening a file at a version with no migration path makes Room throw
            // instead of wiping records. A new schema version needs its migration added to this
            // list.
            val database = Room.databaseBuilder(context, DownloadRecordDatabase::class.java, "store_downloads.db")
                .addMigrations(DownloadDatabaseModule.FIRST_MIGRATION, DownloadDatabaseModule.SECOND_MIGRATION,
                        DownloadDatabaseModule.THIRD_MIGRATION, DownloadDatabaseModule.FOURTH_MIGRATION).build()
            cc.a_2.d(database)
            database as T
          }

          68 -> {
            val context = ApplicationContextModule_ProvideContextFactory.provideContext(SingletonCImpl.getApplicationContextModule(this.singletonCImpl))
            DownloadCleanupScheduler(context) as T
          }

          69 -> {
            val context = ApplicationContextModule_ProvideContextFactory.provideContext(SingletonCImpl.getApplicationContextModule(this.singletonCImpl))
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
            val context = ApplicationContextModule_ProvideContextFactory.provideContext(SingletonCImpl.getApplicationContextModule(this.singletonCImpl))
            // The queue is created inline, not through a provider. Every DownloadManager this case
            // builds owns a fresh, empty queue.
            val downloadQueue = DownloadQueue()
            val foregroundTracker = this.singletonCImpl.appForegroundTrackerProvider.get()
            DownloadManager(context, downloadQueue, foregroundTracker) as T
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
            SingletonCImpl.getDownloadDatabaseModule(this.singletonCImpl)
            val database = this.singletonCImpl.provideDownloadRecordDatabaseProvider.get()
            val dao = database.downloadTaskDao()
            cc.a_2.d(dao)
            dao as T
          }

          74 -> {
            val taskRepository = this.singletonCImpl.downloadTaskRepositoryImplProvider.get()
            DownloadTaskManager(taskRepository) as T
          }

          75 -> {
            val context = ApplicationContextModule_ProvideContextFactory.provideContext(SingletonCImpl.getApplicationContextModule(this.singletonCImpl))
            val recordRepository = this.singletonCImpl.downloadRecordRepositoryImplProvider.get()
            val taskStore = this.singletonCImpl.downloadTaskStoreProvider.get()
            val downloadListener = this.singletonCImpl.storeDownloadEventReporterProvider.get()
            InstallTracker(context, recordRepository, taskStore, downloadListener) as T
          }

          76 -> {
            val eventTracker = this.singletonCImpl.downloadAnalyticsProvider.get()
            DownloadEventForwarder(eventTracker) as T
          }

          77 -> {
            val logDispatcher = this.singletonCImpl.logDispatcherProvider.get()
            val newbieTaskTracker = this.singletonCImpl.newbieMediaTaskCoordinatorProvider.get()
            val exposureTracker = this.singletonCImpl.exposureTrackerProvider.get()
            val context = ApplicationContextModule_ProvideContextFactory.provideContext(SingletonCImpl.getApplicationContextModule(this.singletonCImpl))
            val channelHeader = this.singletonCImpl.appChannelHeaderProvider.get()
            val foregroundTracker = this.singletonCImpl.appForegroundTrackerProvider.get()
            AppEventTracker(logDispatcher, newbieTaskTracker, exposureTracker, context, channelHeader,
                    foregroundTracker) as T
          }

          78 -> ExposureTracker() as T

          79 -> ApkPackageVerifier() as T

          80 -> DefaultExternalAppLauncher() as T

          81 -> {
            // Remote config and watch-record sync are handed to one runner, so both are built
            // before it exists.
            val remoteConfigFetcher = this.singletonCImpl.remoteConfigRepositoryProvider.get()
            val watchRecordSyncer = this.singletonCImpl.ixdaTraResumeSyncCoordinatorProvider.get()
            BlockingSyncRunner(remoteConfigFetcher, watchRecordSyncer) as T
          }

          82 -> {
            val remoteConfigService = this.singletonCImpl.provideRemoteConfigServiceProvider.get()
            val apiErrorParser = this.singletonCImpl.apiErrorParserProvider.get()
            val remoteConfigStore = this.singletonCImpl.remoteConfigStoreProvider.get()
            val initConfig = this.singletonCImpl.initConfigProvider.get()
            RemoteConfigFetcher(remoteConfigService, apiErrorParser, remoteConfigStore, initConfig) as T
          }

          83 -> {
            val service = this.singletonCImpl.provideRetrofitProvider.get().create(ApiFactory::class.java)
            cc.a_2.d(service)
            service as T
          }

          84 -> {
            val keyValueStorage = this.singletonCImpl.provideKeyValueStorageProvider.get()
            RemoteConfigStore(keyValueStorage) as T
          }

          85 -> {
            val context = ApplicationContextModule_ProvideContextFactory.provideContext(SingletonCImpl.getApplicationContextModule(this.singletonCImpl))
            InitConfig(context) as T
          }

          86 -> {
            val context = ApplicationContextModule_ProvideContextFactory.provideContext(SingletonCImpl.getApplicationContextModule(this.singletonCImpl))
            val taskStore = this.singletonCImpl.downloadTaskStoreProvider.get()
            DownloadForegroundController(context, taskStore) as T
          }

          87 -> {
            val context = ApplicationContextModule_ProvideContextFactory.provideContext(SingletonCImpl.getApplicationContextModule(this.singletonCImpl))
            val installTracker = this.singletonCImpl.installedAppsManagerProvider.get()
            val taskStore = this.singletonCImpl.downloadTaskStoreProvider.get()
            val imageLoader = this.singletonCImpl.glideImageLoaderProvider.get()
            OpenAppNotifier(context, installTracker, taskStore, imageLoader) as T
          }

          88 -> GlideImageLoader() as T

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

          92 -> {
            val logDispatcher = this.singletonCImpl.logDispatcherProvider.get()
            AnalyticsTracker(logDispatcher) as T
          }

          93 -> {
            val logDispatcher = this.singletonCImpl.logDispatcherProvider.get()
            val exposureTracker = this.singletonCImpl.exposureTrackerProvider.get()
            val pageViewTracker = this.singletonCImpl.pageViewTrackerProvider.get()
            NovelListTracker(logDispatcher, exposureTracker, pageViewTracker) as T
          }

          94 -> PageViewTracker() as T

          95 -> {
            val controller = this.singletonCImpl.shadowPluginControllerProvider.get()
            val usageDurationTracker = this.singletonCImpl.usageDurationCoordinatorProvider.get()
            NovelReaderLauncher(controller, usageDurationTracker) as T
          }

          96 -> {
            val logDispatcher = this.singletonCImpl.logDispatcherProvider.get()
            RewardsAnalytics(logDispatcher) as T
          }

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

          99 -> {
            val logDispatcher = this.singletonCImpl.logDispatcherProvider.get()
            val payloadValidator = this.singletonCImpl.payloadValidatorProvider.get()
            CommentAnalytics(logDispatcher, payloadValidator) as T
          }

          else -> throw AssertionError(id)
        }
    }
  }
}
