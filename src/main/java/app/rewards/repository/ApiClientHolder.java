package app.rewards.repository;

import retrofit2.Retrofit;

import api.RewardsApi;

public final class ApiClientHolder {
    public final RewardsApi api;

    /**
     * Creates the RewardsApi proxy once; share this holder instead of calling create again.
     */
    public ApiClientHolder(Retrofit retrofit) {
        this.api = retrofit.create(RewardsApi.class);
    }
}
