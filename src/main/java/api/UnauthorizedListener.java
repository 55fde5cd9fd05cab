/*
 * Callback with no arguments for an unauthorized result.
 */
package api;

public interface UnauthorizedListener {

    void onUnauthorized();
}
