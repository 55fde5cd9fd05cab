/*
 * Runnable that starts a search on a StoreSearchViewModel when run: action 0 runs the novel
 * search, and every other value runs the integrated search.
 */
package app.store;

import com.beldetix.zhuanqubao.feature.store.search.viewmodel.StoreSearchViewModel;

public final class StoreSearchTask implements Runnable {
    public final int action;
    public final StoreSearchViewModel viewModel;

    public StoreSearchTask(StoreSearchViewModel v, int i) {
        this.action = i;
        this.viewModel = v;
    }

    @Override
    public final void run() {
        switch (action) {
            case 0:
                StoreSearchViewModel.runNovelSearch(viewModel);
                return;
            default:
                StoreSearchViewModel.runIntegratedSearch(viewModel);
                return;
        }
    }
}
