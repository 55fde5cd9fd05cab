package standin;

import android.os.Handler;
import android.os.Looper;

import com.beldetix.zhuanqubao.core.network.ApiResponseConverterFactory;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The stand-in server on loopback and Retrofit clients for it, converters as the app's DI adds them
 * (the envelope first, then gson), replies on the main looper as on a device. A client made for a
 * signed-in user sends that user's token as the app's header interceptor does.
 */
public final class StandInRig {
    public final AppServer server = new AppServer();
    private final String baseUrl;

    public StandInRig() throws IOException {
        baseUrl = server.start();
    }

    /** Signs a WeChat code in at the server (a new code is a new user) and gives its token. */
    public String signIn(String wechatCode) throws IOException {
        RequestBody body = RequestBody.create("{\"code\":\"" + wechatCode + "\"}",
                MediaType.get("application/json"));
        Request request = new Request.Builder().url(baseUrl + "auth/login/wechat").post(body).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            JsonObject reply = JsonParser.parseString(response.body().string()).getAsJsonObject();
            return reply.getAsJsonObject("data").get("accessToken").getAsString();
        }
    }

    /** A Retrofit for the server; token may be null for a guest. */
    public Retrofit retrofit(String token) {
        OkHttpClient.Builder client = new OkHttpClient.Builder();
        if (token != null) {
            client.addInterceptor(chain -> chain.proceed(
                    chain.request().newBuilder().header("Authorization", token).build()));
        }
        Gson gson = new Gson();
        Handler main = new Handler(Looper.getMainLooper());
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(client.build())
                .addConverterFactory(ApiResponseConverterFactory.create(gson, () -> { }, () -> { }))
                .addConverterFactory(GsonConverterFactory.create(gson))
                .callbackExecutor(main::post)
                .build();
    }

    public void stop() throws IOException {
        server.stop();
    }
}
