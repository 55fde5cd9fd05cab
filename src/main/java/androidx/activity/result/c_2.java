package androidx.activity.result;

import okhttp3.logging.HttpLoggingInterceptor;

/**
 * An HTTP logger that hands each line to OkHttp's default platform logger.
 */
public final class c_2 implements HttpLoggingInterceptor.Logger {

    @Override
    public void log(String message) {
        HttpLoggingInterceptor.Logger.DEFAULT.log(message);
    }
}
