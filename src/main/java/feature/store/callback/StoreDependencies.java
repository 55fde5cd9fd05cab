/*
 * Holds the AppStoreService used for requests and an ApiErrorParser, kept in the field named
 * storage.
 */
package feature.store.callback;

import com.beldetix.zhuanqubao.feature.store.data.remote.AppStoreService;

import api.ApiErrorParser;

// 存储库依赖
@SuppressWarnings("unused")
public final class StoreDependencies{
    public final ApiErrorParser storage;
    public final AppStoreService service; // 请求接口

    public StoreDependencies(AppStoreService service,ApiErrorParser storage){
        this.storage=storage;
        this.service=service;
    }
}
