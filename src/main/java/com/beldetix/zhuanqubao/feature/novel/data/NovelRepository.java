package com.beldetix.zhuanqubao.feature.novel.data;

import app.novel.repository.NovelReadRecordRepository;

/**
 * Holds the NovelReadRecordRepository that NovelListApiImpl gets through its provider.
 */
public final class NovelRepository {
    public final NovelReadRecordRepository repository;

    public NovelRepository(NovelReadRecordRepository repository) {
        this.repository = repository;
    }
}
