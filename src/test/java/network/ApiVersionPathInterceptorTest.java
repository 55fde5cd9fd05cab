/*
 * Sends two requests through an OkHttp client with ApiVersionPathInterceptor and
 * DefaultApiVersionSource, then checks the paths the MockWebServer received. One path lacks the
 * version prefix and one already has it.
 */
package network;

import static org.junit.Assert.assertEquals;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.junit.After;
import org.junit.Test;

/** Every API call goes out under the API version, and a path that already carries it is not prefixed twice. */
public class ApiVersionPathInterceptorTest {
    private final MockWebServer server = new MockWebServer();

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    @Test
    public void pathsGoOutUnderTheApiVersionOnce() throws Exception {
        server.enqueue(new MockResponse());
        server.enqueue(new MockResponse());
        // Both replies are queued first, and takeRequest returns requests in send order.
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(new ApiVersionPathInterceptor(new DefaultApiVersionSource())).build();

        // A bare path with a query string; the prefix goes before the path and the query is kept.
        client.newCall(new Request.Builder().url(server.url("/auth/refresh?x=1")).build()).execute().close();
        // Already starts with v1, so it must go out unchanged.
        client.newCall(new Request.Builder().url(server.url("/v1/apps/search")).build()).execute().close();

        assertEquals("/v1/auth/refresh?x=1", server.takeRequest().getPath());
        assertEquals("/v1/apps/search", server.takeRequest().getPath());
    }
}
