/*
 * A single class that plays several roles, selected by kind. It serves as the Retrofit callback
 * for the check-in reward (kind 1) and for the installed-apps report, whose target is an
 * AppStoreRepository. It also acts as a Glide transcoder that wraps bitmap resources as lazy
 * drawables, as a parameter-map builder through putIfPresent and copyMap, and as a bracketed label
 * in toString for kind 5. The kind-only constructor supplies the map target. Each method casts
 * target to the type its role expects, so calling it with a mismatched kind throws
 * ClassCastException.
 */
package com.beldetix.zhuanqubao.feature.store.widget.banner;

import android.content.res.Resources;

import com.beldetix.zhuanqubao.feature.checkin.model.CheckinRewardResponse;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.resource.bitmap.LazyBitmapDrawableResource;

import app.callback.ResultCallback;
import environment.AppEnvironment;
import feature.store.callback.AppStoreRepository;
import app.image.transcode.Transcoder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 按 {@link #kind} 区分用途的回调 / 转码器 / 参数表。
 */
public final class MultiCallback implements Callback, Transcoder {

    /**
     * kind selects the role, and every method casts target on that assumption. Kind 1 holds the
     * check-in ResultCallback and 5 a String (kind 6, the invitation callback, is built by no call
     * site any more). The default is an
     * AppStoreRepository for the Retrofit callbacks, a HashMap for the map helpers, or Resources
     * for transcode.
     */
    public final int kind;
    public final Object target;

    public MultiCallback(int kind) {
        this.kind = kind;
        switch (kind) {
            case 4:
                // 31 / 0.75 + 1 = 42.33, truncated to 42, so 31 entries fit without a resize; the
                // LinkedHashMap keeps insertion order and still works with the HashMap casts
                // below.
                this.target = new LinkedHashMap((int) (31 / 0.75F + 1.0F));
                break;
            default:
                this.target = new HashMap();
                break;
        }
    }

    public MultiCallback(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public String toString() {
        switch (kind) {
            case 5:
                // For example, a target of "abc" prints as "<abc>".
                return "<" + (String) target + ">";
            default:
                return super.toString();
        }
    }

    @Override
    public Resource transcode(Resource resource, Options options) {
        Resources resources = (Resources) target;
        // A null input passes through as null rather than being wrapped.
        if (resource == null) {
            return null;
        }
        return LazyBitmapDrawableResource.obtain(resources, resource);
    }

    public HashMap copyMap() {
        // This is a shallow copy, so later puts do not change the map already handed out.
        return new HashMap((HashMap) target);
    }

    public void putIfPresent(String key, Object value) {
        // Null values and empty strings are skipped; any other value, including an empty
        // collection, is stored, and a repeated key overwrites the earlier value.
        if (value == null) {
            return;
        }
        if (value instanceof String) {
            String str = (String) value;
            if (str.isEmpty()) {
                return;
            }
        }
        ((HashMap) target).put(key, value);
    }

    @Override
    public void onFailure(Call call, Throwable t) {
        switch (kind) {
            case 1:
                ((ResultCallback) target).onError(t);
                break;
            default:
                // The error is recorded and the gate marked failed before flushPending, so flushed
                // waiters see the failure.
                AppStoreRepository repo = (AppStoreRepository) target;
                repo.lastError.set(t);
                repo.gate.markFailed();
                repo.flushPending();
                break;
        }
    }

    @Override
    public void onResponse(Call call, Response response) {
        switch (kind) {
            case 1: {
                ResultCallback callback = (ResultCallback) target;
                CheckinRewardResponse body = (CheckinRewardResponse) response.body();
                // Retrofit's body() is also null for an unsuccessful HTTP status, so such
                // responses end up here as well.
                if (body == null) {
                    callback.onError(new IllegalStateException("checkin reward empty"));
                } else {
                    callback.onSuccess(body);
                }
                break;
            }
            default: {
                AppStoreRepository repo = (AppStoreRepository) target;
                if (response.isSuccessful()) {
                    List reportedTabs = (List) response.body();
                    ArrayList tabs;
                    if (reportedTabs == null || reportedTabs.isEmpty()) {
                        tabs = AppStoreRepository.createDefaultTabs();
                    } else {
                        // 仅保留白名单内且不重复的标签
                        tabs = new ArrayList();
                        // Input order is kept: ["game", "app", "game", "video"] becomes ["game",
                        // "app"]. If nothing passes the filter, the default tabs are used.
                        for (Object item : reportedTabs) {
                            String tab = (String) item;
                            boolean whitelisted = "app".equals(tab)
                                    || "game".equals(tab)
                                    || "lightgame".equals(tab)
                                    || "ixdatra".equals(tab)
                                    || "novel".equals(tab);
                            if (whitelisted && !tabs.contains(tab)) {
                                tabs.add(tab);
                            }
                        }
                        if (tabs.isEmpty()) {
                            tabs = AppStoreRepository.createDefaultTabs();
                        }
                    }
                    // The list is swapped in under errorLock, so readers holding that lock see
                    // either the old list or the new one.
                    synchronized (repo.errorLock) {
                        repo.defaultTabs = tabs;
                    }

                    // 按上报的原始标签更新全局标志，变化时才通知观察者
                    AppEnvironment env = AppEnvironment.INSTANCE;
                    AppEnvironment.TabFlags flags;
                    // The flags come from the raw reported list, not the filtered one. For
                    // example, ["app", "lightgame"] gives (true, true, false), while ["novel"]
                    // gives all false.
                    if (reportedTabs != null && !reportedTabs.isEmpty()) {
                        boolean appOrGame = reportedTabs.contains("app") || reportedTabs.contains("game");
                        flags = new AppEnvironment.TabFlags(appOrGame,
                                reportedTabs.contains("lightgame"), reportedTabs.contains("ixdatra"));
                    } else {
                        flags = new AppEnvironment.TabFlags(false, false, false);
                    }
                    AppEnvironment.TabFlags previous = env.tabFlags;
                    env.tabFlags = flags;
                    // loaded is set on every successful response, even when the flags have not
                    // changed.
                    env.loaded.set(true);
                    // postValue allows this callback to run off the main thread, and observers are
                    // notified only when the flags differ from the previous value.
                    if (!flags.equals(previous)) {
                        env.tabFlagsLiveData.postValue(flags);
                    }

                    repo.lastError.set(null);

                    // 标记上报已完成
                    AppStoreRepository.ReportGate gate = repo.gate;
                    // On success the gate records that the report is done and no longer in flight;
                    // the failure paths call markFailed instead.
                    gate.reported.set(true);
                    gate.inProgress.set(false);

                    response.code();
                } else {
                    repo.lastError.set(
                            new IllegalStateException("installed apps report failed, code=" + response.code()));
                    repo.gate.markFailed();
                    response.code();
                }
                // flushPending runs after the state is updated on both the success and failure
                // branches, so pending callers observe the final result.
                repo.flushPending();
                break;
            }
        }
    }
}
