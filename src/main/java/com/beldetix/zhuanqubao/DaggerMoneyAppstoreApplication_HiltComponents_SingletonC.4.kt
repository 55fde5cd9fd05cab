package com.beldetix.zhuanqubao

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.beldetix.zhuanqubao.core.init.shadow.PluginReadinessLiveData
import com.beldetix.zhuanqubao.core.logreport.remote.LogService
import com.beldetix.zhuanqubao.core.network.ApiResponseConverterFactory
import com.beldetix.zhuanqubao.datasync.DataSyncAccountInitializer
import com.beldetix.zhuanqubao.datasync.DataSyncAccountManager
import com.beldetix.zhuanqubao.datasync.DataSyncWorkScheduler
import com.beldetix.zhuanqubao.feature.novel.data.NovelListApiImpl
import com.beldetix.zhuanqubao.feature.novel.data.NovelRepository
import com.beldetix.zhuanqubao.feature.novel.data.NovelResumeStore
import com.beldetix.zhuanqubao.feature.novel.data.remote.NovelReadRecordService
import com.beldetix.zhuanqubao.feature.rewards.task.DailyTaskDownloadOriginGate
import com.beldetix.zhuanqubao.feature.rewards.task.NewbieDownloadAppLock
import com.beldetix.zhuanqubao.feature.rewards.task.NewbieMediaTaskCoordinator
import com.beldetix.zhuanqubao.feature.ixdatra.data.IxdaTraApiHolder
import com.beldetix.zhuanqubao.feature.ixdatra.data.IxdaTraListApiImpl
import com.beldetix.zhuanqubao.feature.store.data.model.RecommendAppList
import com.beldetix.zhuanqubao.feature.store.data.model.RecommendAppListDeserializer
import com.beldetix.zhuanqubao.feature.store.data.model.SearchResultSection
import com.beldetix.zhuanqubao.feature.store.data.model.SearchResultSectionDeserializer
import com.beldetix.zhuanqubao.feature.store.data.remote.AppStoreService
import com.beldetix.zhuanqubao.feature.store.widget.banner.BannerRewardsGate
import dagger.hilt.android.internal.modules.ApplicationContextModule_ProvideApplicationFactory
import dagger.hilt.android.internal.modules.ApplicationContextModule_ProvideContextFactory
import okhttp3.OkHttpClient
import java.util.Optional
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import api.AuthApi
import app.analytics.StoreAnalytics
import app.checkin.CheckinRepository
import app.checkin.CheckinRepository2
import app.checkin.CheckinViewModel2
import app.device.DevicePayload
import app.feedback.CoinSoundPlayer
import app.gate.flag.ReadFlagProvider
import app.keyvalue.KeyValueStorage
import app.logreport.ExposureTracker
import app.logreport.LogDispatcher
import app.logreport.LogUploadScheduler
import app.logreport.PageViewTracker
import app.logreport.PluginErrorReporter
import app.logreport.ReportDeviceFactory
import app.newbie.NewbiePlaybackReceiverTask
import app.outcall.ConsumedChecker
import app.outcall.OutcallSessionStore
import app.reward.RewardReportEventRegistrar
import app.reward.video.RewardAdLoader
import app.reward.video.RewardVideoLoader
import app.rewards.repository.ApiClientHolder
import app.rewards.repository.NewbieRepository
import app.rewards.repository.RewardsWalletRepository
import app.rewards.repository.UserInfoHolder
import app.ixdatra.CategoryRepository
import app.ixdatra.playback.IxdaTraLauncher
import app.ixdatra.playback.IxdaTraPlaybackBuilder
import app.ixdatra.resume.IxdaTraResumeWarmup
import app.ixdatra.resume.IxdaTraServiceClient
import app.ixdatra.resume.IxdaTraSdkInitManager
import app.startup.StartupTask
import app.startup2.DynamicCalloutGate
import app.startup2.FirstLaunchInitRepository
import app.startup2.InitChain
import app.startup2.InitConfig
import app.startup2.InitStore
import app.startup2.PrivacyConsentManager
import app.startup2.RemoteConfigRepository
import app.startup2.RemoteConfigStore
import app.startup2.RemoteConfigTask
import app.store.download.DownloadRecordRepositoryImpl
import app.store.download.DownloadTaskStore
import app.store.download.InstalledAppsManager
import app.store.download.StoreDownloader
import app.update.SelfUpdateDownloader
import app.update.UpdateCheckPolicy
import app.wechat.WeChatAuthFlow
import app.wechat.WeChatAuthService
import app.wechat.WeChatPaymentService
import app.download.mine.AppListLoader
import auth.login.AuthRefreshRepository
import auth.login.LoginManager
import auth.refresh.RefreshAuthTask
import download.OkDownloadManager
import newbie.NewbieReportDbgUploader
import feature.store.callback.AppInfoRepository
import feature.store.callback.AppStoreRepository
import feature.store.callback.StoreDependencies
import feature.store.callback.StoreRepository
import novel.sdk.NovelResumeWarmup
import novel.sdk.NovelSdkGateway
import novel.sdk.NovelSdkInitManager
import filestorage.AtomicFileStorage
import authevent.AuthEventDispatcher
import authsession.AuthSessionManager
import authstore.AuthStore
import authhandler.AuthUnauthorizedHandler
import authapi.AuthService
import csjlogin.CsjLoginCoordinator
import csj.CsjService
import invitecode.InviteCodeStore
import invite.InviteRepository
import invite.InviteRewardRepository
import hint.LoginRedPacketHint
import hint.NewbieRewardHint
import app.novel.repository.NovelReadRecordRepository
import novelopen.NovelOpenManager
import outcallsign.OutcallSign
import feedback.FeedbackRepository
import shadowbridge.ShadowAdvertBridgeClient
import shadowbridge.ShadowMediaBridgeClient
import advert.AdvertRepository
import advert.VideoAdServiceImpl
import network.ApiErrorParser
import network.ApiVersionHandler
import foreground.AppForegroundTracker
import inittask.InstalledPkgReportInitTask

class DaggerMoneyAppstoreApplication_HiltComponents_SingletonC {
  /**
   * Every provider field is lateinit, and reading one before it is assigned throws
   * UninitializedPropertyAccessException. A field must therefore be assigned before any provider
   * that reads it is asked for a value.
   */
  class SingletonCImpl : MoneyAppstoreApplication_HiltComponents.SingletonC() {
    internal lateinit var advertRepositoryProvider: hb.d_2<AdvertRepository>
    internal lateinit var apiErrorParserProvider: hb.d_2<ApiErrorParser>
    internal lateinit var appForegroundTrackerProvider: hb.d_2<AppForegroundTracker>
    internal lateinit var appInfoStatusApplierProvider: hb.d_2<AppInfoRepository>
    internal lateinit var atomicFileStorageProvider: hb.d_2<AtomicFileStorage>
    internal lateinit var authEventDispatcherProvider: hb.d_2<AuthEventDispatcher>
    internal lateinit var authRefreshRepositoryProvider: hb.d_2<AuthRefreshRepository>
    internal lateinit var authSessionManagerProvider: hb.d_2<AuthSessionManager>
    internal lateinit var authStoreProvider: hb.d_2<AuthStore>
    internal lateinit var authUnauthorizedHandlerProvider: hb.d_2<AuthUnauthorizedHandler>
    internal lateinit var checkinRepositoryProvider: hb.d_2<CheckinRepository>
    internal lateinit var checkinStoreProvider: hb.d_2<CheckinRepository2>
    internal lateinit var coinSoundPlayerProvider: hb.d_2<CoinSoundPlayer>
    internal lateinit var csjLoginCoordinatorProvider: hb.d_2<CsjLoginCoordinator>
    internal lateinit var dataSyncAccountManagerProvider: hb.d_2<DataSyncAccountManager>
    internal lateinit var dataSyncWorkSchedulerProvider: hb.d_2<DataSyncWorkScheduler>
    internal lateinit var defaultWeChatAuthClientProvider: hb.d_2<WeChatAuthService>
    internal lateinit var devicePayloadProvider: hb.d_2<DevicePayload>
    internal lateinit var downloadRecordRepositoryImplProvider: hb.d_2<DownloadRecordRepositoryImpl>
    internal lateinit var downloadTaskStoreProvider: hb.d_2<DownloadTaskStore>
    internal lateinit var dynamicCalloutGateProvider: hb.d_2<DynamicCalloutGate>
    internal lateinit var exposureTrackerProvider: hb.d_2<ExposureTracker>
    internal lateinit var firstLaunchInitRepositoryProvider: hb.d_2<FirstLaunchInitRepository>
    internal lateinit var initConfigProvider: hb.d_2<InitConfig>
    internal lateinit var initStoreProvider: hb.d_2<InitStore>
    internal lateinit var installedAppsManagerProvider: hb.d_2<InstalledAppsManager>
    internal lateinit var installedPackagesReporterProvider: hb.d_2<AppStoreRepository>
    internal lateinit var inviteCodeStoreProvider: hb.d_2<InviteCodeStore>
    internal lateinit var logDispatcherProvider: hb.d_2<LogDispatcher>
    internal lateinit var logUploadSchedulerProvider: hb.d_2<LogUploadScheduler>
    internal lateinit var loginRedPacketHintProvider: hb.d_2<LoginRedPacketHint>
    internal lateinit var newbieDownloadAppLockProvider: hb.d_2<NewbieDownloadAppLock>
    internal lateinit var newbieMediaTaskCoordinatorProvider: hb.d_2<NewbieMediaTaskCoordinator>
    internal lateinit var newbieReportDbgUploaderProvider: hb.d_2<NewbieReportDbgUploader>
    internal lateinit var newbieRewardHintProvider: hb.d_2<NewbieRewardHint>
    internal lateinit var novelCsjAccountClientImplProvider: hb.d_2<NovelSdkGateway>
    internal lateinit var novelRepositoryProvider: hb.d_2<NovelRepository>
    internal lateinit var novelResumeStoreProvider: hb.d_2<NovelResumeStore>
    internal lateinit var novelSdkDataSourceProvider: hb.d_2<NovelReadRecordRepository>
    internal lateinit var novelSdkInitManagerProvider: hb.d_2<NovelSdkInitManager>
    internal lateinit var novelServiceImplProvider: hb.d_2<NovelListApiImpl>
    /**
     * IxdaTraSdkInitManager and NovelSdkInitManager at 167 take the same five dependencies in
     * the same order. This includes the coordinator from csjLoginCoordinatorProvider, which itself
     * depends on the novel account client.
     */
    internal lateinit var okDownloadManagerProvider: hb.d_2<OkDownloadManager>
    internal lateinit var pageViewTrackerProvider: hb.d_2<PageViewTracker>
    internal lateinit var pluginLoadErrorReporterProvider: hb.d_2<PluginErrorReporter>
    internal lateinit var privacyConsentManagerProvider: hb.d_2<PrivacyConsentManager>
    internal lateinit var provideApiVersionHandlerProvider: hb.d_2<ApiVersionHandler>
    internal lateinit var provideAppStoreServiceProvider: hb.d_2<AppStoreService>
    internal lateinit var provideAuthServiceProvider: hb.d_2<AuthService>
    internal lateinit var provideCsjServiceProvider: hb.d_2<CsjService>
    internal lateinit var provideFirstLaunchInitServiceProvider: hb.d_2<AuthApi>
    internal lateinit var provideGsonProvider: hb.d_2<Gson>
    internal lateinit var provideKeyValueStorageProvider: hb.d_2<KeyValueStorage>
    internal lateinit var provideLogServiceProvider: hb.d_2<LogService>
    internal lateinit var provideNovelReadRecordServiceProvider: hb.d_2<NovelReadRecordService>
    internal lateinit var provideOkHttpClientProvider: hb.d_2<OkHttpClient>
    internal lateinit var provideRetrofitProvider: hb.d_2<Retrofit>
    internal lateinit var provideStoreGsonProvider: hb.d_2<Gson>
    internal lateinit var provideStoreRetrofitProvider: hb.d_2<Retrofit>
    internal lateinit var remoteConfigRepositoryProvider: hb.d_2<RemoteConfigRepository>
    internal lateinit var remoteConfigStoreProvider: hb.d_2<RemoteConfigStore>
    internal lateinit var reportDeviceFactoryProvider: hb.d_2<ReportDeviceFactory>
    internal lateinit var rewardVideoAdLauncherProvider: hb.d_2<RewardVideoLoader>
    internal lateinit var shadowAdvertBridgeClientProvider: hb.d_2<ShadowAdvertBridgeClient>
    internal lateinit var shadowMediaBridgeClientProvider: hb.d_2<ShadowMediaBridgeClient>
    internal lateinit var storeDownloaderProvider: hb.d_2<StoreDownloader>

    /**
     * One provider class serves every binding from 100 to 176, and id selects the branch in get1.
     * Each id is tied to exactly one binding, so an id must not be reused or renumbered on its
     * own.
     */
    class SwitchingProvider<T>(
      private val singletonCImpl: SingletonCImpl,
      private val id: Int
    ) : hb.d_2<T> {
      // Creates the binding that belongs to this provider's id.
      private fun get1(): T = when (id) {
        100 -> (StoreAnalytics(singletonCImpl.logDispatcherProvider.get(),
            singletonCImpl.exposureTrackerProvider.get(),
            singletonCImpl.pageViewTrackerProvider.get(),
            singletonCImpl.appForegroundTrackerProvider.get())) as T
        // Bindings that need a Context get the application context from ApplicationContextModule,
        // never an Activity. Holding it for the component's lifetime therefore keeps no screen
        // alive.
        101 -> (BannerRewardsGate(ApplicationContextModule_ProvideContextFactory.provideContext(getApplicationContextModule(singletonCImpl)),
            singletonCImpl.installedAppsManagerProvider.get(),
            singletonCImpl.provideAppStoreServiceProvider.get(),
            singletonCImpl.provideKeyValueStorageProvider.get(),
            singletonCImpl.authSessionManagerProvider.get(),
            singletonCImpl.authEventDispatcherProvider.get(),
            singletonCImpl.apiErrorParserProvider.get())) as T
        // AppStoreService is created from the store Retrofit, so it uses the store base URL and
        // the store converters. AuthService, CsjService, AuthApi and NovelReadRecordService below
        // are created from provideRetrofitProvider instead, so moving a service between the two
        // changes where its requests go and how its responses are parsed.
        102 -> {
          val retrofit = singletonCImpl.provideStoreRetrofitProvider.get()
          val service = retrofit.create(AppStoreService::class.java)
          cc.a_2.d(service)
          service as T
        }
        103 -> {
          val client = singletonCImpl.provideOkHttpClientProvider.get()
          val gson = singletonCImpl.provideStoreGsonProvider.get()
          val unauthorizedHandler = singletonCImpl.authUnauthorizedHandlerProvider.get()
          val apiVersionHandler = singletonCImpl.provideApiVersionHandlerProvider.get()
          // Retrofit tries converter factories in the order they were added, and
          // GsonConverterFactory accepts every type. ApiResponseConverterFactory must stay ahead
          // of it, or the unauthorized and API-version handlers would never see a store response.
          // Retrofit also rejects a base URL whose path does not end in "/".
          val retrofit = Retrofit.Builder().baseUrl("https://store.example/").client(client)
              .addConverterFactory(ApiResponseConverterFactory.create(gson, unauthorizedHandler, apiVersionHandler))
              .addConverterFactory(GsonConverterFactory.create(gson)).build()
          cc.a_2.d(retrofit)
          retrofit as T
        }
        // registerTypeAdapter binds each deserializer to that exact class only. A subclass of
        // SearchResultSection or RecommendAppList would fall back to Gson's default reflective
        // parsing.
        104 -> {
          val gson = GsonBuilder()
              .registerTypeAdapter(SearchResultSection::class.java, SearchResultSectionDeserializer())
              .registerTypeAdapter(RecommendAppList::class.java, RecommendAppListDeserializer())
              .create()
          cc.a_2.d(gson)
          gson as T
        }
        // setOfInitTask() is called while InitChain is built. Building the chain therefore
        // resolves the whole init-task set at once.
        105 -> (InitChain(singletonCImpl.setOfInitTask(),
            singletonCImpl.initConfigProvider.get(),
            singletonCImpl.privacyConsentManagerProvider.get())) as T
        106 -> (RefreshAuthTask(singletonCImpl.authRefreshRepositoryProvider.get(), singletonCImpl.authSessionManagerProvider.get())) as T
        107 -> (AuthRefreshRepository(singletonCImpl.provideAuthServiceProvider.get(), singletonCImpl.apiErrorParserProvider.get(), singletonCImpl.authSessionManagerProvider.get(), singletonCImpl.authEventDispatcherProvider.get(), singletonCImpl.authStoreProvider.get())) as T
        108 -> {
          // AuthService backs both AuthRefreshRepository at 107 and LoginManager at 139.
          val service = singletonCImpl.provideRetrofitProvider.get().create(AuthService::class.java)
          cc.a_2.d(service)
          service as T
        }
        // StartupTask is built here and at 117, each time with its own leading int and its own
        // dependency. 109 and 117 are separate bindings, not duplicates.
        109 -> (StartupTask(0, singletonCImpl.csjLoginCoordinatorProvider.get())) as T
        // Optional.of throws NullPointerException on a null argument, so both account client
        // providers must return non-null values here. The coordinator always receives both clients
        // as present, never as empty.
        110 -> (CsjLoginCoordinator(singletonCImpl.authSessionManagerProvider.get(), singletonCImpl.provideCsjServiceProvider.get(), singletonCImpl.apiErrorParserProvider.get(), Optional.of(singletonCImpl.ixdaTraCsjAccountClientImplProvider.get()), Optional.of(singletonCImpl.novelCsjAccountClientImplProvider.get()))) as T
        111 -> {
          val service = singletonCImpl.provideRetrofitProvider.get().create(CsjService::class.java)
          cc.a_2.d(service)
          service as T
        }
        // IxdaTraServiceClient and NovelSdkGateway at 113 both read
        // shadowMediaBridgeClientProvider, as do CategoryRepository at 160 and
        // NovelReadRecordRepository at 163.
        112 -> (IxdaTraServiceClient(ApplicationContextModule_ProvideContextFactory.provideContext(getApplicationContextModule(singletonCImpl)), singletonCImpl.shadowMediaBridgeClientProvider.get())) as T
        113 -> (NovelSdkGateway(ApplicationContextModule_ProvideContextFactory.provideContext(getApplicationContextModule(singletonCImpl)), singletonCImpl.shadowMediaBridgeClientProvider.get())) as T
        114 -> (DataSyncAccountInitializer(singletonCImpl.dataSyncAccountManagerProvider.get(), singletonCImpl.dataSyncWorkSchedulerProvider.get())) as T
        115 -> (DataSyncAccountManager(ApplicationContextModule_ProvideContextFactory.provideContext(getApplicationContextModule(singletonCImpl)))) as T
        116 -> (DataSyncWorkScheduler(ApplicationContextModule_ProvideContextFactory.provideContext(getApplicationContextModule(singletonCImpl)))) as T
        117 -> (StartupTask(1, singletonCImpl.firstLaunchInitRepositoryProvider.get())) as T
        118 -> (FirstLaunchInitRepository(singletonCImpl.provideFirstLaunchInitServiceProvider.get(), singletonCImpl.apiErrorParserProvider.get(), singletonCImpl.initStoreProvider.get(), singletonCImpl.devicePayloadProvider.get(), singletonCImpl.dynamicCalloutGateProvider.get(), ApplicationContextModule_ProvideContextFactory.provideContext(getApplicationContextModule(singletonCImpl)))) as T
        119 -> {
          val service = singletonCImpl.provideRetrofitProvider.get().create(AuthApi::class.java)
          cc.a_2.d(service)
          service as T
        }
        120 -> (DynamicCalloutGate()) as T
        121 -> (RemoteConfigTask(singletonCImpl.remoteConfigRepositoryProvider.get())) as T
        // InstalledPkgReportInitTask is built here and at 124 with different leading ints and
        // different dependency types. 122 and 124 are separate bindings.
        122 -> (InstalledPkgReportInitTask(1, singletonCImpl.installedPackagesReporterProvider.get())) as T
        123 -> (AppStoreRepository(ApplicationContextModule_ProvideContextFactory.provideContext(getApplicationContextModule(singletonCImpl)), singletonCImpl.installedAppsManagerProvider.get(), singletonCImpl.provideAppStoreServiceProvider.get())) as T
        124 -> (InstalledPkgReportInitTask(0, singletonCImpl.logUploadSchedulerProvider.get())) as T
        125 -> (NewbiePlaybackReceiverTask(ApplicationContextModule_ProvideContextFactory.provideContext(getApplicationContextModule(singletonCImpl)), singletonCImpl.newbieMediaTaskCoordinatorProvider.get(), singletonCImpl.newbieReportDbgUploaderProvider.get())) as T
        126 -> (NovelResumeWarmup(ApplicationContextModule_ProvideContextFactory.provideContext(getApplicationContextModule(singletonCImpl)), singletonCImpl.novelResumeStoreProvider.get())) as T
        127 -> (NovelResumeStore(singletonCImpl.provideGsonProvider.get(), singletonCImpl.atomicFileStorageProvider.get())) as T
        128 -> (RewardReportEventRegistrar(ApplicationContextModule_ProvideContextFactory.provideContext(getApplicationContextModule(singletonCImpl)), singletonCImpl.advertRepositoryProvider.get(), singletonCImpl.newbieMediaTaskCoordinatorProvider.get())) as T
        129 -> (AdvertRepository(ApplicationContextModule_ProvideContextFactory.provideContext(getApplicationContextModule(singletonCImpl)), singletonCImpl.provideRetrofitProvider.get(), singletonCImpl.devicePayloadProvider.get())) as T
        130 -> (IxdaTraResumeWarmup(ApplicationContextModule_ProvideContextFactory.provideContext(getApplicationContextModule(singletonCImpl)), singletonCImpl.ixdaTraResumeStoreProvider.get(), singletonCImpl.ixdaTraResumeSyncCoordinatorProvider.get())) as T
        131 -> (WeChatPaymentService(ApplicationContextModule_ProvideContextFactory.provideContext(getApplicationContextModule(singletonCImpl)))) as T
        132 -> (RewardsWalletRepository(ApplicationContextModule_ProvideContextFactory.provideContext(getApplicationContextModule(singletonCImpl)), singletonCImpl.provideRetrofitProvider.get(), singletonCImpl.apiErrorParserProvider.get(), singletonCImpl.devicePayloadProvider.get(), singletonCImpl.loginRedPacketHintProvider.get(), singletonCImpl.newbieDownloadAppLockProvider.get())) as T
        133 -> (LoginRedPacketHint(singletonCImpl.provideKeyValueStorageProvider.get())) as T
        134 -> (InviteCodeStore(singletonCImpl.provideKeyValueStorageProvider.get())) as T
        135 -> (InviteRepository(singletonCImpl.provideRetrofitProvider.get())) as T
        136 -> (DelayedTaskRunner(singletonCImpl.installedAppsManagerProvider.get())) as T
        137 -> (WeChatAuthService(ApplicationContextModule_ProvideContextFactory.provideContext(getApplicationContextModule(singletonCImpl)))) as T
        138 -> (NovelOpenManager(ApplicationContextModule_ProvideContextFactory.provideContext(getApplicationContextModule(singletonCImpl)), singletonCImpl.novelResumeStoreProvider.get())) as T
        // LoginManager receives the invite code store and the login set. A stored invite code and
        // every registered login hook are therefore available when a login runs.
        139 -> (LoginManager(singletonCImpl.provideAuthServiceProvider.get(), singletonCImpl.apiErrorParserProvider.get(), singletonCImpl.authSessionManagerProvider.get(), singletonCImpl.authEventDispatcherProvider.get(), singletonCImpl.initStoreProvider.get(), singletonCImpl.devicePayloadProvider.get(), singletonCImpl.inviteCodeStoreProvider.get(), singletonCImpl.setOfLoginProvider())) as T
        140 -> (WeChatAuthFlow(singletonCImpl.defaultWeChatAuthClientProvider.get(), singletonCImpl.storagePrivacyConsentCheckerProvider.get(), ApplicationContextModule_ProvideContextFactory.provideContext(getApplicationContextModule(singletonCImpl)))) as T
        141 -> (ReadFlagProvider(singletonCImpl.privacyConsentManagerProvider.get())) as T
        142 -> (RewardAdLoader(singletonCImpl.rewardVideoAdLauncherProvider.get(), singletonCImpl.advertRepositoryProvider.get(), singletonCImpl.coinSoundPlayerProvider.get())) as T
        143 -> (RewardVideoLoader(ApplicationContextModule_ProvideContextFactory.provideContext(getApplicationContextModule(singletonCImpl)), singletonCImpl.advertRepositoryProvider.get(), singletonCImpl.shadowAdvertBridgeClientProvider.get())) as T
        144 -> (DailyTaskDownloadOriginGate()) as T
        145 -> {
          singletonCImpl.advertRepositoryProvider.get()
          (VideoAdServiceImpl()) as T
        }
        146 -> (CheckinViewModel2(ApplicationContextModule_ProvideContextFactory.provideContext(getApplicationContextModule(singletonCImpl)), singletonCImpl.checkinStoreProvider.get(), singletonCImpl.coinSoundPlayerProvider.get())) as T
        147 -> (CheckinRepository2(singletonCImpl.checkinRepositoryProvider.get())) as T
        148 -> (CheckinRepository(singletonCImpl.provideRetrofitProvider.get())) as T
        149 -> (StoreDependencies(singletonCImpl.provideAppStoreServiceProvider.get(), singletonCImpl.apiErrorParserProvider.get())) as T
        150 -> (SelfUpdateDownloader(ApplicationContextModule_ProvideContextFactory.provideContext(getApplicationContextModule(singletonCImpl)), singletonCImpl.okDownloadManagerProvider.get())) as T
        151 -> (ConsumedChecker(singletonCImpl.provideKeyValueStorageProvider.get())) as T
        152 -> (OutcallSessionStore(singletonCImpl.provideKeyValueStorageProvider.get())) as T
        153 -> (UpdateCheckPolicy(singletonCImpl.provideKeyValueStorageProvider.get())) as T
        154 -> (IxdaTraLauncher(singletonCImpl.shadowPluginBootstrapProvider.get(), singletonCImpl.ixdaTraOpenManagerProvider.get())) as T
        155 -> (IxdaTraPlaybackBuilder(ApplicationContextModule_ProvideContextFactory.provideContext(getApplicationContextModule(singletonCImpl)), singletonCImpl.ixdaTraResumeStoreProvider.get(), singletonCImpl.remoteConfigStoreProvider.get())) as T
        156 -> (AppInfoRepository(singletonCImpl.installedAppsManagerProvider.get(), singletonCImpl.downloadRecordRepositoryImplProvider.get())) as T
        157 -> {
          singletonCImpl.provideGsonProvider.get()
          (StoreRepository(singletonCImpl.provideAppStoreServiceProvider.get(), singletonCImpl.appInfoStatusApplierProvider.get(), singletonCImpl.ixdaTraServiceImplProvider.get(), singletonCImpl.novelServiceImplProvider.get(), singletonCImpl.ixdaTraSdkInitManagerProvider.get(), singletonCImpl.novelSdkInitManagerProvider.get(), singletonCImpl.apiErrorParserProvider.get(), singletonCImpl.installedAppsManagerProvider.get(), singletonCImpl.installedPackagesReporterProvider.get(), singletonCImpl.devicePayloadProvider.get(), ApplicationContextModule_ProvideContextFactory.provideContext(getApplicationContextModule(singletonCImpl)))) as T
        }
        // The repository provider itself is passed, not its value. IxdaTraListApiImpl resolves
        // the repository only when it asks for it, not while it is being built.
        158 -> (IxdaTraListApiImpl(singletonCImpl.ixdaTraRepositoryProvider)) as T
        159 -> (IxdaTraApiHolder(singletonCImpl.ixdaTraSdkDataSourceProvider.get())) as T
        160 -> (CategoryRepository(ApplicationContextModule_ProvideContextFactory.provideContext(getApplicationContextModule(singletonCImpl)), singletonCImpl.shadowMediaBridgeClientProvider.get())) as T
        // As with 158, NovelListApiImpl gets the provider and resolves NovelRepository lazily.
        161 -> (NovelListApiImpl(singletonCImpl.novelRepositoryProvider)) as T
        162 -> (NovelRepository(singletonCImpl.novelSdkDataSourceProvider.get())) as T
        163 -> (NovelReadRecordRepository(ApplicationContextModule_ProvideContextFactory.provideContext(getApplicationContextModule(singletonCImpl)), singletonCImpl.shadowMediaBridgeClientProvider.get(), singletonCImpl.provideNovelReadRecordServiceProvider.get(), singletonCImpl.apiErrorParserProvider.get())) as T
        164 -> {
          val service = singletonCImpl.provideRetrofitProvider.get().create(NovelReadRecordService::class.java)
          cc.a_2.d(service)
          service as T
        }
        165 -> (IxdaTraSdkInitManager(ApplicationContextModule_ProvideContextFactory.provideContext(getApplicationContextModule(singletonCImpl)), singletonCImpl.shadowPluginBootstrapProvider.get(), singletonCImpl.shadowPluginWarmupCoordinatorProvider.get(), singletonCImpl.csjLoginCoordinatorProvider.get(), singletonCImpl.pluginLoadErrorReporterProvider.get())) as T
        166 -> (PluginErrorReporter(singletonCImpl.provideLogServiceProvider.get(), singletonCImpl.umengLogReporterProvider.get(), singletonCImpl.reportDeviceFactoryProvider.get())) as T
        167 -> (NovelSdkInitManager(ApplicationContextModule_ProvideContextFactory.provideContext(getApplicationContextModule(singletonCImpl)), singletonCImpl.shadowPluginBootstrapProvider.get(), singletonCImpl.shadowPluginWarmupCoordinatorProvider.get(), singletonCImpl.csjLoginCoordinatorProvider.get(), singletonCImpl.pluginLoadErrorReporterProvider.get())) as T
        168 -> (NewbieRepository(ApplicationContextModule_ProvideContextFactory.provideContext(getApplicationContextModule(singletonCImpl)), singletonCImpl.provideRetrofitProvider.get(), singletonCImpl.devicePayloadProvider.get(), singletonCImpl.newbieRewardHintProvider.get(), singletonCImpl.newbieDownloadAppLockProvider.get())) as T
        169 -> (NewbieRewardHint(singletonCImpl.provideKeyValueStorageProvider.get())) as T
        170 -> {
          // The application object is cast to OutcallSign. If the application class does not
          // implement it, this throws ClassCastException the first time the binding is requested.
          val application = ApplicationContextModule_ProvideApplicationFactory.provideApplication(getApplicationContextModule(singletonCImpl)) as OutcallSign
          cc.a_2.d(application)
          application as T
        }
        171 -> (FeedbackRepository(ApplicationContextModule_ProvideContextFactory.provideContext(getApplicationContextModule(singletonCImpl)), singletonCImpl.provideRetrofitProvider.get(), singletonCImpl.apiErrorParserProvider.get())) as T
        172 -> (InviteRewardRepository(singletonCImpl.provideRetrofitProvider.get())) as T
        // Dependencies here are mixed. The short-play and novel repositories arrive as providers
        // and are resolved later, while every other dependency is resolved now, when AppListLoader
        // is built.
        173 -> (AppListLoader(ApplicationContextModule_ProvideContextFactory.provideContext(getApplicationContextModule(singletonCImpl)), singletonCImpl.authSessionManagerProvider.get(), singletonCImpl.ixdaTraRepositoryProvider, singletonCImpl.ixdaTraResumeStoreProvider.get(), singletonCImpl.ixdaTraSdkInitManagerProvider.get(), singletonCImpl.novelRepositoryProvider, singletonCImpl.novelSdkInitManagerProvider.get(), singletonCImpl.storeRepositoryProvider.get(), singletonCImpl.downloadTaskStoreProvider.get(), singletonCImpl.downloadRecordRepositoryImplProvider.get(), singletonCImpl.storeDownloaderProvider.get(), singletonCImpl.installedAppsManagerProvider.get())) as T
        174 -> (PluginReadinessLiveData(singletonCImpl.shadowPluginPackageManagerProvider.get())) as T
        175 -> (ApiClientHolder(singletonCImpl.provideRetrofitProvider.get())) as T
        176 -> (UserInfoHolder()) as T
        else -> throw AssertionError(id)
      }
    }
  }
}
