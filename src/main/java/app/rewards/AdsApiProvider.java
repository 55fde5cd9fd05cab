/*
 * Builds the DailyTaskApi implementation once from a supplied Retrofit and exposes it as a final
 * field.
 */
package app.rewards;

import retrofit2.Retrofit;

import rewards.api.DailyTaskApi;

public final class AdsApiProvider {
    public final DailyTaskApi api;

    public AdsApiProvider(Retrofit retrofit) {
        DailyTaskApi created = retrofit.create(DailyTaskApi.class);
        api = created;
    }
}
