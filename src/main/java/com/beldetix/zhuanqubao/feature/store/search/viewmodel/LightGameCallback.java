/*
 * Applies the result of a mini-game search load to StoreSearchViewModel, ignoring it unless both
 * the holder's and this callback's request IDs are still current. A success, or a failed first
 * page, changes the stored results and the mini-game LiveData. The shared apiResult,
 * apiErrorMessage and loading state change only while the "lightgame" tab is current.
 */
package com.beldetix.zhuanqubao.feature.store.search.viewmodel;

import com.beldetix.zhuanqubao.core.model.app.AppInfo;

import callback.ResultCallback;
import app.result.Result;

import java.util.Collections;
import java.util.List;

/**
 * 小游戏的回调
 */
public final class LightGameCallback implements ResultCallback {


    public final StoreSearchViewModel.LightGameLoadHolder holder;
    public final int requestId;

    public LightGameCallback(StoreSearchViewModel.LightGameLoadHolder holder, int requestId) {
        this.holder = holder;
        this.requestId = requestId;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onSuccess(Object result) {
        List<AppInfo> apps = (List<AppInfo>) result;
        if (holder.requestId != StoreSearchViewModel.currentLightGameRequestId(holder.viewModel) ||
                requestId != StoreSearchViewModel.currentLightGameIndex(holder.viewModel)) {
            return;
        }

        StoreSearchViewModel.setLightGameResults(holder.viewModel, apps);
        StoreSearchViewModel.lightGameResultLiveData(holder.viewModel).setValue(new Result.Success(apps));

        if (StoreSearchViewModel.isCurrentTab(holder.viewModel, "lightgame")) {
            // A load-more page keeps the earlier status, so only a first page sets apiResult and
            // clears the error message.
            if (!holder.loadMore) {
                holder.viewModel.apiResult.setValue(true);
                holder.viewModel.apiErrorMessage.setValue(null);
            }
            StoreSearchViewModel.finishLoading(holder.viewModel);
        }
    }

    @Override
    public void onError(Throwable error) {
        if (holder.requestId != StoreSearchViewModel.currentLightGameRequestId(holder.viewModel) ||
                requestId != StoreSearchViewModel.currentLightGameIndex(holder.viewModel)) {
            return;
        }

        // A failed first page replaces the stored results with an empty list and posts a Failure
        // carrying the error.
        if (!holder.loadMore) {
            StoreSearchViewModel.setLightGameResults(holder.viewModel, Collections.emptyList());
            StoreSearchViewModel.lightGameResultLiveData(holder.viewModel).setValue(new Result.Failure(error));
            if (StoreSearchViewModel.isCurrentTab(holder.viewModel, "lightgame")) {
                holder.viewModel.apiResult.setValue(false);
                holder.viewModel.apiErrorMessage.setValue(error.getMessage());
                StoreSearchViewModel.finishLoading(holder.viewModel);
            }
        } else if (StoreSearchViewModel.isCurrentTab(holder.viewModel, "lightgame")) {
            StoreSearchViewModel.finishLoading(holder.viewModel);
        }
    }
}
