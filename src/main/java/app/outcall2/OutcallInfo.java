/*
 * Exposes an outcall's sign and type as strings for implementers.
 */
package app.outcall2;

public interface OutcallInfo {
    String getOutcallSign();
    String getOutcallType();
}
