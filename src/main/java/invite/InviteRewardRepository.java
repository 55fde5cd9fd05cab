package invite;

import app.invite.api.InviteApi;

import retrofit2.Retrofit;

/**
 * The invite records screen's source: points earned per day from invited users
 * (GET /invite/listPointDetails).
 */
public final class InviteRewardRepository {
    public final InviteApi api;

    public InviteRewardRepository(Retrofit retrofit) {
        this.api = retrofit.create(InviteApi.class);
    }
}
