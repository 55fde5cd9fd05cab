/*
 * Holds the store feature's shared collaborators and state. These are the service, the task
 * runner, the side-list APIs and their SDK init managers, and LiveData for short plays and novels,
 * with loading flags that make those loads single-flight. The callbacks in this package read and
 * write these public fields directly. It also coordinates the recommend feed prefetch, where
 * waiting callers sit in pendingCallbacks until drainPendingCallbacks hands them the feed, and
 * offers static helpers for error conversion and app list summaries.
 */
package feature.store.callback;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.lifecycle.MutableLiveData;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import app.device.DeviceInfoCache;
import app.store.download.InstallTracker;
import app.ixdatra.resume.IxdaTraSdkInitManager;
import com.beldetix.zhuanqubao.core.model.app.AppInfo;
import api.ApiErrorParser;
import api.ApiException;
import callback.ResultCallback;
import com.beldetix.zhuanqubao.feature.novel.data.NovelListApi;
import com.beldetix.zhuanqubao.feature.novel.data.model.NovelInfo;
import com.beldetix.zhuanqubao.feature.ixdatra.data.IxdaTraListApi;
import com.beldetix.zhuanqubao.feature.ixdatra.data.model.IxdaTraInfo;
import com.beldetix.zhuanqubao.feature.store.data.model.AppListRequest;
import com.beldetix.zhuanqubao.feature.store.data.model.RecommendAppList;
import com.beldetix.zhuanqubao.feature.store.data.model.RecommendFeed;
import com.beldetix.zhuanqubao.feature.store.data.remote.AppStoreService;
import novel.sdk.NovelSdkInitManager;

import dagger.hilt.android.qualifiers.ApplicationContext;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

import retrofit2.Response;

public final class StoreRepository {

    public final AppStoreService appStoreService;
    public final Context context;
    public final AppInfoRepository taskRunner;
    public final IxdaTraListApi ixdaTraListApi;
    public final NovelListApi novelListApi;
    public final IxdaTraSdkInitManager ixdaTraInitManager;
    public final NovelSdkInitManager novelSdkInitManager;
    public final ApiErrorParser errorParser;
    public final InstallTracker installTracker;
    public final AppStoreRepository appStoreRepository;
    public final DeviceInfoCache deviceInfoCache;
    /**
     * Both side lists start as empty lists, so observers read an empty list rather than null
     * before the first post.
     */
    public final MutableLiveData<List<IxdaTraInfo>> shortPlays = new MutableLiveData<List<IxdaTraInfo>>(Collections.<IxdaTraInfo>emptyList());
    public final MutableLiveData<List<NovelInfo>> novels = new MutableLiveData<List<NovelInfo>>(Collections.<NovelInfo>emptyList());
    /**
     * Each flag is set with compareAndSet(false, true) before its side load is queued and cleared
     * by that load's callbacks, so at most one load of each kind is outstanding.
     */
    public final AtomicBoolean loadingShortPlays = new AtomicBoolean(false);
    public final AtomicBoolean loadingNovels = new AtomicBoolean(false);
    public final ConcurrentHashMap.KeySetView packageKeys =
            ConcurrentHashMap.newKeySet();
    public final ExecutorService singleThreadExecutor = Executors.newSingleThreadExecutor();
    public final ExecutorService sequentialExecutor = Executors.newSingleThreadExecutor();
    /**
     * fetchRecommendTabs uses this to deliver its result on the main thread.
     */
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Guards writes to cachedFeed in RecommendDispatchCallback. pendingCallbacks and hasPending
     * are guarded by resultLock instead, in drainPendingCallbacks.
     */
    public final Object pendingLock = new Object();
    public final Object resultLock = new Object();
    /**
     * Callers waiting for the prefetched first recommend page. drainPendingCallbacks empties it
     * when the prefetch finishes.
     */
    public final ArrayList<ResultCallback> pendingCallbacks = new ArrayList<>();

    /**
     * Set only when the prefetch finished with no caller waiting.
     */
    public RecommendFeed cachedFeed;
    public boolean hasPending = false;

    public StoreRepository(
            AppStoreService appStoreService,
            AppInfoRepository taskRunner,
            IxdaTraListApi ixdaTraListApi,
            NovelListApi novelListApi,
            IxdaTraSdkInitManager ixdaTraInitManager,
            NovelSdkInitManager novelSdkInitManager,
            ApiErrorParser errorParser,
            InstallTracker installTracker,
            AppStoreRepository appStoreRepository,
            DeviceInfoCache deviceInfoCache,
            @ApplicationContext Context context) {
        this.appStoreService = appStoreService;
        // The application context is kept, so the repository holds no reference to a shorter-lived
        // component's context.
        this.context = context.getApplicationContext();
        this.taskRunner = taskRunner;
        this.ixdaTraListApi = ixdaTraListApi;
        this.novelListApi = novelListApi;
        this.ixdaTraInitManager = ixdaTraInitManager;
        this.novelSdkInitManager = novelSdkInitManager;
        this.errorParser = errorParser;
        this.installTracker = installTracker;
        this.appStoreRepository = appStoreRepository;
        this.deviceInfoCache = deviceInfoCache;
    }

    /**
     * Prefetches the first recommend page for the recommend tab: the feed goes to the callers
     * queued meanwhile, or is kept in cachedFeed (RecommendDispatchCallback kind 0). The caller
     * sets hasPending first. Runs on a worker: the device block is read here.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void loadFeed() {
        // The raw cast is needed because RecommendDispatchCallback is a ResultCallback of Object.
        appStoreService.getRecommendations(new AppListRequest(context, null))
                .enqueue(new RecommendResponseCallback(this,
                        (ResultCallback) new RecommendDispatchCallback(this, 0)));
    }

    /**
     * The home tabs after "recommend", one section per tab type, once the installed-apps report
     * (/apps/getHomeTab) has chosen them; a failed report is passed on as the error. Delivered on
     * the main thread.
     */
    public void fetchRecommendTabs(ResultCallback<List<RecommendAppList>> callback) {
        AppStoreRepository tabsSource = appStoreRepository;
        // The tab list is built once AppStoreRepository is ready. The failure is read first, but
        // tabs are built either way and dropped if there was one.
        tabsSource.runWhenReady(() -> {
            Throwable failure = tabsSource.lastError.get();
            ArrayList<RecommendAppList> tabs = new ArrayList<>();
            synchronized (tabsSource.errorLock) {
                for (Object type : tabsSource.defaultTabs) {
                    RecommendAppList tab = new RecommendAppList();
                    // Each default tab entry must be a String, and only its type is set here.
                    tab.setType((String) type);
                    tabs.add(tab);
                }
            }
            // Both outcomes are posted to the main looper, so callback runs on the main thread.
            mainHandler.post(() -> {
                if (failure != null) {
                    callback.onError(failure);
                } else {
                    callback.onSuccess(tabs);
                }
            });
        });
    }

    /**
     * Copies and then clears the waiting list under resultLock, so each waiting callback is
     * returned by exactly one drain; hasPending is reset in the same critical section.
     */
    public static ArrayList<ResultCallback> drainPendingCallbacks(StoreRepository repository) {
        ArrayList<ResultCallback> callbacks;
        synchronized (repository.resultLock) {
            repository.hasPending = false;
            callbacks = new ArrayList<ResultCallback>(repository.pendingCallbacks);
            repository.pendingCallbacks.clear();
        }
        return callbacks;
    }

    /**
     * Example: an IOException with the message "timeout" becomes ApiException(-1, "timeout"), and
     * one with no message gets the fallback text. An ApiException is returned unchanged, keeping
     * its own code.
     */
    public static ApiException toApiException(StoreRepository repository, Throwable throwable, String fallback) {
        if (throwable instanceof ApiException) {
            return (ApiException) throwable;
        }
        String msg = throwable.getMessage();
        return new ApiException(-1, msg != null ? msg : fallback);
    }

    /**
     * On false the error has already been delivered to callback, so callers just return. On true,
     * callback is not touched.
     */
    public static <T> boolean checkResponse(StoreRepository repository, Response<T> response, ResultCallback<?> callback, String fallback) {
        if (!response.isSuccessful()) {
            callback.onError(repository.errorParser.parse(response, fallback));
            return false;
        }
        return true;
    }

    /**
     * Example: apps a.b at version 3, null, and c.d at version 12 give "a.b:3;c.d:12;". A null
     * package leaves an empty name before the colon, and an empty list gives an empty string.
     */
    public static String packageVersionSummary(List<AppInfo> apps) {
        StringBuilder sb = new StringBuilder();
        for (AppInfo app : apps) {
            if (app == null) {
                continue;
            }
            String pkg = app.getPackageName();
            sb.append(pkg == null ? "" : pkg).append(':')
                    .append(app.getVersionCode()).append(';');
        }
        return sb.toString();
    }

    /**
     * Each non-null app becomes an object with appId, appName, packageName, versionCode and
     * dspCode. Null strings are written as empty strings, and versionCode is written as a JSON
     * number.
     */
    public static JsonArray toJsonArray(List<AppInfo> apps) {
        JsonArray array = new JsonArray();
        for (AppInfo app : apps) {
            if (app == null) {
                continue;
            }

            JsonObject item = new JsonObject();
            String appId = app.getAppId();
            item.addProperty("appId", appId == null ? "" : appId);

            String appName = app.getAppName();
            item.addProperty("appName", appName == null ? "" : appName);

            String packageName = app.getPackageName();
            item.addProperty("packageName", packageName == null ? "" : packageName);

            item.addProperty("versionCode", Integer.valueOf(app.getVersionCode()));

            String dspCode = app.getDspCode();
            item.addProperty("dspCode", dspCode == null ? "" : dspCode);

            array.add(item);
        }
        return array;
    }
}
