/*
 * Declares the fragment-level Hilt component as one abstract class that extends every listed
 * fragment injector and entry point interface, so a single component serves the login, rewards,
 * settings, store, profile, mine and splash screens among others. FragmentComponent marks it as
 * the standard Hilt fragment component. DefaultViewModelFactories.FragmentEntryPoint exposes the
 * default ViewModel factories for fragments.
 * ViewComponentManager.ViewWithFragmentComponentBuilderEntryPoint lets views created with a
 * fragment reach the builder for their view component.
 */
package com.beldetix.zhuanqubao;

import com.beldetix.zhuanqubao.core.auth.ui.LoginFragmentComponent;
import com.beldetix.zhuanqubao.core.auth.ui.PrivacyBottomDialogInjector;
import com.beldetix.zhuanqubao.feature.novel.ui.list.NovelListFragmentEntryPoint;
import com.beldetix.zhuanqubao.feature.rewards.cashout.ui.RewardsCashoutSuccessFragmentComponent;
import com.beldetix.zhuanqubao.feature.rewards.cashout.ui.RewardsGetCashFragmentComponent;
import com.beldetix.zhuanqubao.feature.rewards.home.ui.RewardsHomeEntryPoint;
import com.beldetix.zhuanqubao.feature.setting.ui.SettingEntryPoint;
import com.beldetix.zhuanqubao.feature.setting.ui.SettingsFragmentComponent;
import com.beldetix.zhuanqubao.feature.setting.ui.UploadLogcatEntryPoint;
import com.beldetix.zhuanqubao.feature.store.home.ui.StoreHomeEntryPoint;
import com.beldetix.zhuanqubao.feature.store.recommend.ui.StoreRecommendFragmentInjector;
import com.beldetix.zhuanqubao.feature.store.search.ui.StoreSearchFragmentComponent;
import com.beldetix.zhuanqubao.feature.store.widget.banner.CalloutRewardArrivedInjector;
import com.beldetix.zhuanqubao.mine.ui.MineFragmentInjector;
import com.beldetix.zhuanqubao.mine.ui.MineHomeInjector;
import com.beldetix.zhuanqubao.mine.ui.MineOrdersInjector;
import com.beldetix.zhuanqubao.mine.ui.MineSettingsInjector;
import com.beldetix.zhuanqubao.mine.ui.MineWalletInjector;
import com.beldetix.zhuanqubao.splash.SplashEntryPoint;

import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.ViewComponentManager;
import dagger.hilt.android.scopes.FragmentScoped;
import dagger.hilt.internal.GeneratedComponent;

import app.store.appdetail.AppCommentDetailEntryPoint;
import app.store.appdetail.AppCommentListEntryPoint;
import app.store.appdetail.AppCommentSubmitEntryPoint;
import app.store.appdetail.AppDetailEntryPoint;
import app.store.appdetail.AppDetailHostEntryPoint;
import app.store.appdetail.DevAppListEntryPoint;
import observers.RewardsCashHistoryEntryPoint;
import feedback.FeedbackFragmentEntryPoint;
import rewards.ui.InviteRewardsInjector;
import profile.ProfileEntryPoint;
import ixdatra.IxdaTraEntryPoint;
import rewards.tasks.di.RewardsTasksFragmentComponent;
import app.ui.hilt.RewardsWalletEntryPoint;

/**
 * FragmentScoped bindings are created once per fragment instance and shared by everything injected
 * into that fragment. The body is empty because all members come from the listed interfaces, so a
 * screen's injector or entry point is available here only when its interface appears in this list.
 */
@FragmentScoped
public abstract class AppFragmentComponent implements LoginFragmentComponent, PrivacyBottomDialogInjector, extra.ExtraEntryPoint, secondary.SecondaryEntryPoint, other.OtherEntryPoint, FeedbackFragmentEntryPoint, NovelListFragmentEntryPoint, RewardsCashHistoryEntryPoint, RewardsCashoutSuccessFragmentComponent, RewardsGetCashFragmentComponent, RewardsHomeEntryPoint, InviteRewardsInjector, RewardsTasksFragmentComponent, RewardsWalletEntryPoint, SettingEntryPoint, SettingsFragmentComponent, UploadLogcatEntryPoint, ProfileEntryPoint, AppCommentDetailEntryPoint, AppCommentListEntryPoint, AppCommentSubmitEntryPoint, AppDetailEntryPoint, AppDetailHostEntryPoint, DevAppListEntryPoint, IxdaTraEntryPoint, StoreHomeEntryPoint, StoreRecommendFragmentInjector, StoreSearchFragmentComponent, CalloutRewardArrivedInjector, MineFragmentInjector, MineSettingsInjector, MineWalletInjector, MineHomeInjector, MineOrdersInjector, SplashEntryPoint, FragmentComponent, DefaultViewModelFactories.FragmentEntryPoint, ViewComponentManager.ViewWithFragmentComponentBuilderEntryPoint, GeneratedComponent {
}
