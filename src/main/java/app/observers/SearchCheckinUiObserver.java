package app.observers;

import android.content.Context;

import androidx.lifecycle.Observer;

import app.checkin.CheckinViewModel2;
import app.result.Result;
import auth.Event;
import checkin.state.CheckinCalendarCalculator;
import checkin.state.CheckinCompleteEvent;
import checkin.state.CheckinDayItem;
import checkin.state.CheckinUiState;
import checkin.state.OneTimeEvent;
import com.beldetix.zhuanqubao.core.auth.ui.LoginFragment;
import com.beldetix.zhuanqubao.core.model.app.AppInfo;
import com.beldetix.zhuanqubao.feature.checkin.model.CheckinInfoResponse;
import com.beldetix.zhuanqubao.feature.feedback.detail.ui.FeedbackDetailFragment;
import com.beldetix.zhuanqubao.feature.feedback.history.ui.FeedbackHistoryFragment;
import com.beldetix.zhuanqubao.feature.novel.ui.list.NovelListFragment;
import com.beldetix.zhuanqubao.feature.rewards.cashout.history.ui.RewardsCashHistoryFragment;
import com.beldetix.zhuanqubao.feature.rewards.cashout.ui.RewardsGetCashFragment;
import com.beldetix.zhuanqubao.feature.setting.ui.SettingFragment;
import com.beldetix.zhuanqubao.feature.ixdatra.ui.list.IxdaTraListFragment;
import com.beldetix.zhuanqubao.feature.store.appdetail.ui.AppCommentDetailFragment;
import com.beldetix.zhuanqubao.feature.store.appdetail.ui.AppCommentSubmitFragment;
import com.beldetix.zhuanqubao.feature.store.appdetail.ui.AppDetailFragment;
import com.beldetix.zhuanqubao.feature.store.appdetail.ui.DevAppListFragment;
import com.beldetix.zhuanqubao.feature.store.search.ui.StoreSearchFragment;
import com.beldetix.zhuanqubao.mine.ui.MineHomeFragment;
import com.beldetix.zhuanqubao.mine.ui.MineNovelFragment;
import com.quguo.qumiao.R;
import mine.state.MineHomeUiState;
import app.ui.state.LoadState;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * This uses the same dispatch scheme with indexes 0–14. Any other index goes to
 * DevAppListFragment.onLoadingChanged, which casts the value to Boolean.
 */
public final class SearchCheckinUiObserver implements Observer
{
    public final int caseIndex;
    public final Object receiver;

    public SearchCheckinUiObserver(int i, Object obj)
    {
        this.caseIndex = i;
        this.receiver = obj;
    }

    @Override
    public final void onChanged(Object value)
    {
        Object obj = receiver;

        switch (caseIndex) {
        case 0:
            RewardsCashHistoryFragment.renderLoadState((RewardsCashHistoryFragment) obj, (LoadState) value);
            return;
        case 1:
            LoginFragment.onLoginResult((LoginFragment) obj, (Result) value);
            return;
        case 2:
            NovelListFragment.onNovelsChanged((NovelListFragment) obj, (List) value);
            return;
        case 3:
            RewardsGetCashFragment.onAmountLoaded((RewardsGetCashFragment) obj, (Double) value);
            return;
        case 4:
            SettingFragment.onAuthSessionChanged((SettingFragment) obj, (Event) value);
            return;
        case 5:
            StoreSearchFragment.onSearchResult((StoreSearchFragment) obj, (Result) value);
            return;
        case 6:
            MineHomeFragment.renderUiState((MineHomeFragment) obj, (MineHomeUiState) value);
            return;
        case 7:
            MineNovelFragment.handleOneTimeEvent((MineNovelFragment) obj, (OneTimeEvent) value);
            return;
        case 8:
            // This case builds the check-in calendar state in place instead of delegating it. A
            // null response leaves both rewardState and infoState unchanged.
            CheckinViewModel2 checkinViewModel = (CheckinViewModel2) obj;
            CheckinInfoResponse checkinInfoResponse = (CheckinInfoResponse) value;
            if (checkinInfoResponse != null) {
                Context context = checkinViewModel.context;
                List pointAry = checkinInfoResponse.getPointAry();
                // A missing point list is treated as empty. That yields zero day items, but the
                // state and the completion event are still published.
                if (pointAry == null) {
                    pointAry = Collections.emptyList();
                }
                int maxPoints = checkinInfoResponse.getMaxPoints();
                // When the server's max is zero or negative, the largest non-null daily value is
                // used instead. For example, max 0 with [5, null, 20] gives 20. If no entry
                // exceeds it, the original non-positive value is kept.
                if (maxPoints <= 0) {
                    for (Object integer : pointAry) {
                        if (integer != null && ((Integer) integer).intValue() > maxPoints) {
                            maxPoints = ((Integer) integer).intValue();
                        }
                    }
                }
                int size = pointAry.size();
                int continuousDays = checkinInfoResponse.getContinuousDays();
                boolean isTodaySigned = checkinInfoResponse.isTodaySigned();
                // The calculator uses the list length, the streak and the today flag to decide
                // signedCount and todayIndex.
                CheckinCalendarCalculator.CalendarRange calculate = CheckinCalendarCalculator.calculate(size, continuousDays, isTodaySigned);
                ArrayList dayItems = new ArrayList();
                for (int dayIndex = 0; dayIndex < size; dayIndex++) {
                    // A null daily entry shows as 0 points.
                    int points = pointAry.get(dayIndex) == null ? 0 : ((Integer) pointAry.get(dayIndex)).intValue();
                    // Only a leading run of days is marked signed. With signedCount 3, indexes 0–2
                    // are signed.
                    boolean isSigned = dayIndex < calculate.signedCount;
                    String dayLabel;
                    // Today's slot gets the "today" label in place of its number. Other days use
                    // 1-based numbers, so index 2 is formatted with 3.
                    if (dayIndex == calculate.todayIndex) {
                        dayLabel = context.getString(R.string.checkin_day_today);
                    } else {
                        dayLabel = context.getString(R.string.checkin_day_format, Integer.valueOf(dayIndex + 1));
                    }
                    dayItems.add(new CheckinDayItem(points, dayLabel, isSigned));
                }
                String message = checkinInfoResponse.getMessage() == null ? "" : checkinInfoResponse.getMessage();
                CheckinUiState state = new CheckinUiState(dayItems, maxPoints, isTodaySigned, message);
                // rewardState is set before infoState, so anything reacting to the completion
                // event already sees the new calendar. setValue must run on the main thread.
                checkinViewModel.rewardState.setValue(state);
                checkinViewModel.infoState.setValue(new CheckinCompleteEvent());
            }
            return;
        case 9:
            IxdaTraListFragment.onLoadingChanged((IxdaTraListFragment) obj, (Boolean) value);
            return;
        case 10:
            FeedbackDetailFragment.showMessage((FeedbackDetailFragment) obj, (String) value);
            return;
        case 11:
            FeedbackHistoryFragment.callHistoryStateChanged((FeedbackHistoryFragment) obj, (List) value);
            return;
        case 12:
            AppCommentDetailFragment.onRepliesChanged((AppCommentDetailFragment) obj, (List) value);
            return;
        case 13:
            AppCommentSubmitFragment.onSubmittingChanged((AppCommentSubmitFragment) obj, (Boolean) value);
            return;
        case 14:
            AppDetailFragment.onDetailChanged((AppDetailFragment) obj, (AppInfo.AppDetail) value);
            return;
        default:
            DevAppListFragment.onLoadingChanged((DevAppListFragment) obj, (Boolean) value);
            return;
        }
    }
}
