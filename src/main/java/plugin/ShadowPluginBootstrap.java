package plugin;

import com.beldetix.zhuanqubao.core.init.shadow.ShadowPluginPackageManager;

/**
 * Brings the Shadow plugin package up once per process: starts the package manager's prepare pass
 * and mirrors its outcome as a bootstrap state for the launchers.
 */
public final class ShadowPluginBootstrap {

    public enum BootstrapState { IDLE, LOADING, READY, FAILED }

    public final ShadowPluginPackageManager packageManager;
    public volatile BootstrapState state = BootstrapState.IDLE;

    public ShadowPluginBootstrap(ShadowPluginPackageManager packageManager) {
        this.packageManager = packageManager;
        packageManager.listeners.add(hostState -> state = toBootstrapState(hostState));
        if (packageManager.isPluginReady()) {
            state = BootstrapState.READY;
        }
    }

    public static BootstrapState toBootstrapState(ShadowPluginPackageManager.HostState hostState) {
        switch (hostState) {
            case LOADING:
                return BootstrapState.LOADING;
            case READY:
                return BootstrapState.READY;
            case FAILED:
                return BootstrapState.FAILED;
            default:
                return BootstrapState.IDLE;
        }
    }

    public final boolean isLoading() {
        return state == BootstrapState.LOADING;
    }

    /** Starts a prepare pass unless the package is ready or one is running. */
    public final void start() {
        if (state == BootstrapState.READY || state == BootstrapState.LOADING) {
            return;
        }
        state = BootstrapState.LOADING;
        packageManager.preparePlugin(false,
                () -> state = toBootstrapState(packageManager.getState()));
    }
}
