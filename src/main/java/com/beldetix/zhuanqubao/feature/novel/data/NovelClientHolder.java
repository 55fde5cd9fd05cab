/*
 * Wraps one ApiErrorHandler so that it can be supplied through a provider; NovelApiImpl reads its
 * client field on each request.
 */
package com.beldetix.zhuanqubao.feature.novel.data;

import network.ApiErrorHandler;

public final class NovelClientHolder {
    public final ApiErrorHandler client;

    public NovelClientHolder(ApiErrorHandler apiErrorHandler) {
        this.client = apiErrorHandler;
    }
}
