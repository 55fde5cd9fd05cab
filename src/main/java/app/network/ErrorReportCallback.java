/*
 * Retrofit callback for error reports whose handlers take no action on a successful response, an
 * HTTP error response or a transport failure.
 */
package app.network;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/** Discards error-report responses silently. */
public class ErrorReportCallback implements Callback {

    public static final int PLACEHOLDER_CODE = 0;
    public static final int PLACEHOLDER_RETRY_CODE = 0;

    @Override
    public void onResponse(Call call, Response response) {
        if (!response.isSuccessful()) {
            response.code();
        }
    }

    @Override
    public void onFailure(Call call, Throwable t) {}

}
