/*
 * Loads the recommendation feed page by page, fills in install status for each merged batch
 * through buildStatusCopiesAsync, and publishes the list, sections and load-more flag as LiveData.
 * loadRecommendations starts a fresh first page, consuming a feed cached in the repository or
 * joining an in-flight request before issuing its own. loadMoreRecommendations appends the next
 * page using nextPageInfo. Both paths end in handleRecommendFeedLoaded or handleRequestError,
 * which also drive the paging state inherited from StoreBaseViewModel. mStatusToken and
 * mInstalledToken let late status results be dropped, and onInstalledAppsChanged re-runs the
 * status pass when installs change.
 */
package com.beldetix.zhuanqubao.feature.store.recommend.viewmodel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.beldetix.zhuanqubao.core.model.app.AppInfo;
import com.beldetix.zhuanqubao.core.ui.paging.PagingEvent;
import com.beldetix.zhuanqubao.feature.novel.data.model.NovelInfo;
import com.beldetix.zhuanqubao.feature.store.base.StoreBaseViewModel;
import feature.store.callback.AppInfoRepository;
import feature.store.callback.RecommendResponseCallback;
import app.update.BackgroundTask;
import feature.store.callback.StoreRepository;
import com.beldetix.zhuanqubao.feature.store.data.model.AppListRequest;
import com.beldetix.zhuanqubao.feature.store.data.model.RecommendAppList;
import com.beldetix.zhuanqubao.feature.store.data.model.RecommendFeed;

import resource.Resource;
import com.beldetix.zhuanqubao.feature.ixdatra.data.model.IxdaTraInfo;
import callback.ResultCallback;

import dagger.hilt.android.lifecycle.HiltViewModel;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

/**
 * 推荐页的 ViewModel，加载推荐列表与板块数据。
 */
@HiltViewModel
public class StoreRecommendViewModel extends StoreBaseViewModel {
  /**
   * Starts as Loading so observers show a loading state before the first feed; afterwards it holds
   * SearchSuccess with the filtered list, or ErrorState.
   */
  private final MutableLiveData<Resource<List<AppInfo>>> mState =
      new MutableLiveData<>(new Resource.Loading<>());
  /**
   * Null until the first refresh and again after clearSectionState; holds copies from
   * copySections, so adding or removing entries in the feed's lists does not reach observers.
   */
  private final MutableLiveData<List<RecommendAppList>> mSectionState = new MutableLiveData<>();
  /**
   * Blocks overlapping page requests in loadMoreRecommendations; reset to false when a load
   * completes or fails.
   */
  private final MutableLiveData<Boolean> mLoadingMore = new MutableLiveData<>(false);
  private final StoreRepository mRepository;
  private final LiveData<List<IxdaTraInfo>> mIxdaTraSectionInfos;
  private final LiveData<List<NovelInfo>> mNovelSectionInfos;
  /**
   * The full status-filled list before filtering; the next page is appended to it, while mState
   * receives only the filtered copy.
   */
  private List<AppInfo> mLatestApps = java.util.Collections.emptyList();

  // 用于丢弃被取代的旧批次状态补全结果。
  private int mStatusToken = 0;

  // 仅用于安装状态变化触发的补全，不影响批次 token。
  private int mInstalledToken = 0;

  @Inject
  public StoreRecommendViewModel(
      StoreRepository repository, AppInfoRepository statusApplier) {
    // The short-play and novel section LiveData come straight from the repository, so this
    // ViewModel never sets them and they show whatever the repository publishes.
    super(statusApplier);
    mRepository = repository;
    mIxdaTraSectionInfos = repository.shortPlays;
    mNovelSectionInfos = repository.novels;
  }

  public LiveData<Resource<List<AppInfo>>> getState() {
    return mState;
  }

  public LiveData<List<RecommendAppList>> getSectionState() {
    return mSectionState;
  }

  public LiveData<Boolean> getLoadingMore() {
    return mLoadingMore;
  }

  public LiveData<List<IxdaTraInfo>> getIxdaTraSectionInfos() {
    return mIxdaTraSectionInfos;
  }

  public LiveData<List<NovelInfo>> getNovelSectionInfos() {
    return mNovelSectionInfos;
  }

  /** 短剧播放器是否已就绪。 */
  public boolean isIxdaTraOpenReady() {
    return mRepository.ixdaTraInitManager.isReady();
  }

  /** 复制板块数据，跳过空板块。 */
  private List<RecommendAppList> copySections(List<RecommendAppList> sections) {
    // Returns the shared immutable empty list, so callers must not add to the result in this case.
    if (sections == null || sections.isEmpty()) {
      return java.util.Collections.emptyList();
    }
    List<RecommendAppList> copy = new ArrayList<>(sections.size());
    for (RecommendAppList section : sections) {
      // Sections without a type are dropped. A typed section with null or empty apps is kept
      // with an empty list.
      if (section == null || section.getType() == null) continue;
      // Each kept section gets a new RecommendAppList with its own ArrayList, a shallow copy: the
      // AppInfo objects stay shared with the feed.
      RecommendAppList sectionCopy = new RecommendAppList();
      sectionCopy.setType(section.getType());
      List<AppInfo> items = section.getApps();
      sectionCopy.setApps(
          items == null || items.isEmpty() ? java.util.Collections.emptyList() : new ArrayList<>(items));
      copy.add(sectionCopy);
    }
    return copy;
  }

  private void handleRecommendFeedLoaded(RecommendFeed feed, boolean refresh) {
    // Only a SearchSuccess with data counts; a Loading or ErrorState value gives 0, so every
    // visible app of the new result then counts as newly shown.
    Resource<List<AppInfo>> current = mState.getValue();
    // 记录翻页前已展示数量，用于计算本次新增的可见应用数
    int previousVisibleCount =
        (current instanceof Resource.SearchSuccess
                && ((Resource.SearchSuccess<List<AppInfo>>) current).data != null)
            ? ((Resource.SearchSuccess<List<AppInfo>>) current).data.size()
            : 0;
    // 上拉加载时把新页追加到已有列表，避免覆盖已展示项。
    List<AppInfo> merged = new ArrayList<>();
    // On refresh the previous list is dropped and the merged list is just the new page's apps.
    if (!refresh) {
      merged.addAll(mLatestApps); // 追加模式：从已有列表开始
    }
    merged.addAll(feed.getRecommendApps());
    // Pre-incrementing makes this batch the newest; an earlier batch still being filled, or an
    // installed-change pass holding the old token, sees the mismatch and discards its result.
    final int token = ++mStatusToken;
    // 在后台补全安装状态，token 用于丢弃过期的结果。
    buildStatusCopiesAsync(merged, new ResultCallback<List<AppInfo>>() {
      @Override
      public void onSuccess(List<AppInfo> apps) {
        // 旧请求晚到时直接丢弃，避免覆盖最新状态。
        if (token != mStatusToken) {
          return;
        }
        // Filtering affects only what is displayed and counted; pagination works on the unfiltered
        // list.
        List<AppInfo> filteredApps = AppInfoRepository.filterNonNull(apps);
        mLatestApps = apps; // 保留完整列表，后续翻页与刷新沿用。
        // The cursor and hasNext move only after the status pass succeeds, so a discarded stale
        // batch never advances pagination.
        hasNext = feed.isHasNext();
        nextPageInfo = feed.getPageInfo();
        // A refresh always replaces sections, even with an empty copy; a later page replaces them
        // only when it brings sections, so pages without sections keep the current ones.
        if (refresh || (feed.getSections() != null && !feed.getSections().isEmpty())) {
          mSectionState.setValue(copySections(feed.getSections()));
        }
        mState.setValue(new Resource.SearchSuccess<>(filteredApps));
        apiErrorMessage.setValue(null);
        apiResult.setValue(true);
        showContent();
        setLoading(false);
        mLoadingMore.setValue(false);
        // 将本次新增的可见应用数报给分页状态。
        int visibleCount = filteredApps == null ? 0 : filteredApps.size();
        // Example: 20 apps shown before and 35 visible after merging gives 15; clamped to 0 if
        // filtering leaves fewer than before.
        int visibleSignal = Math.max(0, visibleCount - previousVisibleCount);
        // A refresh clears loadingPage itself and posts PagingEvent(0, 0, true); a later page
        // reports through markSuccess with the new count and cursor.
        if (refresh) {
          loadingPage = false;
          pagingEvents.setValue(new PagingEvent(0, 0, true));
        } else {
          markSuccess(visibleSignal, hasNext, nextPageInfo);
        }
      }

      @Override
      public void onError(Throwable e) {
        // 旧请求晚到时直接丢弃，避免覆盖最新状态。
        if (token != mStatusToken) {
          return;
        }
        // Here the state becomes ErrorState for both a refresh and a later page, replacing the
        // shown list.
        mState.setValue(new Resource.ErrorState<>(e));
        apiErrorMessage.setValue(e.getMessage());
        apiResult.setValue(false);
        showError(e.getMessage(), 0, true);
        setLoading(false);
        mLoadingMore.setValue(false);
        if (refresh) {
          loadingPage = false;
          pagingEvents.setValue(new PagingEvent(0, 0, true));
        } else {
          markError();
        }
      }
    });
  }

  /**
   * A failed later page keeps the shown list and mLatestApps and only clears the loading flags and
   * calls markError; a failed refresh also empties mLatestApps, so onInstalledAppsChanged then has
   * nothing to redo.
   */
  private void handleRequestError(boolean refresh, Throwable e) {
    if (refresh) {
      mLatestApps = java.util.Collections.emptyList();
      mState.setValue(new Resource.ErrorState<>(e));
      apiErrorMessage.setValue(e.getMessage());
      apiResult.setValue(false);
      showError(e.getMessage(), 0, true);
    }
    setLoading(false);
    mLoadingMore.setValue(false);
    if (refresh) {
      loadingPage = false;
      pagingEvents.setValue(new PagingEvent(0, 0, true));
    } else {
      markError();
    }
  }

  /**
   * Called only from loadMoreRecommendations; it goes straight to the network, skipping the cache
   * and pending-request checks of loadRecommendations.
   */
  private void requestRecommendations(String pageInfo, boolean refresh) {
    ResultCallback<RecommendFeed> callback = new ResultCallback<RecommendFeed>() {
      @Override
      public void onSuccess(RecommendFeed feed) {
        handleRecommendFeedLoaded(feed, refresh);
      }

      @Override
      public void onError(Throwable e) {
        handleRequestError(refresh, e);
      }
    };
    enqueueRecommendRequest(callback, pageInfo);
  }

  public boolean hasMoreRecommendations() {
    return hasNext;
  }

  public void loadMoreRecommendations() {
    // Returns while a page is already loading; a null value counts as not loading.
    if (mLoadingMore.getValue() != null && mLoadingMore.getValue()) {
      return;
    }
    // A null or empty cursor stops here, since passing null to the request would fetch the first
    // page again.
    if (!canLoadMore() || nextPageInfo == null || nextPageInfo.isEmpty()) {
      return;
    }
    // Set before the request is queued, so a second call during the request returns early.
    mLoadingMore.setValue(true);
    markLoading();
    requestRecommendations(nextPageInfo, false);
  }

  public void loadRecommendations() {
    // Retry re-runs the whole first-page load, including the cache and pending checks.
    setRetryAction(() -> loadRecommendations());
    setLoading(true);
    apiErrorMessage.setValue(null);
    apiResult.setValue(null);
    // Paging state is reset, then loadingPage marks a first-page load; both refresh outcomes set
    // it back to false.
    resetPagingState();
    loadingPage = true;
    ResultCallback<RecommendFeed> callback =
        new ResultCallback<RecommendFeed>() {
          @Override
          public void onSuccess(RecommendFeed feed) {
            handleRecommendFeedLoaded(feed, true);
          }

          @Override
          public void onError(Throwable e) {
            handleRequestError(true, e);
          }
        };
    // 直接读缓存，避免额外请求。
    RecommendFeed cachedFeed = null;
    // The cached feed is taken and cleared under pendingLock, so only one load consumes it, and it
    // is delivered synchronously through the same callback.
    synchronized (mRepository.pendingLock) {
      if (mRepository.cachedFeed != null) {
        cachedFeed = mRepository.cachedFeed;
        mRepository.cachedFeed = null;
      }
    }
    if (cachedFeed != null) {
      callback.onSuccess(cachedFeed);
      return;
    }
    // 已有请求进行中时排队等待其结果。
    synchronized (mRepository.resultLock) {
      // The pending check and the add happen together under resultLock; a queued callback receives
      // the in-flight request's result instead of starting a new request.
      if (mRepository.hasPending) {
        mRepository.pendingCallbacks.add(callback);
        return;
      }
    }
    // With no cached feed and nothing pending, a first-page request is issued with a null
    // pageInfo.
    enqueueRecommendRequest(callback, null);
  }

  /**
   * Builds the request (the device block is read off the main thread) on the repository's
   * sequential executor and posts /apps/V2/recommend; a null pageInfo asks for the first page.
   */
  private void enqueueRecommendRequest(ResultCallback<RecommendFeed> callback, String pageInfo) {
    StoreRepository repository = mRepository;
    // AppListRequest is built inside the executor task, not on the calling thread;
    // RecommendResponseCallback receives both the repository and the caller's callback.
    repository.sequentialExecutor.execute(() -> repository.appStoreService
        .getRecommendations(new AppListRequest(repository.context, pageInfo))
        .enqueue(new RecommendResponseCallback(repository, callback)));
  }

  /** 已发布列表为空时跳过，避免在无工作状态下推进 token。 */
  @Override
  public void onInstalledAppsChanged() {
    if (mLatestApps.isEmpty()) {
      return;
    }
    // The batch token is captured, not bumped, so a newer feed batch cancels this pass, while
    // pre-incrementing mInstalledToken lets only the latest installed-change pass apply.
    final int token = mStatusToken;
    final int installedToken = ++mInstalledToken;
    final List<AppInfo> source = mLatestApps;
    buildStatusCopiesAsync(source, new ResultCallback<List<AppInfo>>() {
      @Override
      public void onSuccess(List<AppInfo> apps) {
        if (token != mStatusToken || installedToken != mInstalledToken) {
          return;
        }
        // A batch that landed meanwhile replaced mLatestApps; its list gets the status again.
        if (source != mLatestApps) {
          // The repeated pass reads the current mLatestApps and takes fresh tokens.
          onInstalledAppsChanged();
          return;
        }
        // Only the list is republished; sections, paging and error fields keep their values.
        mLatestApps = apps;
        mState.setValue(new Resource.SearchSuccess<>(AppInfoRepository.filterNonNull(apps)));
      }

      @Override
      public void onError(Throwable e) {
        // 状态补全失败时保留上一份展示数据。
      }
    });
  }

  /**
   * 上报推荐内容"减少展示"的负反馈，相同内容只上报一次。
   */
  public void reportRecommendItemLess(
      String sectionId, List<AppInfo> recommendList, List<AppInfo> reportedList) {
    // Example: section "s1" with summaries A and B gives the key "s1|A|B"; the same section and
    // lists give the same key.
    String reportKey = sectionId + "|" + StoreRepository.packageVersionSummary(recommendList)
        + "|" + StoreRepository.packageVersionSummary(reportedList);
    // When add reports the key as already present, the method stops, so the same feedback is not
    // sent again while the key stays in packageKeys.
    if (!mRepository.packageKeys.add(reportKey)) {
      return;
    }
    // The report runs on singleThreadExecutor through BackgroundTask, which also receives the key.
    mRepository.singleThreadExecutor.execute(
        new BackgroundTask(mRepository, sectionId, recommendList, reportedList, reportKey));
  }

  public void clearSectionState() {
    // Sets null rather than an empty list, so section observers must handle null.
    mSectionState.setValue(null);
  }

}
