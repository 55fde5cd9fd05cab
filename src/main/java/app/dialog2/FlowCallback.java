/*
 * Declares two no-argument hooks, onFlowStart and onFlowEnd, for a flow's start and end.
 */
package app.dialog2;

public interface FlowCallback {
    void onFlowStart();
    void onFlowEnd();
}
