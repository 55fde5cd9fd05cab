/*
 * Runnable that forwards to a DevAppListViewModel. An integer kind picks one of two operations, so
 * one class serves both posted tasks.
 */
package app.detail;

import com.beldetix.zhuanqubao.feature.store.appdetail.viewmodel.DevAppListViewModel;

/**
 * 转发到 DevAppListViewModel 的任务。
 */
public final class DevAppListRetryRunnable implements Runnable {

    /**
     * 0 calls the instance method retry; any other number calls the static
     * DevAppListViewModel.reload with the held view model.
     */
    public final int kind;
    public final DevAppListViewModel viewModel;

    public DevAppListRetryRunnable(DevAppListViewModel viewModel, int kind) {
        this.kind = kind;
        this.viewModel = viewModel;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                viewModel.retry();
                break;
            default:
                DevAppListViewModel.reload(viewModel);
                break;
        }
    }
}
