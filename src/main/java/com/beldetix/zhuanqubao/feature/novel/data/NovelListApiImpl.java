package com.beldetix.zhuanqubao.feature.novel.data;

import android.os.Bundle;

import com.beldetix.zhuanqubao.feature.novel.ui.list.NovelListPageCallback;
import com.beldetix.zhuanqubao.feature.novel.ui.list.NovelListRefreshCallback;
import com.beldetix.zhuanqubao.feature.novel.ui.list.NovelListSecondPageCallback;
import adapter.CallbackAdapter;
import inject.Provider;
import callback.ResultCallback;
import app.novel.repository.NovelReadRecordRepository;

/**
 * Each call gets the repository from the provider again instead of holding it between calls.
 */
public final class NovelListApiImpl implements NovelListApi {

    public final Provider<NovelRepository> apiProvider;

    public NovelListApiImpl(Provider<NovelRepository> apiProvider) {
        this.apiProvider = apiProvider;
    }

    @Override
    public void fetchNovelPage(int page, ResultCallback onResult) {
        NovelReadRecordRepository repository = apiProvider.get().repository;
        Bundle param = new Bundle();
        // Every paged list call asks for pages of 20.
        param.putInt("count", 20);
        param.putInt("page", page);
        repository.fetchRecords(201, param, onResult, false);
    }

    @Override
    public void fetchBookPage(int page, NovelListSecondPageCallback callback) {
        NovelReadRecordRepository repository = apiProvider.get().repository;
        Bundle param = new Bundle();
        param.putInt("count", 20);
        param.putInt("page", page);
        repository.fetchRecords(202, param, callback, false);
    }

    @Override
    public void fetchCategoryPage(Integer categoryId, int page,
                          NovelListPageCallback callback) {
        NovelReadRecordRepository repository = apiProvider.get().repository;
        Bundle param = new Bundle();
        // A null categoryId throws NullPointerException here, before any request is sent.
        param.putInt("categoryId", categoryId);
        param.putInt("order", 1);
        param.putInt("page", page);
        param.putInt("count", 20);
        repository.fetchRecords(203, param, callback, false);
    }

    @Override
    public void fetchRankings(NovelListRefreshCallback callback) {
        NovelReadRecordRepository repository = apiProvider.get().repository;
        // Rankings skip fetchRecords and go straight to the data source with no parameters.
        repository.dataSource.request(204, null,
                new CallbackAdapter(repository, callback, 1));
    }

    @Override
    public void searchNovels(String keyword, boolean fuzzy,
                             ResultCallback onResult) {
        NovelReadRecordRepository repository = apiProvider.get().repository;
        Bundle param = new Bundle();
        param.putString("query", keyword);
        param.putBoolean("isFuzzy", fuzzy);
        // Search always asks for the first page of 20 and takes no page argument.
        param.putInt("page", 1);
        param.putInt("count", 20);
        repository.fetchRecords(206, param, onResult, false);
    }
}
