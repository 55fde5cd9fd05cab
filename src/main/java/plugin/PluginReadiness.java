package plugin;

/**
 * What the list screens show about the plugin package: still loading, usable, failed, or not
 * installed and not being fetched.
 */
public enum PluginReadiness {
    UNAVAILABLE,
    LOADING,
    READY,
    FAILED
}
