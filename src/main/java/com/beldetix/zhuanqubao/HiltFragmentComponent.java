package com.beldetix.zhuanqubao;

import com.beldetix.zhuanqubao.core.auth.ui.LoginFragmentInjector;
import com.beldetix.zhuanqubao.core.auth.ui.PrivacyBottomDialogFragmentInjector;
import com.beldetix.zhuanqubao.feature.novel.ui.list.NovelListFragmentEntryPoint;
import com.beldetix.zhuanqubao.feature.rewards.cashout.ui.CashoutSuccessInjectorEntryPoint;
import com.beldetix.zhuanqubao.feature.rewards.cashout.ui.RewardsGetCashInjectorEntryPoint;
import com.beldetix.zhuanqubao.feature.rewards.home.ui.RewardsHomeFragmentInjector;
import com.beldetix.zhuanqubao.feature.setting.ui.AboutFragmentEntryPoint;
import com.beldetix.zhuanqubao.feature.setting.ui.SettingFragmentEntryPoint;
import com.beldetix.zhuanqubao.feature.setting.ui.UploadLogcatFragmentEntryPoint;
import com.beldetix.zhuanqubao.feature.store.home.ui.StoreHomeFragmentInjector;
import com.beldetix.zhuanqubao.feature.store.recommend.ui.StoreRecommendFragmentInjector;
import com.beldetix.zhuanqubao.feature.store.search.ui.StoreSearchEntryPoint;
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

import app.detail.AppCommentDetailEntryPoint;
import app.detail.AppCommentListEntryPoint;
import app.detail.AppCommentSubmitEntryPoint;
import app.detail.AppDetailEntryPoint;
import app.detail.AppDetailHostEntryPoint;
import app.detail.DevAppListEntryPoint;
import app.observers.RewardsCashHistoryInjector;
import core.ui.binding.FeedbackSubmitComponent;
import feedback.FeedbackDetailEntryPoint;
import feedback.list.FeedbackListEntryPoint;
import feedback.reply.FeedbackReplyEntryPoint;
import rewards.sign.RewardsSignFragmentInjector;
import rewards.task.RewardsTaskFragmentInjector;
import rewards.wallet.di.RewardsWalletFragmentInjector;
import ixdatra.ui.IxdaTraListFragmentInjector;
import store.category.StoreCategoryEntryPoint;

@FragmentScoped
public abstract class HiltFragmentComponent implements LoginFragmentInjector, PrivacyBottomDialogFragmentInjector, FeedbackDetailEntryPoint, FeedbackListEntryPoint, FeedbackReplyEntryPoint, FeedbackSubmitComponent, NovelListFragmentEntryPoint, RewardsCashHistoryInjector, CashoutSuccessInjectorEntryPoint, RewardsGetCashInjectorEntryPoint, RewardsHomeFragmentInjector, RewardsTaskFragmentInjector, RewardsSignFragmentInjector, RewardsWalletFragmentInjector, AboutFragmentEntryPoint, SettingFragmentEntryPoint, UploadLogcatFragmentEntryPoint, IxdaTraListFragmentInjector, AppCommentDetailEntryPoint, AppCommentListEntryPoint, AppCommentSubmitEntryPoint, AppDetailEntryPoint, AppDetailHostEntryPoint, DevAppListEntryPoint, StoreCategoryEntryPoint, StoreHomeFragmentInjector, StoreRecommendFragmentInjector, StoreSearchEntryPoint, MineAppUpdateFragmentInjector, MineDownloadManagerFragmentInjector, MineDramaFragmentInjector, MineHomeFragmentInjector, MineNovelFragmentInjector, SplashFragmentInjector, FragmentComponent, DefaultViewModelFactories.FragmentEntryPoint, ViewComponentManager.ViewWithFragmentComponentBuilderEntryPoint, GeneratedComponent {
}
