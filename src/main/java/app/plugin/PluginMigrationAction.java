package app.plugin;

/**
 * What the application does at start with a plugin installed by an older plugin version: keep it,
 * or clean its files and config so the current version is installed afresh.
 */
public enum PluginMigrationAction {
    KEEP,
    CLEAN
}
