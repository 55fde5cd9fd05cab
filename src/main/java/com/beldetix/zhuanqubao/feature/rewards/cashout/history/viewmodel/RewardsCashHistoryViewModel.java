/*
 * Loads a user's cash-out history and coin change records as two separately paged lists, plus a
 * points total for the header. loadHistory resets the paging state, increments a request token and
 * sends both first-page requests at once. Each callback appends its page to a backing list and
 * publishes a fresh copy through LiveData. The loading state ends only after both first pages
 * succeed, while the first first-page failure shows the error state and makes the rest of that
 * round's callbacks drop their results. Next-page calls reuse the current token and the page
 * cursor returned by the last response.
 */
package com.beldetix.zhuanqubao.feature.rewards.cashout.history.viewmodel;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import callback.ResultCallback;

import com.beldetix.zhuanqubao.core.ui.BaseViewModel;
import com.beldetix.zhuanqubao.feature.rewards.cashout.history.model.RewardsCashHistoryItem;
import com.beldetix.zhuanqubao.feature.rewards.data.model.RewardsCashHistoryResponse;
import com.beldetix.zhuanqubao.feature.rewards.data.model.RewardsChangeRecordItem;
import com.beldetix.zhuanqubao.feature.rewards.data.model.RewardsChangeRecordResponse;
import com.beldetix.zhuanqubao.feature.rewards.data.model.RewardsPageRequest;
import com.beldetix.zhuanqubao.feature.rewards.data.model.RewardsUserInfo;

import dagger.hilt.android.lifecycle.HiltViewModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.inject.Inject;

import repository.RepositoryCallback;
import app.rewards.repository.RewardsWalletRepository;

/** 提现记录页 ViewModel。 */
@HiltViewModel
public class RewardsCashHistoryViewModel extends BaseViewModel {

    /**
     * The server's hasNext field means "more pages" only when it equals this value; any other
     * number ends paging for that list.
     */
    private static final int HAS_NEXT_YES = 1;
    private final RewardsWalletRepository mRepository;
    private final MutableLiveData<List<RewardsCashHistoryItem>> mCashHistory = new MutableLiveData<>(Collections.emptyList());
    private final MutableLiveData<List<RewardsChangeRecordItem>> mCoinHistory = new MutableLiveData<>(Collections.emptyList());

    private final MutableLiveData<Long> mPoints = new MutableLiveData<>(0L);

    /**
     * These lists collect rows across pages; LiveData always receives copies, so observers never
     * hold a list that later pages change.
     */
    private final List<RewardsCashHistoryItem> mLoadedCashHistory = new ArrayList<>();
    private final List<RewardsChangeRecordItem> mLoadedCoinHistory = new ArrayList<>();
    /**
     * Each loadHistory increments this value, and callbacks compare their captured value against
     * it. For example, a page requested under token 1 that arrives after a reload moved the token
     * to 2 changes nothing.
     */
    private int mRequestToken = 0;
    /**
     * Together with mCoinInitialDone, this records which first pages have arrived; content is
     * shown only when both are true and mInitialFailed is false.
     */
    private boolean mCashInitialDone = false;
    private boolean mCoinInitialDone = false;
    private boolean mInitialFailed = false;

    /**
     * These cursors come from the last response and are sent back with the next page request; null
     * asks for the first page.
     */
    private String mCashPageInfo;
    private String mCoinPageInfo;
    private boolean mCashHasNext = true;
    private boolean mCoinHasNext = true;
    private boolean mCashLoadingPage;
    private boolean mCoinLoadingPage;

    @Inject
    public RewardsCashHistoryViewModel(RewardsWalletRepository repository) {
        mRepository = repository;
    }

    public LiveData<List<RewardsCashHistoryItem>> getCashHistory() {
        return mCashHistory;
    }

    public LiveData<List<RewardsChangeRecordItem>> getCoinHistory() {
        return mCoinHistory;
    }

    public LiveData<Long> getPoints() {
        return mPoints;
    }

    /** 加载顶部积分；失败时忽略，保持原值。 */
    public void loadHeader() {
        RewardsWalletRepository repository = mRepository;
        ResultCallback<RewardsUserInfo> callback = new ResultCallback<RewardsUserInfo>() {
            @Override
            public void onSuccess(@NonNull RewardsUserInfo detail) {
                mPoints.setValue(detail.getPointsNow());
            }

            @Override
            public void onError(@NonNull Throwable e) {
                // 失败时忽略
            }
        };
        repository.api.getUserInfo().enqueue(new RepositoryCallback<>(repository, callback));
    }

    /**
     * The UI can check this before asking for more: it is true only when no request for this list
     * is in flight and the last response reported more pages.
     */
    public boolean canLoadNextCashPage() {
        return !mCashLoadingPage && mCashHasNext;
    }

    public boolean canLoadNextCoinPage() {
        return !mCoinLoadingPage && mCoinHasNext;
    }

    /** 提现与金币记录双列表并发首屏加载。 */
    public void loadHistory() {
        // Registering this method as the retry action makes a retry from the error state run a
        // full reload.
        setRetryAction(this::loadHistory);
        // Paging is reset before the token changes, so callbacks still in flight from an earlier
        // round carry an old token and cannot clear the busy flags set by the requests below.
        resetPaging();
        // Both requests capture the same token, so their callbacks count as one round.
        final int token = ++mRequestToken;
        setLoading(true);
        requestCashHistory(null, token, true);
        requestCoinHistory(null, token, true);
    }

    public void loadNextCashPage() {
        if (mCashLoadingPage || !mCashHasNext) return;
        // The current token is passed, so a later loadHistory also invalidates the result of this
        // page.
        requestCashHistory(mCashPageInfo, mRequestToken, false);
    }

    public void loadNextCoinPage() {
        if (mCoinLoadingPage || !mCoinHasNext) return;
        requestCoinHistory(mCoinPageInfo, mRequestToken, false);
    }

    /**
     * mInitialFailed is cleared as well, so a reload after a failure accepts results again.
     */
    private void resetPaging() {
        mLoadedCashHistory.clear();
        mLoadedCoinHistory.clear();
        mCashPageInfo = null;
        mCoinPageInfo = null;
        mCashHasNext = true;
        mCoinHasNext = true;
        mCashInitialDone = false;
        mCoinInitialDone = false;
        mInitialFailed = false;
        mCashLoadingPage = false;
        mCoinLoadingPage = false;
    }

    private void requestCashHistory(@Nullable String pageInfo, int requestToken, boolean refresh) {
        // First pages set the busy flag too: the lists' initial empty emission asks for a next
        // page, which would otherwise fetch page one a second time while it is in flight.
        mCashLoadingPage = true;
        RewardsWalletRepository repository = mRepository;
        ResultCallback<RewardsCashHistoryResponse> callback = new ResultCallback<RewardsCashHistoryResponse>() {
            @Override
            public void onSuccess(@NonNull RewardsCashHistoryResponse response) {
                // A result is dropped when a newer loadHistory has started or when either first
                // page of this round has already failed.
                if (requestToken != mRequestToken || mInitialFailed) {
                    // The current load's busy flag is cleared even when the result is dropped;
                    // otherwise paging would stay blocked.
                    if (requestToken == mRequestToken) mCashLoadingPage = false;
                    return;
                }
                // A null record list is treated as an empty page, so the cursor and hasNext still
                // get updated.
                List<RewardsCashHistoryItem> items = response.getRecords() != null ? response.getRecords() : Collections.emptyList();
                // A first page replaces the rows instead of appending to them.
                if (refresh) {
                    mLoadedCashHistory.clear();
                }
                mLoadedCashHistory.addAll(items);
                updateCashPageState(response);
                mCashHistory.setValue(new ArrayList<>(mLoadedCashHistory));
                if (refresh) {
                    // The first page is marked done before the check, so whichever of the two
                    // lists arrives second finishes the initial load.
                    mCashInitialDone = true;
                    maybeFinishInitial();
                }
                mCashLoadingPage = false;
            }

            @Override
            public void onError(@NonNull Throwable e) {
                if (requestToken != mRequestToken || mInitialFailed) {
                    if (requestToken == mRequestToken) mCashLoadingPage = false;
                    return;
                }
                // Only a failed first page switches the screen to the error state. A failed later
                // page just clears the busy flag, so the same cursor can be requested again.
                if (refresh) {
                    mInitialFailed = true;
                    showError(null, 0, true);
                    setLoading(false);
                }
                mCashLoadingPage = false;
            }
        };
        repository.api.getCashHistory(new RewardsPageRequest(pageInfo)).enqueue(new RepositoryCallback<>(repository, callback));
    }

    /**
     * Mirrors requestCashHistory for the coin change records, with its own busy flag, cursor and
     * first-page flag, but it shares mRequestToken and mInitialFailed with the cash list.
     */
    private void requestCoinHistory(@Nullable String pageInfo, int requestToken, boolean refresh) {
        mCoinLoadingPage = true;
        RewardsWalletRepository repository = mRepository;
        ResultCallback<RewardsChangeRecordResponse> callback = new ResultCallback<RewardsChangeRecordResponse>() {
            @Override
            public void onSuccess(@NonNull RewardsChangeRecordResponse response) {
                if (requestToken != mRequestToken || mInitialFailed) {
                    if (requestToken == mRequestToken) mCoinLoadingPage = false;
                    return;
                }
                List<RewardsChangeRecordItem> items = response.getRecords() != null ? response.getRecords() : Collections.emptyList();
                if (refresh) {
                    mLoadedCoinHistory.clear();
                }
                mLoadedCoinHistory.addAll(items);
                updateCoinPageState(response);
                mCoinHistory.setValue(new ArrayList<>(mLoadedCoinHistory));
                if (refresh) {
                    mCoinInitialDone = true;
                    maybeFinishInitial();
                }
                mCoinLoadingPage = false;
            }

            @Override
            public void onError(@NonNull Throwable e) {
                if (requestToken != mRequestToken || mInitialFailed) {
                    if (requestToken == mRequestToken) mCoinLoadingPage = false;
                    return;
                }
                if (refresh) {
                    mInitialFailed = true;
                    showError(null, 0, true);
                    setLoading(false);
                }
                mCoinLoadingPage = false;
            }
        };
        repository.api.getChangeRecords(new RewardsPageRequest(pageInfo)).enqueue(new RepositoryCallback<>(repository, callback));
    }

    /**
     * Called after each first-page success; it returns early until both lists are done, and it
     * never runs the finish after a failure.
     */
    private void maybeFinishInitial() {
        if (mInitialFailed || !mCashInitialDone || !mCoinInitialDone) return;
        showContent();
        setLoading(false);
    }

    private void updateCashPageState(@NonNull RewardsCashHistoryResponse response) {
        // For example, a hasNext of 1 keeps paging and a hasNext of 0 stops it. The cursor is
        // stored even when there is no next page.
        mCashHasNext = response.getHasNext() == HAS_NEXT_YES;
        mCashPageInfo = response.getPageInfo();
    }

    private void updateCoinPageState(@NonNull RewardsChangeRecordResponse response) {
        mCoinHasNext = response.getHasNext() == HAS_NEXT_YES;
        mCoinPageInfo = response.getPageInfo();
    }
}
