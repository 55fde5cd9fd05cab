/*
 * Ends the wallet status request: failures and non-2xx responses are inspected here and go no
 * further, so callers never learn the result.
 */
package app.rewards.repository;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public final class WalletStatusCallback implements Callback<Void> {

    @Override
    public final void onFailure(Call<Void> call, Throwable throwable) {
        call.isCanceled();
    }

    @Override
    public final void onResponse(Call<Void> call, Response<Void> response) {
        if (!response.isSuccessful()) {
            response.code();
        }
    }
}
