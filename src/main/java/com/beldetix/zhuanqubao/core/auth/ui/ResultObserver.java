package com.beldetix.zhuanqubao.core.auth.ui;

import android.content.Context;

import androidx.lifecycle.Observer;

import app.checkin.CheckinViewModel2;

import com.beldetix.zhuanqubao.core.model.app.AppInfo;
import com.beldetix.zhuanqubao.feature.checkin.model.CheckinInfoResponse;
import com.beldetix.zhuanqubao.feature.novel.ui.list.NovelListFragment;
import com.beldetix.zhuanqubao.feature.rewards.cashout.ui.RewardsGetCashFragment;
import com.beldetix.zhuanqubao.feature.setting.ui.SettingFragment;
import com.beldetix.zhuanqubao.feature.ixdatra.ui.list.IxdaTraListFragment;
import com.beldetix.zhuanqubao.feature.store.appdetail.ui.AppCommentDetailFragment;
import com.beldetix.zhuanqubao.feature.store.appdetail.ui.AppCommentSubmitFragment;
import com.beldetix.zhuanqubao.feature.store.appdetail.ui.AppDetailFragment;
import com.beldetix.zhuanqubao.feature.store.appdetail.ui.DevAppListFragment;
import com.beldetix.zhuanqubao.feature.store.applist.ui.StoreAppListFragment;
import com.beldetix.zhuanqubao.feature.store.search.ui.StoreSearchFragment;
import com.beldetix.zhuanqubao.feature.store.widget.banner.CalloutRewardArrivedDialogFragment;
import com.beldetix.zhuanqubao.mine.ui.MineHomeFragment;
import com.beldetix.zhuanqubao.mine.ui.MineNovelFragment;
import com.quguo.qumiao.R;

import home.MainViewModel;

import resource.Resource;

import checkinmodel.CheckinCalculator;
import checkinmodel.CheckinDay;
import checkinmodel.CheckinEmptyState;
import checkinmodel.CheckinState;
import checkinmodel.Event;

import event.AuthEventHolder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * One Observer class that dispatches on tag. The tag fixes both the target's type and the value's
 * type, so a mismatch throws ClassCastException. Tags 0 to 13 are handled explicitly, and any
 * other tag goes to StoreAppListFragment.
 */
public final class ResultObserver implements Observer {
    public final int tag;
    public final Object target;

    public ResultObserver(int tag, Object target) {
        this.tag = tag;
        this.target = target;
    }

    @Override
    public final void onChanged(Object arg) {
        switch (tag) {
            case 0:
                LoginFragment.invokeRenderResult((LoginFragment) target, (Resource) arg);
                return;
            case 1:
                NovelListFragment.onStateChanged((NovelListFragment) target, (Resource) arg);
                return;
            case 2:
                RewardsGetCashFragment.onCashoutError((RewardsGetCashFragment) target, (String) arg);
                return;
            case 3:
                SettingFragment.handleAuthEvent((SettingFragment) target, (AuthEventHolder) arg);
                return;
            case 4:
                StoreSearchFragment.onLightGameResult((StoreSearchFragment) target, (Resource) arg);
                return;
            case 5:
                CalloutRewardArrivedDialogFragment.onLoadingChanged((CalloutRewardArrivedDialogFragment) target, (Boolean) arg);
                return;
            case 6:
                MineHomeFragment.onFilterStateChanged((MineHomeFragment) target, (MainViewModel.AppFilterState) arg);
                return;
            case 7:
                MineNovelFragment.forwardToast((MineNovelFragment) target, (Event) arg);
                return;
            case 8:
                CheckinViewModel2 viewModel = (CheckinViewModel2) target;
                CheckinInfoResponse response = (CheckinInfoResponse) arg;
                // A null response leaves the state untouched.
                if (response != null) {
                    Context context = viewModel.context;
                    List<Integer> days = response.getDays();
                    // Null days count as empty, which produces zero cells.
                    if (days == null) days = Collections.emptyList();
                    int streak = response.getStreak();
                    // When the streak is 0 or less, the largest non-null day value becomes the
                    // streak. For example, streak 0 with days [10, null, 30] gives 30.
                    if (streak <= 0) {
                        for (Integer d : days) {
                            if (d != null && d > streak) streak = d;
                        }
                    }
                    int totalDays = days.size();
                    int signedCount = response.getSignedCount();
                    boolean signedToday = response.isSigned();
                    CheckinCalculator.CheckinPosition p = CheckinCalculator.calculatePosition(totalDays, signedCount, signedToday);
                    List<CheckinDay> list = new ArrayList<>();
                    for (int i = 0; i < totalDays; i++) {
                        // A null reward is shown as 0.
                        int reward = days.get(i) == null ? 0 : days.get(i);
                        // The first p.signedCount cells are marked as signed.
                        boolean signed = i < p.signedCount;
                        // The cell at todayIndex gets the "today" label. The others are numbered
                        // from 1, so index 0 becomes day 1.
                        String label = (i == p.todayIndex)
                                ? context.getString(R.string.checkin_day_today)
                                : context.getString(R.string.checkin_day_format, i + 1);
                        list.add(new CheckinDay(reward, label, signed));
                    }
                    // A null message becomes "".
                    String message = response.getMessage() == null ? "" : response.getMessage();
                    CheckinState state = new CheckinState(list, streak, signedToday, message);
                    // The new state is posted first, then info is reset to CheckinEmptyState.
                    viewModel.state.setValue(state);
                    viewModel.info.setValue(new CheckinEmptyState());
                }
                return;
            case 9:
                IxdaTraListFragment.onOpenPlayerEvent((IxdaTraListFragment) target, (Event) arg);
                return;
            case 10:
                AppCommentDetailFragment.handleRepliesUpdated((AppCommentDetailFragment) target, (List) arg);
                return;
            case 11:
                AppCommentSubmitFragment.onSubmitResult((AppCommentSubmitFragment) target, (Boolean) arg);
                return;
            case 12:
                AppDetailFragment.onDetailLoaded((AppDetailFragment) target, (AppInfo.AppDetail) arg);
                return;
            case 13:
                DevAppListFragment.onApiResult((DevAppListFragment) target, (Boolean) arg);
                return;
            default:
                StoreAppListFragment.onLoadingStateChanged((StoreAppListFragment) target, (Boolean) arg);
                return;
        }
    }
}
