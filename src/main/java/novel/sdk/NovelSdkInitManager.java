package novel.sdk;

import android.content.Context;

import app.logreport.PluginErrorReporter;

import dagger.hilt.android.qualifiers.ApplicationContext;

import plugin.PluginSdkInitManager;
import plugin.ShadowPluginBootstrap;
import sign.SignSyncController;

/**
 * The novel SDK's init pass: its bridge init is action 210. When it is ready, the sign coordinator's
 * onSecondaryChanged sends the sign through its primaryNotifier, this SDK's NovelSdkGateway.
 */
public final class NovelSdkInitManager extends PluginSdkInitManager {
    public final Context context;
    public final SignSyncController signCoordinator;
    public final NovelSdkGateway session;

    public NovelSdkInitManager(@ApplicationContext Context context, ShadowPluginBootstrap bootstrap,
                               SignSyncController signCoordinator, NovelSdkGateway session,
                               PluginErrorReporter errorReporter) {
        super(bootstrap, errorReporter, "novel-sdk-plugin");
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
        session.fetchStatus(message -> finish(new IllegalStateException(message)));
    }

    @Override
    protected void onSdkReady() {
        signCoordinator.onSecondaryChanged();
    }
}
