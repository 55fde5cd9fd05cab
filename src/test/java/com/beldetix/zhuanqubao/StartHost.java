package com.beldetix.zhuanqubao;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;

import androidx.work.impl.WorkManagerImpl;

import org.robolectric.annotation.ClassName;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.net.InetAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.charset.StandardCharsets;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

/**
 * What this machine gives the app as a phone's system would, for the start and its tests (StartDriver
 * calls it): the log buffer that the device's logcat program prints (stubs/device/logcat reads the
 * file that the build names in DEVICE_LOG), and the answer of a machine without outside network to
 * the JDK's HTTPS connections. The Umeng APM SDK that the app starts after consent asks its
 * configuration host over HttpsURLConnection; left to the JVM's TLS on this machine, each try opens
 * sockets and pipes by the thousand until the process runs out of descriptors. The app's own
 * traffic goes over OkHttp to the stand-in server on loopback and is not touched.
 * And, for every test (robolectric.properties names it), the reading of an APK's bytes that the
 * framework's signature check digests: on a phone it maps the file into memory (Os.mmap and a
 * DirectByteBuffer, neither of which the JVM gives it); here it reads the same bytes from the file.
 */
final class StartHost {
    private StartHost() {
    }

    static void prepare() throws IOException {
        String log = System.getenv("DEVICE_LOG");
        if (log != null && ShadowLog.stream == null) {
            ShadowLog.stream = new PrintStream(new FileOutputStream(log), true, StandardCharsets.UTF_8);
        }
        HttpsURLConnection.setDefaultSSLSocketFactory(new NoOutsideNetwork());
    }

    /**
     * What a phone's system gives the app's process at its start: the process named after the package
     * (ApplicationInfo.processName, which Robolectric leaves null; WorkManager runs work only in the
     * process of that name), no WorkManager of an earlier start (Robolectric's sandbox keeps it in its
     * statics, bound to that start's Application), and an active mobile network that is connected as a
     * phone's is (INTERNET, VALIDATED, ...; Robolectric's has no INTERNET).
     */
    static void startProcess(Application app) {
        app.getApplicationInfo().processName = app.getPackageName();
        WorkManagerImpl left = WorkManagerImpl.getInstance();
        if (left != null && left.getApplicationContext() != app) {
            ReflectionHelpers.setStaticField(WorkManagerImpl.class, "sDelegatedInstance", null);
            ReflectionHelpers.setStaticField(WorkManagerImpl.class, "sDefaultInstance", null);
        }
        NetworkCapabilities connected = ShadowNetworkCapabilities.newInstance();
        shadowOf(connected).addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR);
        for (int capability : new int[] {NetworkCapabilities.NET_CAPABILITY_INTERNET, NetworkCapabilities.NET_CAPABILITY_VALIDATED,
                NetworkCapabilities.NET_CAPABILITY_NOT_RESTRICTED, NetworkCapabilities.NET_CAPABILITY_TRUSTED,
                NetworkCapabilities.NET_CAPABILITY_NOT_VPN, NetworkCapabilities.NET_CAPABILITY_NOT_ROAMING,
                NetworkCapabilities.NET_CAPABILITY_NOT_SUSPENDED, NetworkCapabilities.NET_CAPABILITY_NOT_CONGESTED}) {
            shadowOf(connected).addCapability(capability);
        }
        ConnectivityManager connectivity = app.getSystemService(ConnectivityManager.class);
        shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), connected);
    }

    /** Fails each HTTPS connection before a socket is made, as a lookup of an outside host fails here. */
    private static final class NoOutsideNetwork extends SSLSocketFactory {
        private static Socket none() throws UnknownHostException {
            throw new UnknownHostException("no network outside this machine");
        }

        @Override
        public Socket createSocket() throws IOException {
            return none();
        }

        @Override
        public Socket createSocket(Socket s, String host, int port, boolean autoClose) throws IOException {
            return none();
        }

        @Override
        public Socket createSocket(String host, int port) throws IOException {
            return none();
        }

        @Override
        public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException {
            return none();
        }

        @Override
        public Socket createSocket(InetAddress host, int port) throws IOException {
            return none();
        }

        @Override
        public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException {
            return none();
        }

        @Override
        public String[] getDefaultCipherSuites() {
            return new String[0];
        }

        @Override
        public String[] getSupportedCipherSuites() {
            return new String[0];
        }
    }

    @Implements(className = "android.util.apk.MemoryMappedFileDataSource", isInAndroidSdk = false)
    public static final class ApkBytes {
        @RealObject
        private Object source;

        @Implementation
        protected void feedIntoDataDigester(@ClassName("android.util.apk.DataDigester") Object digester, long offset, int size)
                throws IOException {
            FileChannel file = new FileInputStream((FileDescriptor) ReflectionHelpers.getField(source, "mFd")).getChannel();
            long start = (long) ReflectionHelpers.getField(source, "mFilePosition") + offset;
            ByteBuffer bytes = ByteBuffer.allocate(size);
            while (bytes.hasRemaining() && file.read(bytes, start + bytes.position()) > 0) {
            }
            bytes.flip();
            ReflectionHelpers.callInstanceMethod(digester, "consume", ClassParameter.from(ByteBuffer.class, bytes));
        }
    }
}
