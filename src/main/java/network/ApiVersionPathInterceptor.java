package network;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Puts the API version in front of each request's path, so "auth/refresh" is sent as
 * "v1/auth/refresh". A path that already starts with the version is sent as it is.
 */
public final class ApiVersionPathInterceptor implements Interceptor {
    public final ApiVersionSource apiVersionSource;

    public ApiVersionPathInterceptor(ApiVersionSource apiVersionSource) {
        this.apiVersionSource = apiVersionSource;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        String version = apiVersionSource.getApiVersion();
        HttpUrl url = request.url();
        if (version == null || version.isEmpty() || version.equals(url.pathSegments().get(0))) {
            return chain.proceed(request);
        }
        HttpUrl.Builder builder = url.newBuilder().encodedPath("/" + version);
        for (String segment : url.encodedPathSegments()) {
            builder.addEncodedPathSegment(segment);
        }
        return chain.proceed(request.newBuilder().url(builder.build()).build());
    }
}
