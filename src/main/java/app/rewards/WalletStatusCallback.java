package app.rewards;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

// Result of the wallet status update is not acted upon.
public final class WalletStatusCallback implements Callback<Void> {

    /**
     * Non-2xx responses end here, with no retry and no notification to the caller.
     */
    @Override
    public final void onResponse(Call<Void> call, Response<Void> response) {
        if (!response.isSuccessful()) {
            int code = response.code();
        }
    }

    /**
     * Cancellation and network errors are treated alike, and nothing is reported.
     */
    @Override
    public final void onFailure(Call<Void> call, Throwable t) {
        boolean canceled = call.isCanceled();
    }
}
