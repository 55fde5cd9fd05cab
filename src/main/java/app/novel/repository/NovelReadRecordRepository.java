/*
 * Loads a story's reading records through the plugin bridge, turns the returned bundle into
 * NovelInfo entries and can upload them to the server. fetchRecords passes a bundle callback to
 * sendNovelAction. On success that callback parses and clamps each item, gives the list to the
 * caller, and then posts the records through the Retrofit service if syncRecords is set. Bridge
 * errors reach the caller as an IllegalStateException built by toException. The upload result
 * never reaches the caller's callback.
 */
package app.novel.repository;

import android.content.Context;
import android.os.Bundle;

import api.ApiErrorParser;
import app.shadow.PluginBridge;

import callback.ResultCallback;

import com.beldetix.zhuanqubao.feature.novel.data.model.NovelInfo;
import com.beldetix.zhuanqubao.feature.novel.data.remote.NovelReadRecordItem;
import com.beldetix.zhuanqubao.feature.novel.data.remote.NovelReadRecordRequest;
import com.beldetix.zhuanqubao.feature.novel.data.remote.NovelReadRecordService;
import com.quguo.qumiao.R;

import dagger.hilt.android.qualifiers.ApplicationContext;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public final class NovelReadRecordRepository {
    public final Context context;
    public final NovelReadRecordService service;
    public final PluginBridge dataSource;
    public final ApiErrorParser cache;

    public NovelReadRecordRepository(@ApplicationContext Context context, PluginBridge novelInfoDataSource, NovelReadRecordService novelReadRecordService, ApiErrorParser novelReadRecordSyncCache) {
        // Keeps the application context, so the repository holds no reference to a shorter-lived
        // Activity context.
        this.context = context.getApplicationContext();
        this.dataSource = novelInfoDataSource;
        this.service = novelReadRecordService;
        this.cache = novelReadRecordSyncCache;
    }

    /**
     * Uses the throwable's message unless it is null or whitespace, in which case the localized
     * request-failed string is used; the original throwable stays attached as the cause.
     */
    public static IllegalStateException toException(NovelReadRecordRepository repository, Throwable e) {
        String message = e.getMessage();
        String text = message == null || message.trim().isEmpty() ? repository.context.getString(R.string.novel_sdk_request_failed)
                : message;
        return new IllegalStateException(text, e);
    }

    public final void fetchRecords(int storyId, final Bundle bundle, final ResultCallback<List<NovelInfo>> callback, final boolean syncRecords) {
        ResultCallback<Bundle> result = new ResultCallback<Bundle>() {
            @Override
            public final void onSuccess(Bundle bundle) {
                NovelInfo info2;
                List<NovelInfo> info = new ArrayList();
                // A missing "items" list yields an empty list, so the caller still gets onSuccess
                // rather than an error.
                ArrayList parcelableArrayList = bundle.getParcelableArrayList("items");
                if (parcelableArrayList != null) {
                    info = new ArrayList(parcelableArrayList.size());
                    Iterator it = parcelableArrayList.iterator();
                    while (it.hasNext()) {
                        Bundle bundle2 = (Bundle) it.next();
                        // Null entries are skipped and never reach the result list.
                        if (bundle2 != null) {
                            int i2 = bundle2.getInt("storyId", 0);
                            String string = bundle2.getString("title");
                            // Missing text fields default to an empty string, so NovelInfo never
                            // receives null title, cover, description or category.
                            if (string == null) {
                                string = "";
                            }
                            String str = string;
                            String string2 = bundle2.getString("coverImage");
                            if (string2 == null) {
                                string2 = "";
                            }
                            String str2 = string2;
                            String string3 = bundle2.getString("description");
                            if (string3 == null) {
                                string3 = "";
                            }
                            String str3 = string3;
                            String string4 = bundle2.getString("categoryName");
                            if (string4 == null) {
                                string4 = "";
                            }
                            String str4 = string4;
                            int totalChapters = bundle2.getInt("totalChapters", 0);
                            int i = bundle2.getInt("readChapterIndex", 0);
                            int i3 = bundle2.getInt("totalChapters", 0);
                            // Chapter index is at least 1 and never beyond the known chapter count
                            int max = Math.max(i, 1);
                            // A zero or negative total count leaves only the lower bound: index 0
                            // with 12 chapters becomes 1, index 20 with 12 chapters becomes 12,
                            // and index 20 with 0 chapters stays 20.
                            if (i3 > 0) {
                                max = Math.min(max, i3);
                            }
                            float f2 = bundle2.getFloat("readProgress", 0.0f);
                            // NaN, infinite or negative progress resets to 0 before the cap at 1,
                            // so 1.7 becomes 1.0 and -0.2 becomes 0.0.
                            if (Float.isNaN(f2) || Float.isInfinite(f2) || f2 < 0.0f) {
                                f2 = 0.0f;
                            }
                            float min = Math.min(f2, 1.0f);
                            // A record with no creation time gets 0.
                            long j = bundle2.getLong("createTimeMillis", 0L);
                            info2 = new NovelInfo(i2, str, str2, str3, str4, totalChapters, max, min, j);
                        } else {
                            info2 = null;
                        }
                        if (info2 != null) {
                            info.add(info2);
                        }
                    }
                }
                // The caller receives the list before any upload starts, so the upload cannot
                // change what it gets.
                callback.onSuccess(info);
                if (syncRecords) {
                    ArrayList<NovelReadRecordItem> items = new ArrayList<>(info.size());
                    for (NovelInfo record : info) {
                        // Only records with a positive story id are uploaded, and a progress of
                        // 0.35 is sent as 35.0.
                        if (record != null && record.getStoryId() > 0) {
                            // Progress is sent as a percentage
                            items.add(new NovelReadRecordItem(record.getStoryId(), 100.0f * record.getReadProgress(), record.getCreateTimeMillis()));
                        }
                    }
                    // enqueue runs the upload asynchronously, so this method returns without
                    // waiting for the server.
                    service.reportReadRecords(new NovelReadRecordRequest(items)).enqueue(new Callback<Void>() {
                        @Override
                        public void onResponse(Call<Void> call, Response<Void> response) {
                            if (!response.isSuccessful()) {
                                // For a non-2xx status, the error body goes through the error
                                // parser, and its message is read but not kept.
                                cache.parse(response, null).getMessage();
                            }
                        }

                        // Transport failures of the upload are dropped without reaching the
                        // caller.
                        @Override
                        public void onFailure(Call<Void> call, Throwable t) {
                        }
                    });
                }
            }

            @Override
            public final void onError(Throwable th) {
                // Every bridge failure is rewrapped so the caller gets a non-blank message.
                callback.onError(toException(NovelReadRecordRepository.this, th));
            }
        };
        // The parsing above runs only when the bridge calls back with a result bundle or an error.
        this.dataSource.sendNovelAction(storyId, bundle, result);
    }
}
