package app.work.adapter;

import android.view.View;
import android.widget.TextView;

import api.ApiException;
import callback.ResultCallback;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Two jobs under one name: a Retrofit callback that hands a call's outcome to a ResultCallback, and
 * the views of one cash-option row (its root and its label).
 */
public final class CallbackWrapper implements Callback {

    /** Kind of a write whose reply carries no payload: success hands over nothing. */
    private static final int KIND_NO_BODY = 4;

    public final Object owner;
    public final ResultCallback callback;
    public final int kind;
    public final View root;
    public final TextView label;

    public CallbackWrapper(Object owner, ResultCallback callback, int kind) {
        this.owner = owner;
        this.callback = callback;
        this.kind = kind;
        this.root = null;
        this.label = null;
    }

    public CallbackWrapper(View root, TextView label) {
        this.owner = null;
        this.callback = null;
        this.kind = -1;
        this.root = root;
        this.label = label;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onResponse(Call call, Response response) {
        // Business failures already surface through onFailure (the envelope converter throws), so
        // only an HTTP failure is left to report here.
        if (!response.isSuccessful()) {
            callback.onError(new ApiException(response.code(), response.message()));
            return;
        }
        callback.onSuccess(kind == KIND_NO_BODY ? null : response.body());
    }

    @Override
    public void onFailure(Call call, Throwable t) {
        callback.onError(t);
    }
}
