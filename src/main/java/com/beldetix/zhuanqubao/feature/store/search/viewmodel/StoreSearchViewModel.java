/*
 * Runs keyword searches for five result groups (store apps, light games, short plays, novels and
 * an integrated view) and publishes each group's outcome as a Resource in its own LiveData. A
 * search enters through searchExact, or through searchFuzzy with a 250 ms debounce, and
 * searchInternal routes it by target. Each target method increments its own token, so callbacks
 * from an older search of that target return early. Only the target set by setVisibleTarget drives
 * the shared loading, error, empty and content state, which syncVisibleTargetState recomputes from
 * that target's current Resource. The integrated search collects three legs in an
 * IntegratedSearchState and publishes once the last leg reports, capping each section.
 */
package com.beldetix.zhuanqubao.feature.store.search.viewmodel;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import callback.ResultCallback;
import environment.AppEnvironment;
import resource.Resource;
import feature.store.callback.AppInfoRepository;
import feature.store.callback.IxdaTraToggleCallback;
import feature.store.callback.NovelFlagCallback;
import feature.store.callback.SearchResultCallback;
import feature.store.callback.ViewModelSearchCallback;
import feature.store.callback.StoreRepository;
import com.beldetix.zhuanqubao.feature.ixdatra.data.model.IxdaTraInfo;

import com.beldetix.zhuanqubao.core.model.app.AppInfo;
import com.beldetix.zhuanqubao.feature.novel.data.model.NovelInfo;
import com.beldetix.zhuanqubao.feature.store.base.StatusAwareViewModel;
import com.beldetix.zhuanqubao.feature.store.data.model.SearchRequest;
import com.beldetix.zhuanqubao.feature.store.data.model.SearchResultSection;
import com.quguo.qumiao.R;

import dagger.hilt.android.lifecycle.HiltViewModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import retrofit2.Call;

/**
 * Every update goes through LiveData.setValue, which is only allowed on the main thread. The
 * debounce handler is bound to that thread, and the token counters are plain ints with no locking.
 */
@HiltViewModel
public class StoreSearchViewModel extends StatusAwareViewModel {

    /**
     * The match mode is sent with every request. It also sets how many entries per section the
     * integrated result keeps (fuzzy 1, exact 3). Only a fuzzy search may keep the previous list
     * on screen while it runs.
     */
    private static final String MATCH_EXACT = "exact";
    private static final String MATCH_FUZZY = "fuzzy";

    /**
     * Each new searchFuzzy call within this delay replaces the pending one. Example: "c" at 0 ms
     * and "ca" at 100 ms leave only "ca", which runs at 350 ms.
     */
    private static final long FUZZY_DEBOUNCE_MS = 250L;

    private final StoreRepository mRepository;
    /**
     * Holds the last keyword passed to searchInternal, so for fuzzy input it changes only when the
     * debounced search runs. syncVisibleTargetState trims it to decide whether any search is
     * active.
     */
    private final MutableLiveData<String> mQuery = new MutableLiveData<>("");
    /**
     * Each result starts as an empty success, so before any search the UI shows content rather
     * than a spinner, and a canReuse call with "" answers true.
     */
    private final MutableLiveData<Resource<List<AppInfo>>> mResult =
            new MutableLiveData<>(new Resource.SearchSuccess<>(Collections.EMPTY_LIST));
    private final MutableLiveData<Resource<List<AppInfo>>> mLightGameResult =
            new MutableLiveData<>(new Resource.SearchSuccess<>(Collections.EMPTY_LIST));
    private final MutableLiveData<Resource<List<IxdaTraInfo>>> mIxdaTraResult =
            new MutableLiveData<>(new Resource.SearchSuccess<>(Collections.EMPTY_LIST));
    private final MutableLiveData<Resource<List<NovelInfo>>> mNovelResult =
            new MutableLiveData<>(new Resource.SearchSuccess<>(Collections.EMPTY_LIST));
    private final MutableLiveData<Resource<IntegratedResult>> mIntegratedResult =
            new MutableLiveData<>(new Resource.SearchSuccess<>(new IntegratedResult(Collections.EMPTY_LIST,
                    Collections.EMPTY_LIST,
                    Collections.EMPTY_LIST,
                    Collections.EMPTY_LIST)));
    /**
     * Bound to the main looper so that debounced searches run on the thread where setValue is
     * allowed.
     */
    private final Handler mSearchHandler = new Handler(Looper.getMainLooper());

    /**
     * Each search method pre-increments its counter, and its callbacks capture that value and
     * return early once a newer search of the same target has started. Example: searches for "a"
     * then "ab" get tokens 1 and 2, so a late reply for "a" sees 1 != 2 and is dropped.
     */
    private int mStoreSearchToken = 0;
    private int mLightGameSearchToken = 0;
    private int mIxdaTraSearchToken = 0;
    private int mNovelSearchToken = 0;
    int mIntegratedSearchToken = 0;
    /**
     * Status tokens guard the install-status copy step separately from the search tokens. Each
     * store search success increments mStatusToken, and each light-game success increments
     * mLightGameStatusToken.
     */
    private int mStatusToken = 0;
    private int mLightGameStatusToken = 0;
    // Bumped only by install changes, so a pending search result is not discarded by one.
    private int mInstalledToken = 0;
    private int mLightGameInstalledToken = 0;
    private int mIntegratedStatusToken = 0;

    /**
     * In-flight Retrofit calls are kept so that a newer search of the same target, or onCleared,
     * can cancel them. Short-play and novel requests go through init managers and have no handle
     * here.
     */
    private Call<SearchResultSection> mActiveSearchCall;
    private Call<SearchResultSection> mActiveLightGameCall;
    private Call<SearchResultSection> mActiveIntegratedCall;
    /**
     * Holds the debounced fuzzy search currently posted, so cancelPendingFuzzy can remove it.
     */
    private Runnable mFuzzyTask;

    /**
     * These are the last lists published per target. onInstalledAppsChanged rebuilds from them,
     * and a non-empty one lets a fuzzy search keep it on screen instead of showing a spinner.
     */
    private List<AppInfo> mLatestStoreResults = Collections.EMPTY_LIST;
    private List<AppInfo> mLatestLightGameResults = Collections.EMPTY_LIST;
    private List<IxdaTraInfo> mLatestIxdaTraResults = Collections.EMPTY_LIST;
    private List<NovelInfo> mLatestNovelResults = Collections.EMPTY_LIST;
    private IntegratedResult mLatestIntegratedResult = new IntegratedResult(Collections.EMPTY_LIST,
            Collections.EMPTY_LIST,
            Collections.EMPTY_LIST,
            Collections.EMPTY_LIST);

    /**
     * Keyword and match of each target's last search, read by the canReuse methods and replayed by
     * the retry actions. An empty search resets the keyword to "" for the store, light-game,
     * short-play and novel targets.
     */
    private String mLastStoreKeyword = "";
    private String mLastStoreMatch = MATCH_FUZZY;
    private String mLastLightGameKeyword = "";
    private String mLastLightGameMatch = MATCH_FUZZY;
    private String mLastIxdaTraKeyword = "";
    private String mLastIxdaTraMatch = MATCH_FUZZY;
    private String mLastNovelKeyword = "";
    private String mLastNovelMatch = MATCH_FUZZY;
    private String mLastIntegratedKeyword = "";
    private String mLastIntegratedMatch = MATCH_FUZZY;
    /**
     * This target's result drives the shared UI state; "app" and "game" both count as the store
     * target.
     */
    private String mVisibleTarget = "app";

    /**
     * The second repository goes to the status-aware base class. The first supplies the search
     * service, the context and the init managers used below.
     */
    public StoreSearchViewModel(StoreRepository repository,
                                AppInfoRepository repository2) {
        super(repository2);
        mRepository = repository;
    }

    /**
     * Each canReuse method is true when the trimmed query equals the keyword stored for that
     * target and the result is neither null nor Loading. An error result also counts as reusable.
     */
    public boolean canReuseIntegratedResult(String query) {
        return canReuseResult(query, mLastIntegratedKeyword, mIntegratedResult.getValue());
    }

    public boolean canReuseLightGameResult(String query) {
        return canReuseResult(query, mLastLightGameKeyword, mLightGameResult.getValue());
    }

    public boolean canReuseNovelResult(String query) {
        return canReuseResult(query, mLastNovelKeyword, mNovelResult.getValue());
    }

    public boolean canReuseIxdaTraResult(String query) {
        return canReuseResult(query, mLastIxdaTraKeyword, mIxdaTraResult.getValue());
    }

    public boolean canReuseStoreResult(String query) {
        return canReuseResult(query, mLastStoreKeyword, mResult.getValue());
    }

    public LiveData<Resource<IntegratedResult>> getIntegratedResult() {
        return mIntegratedResult;
    }

    public LiveData<Resource<List<AppInfo>>> getLightGameResult() {
        return mLightGameResult;
    }

    public LiveData<Resource<List<NovelInfo>>> getNovelResult() {
        return mNovelResult;
    }

    public LiveData<String> getQuery() {
        return mQuery;
    }

    public LiveData<Resource<List<AppInfo>>> getResult() {
        return mResult;
    }

    public LiveData<Resource<List<IxdaTraInfo>>> getIxdaTraResult() {
        return mIxdaTraResult;
    }

    @Override
    public void onCleared() {
        cancelPendingFuzzy();
        cancelActiveCall();
        cancelActiveLightGameCall();
        cancelActiveIntegratedCall();
        super.onCleared();
    }

    /**
     * Rebuilds the install-status copies of the lists last shown; empty lists are skipped. Each
     * rebuild bumps its installed token, so an older rebuild finishing later, or one overtaken by
     * a new search result, is dropped. Errors are ignored and the current list stays.
     */
    @Override
    public void onInstalledAppsChanged() {
        // Captures the status token and the list reference now, so that a search publishing
        // meanwhile takes precedence over this rebuild.
        if (!mLatestStoreResults.isEmpty()) {
            int token = mStatusToken;
            int installedToken = ++mInstalledToken;
            List<AppInfo> source = mLatestStoreResults;
            buildStatusCopiesAsync(source, new ResultCallback<List<AppInfo>>() {
                @Override
                public void onSuccess(List<AppInfo> apps) {
                    // The list is compared by identity. A search that cleared the list with an
                    // empty keyword leaves the status token unchanged but replaces
                    // mLatestStoreResults, so this copy is still dropped.
                    if (token != mStatusToken || installedToken != mInstalledToken
                            || source != mLatestStoreResults) {
                        return;
                    }
                    mLatestStoreResults = apps;
                    mResult.setValue(new Resource.SearchSuccess<>(apps));
                }

                @Override
                public void onError(Throwable error) {
                }
            });
        }

        // Same flow for the light-game list, using its own pair of tokens.
        if (!mLatestLightGameResults.isEmpty()) {
            int token = mLightGameStatusToken;
            int installedToken = ++mLightGameInstalledToken;
            List<AppInfo> source = mLatestLightGameResults;
            buildStatusCopiesAsync(source, new ResultCallback<List<AppInfo>>() {
                @Override
                public void onSuccess(List<AppInfo> apps) {
                    if (token != mLightGameStatusToken || installedToken != mLightGameInstalledToken
                            || source != mLatestLightGameResults) {
                        return;
                    }
                    mLatestLightGameResults = apps;
                    mLightGameResult.setValue(new Resource.SearchSuccess<>(apps));
                }

                @Override
                public void onError(Throwable error) {
                }
            });
        }
    }

    public void searchExact(String target, String keyword) {
        // Removing a pending fuzzy search first stops it from running 250 ms later and replacing
        // this exact result.
        cancelPendingFuzzy();
        searchInternal(target, keyword, MATCH_EXACT);
    }

    public void searchFuzzy(String target, String keyword) {
        // An empty keyword skips the debounce, so clearing the search box empties the results at
        // once.
        if (TextUtils.isEmpty(keyword)) {
            cancelPendingFuzzy();
            searchInternal(target, keyword, MATCH_FUZZY);
            return;
        }

        cancelPendingFuzzy();
        mFuzzyTask = () -> runFuzzy(target, keyword);
        mSearchHandler.postDelayed(mFuzzyTask, FUZZY_DEBOUNCE_MS);
    }

    /**
     * Only records the target. Call syncStateForVisibleTarget afterwards to refresh the shared UI
     * state from that target's result.
     */
    public void setVisibleTarget(String target) {
        mVisibleTarget = target;
    }

    public void syncStateForVisibleTarget() {
        syncVisibleTargetState();
    }

    private boolean canReuseResult(String query, String lastKeyword, Resource<?> resource) {
        String normalized = normalize(query);
        if (!TextUtils.equals(normalized, lastKeyword)) {
            return false;
        }
        // Example: with last store keyword "cat" and a SearchSuccess result, canReuseStoreResult("
        // cat ") is true; while that search is still Loading it is false.
        return !(resource instanceof Resource.Loading) && resource != null;
    }

    private void cancelActiveCall() {
        // The field is nulled after cancelling, so a second call, or a call with no request in
        // flight, does nothing.
        if (mActiveSearchCall != null) {
            mActiveSearchCall.cancel();
            mActiveSearchCall = null;
        }
    }

    private void cancelActiveIntegratedCall() {
        if (mActiveIntegratedCall != null) {
            mActiveIntegratedCall.cancel();
            mActiveIntegratedCall = null;
        }
    }

    private void cancelActiveLightGameCall() {
        if (mActiveLightGameCall != null) {
            mActiveLightGameCall.cancel();
            mActiveLightGameCall = null;
        }
    }

    private void cancelPendingFuzzy() {
        if (mFuzzyTask != null) {
            mSearchHandler.removeCallbacks(mFuzzyTask);
            mFuzzyTask = null;
        }
    }

    /**
     * Returns a new ArrayList of at most limit items taken from the front. Null, empty or a
     * non-positive limit give the shared empty list. Example: five apps with limit 3 keep the
     * first three.
     */
    private static <T> List<T> capList(List<T> source, int limit) {
        if (source == null || source.isEmpty() || limit <= 0) {
            return Collections.EMPTY_LIST;
        }
        return source.size() <= limit ? new ArrayList<>(source) : new ArrayList<>(source.subList(0, limit));
    }

    /**
     * Any target other than integrated, lightgame, ixdatra or novel, including "app" and "game",
     * reads the store result.
     */
    private Resource<?> currentVisibleResult() {
        if ("integrated".equals(mVisibleTarget)) {
            return mIntegratedResult.getValue();
        }
        if ("lightgame".equals(mVisibleTarget)) {
            return mLightGameResult.getValue();
        }
        if ("ixdatra".equals(mVisibleTarget)) {
            return mIxdaTraResult.getValue();
        }
        if ("novel".equals(mVisibleTarget)) {
            return mNovelResult.getValue();
        }
        return mResult.getValue();
    }

    private boolean isStoreTarget(String target) {
        return "app".equals(target)
                || "game".equals(target);
    }

    private void runFuzzy(String target, String keyword) {
        searchInternal(target, keyword, MATCH_FUZZY);
    }

    /**
     * These are the retry actions: each repeats its target's last search with the stored keyword
     * and match.
     */
    private void runIntegratedInternal() {
        searchIntegratedInternal(mLastIntegratedKeyword, mLastIntegratedMatch);
    }

    private void runLightGameInternal() {
        searchLightGameInternal(mLastLightGameKeyword, mLastLightGameMatch);
    }

    private void runNovelInternal() {
        searchNovelInternal(mLastNovelKeyword, mLastNovelMatch);
    }

    private void runIxdaTraInternal() {
        searchIxdaTraInternal(mLastIxdaTraKeyword, mLastIxdaTraMatch);
    }

    private void runStoreInternal() {
        searchStoreInternal(mLastStoreKeyword, mLastStoreMatch);
    }

    /**
     * Counts items for the empty-page decision: the size of a list, the summed sections of an
     * IntegratedResult, and 0 for loading, error or any other data.
     */
    private int resolveResultCount(Resource<?> resource) {
        if (!(resource instanceof Resource.SearchSuccess)) {
            return 0;
        }
        Object data = ((Resource.SearchSuccess<?>) resource).data;
        if (data instanceof List) {
            return ((List<?>) data).size();
        }
        if (data instanceof IntegratedResult) {
            return ((IntegratedResult) data).count();
        }
        return 0;
    }

    private void searchIntegratedInternal(String rawKeyword, String match) {
        // Incrementing first makes every leg callback of the previous integrated search stale,
        // including callbacks already queued.
        int token = ++mIntegratedSearchToken;
        cancelActiveIntegratedCall();
        mLastIntegratedKeyword = rawKeyword;
        mLastIntegratedMatch = match;

        // The retry action is set before the empty check, and the empty branch clears it again.
        if (shouldUpdateUi("integrated")) {
            setRetryAction(this::runIntegratedInternal);
        }

        // An empty or null keyword publishes four empty sections at once, without any request.
        if (TextUtils.isEmpty(rawKeyword)) {
            mLatestIntegratedResult = new IntegratedResult(Collections.EMPTY_LIST,
                    Collections.EMPTY_LIST,
                    Collections.EMPTY_LIST,
                    Collections.EMPTY_LIST);
            mIntegratedResult.setValue(new Resource.SearchSuccess<>(mLatestIntegratedResult));
            if (shouldUpdateUi("integrated")) {
                setLoading(false);
                showContent();
                setRetryAction(null);
            }
            return;
        }

        // When a fuzzy search refines an integrated result that has at least one entry, the old
        // sections stay visible. No Loading is published, and a later success leaves apiResult
        // untouched.
        boolean reuseOnTransportError = MATCH_FUZZY.equals(match)
                && mLatestIntegratedResult.count() != 0;

        if (shouldUpdateUi("integrated") && !reuseOnTransportError) {
            setLoading(true);
            mIntegratedResult.setValue(new Resource.Loading<>());
            apiResult.setValue(null);
            apiErrorMessage.setValue(null);
        }

        // Three legs report back: the integrated request, short plays and novels
        IntegratedSearchState state = new IntegratedSearchState();
        // onLegPublished decrements this count, and this method reports the short-play and novel
        // legs itself. So the result is published only when a third report arrives carrying the
        // same token.
        state.pendingLegs = 3;
        // Sections start empty so that a leg which never fills its list still yields a non-null
        // list for capList and count.
        state.storeApps = Collections.EMPTY_LIST;
        state.lightGameApps = Collections.EMPTY_LIST;
        state.shortPlays = Collections.EMPTY_LIST;
        state.novels = Collections.EMPTY_LIST;

        // The callback receives this view model, the token and the shared state, so its report can
        // be checked against the current integrated token.
        SearchViewModelCallback integratedCallback =
                new SearchViewModelCallback(this, token, state, reuseOnTransportError, match);
        SearchRequest request = new SearchRequest(mRepository.context, rawKeyword, match);
        Call<SearchResultSection> callIt = mRepository.appStoreService.searchApps("integrated", request);
        callIt.enqueue(new ViewModelSearchCallback(mRepository, integratedCallback));
        // Stored so that the next integrated search, or onCleared, can cancel this request.
        mActiveIntegratedCall = callIt;

        String normalized = rawKeyword;

        // Short plays are searched only when the app-wide feature flag is on.
        boolean doIxdaTra = AppEnvironment.INSTANCE.tabFlags.ixdaTraEnabled;
        if (doIxdaTra) {
            boolean fuzzy = MATCH_FUZZY.equals(match);
            ResultCallback<List<IxdaTraInfo>> ixdaTraCallback = new ResultCallback<List<IxdaTraInfo>>() {
                @Override
                public void onSuccess(List<IxdaTraInfo> data) {
                    // A stale leg returns without decrementing. Each search also has its own state
                    // object, so an old leg never touches a newer count.
                    if (token != mIntegratedSearchToken) {
                        return;
                    }
                    state.shortPlays = data;
                    state.ixdaTraDone = true;
                    onLegPublished(token, state, reuseOnTransportError, match);
                }

                @Override
                public void onError(Throwable error) {
                    if (token != mIntegratedSearchToken) {
                        return;
                    }
                    // A failed short-play leg still counts down but leaves ixdaTraDone false, and
                    // onLegPublished reads that flag when choosing between error and success.
                    state.ixdaTraError = error;
                    onLegPublished(token, state, reuseOnTransportError, match);
                }
            };
            // A keyword made only of spaces passes the isEmpty check above; it is answered here
            // with an empty list instead of a request.
            if (normalized.trim().isEmpty()) {
                ixdaTraCallback.onSuccess(Collections.EMPTY_LIST);
            } else {
                mRepository.ixdaTraInitManager.enqueue(
                        new IxdaTraToggleCallback(mRepository, normalized, fuzzy, ixdaTraCallback));
            }
        } else {
            // With the flag off, this leg counts as done with no items.
            state.ixdaTraDone = true;
            state.shortPlays = Collections.EMPTY_LIST;
            onLegPublished(token, state, reuseOnTransportError, match);
        }

        // The novel leg is not searched here and always reports an empty list
        state.novelDone = true;
        state.novels = Collections.EMPTY_LIST;
        onLegPublished(token, state, reuseOnTransportError, match);
    }

    private void searchInternal(String target, String keyword, String match) {
        // The keyword is published before routing so that syncVisibleTargetState, called from
        // later callbacks, sees it. Any unknown target falls through to the store search.
        mQuery.setValue(keyword);

        if ("integrated".equals(target)) {
            searchIntegratedInternal(keyword, match);
            return;
        }
        if ("lightgame".equals(target)) {
            searchLightGameInternal(keyword, match);
            return;
        }
        if ("ixdatra".equals(target)) {
            searchIxdaTraInternal(keyword, match);
            return;
        }
        if ("novel".equals(target)) {
            searchNovelInternal(keyword, match);
            return;
        }

        searchStoreInternal(keyword, match);
    }

    private void searchLightGameInternal(String rawKeyword, String match) {
        int token = ++mLightGameSearchToken;

        // Clearing cancels the in-flight request, empties the list and resets the stored keyword,
        // so canLightGameResult("") then answers true.
        if (TextUtils.isEmpty(rawKeyword)) {
            cancelActiveLightGameCall();
            mLatestLightGameResults = Collections.EMPTY_LIST;
            mLightGameResult.setValue(new Resource.SearchSuccess<>(mLatestLightGameResults));
            mLastLightGameKeyword = "";
            if (shouldUpdateUi("lightgame")) {
                setLoading(false);
                showContent();
                setRetryAction(null);
            }
            return;
        }

        cancelActiveLightGameCall();
        mLastLightGameKeyword = rawKeyword;
        mLastLightGameMatch = match;
        if (shouldUpdateUi("lightgame")) {
            setRetryAction(this::runLightGameInternal);
        }

        // Example: typing "ca" then "cat" with fuzzy match while four games are shown keeps those
        // four on screen. They are replaced when the reply arrives, and they stay if the reply
        // fails.
        boolean reuseLastListOnError = MATCH_FUZZY.equals(match)
                && !mLatestLightGameResults.isEmpty();

        // When the light-game tab is hidden, nothing is cleared here and its LiveData is not set
        // to Loading, so it keeps its previous value until the reply arrives.
        if (shouldUpdateUi("lightgame") && !reuseLastListOnError) {
            mLatestLightGameResults = Collections.EMPTY_LIST;
            setLoading(true);
            mLightGameResult.setValue(new Resource.Loading<>());
            apiResult.setValue(null);
            apiErrorMessage.setValue(null);
        }

        ResultCallback<List<AppInfo>> lightGameCallback = new ResultCallback<List<AppInfo>>() {
            @Override
            public void onSuccess(List<AppInfo> data) {
                if (token != mLightGameSearchToken) {
                    return;
                }
                // The search token matched. The status copies get a fresh token, so if copies
                // finish out of order only the latest success is published.
                int statusToken = ++mLightGameStatusToken;
                buildStatusCopiesAsync(data, new ResultCallback<List<AppInfo>>() {
                    @Override
                    public void onSuccess(List<AppInfo> statusData) {
                        if (statusToken != mLightGameStatusToken) {
                            return;
                        }
                        mLatestLightGameResults = statusData;
                        mLightGameResult.setValue(new Resource.SearchSuccess<>(statusData));
                        if (shouldUpdateUi("lightgame")) {
                            // A search that kept the previous list leaves apiResult and the error
                            // message as they were.
                            if (!reuseLastListOnError) {
                                apiResult.setValue(Boolean.TRUE);
                                apiErrorMessage.setValue(null);
                            }
                            syncVisibleTargetState();
                        }
                    }

                    @Override
                    public void onError(Throwable error) {
                        // If the previous list was kept, a failed status rebuild leaves that list
                        // in place.
                        if (statusToken != mLightGameStatusToken || reuseLastListOnError) {
                            return;
                        }
                        showLightGameSearchError(error);
                    }
                });
            }

            @Override
            public void onError(Throwable error) {
                if (token != mLightGameSearchToken) {
                    return;
                }
                // A failed reply replaces the list with an error only when no previous list is
                // being kept; otherwise the UI is just resynced.
                if (!reuseLastListOnError) {
                    showLightGameSearchError(error);
                } else if (shouldUpdateUi("lightgame")) {
                    syncVisibleTargetState();
                }
            }
        };
        SearchRequest request = new SearchRequest(mRepository.context, rawKeyword, match);
        Call<SearchResultSection> callLg = mRepository.appStoreService.searchApps("lightgame", request);
        callLg.enqueue(new SearchResultCallback(mRepository, lightGameCallback));
        mActiveLightGameCall = callLg;
    }

    private void searchNovelInternal(String rawKeyword, String match) {
        int token = ++mNovelSearchToken;

        // There is no call to cancel here; the token alone drops an older reply.
        if (TextUtils.isEmpty(rawKeyword)) {
            mLatestNovelResults = Collections.EMPTY_LIST;
            mNovelResult.setValue(new Resource.SearchSuccess<>(mLatestNovelResults));
            mLastNovelKeyword = "";
            if (shouldUpdateUi("novel")) {
                setLoading(false);
                showContent();
                setRetryAction(null);
            }
            return;
        }

        mLastNovelKeyword = rawKeyword;
        mLastNovelMatch = match;
        if (shouldUpdateUi("novel")) {
            setRetryAction(this::runNovelInternal);
        }

        boolean reuseLastListOnError = MATCH_FUZZY.equals(match)
                && !mLatestNovelResults.isEmpty();

        if (shouldUpdateUi("novel") && !reuseLastListOnError) {
            mLatestNovelResults = Collections.EMPTY_LIST;
            setLoading(true);
            mNovelResult.setValue(new Resource.Loading<>());
            apiResult.setValue(null);
            apiErrorMessage.setValue(null);
        }

        boolean fuzzy = MATCH_FUZZY.equals(match);
        ResultCallback<List<NovelInfo>> novelCallback = new ResultCallback<List<NovelInfo>>() {
            @Override
            public void onSuccess(List<NovelInfo> data) {
                if (token != mNovelSearchToken) {
                    return;
                }
                mLatestNovelResults = data;
                mNovelResult.setValue(new Resource.SearchSuccess<>(data));
                if (shouldUpdateUi("novel")) {
                    if (!reuseLastListOnError) {
                        apiResult.setValue(Boolean.TRUE);
                        apiErrorMessage.setValue(null);
                    }
                    syncVisibleTargetState();
                }
            }

            @Override
            public void onError(Throwable error) {
                if (token != mNovelSearchToken) {
                    return;
                }
                if (!reuseLastListOnError) {
                    // Without a kept list, the error replaces the list and the LiveData value even
                    // when the tab is hidden. Only apiResult and the shared state wait for the tab
                    // to be visible.
                    mLatestNovelResults = Collections.EMPTY_LIST;
                    mNovelResult.setValue(new Resource.ErrorState<>(error));
                    if (shouldUpdateUi("novel")) {
                        apiResult.setValue(Boolean.FALSE);
                        apiErrorMessage.setValue(error.getMessage());
                        syncVisibleTargetState();
                    }
                } else if (shouldUpdateUi("novel")) {
                    syncVisibleTargetState();
                }
            }
        };
        // A keyword made only of spaces gets an immediate empty success, which replaces any
        // Loading published above.
        if (rawKeyword.trim().isEmpty()) {
            novelCallback.onSuccess(Collections.EMPTY_LIST);
            return;
        }
        // The request goes to the novel init manager, wrapped with the keyword and the fuzzy flag,
        // and its reply arrives through novelCallback.
        mRepository.novelSdkInitManager.enqueue(new NovelFlagCallback(mRepository, rawKeyword, fuzzy, novelCallback));
    }

    private void searchIxdaTraInternal(String rawKeyword, String match) {
        // Same flow as the novel search, routed through the short-play init manager.
        int token = ++mIxdaTraSearchToken;

        if (TextUtils.isEmpty(rawKeyword)) {
            mLatestIxdaTraResults = Collections.EMPTY_LIST;
            mIxdaTraResult.setValue(new Resource.SearchSuccess<>(mLatestIxdaTraResults));
            mLastIxdaTraKeyword = "";
            if (shouldUpdateUi("ixdatra")) {
                setLoading(false);
                showContent();
                setRetryAction(null);
            }
            return;
        }

        mLastIxdaTraKeyword = rawKeyword;
        mLastIxdaTraMatch = match;
        if (shouldUpdateUi("ixdatra")) {
            setRetryAction(this::runIxdaTraInternal);
        }

        boolean reuseLastListOnError = MATCH_FUZZY.equals(match)
                && !mLatestIxdaTraResults.isEmpty();

        if (shouldUpdateUi("ixdatra") && !reuseLastListOnError) {
            mLatestIxdaTraResults = Collections.EMPTY_LIST;
            setLoading(true);
            mIxdaTraResult.setValue(new Resource.Loading<>());
            apiResult.setValue(null);
            apiErrorMessage.setValue(null);
        }

        boolean fuzzy = MATCH_FUZZY.equals(match);
        ResultCallback<List<IxdaTraInfo>> ixdaTraCallback = new ResultCallback<List<IxdaTraInfo>>() {
            @Override
            public void onSuccess(List<IxdaTraInfo> data) {
                if (token != mIxdaTraSearchToken) {
                    return;
                }
                mLatestIxdaTraResults = data;
                mIxdaTraResult.setValue(new Resource.SearchSuccess<>(data));
                if (shouldUpdateUi("ixdatra")) {
                    if (!reuseLastListOnError) {
                        apiResult.setValue(Boolean.TRUE);
                        apiErrorMessage.setValue(null);
                    }
                    syncVisibleTargetState();
                }
            }

            @Override
            public void onError(Throwable error) {
                if (token != mIxdaTraSearchToken) {
                    return;
                }
                if (!reuseLastListOnError) {
                    mLatestIxdaTraResults = Collections.EMPTY_LIST;
                    mIxdaTraResult.setValue(new Resource.ErrorState<>(error));
                    if (shouldUpdateUi("ixdatra")) {
                        apiResult.setValue(Boolean.FALSE);
                        apiErrorMessage.setValue(error.getMessage());
                        syncVisibleTargetState();
                    }
                } else if (shouldUpdateUi("ixdatra")) {
                    syncVisibleTargetState();
                }
            }
        };
        if (rawKeyword.trim().isEmpty()) {
            ixdaTraCallback.onSuccess(Collections.EMPTY_LIST);
            return;
        }
        mRepository.ixdaTraInitManager.enqueue(
                        new IxdaTraToggleCallback(mRepository, rawKeyword, fuzzy, ixdaTraCallback));
    }

    private void searchStoreInternal(String rawKeyword, String match) {
        int token = ++mStoreSearchToken;

        // Clearing cancels the in-flight request, empties the list and resets the stored keyword,
        // so canReuseStoreResult("") then answers true.
        if (TextUtils.isEmpty(rawKeyword)) {
            cancelActiveCall();
            mLatestStoreResults = Collections.EMPTY_LIST;
            mResult.setValue(new Resource.SearchSuccess<>(mLatestStoreResults));
            mLastStoreKeyword = "";
            if (shouldUpdateStoreUi()) {
                setLoading(false);
                showContent();
                setRetryAction(null);
            }
            return;
        }

        cancelActiveCall();

        mLastStoreKeyword = rawKeyword;
        mLastStoreMatch = match;
        if (shouldUpdateStoreUi()) {
            setRetryAction(this::runStoreInternal);
        }

        // Example: refining "ph" to "pho" with fuzzy match while apps are shown keeps them on
        // screen with no spinner, and they stay if the request fails.
        boolean reuseLastListOnError = MATCH_FUZZY.equals(match)
                && !mLatestStoreResults.isEmpty();

        // With a hidden store tab, the previous list and its LiveData value stay until the reply
        // arrives.
        if (shouldUpdateStoreUi() && !reuseLastListOnError) {
            mLatestStoreResults = Collections.EMPTY_LIST;
            setLoading(true);
            mResult.setValue(new Resource.Loading<>());
            apiResult.setValue(null);
            apiErrorMessage.setValue(null);
        }

        ResultCallback<List<AppInfo>> storeCallback = new ResultCallback<List<AppInfo>>() {
            @Override
            public void onSuccess(List<AppInfo> data) {
                if (token != mStoreSearchToken) {
                    return;
                }
                // Status copies have their own token. A later search success makes this rebuild
                // stale even after the search token check has passed.
                int statusToken = ++mStatusToken;
                buildStatusCopiesAsync(data, new ResultCallback<List<AppInfo>>() {
                    @Override
                    public void onSuccess(List<AppInfo> statusData) {
                        if (statusToken != mStatusToken) {
                            return;
                        }
                        mLatestStoreResults = statusData;
                        mResult.setValue(new Resource.SearchSuccess<>(statusData));
                        if (shouldUpdateStoreUi()) {
                            if (!reuseLastListOnError) {
                                apiResult.setValue(Boolean.TRUE);
                                apiErrorMessage.setValue(null);
                            }
                            syncVisibleTargetState();
                        }
                    }

                    @Override
                    public void onError(Throwable error) {
                        // If the previous list was kept, a failed status rebuild leaves that list
                        // in place.
                        if (statusToken != mStatusToken || reuseLastListOnError) {
                            return;
                        }
                        showStoreSearchError(error);
                    }
                });
            }

            @Override
            public void onError(Throwable error) {
                if (token != mStoreSearchToken) {
                    return;
                }
                // A failed reply replaces the list with an error only when no previous list is
                // being kept; otherwise the UI is just resynced.
                if (!reuseLastListOnError) {
                    showStoreSearchError(error);
                } else if (shouldUpdateStoreUi()) {
                    syncVisibleTargetState();
                }
            }
        };
        SearchRequest request = new SearchRequest(mRepository.context, rawKeyword, match);
        // Both the "app" and "game" targets request the "app" section.
        Call<SearchResultSection> callIt = mRepository.appStoreService.searchApps("app", request);
        callIt.enqueue(new SearchResultCallback(mRepository, storeCallback));
        mActiveSearchCall = callIt;
    }

    /** A failed light-game search (or its status copies) empties the list and shows the error. */
    private void showLightGameSearchError(Throwable error) {
        mLatestLightGameResults = Collections.EMPTY_LIST;
        mLightGameResult.setValue(new Resource.ErrorState<>(error));
        if (shouldUpdateUi("lightgame")) {
            apiResult.setValue(Boolean.FALSE);
            apiErrorMessage.setValue(error.getMessage());
            syncVisibleTargetState();
        }
    }

    /** A failed store search (or its status copies) empties the list and shows the error. */
    private void showStoreSearchError(Throwable error) {
        mLatestStoreResults = Collections.EMPTY_LIST;
        mResult.setValue(new Resource.ErrorState<>(error));
        if (shouldUpdateStoreUi()) {
            apiResult.setValue(Boolean.FALSE);
            apiErrorMessage.setValue(error.getMessage());
            syncVisibleTargetState();
        }
    }

    private String normalize(String text) {
        // null becomes "", so callers can compare and test for emptiness without null checks.
        return text == null ? "" : text.trim();
    }

    void onLegPublished(int token, IntegratedSearchState state, boolean reuseOnTransportError,
                                String match) {
        // Called once per leg with that leg's search token. A stale token returns before the count
        // is touched.
        if (token != mIntegratedSearchToken) {
            return;
        }
        state.pendingLegs--;
        if (state.pendingLegs > 0) {
            return;
        }

        // When all done, never leave the integrated tab spinning
        if (!state.isLoading && !state.ixdaTraDone) {
            // This branch runs only when isLoading is false and the short-play leg failed, since
            // its success and the disabled flag both set ixdaTraDone. The store error is preferred
            // over the short-play error, and if both are null the message is null.
            Throwable pickError = state.storeError != null ? state.storeError : state.ixdaTraError;
            mIntegratedResult.setValue(new Resource.ErrorState<>(pickError));
            if (shouldUpdateUi("integrated")) {
                apiResult.setValue(Boolean.FALSE);
                apiErrorMessage.setValue(pickError == null ? null : pickError.getMessage());
                syncVisibleTargetState();
            }
            return;
        }

        boolean fuzzy = MATCH_FUZZY.equals(match);
        // Example: an exact search whose store leg holds five apps keeps three of them; a fuzzy
        // search keeps only the first.
        int cap = fuzzy ? 1 : 3;
        mLatestIntegratedResult = new IntegratedResult(
                capList(state.storeApps, cap),
                capList(state.lightGameApps, cap),
                capList(state.shortPlays, cap),
                capList(state.novels, cap)
        );
        mIntegratedResult.setValue(new Resource.SearchSuccess<>(mLatestIntegratedResult));
        if (shouldUpdateUi("integrated")) {
            // A refining fuzzy search that kept the old sections leaves apiResult as it was.
            if (!reuseOnTransportError) {
                apiResult.setValue(Boolean.TRUE);
                apiErrorMessage.setValue(null);
            }
            syncVisibleTargetState();
        }
    }

    /**
     * Store flows check only whether a store target is visible, whichever store target started the
     * search.
     */
    private boolean shouldUpdateStoreUi() {
        return isStoreTarget(mVisibleTarget);
    }

    private boolean shouldUpdateUi(String target) {
        // Example: with "app" visible, shouldUpdateUi("game") is true; with "novel" visible, only
        // "novel" is.
        if (isStoreTarget(target) && isStoreTarget(mVisibleTarget)) {
            return true;
        }
        return TextUtils.equals(target, mVisibleTarget);
    }

    private void syncVisibleTargetState() {
        // The checks run in order. An empty query shows content whatever the result. Null or
        // Loading keeps the spinner. An error shows its message. Zero items show the empty page,
        // and anything else shows content.
        Resource<?> resource = currentVisibleResult();
        // The query is shared across targets, so switching tabs reuses the last typed keyword.
        String keyword = normalize(mQuery.getValue());

        if (TextUtils.isEmpty(keyword)) {
            setLoading(false);
            showContent();
            return;
        }

        if (resource == null || resource instanceof Resource.Loading) {
            setLoading(true);
            return;
        }

        setLoading(false);
        if (resource instanceof Resource.ErrorState) {
            Throwable error = ((Resource.ErrorState<?>) resource).throwable;
            showError(error == null ? null : error.getMessage(), 0, true);
            return;
        }

        if (resolveResultCount(resource) == 0) {
            showEmpty(
                    R.string.store_search_empty_title,
                    R.string.store_search_empty_subtitle,
                    R.drawable.empty_page_illustration,
                    0
            );
            return;
        }

        showContent();
    }

    /**
     * Results of an integrated search, one list per section.
     */
    public static final class IntegratedResult {

        public final List<AppInfo> storeApps;
        public final List<AppInfo> lightGameApps;
        public final List<IxdaTraInfo> shortPlays;
        public final List<NovelInfo> novels;

        public IntegratedResult(List<AppInfo> storeApps,
                                List<AppInfo> lightGameApps,
                                List<IxdaTraInfo> shortPlays,
                                List<NovelInfo> novels) {
            this.storeApps = storeApps;
            this.lightGameApps = lightGameApps;
            this.shortPlays = shortPlays;
            this.novels = novels;
        }

        /**
         * Sum of the four section sizes, so every list must be non-null. Example: one app, one
         * game, no short plays and no novels give 2.
         */
        public final int count() {
            return storeApps.size()
                    + lightGameApps.size()
                    + shortPlays.size()
                    + novels.size();
        }
    }

    /**
     * Collects the legs of one integrated search until all of them have reported.
     */
    public static final class IntegratedSearchState {

        /**
         * One instance per integrated search, shared by that search's leg callbacks and read by
         * onLegPublished. Publication happens when pendingLegs reaches zero.
         */
        public int pendingLegs;
        public List<AppInfo> storeApps;
        public List<AppInfo> lightGameApps;
        public List<IxdaTraInfo> shortPlays;
        public List<NovelInfo> novels;
        /**
         * When the last leg reports, onLegPublished reads isLoading and ixdaTraDone to choose
         * between error and success, and reads storeError first for the message.
         */
        public boolean isLoading;
        public boolean ixdaTraDone;
        public boolean novelDone;
        public Throwable storeError;
        public Throwable ixdaTraError;
    }
}
