package com.beldetix.zhuanqubao

import android.app.Activity
import android.app.Service
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import com.beldetix.zhuanqubao.core.auth.ui.LoginViewModel
import com.beldetix.zhuanqubao.datasync.DataSyncService
import com.beldetix.zhuanqubao.datasync.DataSyncServiceInjector
import com.beldetix.zhuanqubao.download.DownloadForegroundService
import com.beldetix.zhuanqubao.download.DownloadForegroundServiceInjector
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
import com.beldetix.zhuanqubao.feature.ixdatra.ui.list.IxdaTraListViewModel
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
import com.beldetix.zhuanqubao.feature.store.widget.banner.MapHolder
import com.beldetix.zhuanqubao.feature.store.widget.banner.StoreBannerSharedViewModel
import com.beldetix.zhuanqubao.mine.viewmodel.MineAppUpdateViewModel
import com.beldetix.zhuanqubao.mine.viewmodel.MineDownloadManagerViewModel
import com.beldetix.zhuanqubao.mine.viewmodel.MineDramaViewModel
import com.beldetix.zhuanqubao.mine.viewmodel.MineNovelViewModel

import dagger.hilt.android.ActivityRetainedLifecycle
import dagger.hilt.android.ViewModelLifecycle
import dagger.hilt.android.internal.builders.ActivityComponentBuilder
import dagger.hilt.android.internal.managers.ActivityRetainedComponentManager_LifecycleModule_ProvideActivityRetainedLifecycleFactory
import dagger.hilt.android.internal.managers.SavedStateHandleHolder
import java.util.Collections
import java.util.LinkedHashMap

class DaggerMoneyAppstoreApplication_HiltComponents_SingletonC {

  /**
   * The builder holds the singleton and retained components so that each activity component it
   * builds is tied to them.
   */
  class ActivityCBuilder(
    private val singletonCImpl: SingletonCImpl,
    private val activityRetainedCImpl: ActivityRetainedCImpl
  ) : ActivityComponentBuilder {
    private var activity: Activity? = null

    /**
     * Returns the builder for chaining. A second call replaces the earlier activity.
     */
    override fun activity(activity: Activity): ActivityCBuilder {
      this.activity = activity
      return this
    }

    override fun build(): ActivityScopedComponent {
      // This runs before the non-null assertion below. Calling build() without first calling
      // activity() leaves the field null, and the build cannot succeed.
      cc.a_2.c(Activity::class.java, activity)
      // The new activity component shares the same singleton and retained components as every
      // other activity built from this builder.
      return ActivityCImpl(singletonCImpl, activityRetainedCImpl, activity!!)
    }
  }

  /**
   * This is the application-wide component that the service and activity components draw their
   * shared providers from.
   */
  class SingletonCImpl : AppSingletonComponent {

    /**
     * One provider class serves many bindings, and the integer id decides which binding it
     * produces.
     */
    class SwitchingProvider<T : Any>(
      private val id: Int
    ) : hb.d_2<T> {
      // Ids are grouped by hundreds, one getter per group.
      override fun `get`(): T {
        // Integer division picks the getter: ids 0 to 99 go to get0 and 100 to 199 go to get1, so
        // id 137 gives block 1. Division truncates toward zero, so ids from -99 to -1 also land in
        // get0, while -150 gives block -1 and throws.
        val block = id / 100
        if (block != 0) {
          if (block != 1) {
            // Any id outside the two blocks is rejected, and the error carries the offending id.
            throw AssertionError(id)
          }
          return get1()
        }
        return get0()
      }
    }
  }

  /**
   * The service argument is not stored. Both services get their dependencies only through the
   * singleton component.
   */
  class ServiceCImpl(
    private val singletonCImpl: SingletonCImpl,
    service: Service
  ) : AppServiceComponent {

    private val serviceCImpl = this

    /**
     * Field injection runs on an already constructed service. The action is fetched from the
     * singleton provider at the moment of injection.
     */
    private fun injectDataSyncService2(service: DataSyncService): DataSyncService {
      DataSyncServiceInjector.injectDataSyncAction(service, singletonCImpl.dataSyncActionProvider.get())
      return service
    }

    /**
     * The task store and the image loader are both fetched from singleton providers on every
     * injection call, in this order.
     */
    private fun injectDownloadForegroundService2(service: DownloadForegroundService): DownloadForegroundService {
      DownloadForegroundServiceInjector.injectDownloadTaskStore(service, singletonCImpl.downloadTaskStoreProvider.get())
      DownloadForegroundServiceInjector.injectImageLoader(service, singletonCImpl.glideImageLoaderProvider.get())
      return service
    }

    /**
     * The returned instance is discarded. Injection works by mutating the passed service in place.
     */
    override fun injectDataSyncService(dataSyncService: DataSyncService) {
      injectDataSyncService2(dataSyncService)
    }

    /**
     * The returned instance is discarded. The service passed in is the one that receives its
     * fields.
     */
    override fun injectDownloadForegroundService(downloadForegroundService: DownloadForegroundService) {
      injectDownloadForegroundService2(downloadForegroundService)
    }
  }

  /**
   * The saved-state holder is only passed on to initialize, which does not use it when building
   * the lifecycle provider.
   */
  class ActivityRetainedCImpl(
    private val singletonCImpl: SingletonCImpl,
    savedStateHandleHolder: SavedStateHandleHolder
  ) : ActivityRetainedScopedComponent {

    /**
     * This is assigned once in the init block through initialize. Reading it earlier throws.
     */
    internal lateinit var provideActivityRetainedLifecycleProvider: hb.d_2<ActivityRetainedLifecycle>

    /**
     * This alias must stay above the init block, because initialize passes it to the provider and
     * a later declaration would still be null at that point.
     */
    private val activityRetainedCImpl = this

    init {
      initialize(savedStateHandleHolder)
    }

    private fun initialize(savedStateHandleHolder: SavedStateHandleHolder) {
      provideActivityRetainedLifecycleProvider = hb.b_2.a(SwitchingProvider<ActivityRetainedLifecycle>(singletonCImpl,
          activityRetainedCImpl, 0))
    }

    override fun activityComponentBuilder(): ActivityComponentBuilder =
        ActivityCBuilder(singletonCImpl, activityRetainedCImpl)

    /**
     * Every call goes through the provider set up in initialize and does not hold its own
     * reference.
     */
    override fun getActivityRetainedLifecycle(): ActivityRetainedLifecycle =
        provideActivityRetainedLifecycleProvider.get()

    class SwitchingProvider<T : Any>(
      private val singletonCImpl: SingletonCImpl,
      private val activityRetainedCImpl: ActivityRetainedCImpl,
      private val id: Int
    ) : hb.d_2<T> {
      @Suppress("UNCHECKED_CAST")
      override fun `get`(): T {
        // Id 0 is the only id this provider accepts, and initialize creates it with exactly that
        // id.
        if (id != 0) {
          throw AssertionError(id)
        }
        // The unchecked cast holds because the only id-0 provider in this component is created
        // with T as ActivityRetainedLifecycle.
        return ActivityRetainedComponentManager_LifecycleModule_ProvideActivityRetainedLifecycleFactory.provideActivityRetainedLifecycle() as T
      }
    }
  }

  /**
   * The saved-state handle and lifecycle are passed to both initializers, but neither initializer
   * uses them when building the providers.
   */
  class ViewModelCImpl(
    private val singletonCImpl: SingletonCImpl,
    private val activityRetainedCImpl: ActivityRetainedCImpl,
    savedStateHandle: SavedStateHandle,
    viewModelLifecycle: ViewModelLifecycle
  ) : ViewModelScopedComponent {

    internal lateinit var appCommentDetailViewModelProvider: hb.d_2<AppCommentDetailViewModel>

    internal lateinit var appCommentListViewModelProvider: hb.d_2<AppCommentListViewModel>

    internal lateinit var appCommentSubmitViewModelProvider: hb.d_2<AppCommentSubmitViewModel>

    internal lateinit var appDetailSharedViewModelProvider: hb.d_2<AppDetailSharedViewModel>

    internal lateinit var appDetailViewModelProvider: hb.d_2<AppDetailViewModel>

    internal lateinit var appStartupCheckViewModelProvider: hb.d_2<AppStartupCheckViewModel>

    internal lateinit var checkinViewModelProvider: hb.d_2<CheckinViewModel>

    internal lateinit var devAppListViewModelProvider: hb.d_2<DevAppListViewModel>

    internal lateinit var feedbackDetailViewModelProvider: hb.d_2<FeedbackDetailViewModel>

    internal lateinit var feedbackHistoryViewModelProvider: hb.d_2<FeedbackHistoryViewModel>

    internal lateinit var feedbackHomeViewModelProvider: hb.d_2<FeedbackHomeViewModel>

    internal lateinit var feedbackSubmitViewModelProvider: hb.d_2<FeedbackSubmitViewModel>

    internal lateinit var inviteRewardsViewModelProvider: hb.d_2<InviteRewardsViewModel>

    internal lateinit var loginViewModelProvider: hb.d_2<LoginViewModel>

    internal lateinit var mineAppUpdateViewModelProvider: hb.d_2<MineAppUpdateViewModel>

    internal lateinit var mineDownloadManagerViewModelProvider: hb.d_2<MineDownloadManagerViewModel>

    internal lateinit var mineDramaViewModelProvider: hb.d_2<MineDramaViewModel>

    internal lateinit var mineNovelViewModelProvider: hb.d_2<MineNovelViewModel>

    internal lateinit var novelListViewModelProvider: hb.d_2<NovelListViewModel>

    internal lateinit var rewardsCashHistoryViewModelProvider: hb.d_2<RewardsCashHistoryViewModel>

    internal lateinit var rewardsGetCashViewModelProvider: hb.d_2<RewardsGetCashViewModel>

    internal lateinit var rewardsHomeViewModelProvider: hb.d_2<RewardsHomeViewModel>

    internal lateinit var rewardsTasksViewModelProvider: hb.d_2<RewardsTasksViewModel>

    internal lateinit var rewardsWalletViewModelProvider: hb.d_2<RewardsWalletViewModel>

    internal lateinit var ixdaTraListViewModelProvider: hb.d_2<IxdaTraListViewModel>

    internal lateinit var storeAppListViewModelProvider: hb.d_2<StoreAppListViewModel>

    internal lateinit var storeBannerSharedViewModelProvider: hb.d_2<StoreBannerSharedViewModel>

    internal lateinit var storeHomeViewModelProvider: hb.d_2<StoreHomeViewModel>

    internal lateinit var storeRecommendViewModelProvider: hb.d_2<StoreRecommendViewModel>

    internal lateinit var storeSearchViewModelProvider: hb.d_2<StoreSearchViewModel>

    internal lateinit var videoAdViewModelProvider: hb.d_2<VideoAdViewModel>

    /**
     * This alias must stay declared above the init block. Property initializers and init blocks
     * run in source order, so below it the providers would be built with a null component
     * reference.
     */
    private val viewModelCImpl = this

    /**
     * Both halves must run before any provider field is read. getHiltViewModelMap reads all 31
     * lateinit fields, and any one left unset throws UninitializedPropertyAccessException.
     */
    init {
      initialize(savedStateHandle, viewModelLifecycle)
      initialize2(savedStateHandle, viewModelLifecycle)
    }

    private fun initialize(savedStateHandle: SavedStateHandle, viewModelLifecycle: ViewModelLifecycle) {
      // Each view model gets its own provider that differs only by id. Ids run from 0 to 30
      // without gaps, and each is used once, so a new view model needs the next free id.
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
      // The second half continues the id sequence at 25, right where initialize stopped at 24.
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

    /**
     * This is always empty, because no entries are ever added to it.
     */
    override fun getHiltViewModelAssistedMap(): Map<Class<*>, Any> = Collections.emptyMap()

    @Suppress("UNCHECKED_CAST")
    override fun getHiltViewModelMap(): Map<Class<*>, ib.a_2<ViewModel>> {
      val mapHolder = MapHolder(4)
      val appCommentDetailViewModelProvider = this.appCommentDetailViewModelProvider
      // Keys are the fully qualified class names as plain strings. Renaming or moving a view model
      // class means updating its key here by hand, or lookups by the new name miss. The map keeps
      // insertion order.
      val viewModelProviders = mapHolder.map as LinkedHashMap<String, Any>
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
      // Each call builds a fresh map and hands out a read-only view of it. The empty branch is
      // never taken here, because 31 entries have just been put.
      val map = (if (viewModelProviders.isEmpty()) Collections.emptyMap<String, Any>()
          else Collections.unmodifiableMap(viewModelProviders)) as Map<String, ib.a_2<ViewModel>>
      return hb.c_2(map)
    }
  }
}
