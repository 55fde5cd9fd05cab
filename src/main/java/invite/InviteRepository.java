package invite;

import app.invite.api.InviteApi;

import retrofit2.Retrofit;

/**
 * Invite config of the rewards home (GET /invite/config) and binding an inviter's code
 * (POST /invite/relateInvitation).
 */
public final class InviteRepository {
    public final InviteApi api;

    public InviteRepository(Retrofit retrofit) {
        this.api = retrofit.create(InviteApi.class);
    }
}
