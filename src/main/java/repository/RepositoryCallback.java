package repository;

import app.rewards.repository.RewardsWalletRepository;

import callback.ResultCallback;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Hands a wallet call's outcome to a ResultCallback: the body on success; an HTTP error parsed by
 * the repository's ApiErrorParser into an ApiException (code from the body's status, else the HTTP
 * code); an empty body or a failed call (including the ApiException of a non-success envelope) as
 * the error.
 */
public final class RepositoryCallback<T> implements Callback<T> {
    public final RewardsWalletRepository repository;
    public final ResultCallback<T> callback;

    public RepositoryCallback(RewardsWalletRepository repository, ResultCallback<T> callback) {
        this.repository = repository;
        this.callback = callback;
    }

    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        if (!response.isSuccessful()) {
            callback.onError(repository.errorHandler.parse(response, null));
            return;
        }
        T body = response.body();
        if (body == null) {
            callback.onError(new IllegalStateException("wallet response is empty"));
            return;
        }
        callback.onSuccess(body);
    }

    @Override
    public void onFailure(Call<T> call, Throwable t) {
        callback.onError(t);
    }
}
