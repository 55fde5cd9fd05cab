/*
 * Plugs the ixdatra SDK into the shared plugin init flow under the plugin name
 * "ixdatra-sdk-plugin". Readiness is whether the session is open, and init asks the session to
 * initialize. A failure message from the session goes to finish as an IllegalStateException. Once
 * the SDK is ready, the sign coordinator is told through onPrimaryChanged.
 */
package app.ixdatra.resume;

import android.content.Context;

import app.logreport.PluginErrorReporter;

import dagger.hilt.android.qualifiers.ApplicationContext;

import plugin.PluginSdkInitManager;
import plugin.ShadowPluginBootstrap;
import sign.SignSyncController;

/**
 * The short-drama SDK's init pass: its bridge init is action 110, and the sign coordinator hears of
 * it as the secondary SDK.
 */
public final class IxdaTraSdkInitManager extends PluginSdkInitManager {
    public final Context context;
    public final SignSyncController signCoordinator;
    public final IxdaTraServiceClient session;

    public IxdaTraSdkInitManager(@ApplicationContext Context context, ShadowPluginBootstrap bootstrap,
                                 SignSyncController signCoordinator, IxdaTraServiceClient session,
                                 PluginErrorReporter errorReporter) {
        super(bootstrap, errorReporter, "ixdatra-sdk-plugin");
        // Keeps the application context rather than the passed one, so no activity context
        // outlives its screen.
        this.context = context.getApplicationContext();
        this.signCoordinator = signCoordinator;
        this.session = session;
    }

    @Override
    public boolean isReady() {
        return session.isOpen();
    }

    @Override
    protected void startSdkInit() {
        // The session reports failure as a plain message; wrapping it gives finish the Throwable
        // it takes.
        session.initialize(message -> finish(new IllegalStateException(message)));
    }

    @Override
    protected void onSdkReady() {
        signCoordinator.onPrimaryChanged();
    }
}
