/*
 * Serves novel list requests by packing parameters into a Bundle and passing them, with a numeric
 * action code, to the NovelReadRecordRepository taken from the provider. Listing and search calls
 * hand the caller's callback straight to fetchRecords. The ranking call instead talks to the
 * repository's data source and converts the reply into NovelCategoryInfo objects itself.
 */
package com.beldetix.zhuanqubao.feature.novel.data;

import android.os.Bundle;

import com.beldetix.zhuanqubao.feature.novel.data.model.NovelCategoryInfo;
import com.beldetix.zhuanqubao.feature.novel.data.model.NovelInfo;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Provider;

import callback.ResultCallback;
import app.novel.repository.NovelReadRecordRepository;

public final class NovelListApiImpl implements NovelListApi {

    public final Provider<NovelRepository> apiProvider;

    public NovelListApiImpl(Provider<NovelRepository> apiProvider) {
        this.apiProvider = apiProvider;
    }

    @Override
    public void fetchNovelPage(int page, ResultCallback<List<NovelInfo>> onResult) {
        // The repository is looked up through the provider on every call, not cached in a field.
        NovelReadRecordRepository repository = apiProvider.get().repository;
        Bundle param = new Bundle();
        // Each page asks for 20 items; the page number is passed through unchanged, with no range
        // check here.
        param.putInt("count", 20);
        param.putInt("page", page);
        repository.fetchRecords(201, param, onResult, false);
    }

    @Override
    public void fetchBookPage(int page, ResultCallback<List<NovelInfo>> callback) {
        NovelReadRecordRepository repository = apiProvider.get().repository;
        Bundle param = new Bundle();
        param.putInt("count", 20);
        param.putInt("page", page);
        repository.fetchRecords(202, param, callback, false);
    }

    @Override
    public void fetchCategoryPage(Integer categoryId, int page,
                          ResultCallback<List<NovelInfo>> callback) {
        NovelReadRecordRepository repository = apiProvider.get().repository;
        Bundle param = new Bundle();
        // putInt takes a primitive int, so a null categoryId throws a NullPointerException on
        // unboxing before any request is sent.
        param.putInt("categoryId", categoryId);
        param.putInt("order", 1);
        param.putInt("page", page);
        param.putInt("count", 20);
        repository.fetchRecords(203, param, callback, false);
    }

    @Override
    public void fetchRankings(ResultCallback<List<NovelCategoryInfo>> callback) {
        NovelReadRecordRepository repository = apiProvider.get().repository;
        // This bypasses fetchRecords: it sends action 204 with no parameters and parses the raw
        // Bundle reply itself.
        repository.dataSource.sendNovelAction(204, null, new ResultCallback<Bundle>() {
            @Override
            public void onSuccess(Bundle result) {
                // The callback always gets a list, never null; an absent or empty category array
                // yields an empty one.
                ArrayList<Bundle> categories = result.getParcelableArrayList("categories");
                ArrayList<NovelCategoryInfo> list = new ArrayList<>();
                if (categories != null) {
                    for (Bundle category : categories) {
                        // Null entries are skipped. A missing id becomes 0 and a missing name
                        // becomes an empty string, and names that are present are trimmed, so "
                        // Fantasy " is stored as "Fantasy".
                        if (category == null) {
                            continue;
                        }
                        String name = category.getString("categoryName");
                        list.add(new NovelCategoryInfo(category.getInt("categoryId", 0),
                                name == null ? "" : name.trim()));
                    }
                }
                callback.onSuccess(list);
            }

            @Override
            public void onError(Throwable error) {
                // Failures go through the repository's toException before they reach the caller.
                callback.onError(NovelReadRecordRepository.toException(repository, error));
            }
        });
    }

    @Override
    public void searchNovels(String keyword, boolean fuzzy,
                             ResultCallback<List<NovelInfo>> onResult) {
        NovelReadRecordRepository repository = apiProvider.get().repository;
        Bundle param = new Bundle();
        param.putString("query", keyword);
        param.putBoolean("isFuzzy", fuzzy);
        // Search always asks for the first page of 20 results; it cannot request later pages.
        param.putInt("page", 1);
        param.putInt("count", 20);
        repository.fetchRecords(206, param, onResult, false);
    }
}
