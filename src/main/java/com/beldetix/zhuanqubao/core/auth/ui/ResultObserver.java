package com.beldetix.zhuanqubao.core.auth.ui;

import android.content.Context;

import androidx.lifecycle.Observer;

import app.checkin.CheckinViewModel2;

import com.beldetix.zhuanqubao.feature.checkin.model.CheckinInfoResponse;
import com.quguo.qumiao.R;

import resource.Resource;

import checkin.CheckinCalculator;
import checkin.CheckinDay;
import checkin.CheckinEmptyState;
import checkin.CheckinState;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * One Observer class that dispatches on tag. The tag fixes both the target's type and the value's
 * type, so a mismatch throws ClassCastException. Tags 0 (LoginFragment's login result) and 8
 * (CheckinViewModel2's sign-in info) are the ones call sites build; any other tag does nothing.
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
            case 8:
                CheckinViewModel2 viewModel = (CheckinViewModel2) target;
                CheckinInfoResponse response = (CheckinInfoResponse) arg;
                // A null response leaves the state untouched.
                if (response != null) {
                    Context context = viewModel.context;
                    List<Integer> days = response.getPointAry();
                    // Null days count as empty, which produces zero cells.
                    if (days == null) days = Collections.emptyList();
                    int streak = response.getMaxPoints();
                    // When maxPoints is 0 or less, the largest non-null day value is shown
                    // instead. For example, 0 with days [10, null, 30] gives 30.
                    if (streak <= 0) {
                        for (Integer d : days) {
                            if (d != null && d > streak) streak = d;
                        }
                    }
                    int totalDays = days.size();
                    int signedCount = response.getContinuousDays();
                    boolean signedToday = response.isTodaySigned();
                    CheckinCalculator.CheckinPosition p = CheckinCalculator.calculate(totalDays, signedCount, signedToday);
                    List<CheckinDay> list = new ArrayList<>();
                    for (int i = 0; i < totalDays; i++) {
                        // A null reward is shown as 0.
                        int reward = days.get(i) == null ? 0 : days.get(i);
                        // The first p.completedCount cells are marked as signed.
                        boolean signed = i < p.completedCount;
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
            // The other tags (novel, cash-out, settings, search, callout, mine home, mine novel,
            // drama list, comment, app detail, developer list and app-list results): no call site
            // builds them any more.
        }
    }
}
