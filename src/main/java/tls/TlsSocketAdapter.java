/*
 * Contract for per-socket TLS setup: whether it applies, which SSLSocket it matches, applying a
 * server name and OkHttp protocols, and returning a selected protocol string.
 */
package tls;

import java.util.List;

import javax.net.ssl.SSLSocket;

import okhttp3.Protocol;

public interface TlsSocketAdapter {
    boolean isSupported();

    boolean matchesSocket(SSLSocket sslSocket);

    void configureTlsSocket(
            SSLSocket sslSocket,
            String serverName,
            List<? extends Protocol> protocols
    );

    String selectedProtocol(SSLSocket sslSocket);
}
