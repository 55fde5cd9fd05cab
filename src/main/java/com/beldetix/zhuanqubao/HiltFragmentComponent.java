package com.beldetix.zhuanqubao;

import com.beldetix.zhuanqubao.core.auth.ui.LoginFragmentComponent;
import com.beldetix.zhuanqubao.core.auth.ui.PrivacyBottomDialogFragmentInjector;
import com.beldetix.zhuanqubao.core.auth.ui.PrivacyBottomDialogInjector;
import com.beldetix.zhuanqubao.feature.feedback.history.ui.FeedbackHistoryFragmentInjector;
import com.beldetix.zhuanqubao.feature.feedback.home.ui.FeedbackHomeFragmentInjector;
import com.beldetix.zhuanqubao.feature.novel.ui.list.NovelListFragmentEntryPoint;
import com.beldetix.zhuanqubao.feature.rewards.cashout.ui.CashoutSuccessInjectorEntryPoint;
import com.beldetix.zhuanqubao.feature.rewards.cashout.ui.RewardsCashoutSuccessFragmentComponent;
import com.beldetix.zhuanqubao.feature.rewards.cashout.ui.RewardsGetCashFragmentComponent;
import com.beldetix.zhuanqubao.feature.rewards.cashout.ui.RewardsGetCashInjectorEntryPoint;
import com.beldetix.zhuanqubao.feature.rewards.home.ui.RewardsHomeEntryPoint;
import com.beldetix.zhuanqubao.feature.setting.ui.AboutFragmentEntryPoint;
import com.beldetix.zhuanqubao.feature.setting.ui.SettingFragmentEntryPoint;
import com.beldetix.zhuanqubao.feature.setting.ui.UploadLogcatEntryPoint;
import com.beldetix.zhuanqubao.feature.setting.ui.UploadLogcatFragmentEntryPoint;
import com.beldetix.zhuanqubao.feature.store.applist.ui.StoreAppListFragmentInjector;
import com.beldetix.zhuanqubao.feature.store.home.ui.StoreHomeEntryPoint;
import com.beldetix.zhuanqubao.feature.store.recommend.ui.StoreRecommendFragmentInjector;
import com.beldetix.zhuanqubao.feature.store.search.ui.StoreSearchEntryPoint;
import com.beldetix.zhuanqubao.feature.store.search.ui.StoreSearchFragmentComponent;
import com.beldetix.zhuanqubao.feature.store.widget.banner.CalloutRewardArrivedInjector;
import com.beldetix.zhuanqubao.mine.ui.MineAppUpdateFragmentInjector;
import com.beldetix.zhuanqubao.mine.ui.MineDownloadManagerFragmentInjector;
import com.beldetix.zhuanqubao.mine.ui.MineDramaFragmentInjector;
import com.beldetix.zhuanqubao.mine.ui.MineHomeFragmentInjector;
import com.beldetix.zhuanqubao.mine.ui.MineNovelFragmentInjector;
import com.beldetix.zhuanqubao.splash.SplashFragmentInjector;

import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.ViewComponentManager;
import dagger.hilt.android.scopes.FragmentScoped;
import dagger.hilt.internal.GeneratedComponent;

import app.observers.RewardsCashHistoryInjector;
import app.ui.hilt.RewardsWalletEntryPoint;
import core.ui.binding.FeedbackSubmitComponent;
import feedback.FeedbackDetailEntryPoint;
import ixdatra.ui.IxdaTraListFragmentInjector;
import observers.RewardsCashHistoryEntryPoint;
import rewards.tasks.di.RewardsTasksFragmentComponent;
import rewards.ui.InviteRewardsInjector;
import rewards.wallet.di.RewardsWalletFragmentInjector;

/**
 * Hilt component with fragment scope. A fragment can be injected only if the injector interface
 * its Hilt base casts the component to is listed here (several screens have two bases under
 * different names, so both injector names are listed).
 */
@FragmentScoped
public abstract class HiltFragmentComponent implements LoginFragmentComponent, PrivacyBottomDialogFragmentInjector, PrivacyBottomDialogInjector, FeedbackDetailEntryPoint, FeedbackSubmitComponent, FeedbackHomeFragmentInjector, FeedbackHistoryFragmentInjector, NovelListFragmentEntryPoint, RewardsCashHistoryInjector, RewardsCashHistoryEntryPoint, CashoutSuccessInjectorEntryPoint, RewardsCashoutSuccessFragmentComponent, RewardsGetCashInjectorEntryPoint, RewardsGetCashFragmentComponent, RewardsHomeEntryPoint, RewardsTasksFragmentComponent, RewardsWalletFragmentInjector, RewardsWalletEntryPoint, InviteRewardsInjector, AboutFragmentEntryPoint, SettingFragmentEntryPoint, UploadLogcatEntryPoint, UploadLogcatFragmentEntryPoint, IxdaTraListFragmentInjector, app.detail.AppCommentDetailEntryPoint, app.detail.AppCommentListEntryPoint, app.detail.AppCommentSubmitEntryPoint, app.store.appdetail.AppCommentDetailEntryPoint, app.store.appdetail.AppCommentListEntryPoint, app.store.appdetail.AppCommentSubmitEntryPoint, app.detail.AppDetailEntryPoint, app.detail.AppDetailHostEntryPoint, app.detail.DevAppListEntryPoint, app.store.appdetail.AppDetailEntryPoint, app.store.appdetail.AppDetailHostEntryPoint, app.store.appdetail.DevAppListEntryPoint, StoreAppListFragmentInjector, StoreHomeEntryPoint, StoreRecommendFragmentInjector, StoreSearchEntryPoint, StoreSearchFragmentComponent, CalloutRewardArrivedInjector, MineAppUpdateFragmentInjector, MineDownloadManagerFragmentInjector, MineDramaFragmentInjector, MineHomeFragmentInjector, MineNovelFragmentInjector, SplashFragmentInjector, FragmentComponent, DefaultViewModelFactories.FragmentEntryPoint, ViewComponentManager.ViewWithFragmentComponentBuilderEntryPoint, GeneratedComponent {
}
