package com.beldetix.zhuanqubao.feature.ixdatra.data;

import loader.ShortPlayLoader;

/**
 * Holds one loader; IxdaTraListRepository reads dataSource from it on every request.
 */
public final class IxdaTraDataSourceHolder {
    public final ShortPlayLoader dataSource;

    public IxdaTraDataSourceHolder(ShortPlayLoader dataSource) {
        this.dataSource = dataSource;
    }
}
