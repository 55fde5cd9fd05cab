package feature.store.callback;

import callback.ResultCallback;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Hands a store call's outcome to a ResultCallback: a non-success response becomes the parsed
 * ApiException, a transport failure an ApiException with code -1 and the given fallback text.
 * With bodyless set, success passes null (the comment actions and submits carry no payload).
 */
public final class StoreCallCallback<T> implements Callback<T> {

    public final StoreRepository repository;
    public final int failedMessageRes;
    public final boolean bodyless;
    public final ResultCallback callback;

    public StoreCallCallback(StoreRepository repository, int failedMessageRes, boolean bodyless,
                             ResultCallback callback) {
        this.repository = repository;
        this.failedMessageRes = failedMessageRes;
        this.bodyless = bodyless;
        this.callback = callback;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onResponse(Call<T> call, Response<T> response) {
        String failMsg = repository.context.getString(failedMessageRes);
        if (!StoreRepository.checkResponse(repository, response, callback, failMsg)) {
            return;
        }
        callback.onSuccess(bodyless ? null : response.body());
    }

    @Override
    public void onFailure(Call<T> call, Throwable t) {
        String failMsg = repository.context.getString(failedMessageRes);
        callback.onError(StoreRepository.toApiException(repository, t, failMsg));
    }
}
