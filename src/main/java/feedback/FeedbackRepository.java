/*
 * Holds the feedback API client that the injected Retrofit instance creates, plus the error
 * parser, the application context and an initially empty list of submitted contents, all set once
 * in the constructor.
 */
package feedback;

import android.content.Context;

import api.ApiErrorParser;
import dagger.hilt.android.qualifiers.ApplicationContext;
import feedback.api.FeedbackApi;

import java.util.ArrayList;

import retrofit2.Retrofit;

public final class FeedbackRepository {
    public final Context context;
    public final FeedbackApi api;
    public final ApiErrorParser parser;
    public final ArrayList<String> submittedContents = new ArrayList<>();

    public FeedbackRepository(@ApplicationContext Context appContext, Retrofit apiServices, ApiErrorParser parser) {
        api = apiServices.create(FeedbackApi.class);
        this.parser = parser;
        // Calls getApplicationContext again, so the stored context is the application-level one.
        this.context = appContext.getApplicationContext();
    }
}
