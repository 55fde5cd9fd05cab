/*
 * Builds the CheckinApi implementation from the given Retrofit instance once and exposes it to the
 * repository.
 */
package app.checkin;

import retrofit2.Retrofit;

public final class CheckinClient {
    public final CheckinApi api;

    public CheckinClient(Retrofit retrofit) {
        this.api = (CheckinApi) retrofit.create(CheckinApi.class);
    }
}
