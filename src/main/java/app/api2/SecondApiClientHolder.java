package app.api2;

import app.api.ApiService;
import retrofit2.Retrofit;

public final class SecondApiClientHolder {
  public final ApiService apiService;

  /**
   * Builds its ApiService from whichever Retrofit instance it is given.
   */
  public SecondApiClientHolder(Retrofit retrofit) {
    apiService = retrofit.create(ApiService.class);
  }
}
