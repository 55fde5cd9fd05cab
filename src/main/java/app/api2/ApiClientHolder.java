package app.api2;

import app.invite.api.InviteApi;
import retrofit2.Retrofit;

public final class ApiClientHolder {
  public final InviteApi apiService;

  /**
   * Builds the InviteApi proxy once from the Retrofit instance passed in.
   */
  public ApiClientHolder(Retrofit retrofit) {
    apiService = retrofit.create(InviteApi.class);
  }
}
