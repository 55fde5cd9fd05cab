/*
 * Reacts to an unauthorized signal by showing a toast with the app's unauthorized message,
 * clearing the stored session, and then dispatching event 0 through the auth event dispatcher. The
 * session manager, dispatcher and application context are all injected through the constructor.
 */
package app.session;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.quguo.qumiao.R;

import dagger.hilt.android.qualifiers.ApplicationContext;

import api.UnauthorizedListener;

import app.feedback.ToastHelper;

import authevents.AuthEventDispatcher;

import session.AuthSessionManager;

public final class SessionExpiryHandler implements UnauthorizedListener {

    public final Context context;
    public final AuthEventDispatcher navigator;
    public final AuthSessionManager session;


    public SessionExpiryHandler(AuthSessionManager authSessionManager, AuthEventDispatcher authNavigator, @ApplicationContext Context context) {
        new Handler(Looper.getMainLooper());
        this.session = authSessionManager;
        this.navigator = authNavigator;
        this.context = context;
    }

    @Override
    public final void onUnauthorized() {
        ToastHelper.showToast(context, context.getString(R.string.auth_unauthorized_message), 0);
        // Clearing comes before the dispatch, so the session is already cleared by the time
        // dispatch(0) is called.
        session.clear();
        navigator.dispatch(0);
    }
}
