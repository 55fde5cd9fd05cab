/*
 * Hands the given SSL socket class to HostStartupGate, adding nothing else.
 */
package tls;

public final class ReflectiveSocketAdapter extends HostStartupGate {
    public ReflectiveSocketAdapter(Class sslSocketClass) {
        super(sslSocketClass);
    }
}
