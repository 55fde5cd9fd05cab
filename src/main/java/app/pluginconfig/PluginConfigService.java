/*
 * Retrofit declaration of the GET request that fetches plugin configuration for a given channel
 * and flavor.
 */
package app.pluginconfig;

import com.beldetix.zhuanqubao.core.init.shadow.remote.ShadowPluginConfigResponse;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface PluginConfigService {

    @GET("plugin/config")
    Call<ShadowPluginConfigResponse> fetchPluginConfig(
            @Query("channel") String channel,
            @Query("flavor") String flavor
    );

}
