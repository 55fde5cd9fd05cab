/*
 * Routes the outcome of a recommend-list request into the view model's shared success and failure
 * handlers.
 */
package com.beldetix.zhuanqubao.feature.ixdatra.ui.list;

import java.util.List;

import callback.ResultCallback;

public final class RecommendListCallback implements ResultCallback {
    public final RecommendListRequest owner;

    public RecommendListCallback(RecommendListRequest owner) {
        this.owner = owner;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onSuccess(Object result) {
        List list = (List) result;
        // The recommend paging object is looked up from the view model when the result arrives,
        // and null is passed as the keyword because this request carries none.
        IxdaTraListViewModel.handleRequestSuccessFrom(owner.viewModel, owner.page, IxdaTraListViewModel.recommendPagingOf(owner.viewModel), list, owner.refresh, null);
    }

    @Override
    public void onError(Throwable error) {
        IxdaTraListViewModel.handleRequestFailureFrom(owner.viewModel, owner.page, IxdaTraListViewModel.recommendPagingOf(owner.viewModel), error, owner.refresh, null);
    }
}
