/*
 * Contract for one startup step: its name, run condition, order, async completion and
 * deferrability.
 */
package app.startup2;

public interface InitTask {
    String name();

    boolean shouldRun(InitMode initMode);

    void run(InitMode initMode, InitCallback initCallback);

    int order();

    default boolean isDeferrable() {
        return false;
    }
}
