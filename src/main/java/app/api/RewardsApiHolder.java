package app.api;

import android.content.Context;

import api.ApiErrorParser;
import dagger.hilt.android.qualifiers.ApplicationContext;
import feedback.api.FeedbackApi;

import java.util.ArrayList;

import retrofit2.Retrofit;

public final class RewardsApiHolder {
    public final Context appContext;
    public final FeedbackApi api;
    public final ApiErrorParser repository;
    public final ArrayList items = new ArrayList<>();

    public RewardsApiHolder(@ApplicationContext Context appContext, Retrofit apiServices, ApiErrorParser repository) {
        api = apiServices.create(FeedbackApi.class);
        this.repository = repository;
        // Keeps the application context, not the one passed in, so this holder never holds on to
        // an activity or other shorter-lived context.
        this.appContext = appContext.getApplicationContext();
    }
}
