/*
 * Runnable that runs one of two DevAppListViewModel actions later. Type 0 calls the instance
 * method retry. Any other type calls the static reload with the same view model.
 */
package app.store.appdetail;

import com.beldetix.zhuanqubao.feature.store.appdetail.viewmodel.DevAppListViewModel;

public final class DevAppListRetryTask implements Runnable {
    public final int type;
    public final DevAppListViewModel viewModel;

    public DevAppListRetryTask(DevAppListViewModel devAppListViewModel, int type) {
        this.type = type;
        this.viewModel = devAppListViewModel;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.type) {
            case 0:
                this.viewModel.retry();
                return;
            default:
                DevAppListViewModel.reload(this.viewModel);
                return;
        }
    }
}
