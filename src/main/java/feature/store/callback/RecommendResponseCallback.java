/*
 * Processes one recommend page. After an HTTP status check, the raw lists are enriched on the task
 * runner, and the enriched lists are then split into the feed's sections and its flat recommend
 * app list. On the first page it also resets the repository's shortPlays and novels and may start
 * their separate loads, guarded by the loadingShortPlays and loadingNovels flags. The body is
 * captured by the inner callback, so isFirst, hasNext and pageInfo are read only after enrichment
 * finishes.
 */
package feature.store.callback;

import app.download.mine.ResultHandler;
import com.beldetix.zhuanqubao.core.model.app.AppInfo;
import com.beldetix.zhuanqubao.feature.store.search.ui.SearchTaskRunnable;
import callback.ResultCallback;
import com.beldetix.zhuanqubao.feature.ixdatra.data.model.IxdaTraInfo;
import com.beldetix.zhuanqubao.feature.store.data.model.RecommendAppList;
import com.beldetix.zhuanqubao.feature.store.data.model.RecommendFeed;
import com.beldetix.zhuanqubao.feature.store.data.model.RecommendResponse;
import com.beldetix.zhuanqubao.feature.store.data.model.RecommendIxdaTraItem;
import com.quguo.qumiao.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public final class RecommendResponseCallback implements Callback<RecommendResponse> {
    public final StoreRepository repository;
    public final ResultCallback<RecommendFeed> callback;

    public RecommendResponseCallback(StoreRepository repository, ResultCallback<RecommendFeed> callback) {
        this.repository = repository;
        this.callback = callback;
    }

    @Override
    public void onResponse(Call<RecommendResponse> call, Response<RecommendResponse> response) {
            String failMsg = repository.context.getString(R.string.store_recommend_load_failed);
            // HTTP errors go through the shared error parser. Transport failures in onFailure are
            // passed on raw.
            if (!response.isSuccessful()) {
                callback.onError(repository.errorParser.parse(response, failMsg));
                return;
            }
            RecommendResponse body = response.body();
            // Missing list is an error even on HTTP success. A response with zero lists still
            // goes through.
            if (body == null || body.getList() == null) {
                // The fail message travels in an IllegalStateException here, not an ApiException.
                callback.onError(new IllegalStateException(failMsg));
                return;
            }
            // rawAppLists goes only to the enrichment task; the inner callback works on the task's
            // result list.
            List<RecommendAppList> rawAppLists = body.getList();
            AppInfoRepository taskRunner = repository.taskRunner;
            // This inner callback runs when the enrichment task finishes, and task errors are
            // forwarded unchanged to the caller.
            ResultCallback<List<RecommendAppList>> enrichCallback = new ResultCallback<List<RecommendAppList>>() {
                @Override
                public void onSuccess(List<RecommendAppList> result) {
                    List<RecommendAppList> enriched = result;
                    // Short play and novel side lists are touched only for the first page.
                    // Otherwise shortPlays and novels keep their previous values.
                    if (body.isFirst()) {
                        // Stays empty unless an ixdatra entry is found.
                        List<RecommendIxdaTraItem> ixdaTraItems = Collections.emptyList();
                        // These flags record which side sections the first page contains. Below,
                        // they decide whether each side list is loaded, filled directly or
                        // emptied.
                        boolean hasStandaloneIxdaTraField = false;
                        boolean hasStandaloneNovelField = false;
                        // Null entries are skipped here and again in the later passes.
                        for (RecommendAppList item : enriched) {
                            if (item == null) {
                                continue;
                            }
                            // The ixdatra entry's items are taken out and cleared on the entry.
                            // The feed keeps the section but not its items, which go only to
                            // shortPlays. If there are several ixdatra entries, the last one
                            // wins.
                            if ("ixdatra".equals(item.getType())) {
                                ixdaTraItems = item.getIxdaTraItems();
                                if (ixdaTraItems == null) {
                                    ixdaTraItems = Collections.emptyList();
                                }
                                ixdaTraItems.size();
                                item.setIxdaTraItems(new ArrayList<>());
                                hasStandaloneIxdaTraField = true;
                            } else if ("novel".equals(item.getType())) {
                                hasStandaloneNovelField = true;
                            }
                        }
                        // Novels are emptied on every first page. With a novel section, a load is
                        // queued only if none is running: compareAndSet flips loadingNovels from
                        // false to true for exactly one caller. The flag is cleared again by
                        // NovelListCallback or by RecommendDispatchCallback's error path.
                        if (hasStandaloneNovelField) {
                            repository.novels.postValue(Collections.emptyList());
                            if (repository.loadingNovels.compareAndSet(false, true)) {
                                // With kind 1, RecommendDispatchCallback fetches novel page 1 when
                                // the init manager reports success to it. On an error it posts an
                                // empty list and clears the flag.
                                repository.novelSdkInitManager.enqueue((ResultCallback) new RecommendDispatchCallback(repository, 1));
                            }
                        } else {
                            repository.novels.postValue(Collections.emptyList());
                        }
                        if (hasStandaloneIxdaTraField) {
                            AppListResult ixdaTraResult;
                            // An absent or empty item list gets hasMore true, which takes the
                            // enqueue branch below rather than posting items from the page.
                            if (ixdaTraItems == null || ixdaTraItems.isEmpty()) {
                                ixdaTraResult = new AppListResult(true, Collections.emptyList());
                            } else {
                                // At most 5 page items are converted, with nulls dropped and not
                                // replaced. For example, 7 items with a null at index 2 give 4
                                // entries, from indexes 0, 1, 3 and 4.
                                int n = Math.min(5, ixdaTraItems.size());
                                ArrayList<IxdaTraInfo> out = new ArrayList<>(n);
                                for (int i = 0; i < n; i++) {
                                    RecommendIxdaTraItem item = ixdaTraItems.get(i);
                                    if (item == null) {
                                        continue;
                                    }
                                    long id = item.getSpId();
                                    String title = item.getSpTitle();
                                    // Null text fields become "" and all text is trimmed. The
                                    // unsupplied IxdaTraInfo fields are zero or false.
                                    String trimmedTitle = title == null ? "" : title.trim();
                                    String coverUrl = item.getCoverImage();
                                    String trimmedCoverUrl = coverUrl == null ? "" : coverUrl.trim();
                                    int episodeCount = item.getTotal();
                                    String tag = item.getCategoryName();
                                    String trimmedTag = tag == null ? "" : tag.trim();
                                    String description = item.getSpDesc();
                                    String trimmedDescription = description == null ? "" : description.trim();
                                    out.add(new IxdaTraInfo(
                                            id,
                                            trimmedTitle,
                                            trimmedCoverUrl,
                                            episodeCount,
                                            0,
                                            0,
                                            0,
                                            trimmedTag,
                                            trimmedDescription,
                                            0L,
                                            false,
                                            0L
                                    ));
                                }
                                // hasMore false means the converted items are posted directly. If
                                // every item among the first 5 was null, this posts an empty list
                                // and queues no load.
                                ixdaTraResult = new AppListResult(false, out);
                            }
                            // SDK init is queued in every ixdatra case and its outcome is
                            // ignored. The load below is queued separately.
                            repository.ixdaTraInitManager.enqueue(new NoopCallback());
                            // shortPlays is emptied first, so previous items are not shown while a
                            // load may be queued.
                            if (ixdaTraResult.hasMore) {
                                repository.shortPlays.postValue(Collections.emptyList());
                                // Same single-flight guard as for novels, using loadingShortPlays.
                                // The flag is cleared by IxdaTraListCallback.
                                if (repository.loadingShortPlays.compareAndSet(false, true)) {
                                    repository.ixdaTraInitManager.enqueue(new ResultHandler(1, repository));
                                }
                            } else {
                                // Unlike IxdaTraListCallback, this path caps at 5 regardless of
                                // the store tab flag.
                                repository.shortPlays.postValue(ixdaTraResult.items);
                            }
                        } else {
                            // No ixdatra section clears any previously shown short plays.
                            repository.shortPlays.postValue(Collections.emptyList());
                        }
                    }
                    enriched.size();
                    for (RecommendAppList entry : enriched) {
                        if (entry == null || entry.getApps() == null) {
                            continue;
                        }
                        for (AppInfo app : entry.getApps()) {
                            if (app == null) {
                                continue;
                            }
                            app.getAppId();
                            app.getAppName();
                            app.getPackageName();
                            app.getVersionCode();
                            app.getUrl();
                            app.isBottomDownload();
                            app.getPoints();
                            app.getDspCode();
                        }
                    }
                    ArrayList<RecommendAppList> appStoreLists = new ArrayList<>();
                    ArrayList<AppInfo> recommendApps = new ArrayList<>();
                    // Entries of type "recommend" are flattened into recommendApps, null apps
                    // included. Every other entry, ixdatra and novel too, stays in appStoreLists
                    // in response order.
                    for (RecommendAppList entry : enriched) {
                        if (entry == null) {
                            continue;
                        }
                        // The type test is an exact, case-sensitive match, so an entry whose type
                        // is null falls to appStoreLists.
                        if ("recommend".equals(entry.getType())) {
                            if (entry.getApps() != null) {
                                // addAll keeps the order of apps within and across recommend
                                // entries.
                                recommendApps.addAll(entry.getApps());
                            }
                        } else {
                            appStoreLists.add(entry);
                        }
                    }
                    // hasNext 1 means more pages follow; any other value ends the feed.
                    callback.onSuccess(new RecommendFeed(
                            appStoreLists,
                            recommendApps,
                            body.isFirst(),
                            body.getHasNext() == 1,
                            body.getPageInfo()
                    ));
                }

                @Override
                public void onError(Throwable throwable) {
                    callback.onError(throwable);
                }
            };
            // 在任务执行器上补全推荐列表（模式 1）
            RecommendListTask task = new RecommendListTask(taskRunner, rawAppLists, 1);
            // The enrichment is handed to the task runner's executor, so all of the inner
            // callback's work, including the shortPlays and novels posts, runs wherever that task
            // reports its result. Those LiveData updates use postValue, which is valid from any
            // thread.
            taskRunner.executor.execute(new SearchTaskRunnable(taskRunner, task, enrichCallback, 3));
        }

    @Override
    public void onFailure(Call<RecommendResponse> call, Throwable t) {
            // Network failures are passed on raw, without the ApiException conversion the other
            // store callbacks apply. Through loadFeed, this error reaches every queued waiter.
            callback.onError(t);
        }
}
