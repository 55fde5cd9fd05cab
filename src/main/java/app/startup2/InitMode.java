package app.startup2;

/**
 * How the process came up when the init chain runs. Tasks check it in shouldRun.
 */
public enum InitMode {
    COLD
}
