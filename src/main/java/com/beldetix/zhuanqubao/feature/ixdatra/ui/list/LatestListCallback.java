/*
 * Routes the outcome of a latest-list request into the view model's shared success and failure
 * handlers.
 */
package com.beldetix.zhuanqubao.feature.ixdatra.ui.list;

import java.util.List;

import callback.ResultCallback;

public final class LatestListCallback implements ResultCallback {
    public final LatestListRequest owner;

    public LatestListCallback(LatestListRequest owner) {
        this.owner = owner;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onSuccess(Object result) {
        List list = (List) result;
        // Unlike the keyword callback, the paging object is read from the view model when the
        // result arrives rather than carried by the request, and the keyword argument is null.
        IxdaTraListViewModel.handleRequestSuccessFrom(owner.viewModel, owner.page, IxdaTraListViewModel.latestPagingOf(owner.viewModel), list, owner.refresh, null);
    }

    @Override
    public void onError(Throwable error) {
        IxdaTraListViewModel.handleRequestFailureFrom(owner.viewModel, owner.page, IxdaTraListViewModel.latestPagingOf(owner.viewModel), error, owner.refresh, null);
    }
}
