package app.api2;

import app.invite.api.InviteApi;
import retrofit2.Retrofit;

public final class SecondApiClientHolder {
  public final InviteApi apiService;

  /**
   * Builds its InviteApi from whichever Retrofit instance it is given.
   */
  public SecondApiClientHolder(Retrofit retrofit) {
    apiService = retrofit.create(InviteApi.class);
  }
}
