package app.rewards.repository;

import retrofit2.Retrofit;

import rewards.api.DailyTaskApi;

public final class ApiClientHolder {
    public final DailyTaskApi api;

    /**
     * Creates the DailyTaskApi proxy once; share this holder instead of calling create again.
     */
    public ApiClientHolder(Retrofit retrofit) {
        this.api = retrofit.create(DailyTaskApi.class);
    }
}
