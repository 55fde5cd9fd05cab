/*
 * Turns each Retrofit response body into the payload of an ApiResponse envelope, or into an
 * ApiException. responseBodyConverter builds the parameterized envelope type and asks a Gson
 * converter to parse it. The returned lambda passes every body through convertResponse. That
 * method checks the envelope's status before the data reaches the caller, and two statuses also
 * notify the injected unauthorized and version handlers.
 */
package com.beldetix.zhuanqubao.core.network;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import api.ApiException;
import api.ApiVersionHandler;
import api.UnauthorizedListener;

import okhttp3.ResponseBody;
import retrofit2.Converter;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Wraps Gson conversion so every Retrofit return type T is read as ApiResponse<T> and only its
 * data is handed back. Business failures surface as ApiException; Retrofit hands any exception of
 * a converter to the call's failure path (onFailure), and execute() throws it.
 */
public class ApiResponseConverterFactory extends Converter.Factory {

    private final GsonConverterFactory mGsonFactory;
    private final UnauthorizedListener authLoginHandler;
    private final ApiVersionHandler apiVersionHandler;
    private final Gson mGson;

    private ApiResponseConverterFactory(Gson mGson,
                                        UnauthorizedListener authLoginHandler ,ApiVersionHandler apiVersionHandler) {
        this.mGson         = mGson;
        this.mGsonFactory       = GsonConverterFactory.create(mGson);

        this.authLoginHandler = authLoginHandler;
        this.apiVersionHandler = apiVersionHandler;

    }


    public static ApiResponseConverterFactory create(Gson gson,
                                                     UnauthorizedListener authLoginHandler,ApiVersionHandler apiVersionHandler) {
        return new ApiResponseConverterFactory(gson,authLoginHandler,apiVersionHandler);
    }

    /**
     * For a body type such as List<AppInfo>, Gson parses ApiResponse<List<AppInfo>>, so service
     * interfaces declare only the inner type.
     */
    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(
            @NonNull Type type,
            @NonNull Annotation[] annotations,
            @NonNull Retrofit retrofit) {

        // 1. 构造 ApiResponse<T> 的目标类型
        Type wrapper = TypeToken.getParameterized(ApiResponse.class, type).getType();

        // 2. 交给 GsonConverterFactory 生成原始转换器（仅负责 JSON→ApiResponse<T>）
        final Converter<ResponseBody, ?> delegate =
                mGsonFactory.responseBodyConverter(wrapper, annotations, retrofit);

        // 3. 包装转换器，按业务状态码解析结果
        return body -> convertResponse(delegate, body);
    }

    /**
     * A null parse result fails with code -1 before any status is read.
     */
    private Object convertResponse (Converter converter, ResponseBody body) throws IOException{
        //noinspection unchecked
        ApiResponse<?> api = (ApiResponse<?>) converter.convert(body);
        if (api == null) {
            throw new ApiException(-1, "网络异常，请重试");
        }
        // The 401 branch only notifies the listener and then falls through, so the envelope's
        // success flag still decides between returning data and throwing.
        if (api.getStatus() == 401) {
            authLoginHandler.onUnauthorized();
        }
        if (api.isSuccess()) {
            return api.getData();                // 业务 success(T)
        }
        // A 402 fires the version handler first and then throws with an empty message.
        if (api.getStatus() == 402){
            apiVersionHandler.onVersionTooLow();
            throw new ApiException(402, "");
        }
        throw new ApiException(api.getStatus(), api.getMessage());
    }
}
