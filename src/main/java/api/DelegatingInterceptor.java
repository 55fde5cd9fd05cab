/*
 * Passes each request straight to the wrapped HttpLoggingInterceptor and returns its response, so
 * the logger can be used wherever a plain Interceptor is expected.
 */
package api;

import okhttp3.Interceptor;
import okhttp3.Response;

import java.io.IOException;

/**
 * 将请求原样交给被包装的拦截器处理
 */
public final class DelegatingInterceptor implements Interceptor {

    public final okhttp3.logging.HttpLoggingInterceptor delegate;

    public DelegatingInterceptor(okhttp3.logging.HttpLoggingInterceptor delegate) {
        this.delegate = delegate;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        return delegate.intercept(chain);
    }
}
