/*
 * Routes the outcome of a keyword list request into the view model's shared success and failure
 * handlers, passing the request's page, service, refresh flag and keyword unchanged; the latest
 * and recommend callbacks feed these same handlers.
 */
package com.beldetix.zhuanqubao.feature.ixdatra.ui.list;

import java.util.List;

import callback.ResultCallback;

public final class KeywordListCallback implements ResultCallback {
    public final KeywordListRequest owner;

    public KeywordListCallback(KeywordListRequest owner) {
        this.owner = owner;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onSuccess(Object result) {
        List list = (List) result;
        IxdaTraListViewModel.handleRequestSuccessFrom(owner.viewModel, owner.page, owner.service, list, owner.refresh, owner.keyword);
    }

    @Override
    public void onError(Throwable error) {
        IxdaTraListViewModel.handleRequestFailureFrom(owner.viewModel, owner.page, owner.service, error, owner.refresh, owner.keyword);
    }
}
