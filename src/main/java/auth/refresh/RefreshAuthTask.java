/*
 * Startup task that, on a cold start with an existing session, asks the auth refresh repository to
 * refresh credentials and hands it the init callback to report completion. The startup framework
 * calls shouldRun before run; the task is deferrable, named refreshAuth and given order 10.
 */
package auth.refresh;

import app.startup2.InitCallback;
import app.startup2.InitMode;
import app.startup2.InitTask;

import auth.login.AuthRefreshRepository;

import session.AuthSessionManager;

public final class RefreshAuthTask implements InitTask {
    public final AuthRefreshRepository api;
    public final AuthSessionManager tokenStore;

    public RefreshAuthTask(
            AuthRefreshRepository api,
            AuthSessionManager tokenStore
    ) {
        this.api = api;
        this.tokenStore = tokenStore;
    }

    @Override
    public boolean shouldRun(InitMode initMode) {
        // Any start other than COLD skips the refresh; on a cold start the task runs only when the
        // token store already holds a session.
        if (initMode != InitMode.COLD) {
            return false;
        } else {
            return tokenStore.hasSession();
        }
    }

    @Override
    public void run(InitMode initMode, InitCallback initCallback) {
        // The refresh call is enqueued, so run returns before the refresh completes. Its result
        // reaches initCallback from AuthRefreshRepository.
        this.api.refresh(initCallback);
    }

    @Override
    public boolean isDeferrable() {
        return true;
    }

    @Override
    public String name() {
        return "refreshAuth";
    }

    @Override
    public int order() {
        return 10;
    }
}
