package com.beldetix.zhuanqubao.feature.ixdatra.data;

import app.ixdatra.CategoryRepository;

/**
 * Holds the CategoryRepository that IxdaTraListApiImpl gets through its LazyProvider.
 */
public final class IxdaTraApiHolder {
    public final CategoryRepository api;

    public IxdaTraApiHolder(CategoryRepository api) {
        this.api = api;
    }
}
