package advert;

import android.content.Context;

import androidx.lifecycle.MutableLiveData;

import app.advert.api.AdsApi;
import app.device.DeviceInfoCache;

import dagger.hilt.android.qualifiers.ApplicationContext;

import resource.Resource;

import retrofit2.Retrofit;

/**
 * Ads endpoints: the video-ad config (GET /ads/config), the reward of a watched video
 * (POST /rewards/incentiveAds) and load-error reports (POST /report/error/{type}).
 */
public final class AdvertRepository {
    public final Context context;
    public final AdsApi service;
    public final DeviceInfoCache deviceInfo;
    /** The reply to the last reward report (POST /rewards/incentiveAds), once it has come. */
    public final MutableLiveData<Resource<Object>> incentiveReply = new MutableLiveData<>();

    public AdvertRepository(@ApplicationContext Context context, Retrofit retrofit, DeviceInfoCache deviceInfo) {
        this.context = context.getApplicationContext();
        this.service = retrofit.create(AdsApi.class);
        this.deviceInfo = deviceInfo;
    }
}
