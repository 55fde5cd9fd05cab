package app.api2;

import app.api.ApiService;
import retrofit2.Retrofit;

public final class ApiClientHolder {
  public final ApiService apiService;

  /**
   * Builds the ApiService proxy once from the Retrofit instance passed in.
   */
  public ApiClientHolder(Retrofit retrofit) {
    apiService = retrofit.create(ApiService.class);
  }
}
