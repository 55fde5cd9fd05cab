package com.beldetix.zhuanqubao

import advert.AdvertRepository
import advert.VideoAdServiceImpl
import app.analytics.AppEventTracker
import app.analytics.CommentAnalytics
import app.analytics.StoreAnalytics
import app.analytics2.AnalyticsEventLogger
import authsession.AuthSessionManager
import app.checkin.CheckinRepository
import checkin.CheckinServiceImpl
import checkin.CheckinStore
import com.google.gson.Gson
import com.beldetix.zhuanqubao.core.init.shadow.PluginReadinessLiveData
import com.beldetix.zhuanqubao.core.init.shadow.ShadowPluginController
import com.beldetix.zhuanqubao.core.init.shadow.ShadowPluginPackageManager
import com.beldetix.zhuanqubao.core.logreport.remote.UsageDurationService
import com.beldetix.zhuanqubao.datasync.BlockingSyncRunner
import com.beldetix.zhuanqubao.download.DownloadForegroundController
import com.beldetix.zhuanqubao.download.OpenAppNotifier
import com.beldetix.zhuanqubao.feature.novel.data.NovelListApiImpl
import com.beldetix.zhuanqubao.feature.novel.data.NovelRepository
import com.beldetix.zhuanqubao.feature.novel.data.NovelResumeStore
import com.beldetix.zhuanqubao.feature.novel.data.remote.NovelReadRecordService
import com.beldetix.zhuanqubao.feature.novel.ui.player.NovelReaderLauncher
import com.beldetix.zhuanqubao.feature.rewards.task.DailyTaskDownloadOriginGate
import com.beldetix.zhuanqubao.feature.rewards.task.DwellRewardTracker
import com.beldetix.zhuanqubao.feature.rewards.task.ExternalAppDwellCoordinator
import com.beldetix.zhuanqubao.feature.ixdatra.data.IxdaTraApiHolder
import com.beldetix.zhuanqubao.feature.ixdatra.data.IxdaTraListApiImpl
import com.beldetix.zhuanqubao.feature.ixdatra.data.WatchRecordSyncer
import com.beldetix.zhuanqubao.feature.store.widget.banner.BannerRewardsGate
import dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder
import dagger.hilt.android.internal.builders.ServiceComponentBuilder
import dagger.hilt.android.internal.modules.ApplicationContextModule
import dagger.internal.DoubleCheck
import dagger.internal.Provider
import database.DatabaseModule
import app.device.DeviceInfoCache
import app.di.module.HiltSingletonModule
import app.store.download.ApkIndex
import app.store.download.AppDownloadManager
import app.store.download.DownloadDatabaseModule
import app.store.download.DownloadTaskManager
import app.store.download.InstallTracker
import externalapp.ExternalAppLauncher
import feedback.FeedbackRepository
import feedbackanalytics.AnalyticsTracker
import foreground.AppForegroundTracker
import hint.LoginRedPacketHint
import hint.NewbieRewardHint
import app.install.check.ApkInstallHandler
import app.install.check.DownloadListener
import invite.InviteRepository
import invite.InviteRewardRepository
import invitecode.InviteCodeStore
import java.util.ArrayList
import java.util.Collections
import java.util.HashSet
import app.keyvalue.KeyValueStorage
import app.logreport.LogDispatcher
import app.logreport.LogReportModule
import app.logreport.LogReporter
import app.logreport.PluginErrorReporter
import app.logreport.ReportDeviceFactory
import app.logreport.UsageDurationTracker
import auth.login.LoginManager
import loginprovider.LoginChannel
import app.download.mine.AppListLoader
import network.ApiErrorParser
import network.NetworkModule
import app.newbie.NewbiePlaybackReceiverTask
import newbietask.NewbieTaskExecutionTracker
import novel.tracking.NovelListTracker
import novelopen.NovelOpenManager
import app.novel.repository.NovelReadRecordRepository
import novel.sdk.NovelResumeWarmup
import novel.sdk.NovelSdkInitManager
import app.outcall.ConsumedChecker
import app.outcall.OutcallSessionStore
import outcallsign.OutcallSign
import app.gate.flag.ReadFlagProvider
import app.reward.RewardReportEventRegistrar
import app.rewards.repository.ApiClientHolder
import app.rewards.repository.NewbieRepository
import app.rewards.repository.ResponseCallback
import app.rewards.repository.RewardsWalletRepository
import app.rewards.repository.UserInfoHolder
import rewardsanalytics.RewardsAnalytics
import app.reward.video.RewardAdLoader
import app.reward.video.RewardAnalytics
import app.reward.video.RewardVideoLoader
import app.update.SelfUpdateDownloader
import app.update.UpdateCheckPolicy
import shadowplugin.ShadowPluginBootstrap
import ixdatra.IxdaTraPlayerLauncher
import app.ixdatra.analytics.IxdaTraAnalytics
import app.ixdatra.playback.IxdaTraLauncher
import app.ixdatra.playback.IxdaTraPlaybackBuilder
import app.ixdatra.resume.IxdaTraResumeWarmup
import app.ixdatra.resume.IxdaTraSdkInitManager
import app.ixdatra.CategoryRepository
import app.feedback.CoinSoundPlayer
import app.startup2.InitChain
import startup.InitStore
import app.startup2.InitTask
import app.startup2.PrivacyConsent
import feature.store.callback.AppInfoRepository
import feature.store.callback.StoreDependencies
import feature.store.callback.StoreRepository
import app.wechat.WeChatAuthFlow
import app.wechat.WeChatAuthService
import app.wechat.WeChatPaymentService

class DaggerMoneyAppstoreApplication_HiltComponents_SingletonC {

    /**
     * Holds one lazily built instance per binding. Each lateinit provider field is assigned once
     * in the initializeN methods, and any accessor or get() that reads a field before it is
     * assigned throws UninitializedPropertyAccessException.
     */
    class SingletonCImpl : AppSingletonComponent() {

        internal lateinit var advertAnalyticsProvider: Provider<RewardAnalytics>
        internal lateinit var advertRepositoryProvider: Provider<AdvertRepository>
        internal lateinit var apiErrorParserProvider: Provider<ApiErrorParser>
        internal lateinit var appForegroundTrackerProvider: Provider<AppForegroundTracker>
        internal lateinit var appInfoStatusApplierProvider: Provider<AppInfoRepository>
        internal lateinit var authRepositoryProvider: Provider<LoginManager>
        internal lateinit var checkinRepositoryProvider: Provider<CheckinRepository>
        internal lateinit var checkinServiceImplProvider: Provider<CheckinServiceImpl>
        internal lateinit var checkinStoreProvider: Provider<CheckinStore>
        internal lateinit var coinSoundPlayerProvider: Provider<CoinSoundPlayer>
        internal lateinit var dailyTaskDownloadOriginGateProvider: Provider<DailyTaskDownloadOriginGate>
        internal lateinit var dailyTaskRepositoryProvider: Provider<ApiClientHolder>
        internal lateinit var defaultWeChatAuthClientProvider: Provider<WeChatAuthService>
        internal lateinit var defaultWeChatBusinessViewClientProvider: Provider<WeChatPaymentService>
        internal lateinit var devicePayloadProvider: Provider<DeviceInfoCache>
        internal lateinit var externalAppDwellCoordinatorProvider: Provider<ExternalAppDwellCoordinator>
        internal lateinit var feedbackRepositoryProvider: Provider<FeedbackRepository>
        internal lateinit var hostStartupGateProvider: Provider<HostStartupGate>
        internal lateinit var initManagerProvider: Provider<InitChain>
        internal lateinit var inviteCodeStoreProvider: Provider<InviteCodeStore>
        internal lateinit var inviteRepositoryProvider: Provider<InviteRepository>
        internal lateinit var inviteRewardRepositoryProvider: Provider<InviteRewardRepository>
        internal lateinit var logReporterProvider: Provider<LogReporter>
        internal lateinit var loginRedPacketHintProvider: Provider<LoginRedPacketHint>
        internal lateinit var mineRepositoryProvider: Provider<AppListLoader>
        internal lateinit var newbieRewardHintProvider: Provider<NewbieRewardHint>
        internal lateinit var newbieTaskPlaybackEventInitTaskProvider: Provider<NewbiePlaybackReceiverTask>
        internal lateinit var newbieTaskRepositoryProvider: Provider<NewbieRepository>
        internal lateinit var novelOpenManagerProvider: Provider<NovelOpenManager>
        internal lateinit var novelRepositoryProvider: Provider<NovelRepository>
        internal lateinit var novelResumeInitTaskProvider: Provider<NovelResumeWarmup>
        internal lateinit var novelResumeStoreProvider: Provider<NovelResumeStore>
        internal lateinit var novelSdkDataSourceProvider: Provider<NovelReadRecordRepository>
        internal lateinit var novelSdkInitManagerProvider: Provider<NovelSdkInitManager>
        internal lateinit var novelServiceImplProvider: Provider<NovelListApiImpl>
        internal lateinit var outcallChannelCoordinatorProvider: Provider<ConsumedChecker>
        internal lateinit var outcallSessionStoreProvider: Provider<OutcallSessionStore>
        internal lateinit var pluginLoadErrorReporterProvider: Provider<PluginErrorReporter>
        internal lateinit var pluginReadinessLiveDataProvider: Provider<PluginReadinessLiveData>
        internal lateinit var provideGsonProvider: Provider<Gson>
        internal lateinit var provideNovelReadRecordServiceProvider: Provider<NovelReadRecordService>
        internal lateinit var provideOutcallSignProvider: Provider<OutcallSign>
        internal lateinit var rewardReportEventInitTaskProvider: Provider<RewardReportEventRegistrar>
        internal lateinit var rewardVideoAdFacadeImplProvider: Provider<RewardAdLoader>
        internal lateinit var rewardVideoAdLauncherProvider: Provider<RewardVideoLoader>
        internal lateinit var rewardsRepositoryProvider: Provider<RewardsWalletRepository>
        internal lateinit var selfUpdateDownloaderProvider: Provider<SelfUpdateDownloader>
        internal lateinit var selfUpdateRepositoryProvider: Provider<StoreDependencies>
        internal lateinit var selfUpdateStoreProvider: Provider<UpdateCheckPolicy>
        internal lateinit var ixdaTraDeepLinkLauncherProvider: Provider<IxdaTraLauncher>
        internal lateinit var ixdaTraOpenManagerProvider: Provider<IxdaTraPlaybackBuilder>
        internal lateinit var ixdaTraRepositoryProvider: Provider<IxdaTraApiHolder>
        internal lateinit var ixdaTraResumeInitTaskProvider: Provider<IxdaTraResumeWarmup>
        internal lateinit var ixdaTraSdkDataSourceProvider: Provider<CategoryRepository>
        internal lateinit var ixdaTraSdkInitManagerProvider: Provider<IxdaTraSdkInitManager>
        internal lateinit var ixdaTraServiceImplProvider: Provider<IxdaTraListApiImpl>
        internal lateinit var storagePrivacyConsentCheckerProvider: Provider<ReadFlagProvider>
        internal lateinit var storeRepositoryProvider: Provider<StoreRepository>
        internal lateinit var usageDurationCoordinatorProvider: Provider<UsageDurationTracker>
        internal lateinit var userPointsInfoBusProvider: Provider<UserInfoHolder>
        internal lateinit var videoAdServiceImplProvider: Provider<VideoAdServiceImpl>
        internal lateinit var weChatLoginProvider: Provider<WeChatAuthFlow>

        /**
         * Passed to every SwitchingProvider and child builder so they resolve bindings against
         * this same component instance, and so share its cached singletons.
         */
        private val singletonCImpl: SingletonCImpl = this

        /**
         * Only wires providers. DoubleCheck.provider does not call get(), so nothing is
         * constructed here, and the order of assignments does not set the order of construction.
         * The integer given to each SwitchingProvider is its key. Keys are distinct across these
         * methods: 125 to 148 plus 105 here, 149 to 173 in initialize7, and 174 to 176 in
         * initialize8. A new binding needs a key not used anywhere else.
         */
        private fun initialize6(
            applicationContextModule: ApplicationContextModule,
            databaseModule: DatabaseModule,
            downloadDatabaseModule: DownloadDatabaseModule,
            logReportModule: LogReportModule,
            networkModule: NetworkModule,
            hiltSingletonModule: HiltSingletonModule
        ) {
            // DoubleCheck caches the result of the first get(), so every later get() and every
            // injection site receives the same object. Its double-checked locking keeps that true
            // when several threads call get() at once.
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
            // Key 105 falls outside the 125 to 148 run used by the rest of this method; it belongs
            // to InitChain and must stay paired with it.
            this.initManagerProvider = DoubleCheck.provider<InitChain>(
                SwitchingProvider<InitChain>(singletonCImpl, 105))
            this.defaultWeChatBusinessViewClientProvider =
                DoubleCheck.provider<WeChatPaymentService>(
                    SwitchingProvider<WeChatPaymentService>(singletonCImpl, 131))
            this.loginRedPacketHintProvider = DoubleCheck.provider<LoginRedPacketHint>(
                SwitchingProvider<LoginRedPacketHint>(singletonCImpl, 133))
            this.rewardsRepositoryProvider = DoubleCheck.provider<RewardsWalletRepository>(
                SwitchingProvider<RewardsWalletRepository>(singletonCImpl, 132))
            this.inviteCodeStoreProvider = DoubleCheck.provider<InviteCodeStore>(
                SwitchingProvider<InviteCodeStore>(singletonCImpl, 134))
            this.inviteRepositoryProvider = DoubleCheck.provider<InviteRepository>(
                SwitchingProvider<InviteRepository>(singletonCImpl, 135))
            this.hostStartupGateProvider = DoubleCheck.provider<HostStartupGate>(
                SwitchingProvider<HostStartupGate>(singletonCImpl, 136))
            this.defaultWeChatAuthClientProvider = DoubleCheck.provider<WeChatAuthService>(
                SwitchingProvider<WeChatAuthService>(singletonCImpl, 137))
            this.novelOpenManagerProvider = DoubleCheck.provider<NovelOpenManager>(
                SwitchingProvider<NovelOpenManager>(singletonCImpl, 138))
            this.storagePrivacyConsentCheckerProvider = DoubleCheck.provider<ReadFlagProvider>(
                SwitchingProvider<ReadFlagProvider>(singletonCImpl, 141))
            this.weChatLoginProvider = DoubleCheck.provider<WeChatAuthFlow>(
                SwitchingProvider<WeChatAuthFlow>(singletonCImpl, 140))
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
            this.checkinStoreProvider = DoubleCheck.provider<CheckinStore>(
                SwitchingProvider<CheckinStore>(singletonCImpl, 147))
            this.checkinServiceImplProvider = DoubleCheck.provider<CheckinServiceImpl>(
                SwitchingProvider<CheckinServiceImpl>(singletonCImpl, 146))
        }

        /**
         * Same pattern as initialize6, covering keys 149 to 173; again no instance is created
         * until a field's get() is called.
         */
        private fun initialize7(
            applicationContextModule: ApplicationContextModule,
            databaseModule: DatabaseModule,
            downloadDatabaseModule: DownloadDatabaseModule,
            logReportModule: LogReportModule,
            networkModule: NetworkModule,
            hiltSingletonModule: HiltSingletonModule
        ) {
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
            this.storeRepositoryProvider = DoubleCheck.provider<StoreRepository>(
                SwitchingProvider<StoreRepository>(singletonCImpl, 157))
            this.newbieRewardHintProvider = DoubleCheck.provider<NewbieRewardHint>(
                SwitchingProvider<NewbieRewardHint>(singletonCImpl, 169))
            this.newbieTaskRepositoryProvider = DoubleCheck.provider<NewbieRepository>(
                SwitchingProvider<NewbieRepository>(singletonCImpl, 168))
            this.provideOutcallSignProvider = DoubleCheck.provider<OutcallSign>(
                SwitchingProvider<OutcallSign>(singletonCImpl, 170))
            this.feedbackRepositoryProvider = DoubleCheck.provider<FeedbackRepository>(
                SwitchingProvider<FeedbackRepository>(singletonCImpl, 171))
            this.inviteRewardRepositoryProvider = DoubleCheck.provider<InviteRewardRepository>(
                SwitchingProvider<InviteRewardRepository>(singletonCImpl, 172))
            this.mineRepositoryProvider = DoubleCheck.provider<AppListLoader>(
                SwitchingProvider<AppListLoader>(singletonCImpl, 173))
        }

        /**
         * Covers keys 174 to 176, the highest keys assigned here.
         */
        private fun initialize8(
            applicationContextModule: ApplicationContextModule,
            databaseModule: DatabaseModule,
            downloadDatabaseModule: DownloadDatabaseModule,
            logReportModule: LogReportModule,
            networkModule: NetworkModule,
            hiltSingletonModule: HiltSingletonModule
        ) {
            this.pluginReadinessLiveDataProvider =
                DoubleCheck.provider<PluginReadinessLiveData>(
                    SwitchingProvider<PluginReadinessLiveData>(singletonCImpl, 174))
            this.dailyTaskRepositoryProvider = DoubleCheck.provider<ApiClientHolder>(
                SwitchingProvider<ApiClientHolder>(singletonCImpl, 175))
            this.userPointsInfoBusProvider = DoubleCheck.provider<UserInfoHolder>(
                SwitchingProvider<UserInfoHolder>(singletonCImpl, 176))
        }

        /**
         * Each get() builds its singleton on first use. If nothing requested these bindings
         * earlier, they are created in this order during application injection, so reordering the
         * lines changes construction order. The instance passed in is filled and returned as the
         * same object.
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

        override fun advertAnalytics(): RewardAnalytics {
            return advertAnalyticsProvider.get()
        }

        /**
         * Returns the provider itself, not an instance, so the caller decides when, or whether,
         * the binding is created.
         */
        fun apiErrorParserProvider(): javax.inject.Provider<ApiErrorParser> {
            return apiErrorParserProvider
        }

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

        override fun dataSyncAction(): BlockingSyncRunner {
            return dataSyncActionProvider.get()
        }

        override fun devicePayloadProvider(): DeviceInfoCache {
            return devicePayloadProvider.get()
        }

        fun downloadAnalytics(): AppEventTracker {
            return downloadAnalyticsProvider.get()
        }

        override fun downloadEventReporter(): DownloadListener {
            return storeDownloadEventReporterProvider.get()
        }

        override fun downloadForegroundController(): DownloadForegroundController {
            return downloadForegroundControllerProvider.get()
        }

        override fun downloadRecordRepository(): ApkIndex {
            return downloadRecordRepositoryImplProvider.get()
        }

        override fun downloadTaskStore(): DownloadTaskManager {
            return downloadTaskStoreProvider.get()
        }

        override fun externalAppLauncher(): ExternalAppLauncher {
            return defaultExternalAppLauncherProvider.get()
        }

        override fun feedbackAnalytics(): AnalyticsTracker {
            return feedbackAnalyticsProvider.get()
        }

        /**
         * An empty set means this component contributes no value to this flag.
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

        override fun newbieTaskExecutionTracker(): NewbieTaskExecutionTracker {
            return newbieMediaTaskCoordinatorProvider.get()
        }

        override fun novelAnalytics(): NovelListTracker {
            return novelAnalyticsProvider.get()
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

        fun reportDeviceFactoryProvider(): javax.inject.Provider<ReportDeviceFactory> {
            return reportDeviceFactoryProvider
        }

        /**
         * Creates a new builder on each call. Components built from it reach singletons through
         * this component.
         */
        override
            fun retainedComponentBuilder(): ActivityRetainedComponentBuilder = ActivityRetainedCBuilder(singletonCImpl,
            0)

        override fun rewardsAnalytics(): RewardsAnalytics {
            return rewardsAnalyticsProvider.get()
        }

        /**
         * Also creates a new builder on each call and hands it this component, so service
         * components share its singletons.
         */
        override fun serviceComponentBuilder(): ServiceComponentBuilder = ServiceCBuilder(singletonCImpl,
            0)

        // Collects every startup init task and returns them as an immutable set.
        fun setOfInitTask(): Set<InitTask> {
            val builder = ResponseCallback(1)
            // For the DoubleCheck-wrapped providers, such as
            // newbieTaskPlaybackEventInitTaskProvider, get() returns the same cached task on every
            // call. Repeated calls to this method therefore hand out the same task objects, not
            // fresh ones.
            builder.add(refreshAuthInitTaskProvider.get())
            builder.add(csjLoginInitTaskProvider.get())
            builder.add(dataSyncInitTaskProvider.get())
            builder.add(firstLaunchInitTaskProvider.get())
            builder.add(remoteConfigInitTaskProvider.get())
            builder.add(installedPkgReportInitTaskProvider.get())
            builder.add(logReplayInitTaskProvider.get())
            builder.add(newbieTaskPlaybackEventInitTaskProvider.get())
            builder.add(novelResumeInitTaskProvider.get())
            builder.add(rewardReportEventInitTaskProvider.get())
            builder.add(ixdaTraResumeInitTaskProvider.get())
            // The cast requires builder.items to be an ArrayList; any other list type throws
            // ClassCastException here.
            val items = builder.items as ArrayList<InitTask>
            // An empty list or a one-item list returns the shared empty set or a singleton set
            // instead of allocating a HashSet.
            if (items.isEmpty()) {
                return Collections.emptySet()
            }
            if (items.size == 1) {
                return Collections.singleton(items[0])
            }
            // HashSet drops equal duplicates and does not keep the add order above, so iteration
            // order is unrelated to the order of the add calls. Code that needs the tasks in
            // sequence must impose its own order. The wrapper makes add and remove throw
            // UnsupportedOperationException.
            return Collections.unmodifiableSet(HashSet(items))
        }

        fun setOfLoginProvider(): Set<LoginChannel> {
            // Only the WeChat channel is contributed, so the set always holds exactly one element.
            // A new set is built on each call, but it wraps the cached WeChatAuthFlow.
            return Collections.singleton(weChatLoginProvider.get())
        }

        override fun shadowPluginBootstrap(): ShadowPluginBootstrap {
            return shadowPluginBootstrapProvider.get()
        }

        override fun shadowPluginController(): ShadowPluginController {
            return shadowPluginControllerProvider.get()
        }

        override
            fun shadowPluginPackageManager(): ShadowPluginPackageManager {
            return shadowPluginPackageManagerProvider.get()
        }

        override fun ixdaTraAnalytics(): IxdaTraAnalytics {
            return ixdaTraAnalyticsProvider.get()
        }

        override fun ixdaTraPlayerLauncher(): IxdaTraPlayerLauncher {
            return ixdaTraPlayerLauncherProvider.get()
        }

        override
            fun ixdaTraResumeSyncCoordinator(): WatchRecordSyncer {
            return ixdaTraResumeSyncCoordinatorProvider.get()
        }

        override fun storeAnalytics(): StoreAnalytics {
            return storeAnalyticsProvider.get()
        }

        override fun storeDownloader(): AppDownloadManager {
            return storeDownloaderProvider.get()
        }

        fun usageDurationServiceProvider(): javax.inject.Provider<UsageDurationService> {
            return provideUsageDurationServiceProvider
        }

        /**
         * One class serves every binding. The component reference and the integer key passed in
         * are what select which binding it stands for.
         */
        class SwitchingProvider<T>(
            private val singletonCImpl: SingletonCImpl,
            private val id: Int
        ) : Provider<T> {
        }
    }

}
