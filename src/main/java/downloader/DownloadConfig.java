package downloader;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * Shared state of the download engine: the HTTP client and the tasks that are running, by task
 * id.
 */
public final class DownloadConfig {

    private static volatile DownloadConfig instance;

    public final OkHttpClient client;
    public final ConcurrentHashMap<Integer, DownloadTask> tasks = new ConcurrentHashMap<>();

    public DownloadConfig(OkHttpClient client) {
        this.client = client;
    }

    public static DownloadConfig current() {
        DownloadConfig c = instance;
        if (c == null) {
            synchronized (DownloadConfig.class) {
                c = instance;
                if (c == null) {
                    // A plain client: downloads go to any host the server data names, without the
                    // API headers.
                    c = new DownloadConfig(new OkHttpClient.Builder()
                            .connectTimeout(15, TimeUnit.SECONDS)
                            .readTimeout(30, TimeUnit.SECONDS)
                            .followRedirects(true)
                            .build());
                    instance = c;
                }
            }
        }
        return c;
    }
}
