/*
 * Loads invite point details from the repository, filters and orders them, and publishes the
 * result as one InviteRecordsState stream that the fragment renders. loadRecords first sets
 * LOADING along with the base class's loading and retry state. The request's callback then
 * replaces that state with CONTENT, EMPTY or ERROR.
 */
package com.beldetix.zhuanqubao.feature.rewards.invite.records.viewmodel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.beldetix.zhuanqubao.core.ui.BaseViewModel;
import com.beldetix.zhuanqubao.feature.rewards.invite.data.model.InvitePointDetail;

import dagger.hilt.android.lifecycle.HiltViewModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

import callback.ResultCallback;

import invite.InviteRewardRepository;

import app.rewards.repository.ResponseCallback;

import invite.InviteRecord;
import inviterecords.InviteRecordsState;

@HiltViewModel
public class InviteRewardsViewModel extends BaseViewModel {

    /**
     * Converted in mapUiState, 90 days is 7,776,000,000 ms.
     */
    private static final long MAX_HISTORY_DAYS = 90L;

    private final InviteRewardRepository mRepository;
    private final MutableLiveData<InviteRecordsState> mUiState = new MutableLiveData<>();

    @Inject
    public InviteRewardsViewModel(InviteRewardRepository repository) {
        mRepository = repository;
    }

    public LiveData<InviteRecordsState> getUiState() {
        return mUiState;
    }

    public void loadRecords() {
        // Because this method registers itself as the retry action, a retry from the base class
        // repeats the whole method, including the LOADING reset.
        setRetryAction(this::loadRecords);
        setLoading(true);
        showLoading();
        mUiState.setValue(new InviteRecordsState(InviteRecordsState.Status.LOADING, Collections.emptyList()));

        mRepository.api.listPointDetails().enqueue(new ResponseCallback(3, new PointDetailsCallback() {
            @Override
            public void onSuccess(List<InvitePointDetail> data) {
                // LiveData.setValue works only on the main thread, so both callbacks need to be
                // delivered on the main thread.
                mUiState.setValue(mapUiState(data));
                setLoading(false);
                showContent();
            }

            @Override
            public void onError(Throwable throwable) {
                mUiState.setValue(new InviteRecordsState(InviteRecordsState.Status.ERROR, Collections.emptyList()));
                setLoading(false);
                showError(throwable.getMessage(), 0, true);
            }
        }));
    }

    /**
     * Receives the detail list of /invite/listPointDetails (see ResponseCallback).
     */
    public interface PointDetailsCallback extends ResultCallback<List<InvitePointDetail>> {
    }

    private InviteRecordsState mapUiState(List<InvitePointDetail> details) {
        // Records dated before now minus 90 days are cut. With now at day 100, the threshold is
        // day 10, so a record dated day 5 is dropped and one dated day 50 stays.
        long thresholdMs = System.currentTimeMillis() - TimeUnit.DAYS.toMillis(MAX_HISTORY_DAYS);
        // Sorting a copy leaves the caller's list untouched.
        List<InvitePointDetail> sortedDetails = new ArrayList<>(details);
        // The newest date comes first, so dates 8 and 5 sort as 8 then 5. Equal dates fall back to
        // comparing dateDesc in descending order.
        Collections.sort(sortedDetails, (left, right) -> {
            if (left.getDate() != right.getDate()) {
                return Long.compare(right.getDate(), left.getDate());
            }
            return right.getDateDesc().compareTo(left.getDateDesc());
        });

        // 只保留有积分且在最近 90 天内（或无时间）的记录
        List<InviteRecord> records = new ArrayList<>();
        for (InvitePointDetail detail : sortedDetails) {
            if (detail.getPoints() <= 0) {
                continue;
            }
            // A date of 0 or below counts as having no time, and such a record is kept.
            if (detail.getDate() > 0 && detail.getDate() < thresholdMs) {
                continue;
            }
            records.add(new InviteRecord(detail.getDateDesc(), detail.getUsers(), detail.getPoints()));
        }

        // If there are no details, or none with positive points inside the range, the result is
        // EMPTY rather than CONTENT with an empty list.
        if (records.isEmpty()) {
            return new InviteRecordsState(InviteRecordsState.Status.EMPTY, Collections.emptyList());
        }
        return new InviteRecordsState(InviteRecordsState.Status.CONTENT, records);
    }
}
