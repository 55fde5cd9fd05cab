/*
 * Receives the result of a tag request, clears the view model's category loading flag whether it
 * succeeds or fails, and on success publishes the tags with null entries dropped, each tag
 * trimmed, and any tag left empty skipped.
 */
package com.beldetix.zhuanqubao.feature.ixdatra.ui.list;

import java.util.ArrayList;
import java.util.List;

import callback.ResultCallback;

public final class IxdaTraListTagsCallback implements ResultCallback {
    public final IxdaTraListTagsContext owner;

    public IxdaTraListTagsCallback(IxdaTraListTagsContext owner) {
        this.owner = owner;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onSuccess(Object result) {
        List<String> tags = (List<String>) result;
        IxdaTraListViewModel.clearCategoryLoadingFlag(owner.viewModel);
        List<String> cleaned = new ArrayList<>();
        // Example: [" a ", null, "  "] is published as ["a"].
        for (String tag : tags) {
            if (tag == null) {
                continue;
            }
            String value = tag.trim();
            if (!value.isEmpty()) {
                cleaned.add(value);
            }
        }
        IxdaTraListViewModel.categoryListOf(owner.viewModel).postValue(cleaned);
    }

    @Override
    public void onError(Throwable error) {
        IxdaTraListViewModel.clearCategoryLoadingFlag(owner.viewModel);
    }
}
