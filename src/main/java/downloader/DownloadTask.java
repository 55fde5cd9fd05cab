/*
 * Downloads one URL into a file with OkHttp, on the thread that calls execute. execute registers
 * the task in DownloadConfig's shared map under its id and writes into a temp file beside the
 * target. A resumable task resumes from that file's length with a Range header, and on success the
 * temp file is renamed to the target; the task then leaves the map. Listener callbacks run on the
 * executing thread. stop may run on another thread: it sets a volatile flag and cancels the
 * current call, and execute then reports onStopped instead of a failure.
 */
package downloader;

import io.error.UnhandledResponseCodeException;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * One HTTP download into a file. The bytes go to "<file>.temp" first; a resumable task that finds
 * that file asks the server for the rest (Range) and appends, and the finished file is renamed to
 * its name. {@link #execute} blocks; {@link #stop} ends it from another thread and keeps the
 * partial file.
 */
public final class DownloadTask {

    public interface Listener {
        void onStarted(DownloadTask task, long offset, long total);

        void onProgress(DownloadTask task, long downloaded, long total);

        void onCompleted(DownloadTask task, File file);

        void onStopped(DownloadTask task);

        void onFailed(DownloadTask task, Exception error);
    }

    public static final class Builder {
        public final String url;
        public final String dirPath;
        public final String fileName;
        public int connectTimeout = 15_000;
        public int readTimeout = 30_000;
        public int bufferSize = 8192;
        public int retryCount = 0;
        public int progressIntervalMillis = 300;
        public Map<String, List<String>> headers;
        public Object tag;
        public boolean resumable = true;
        public boolean wifiOnly = false;
        public int threadCount = 1;

        public Builder(String url, String dirPath, String fileName) {
            this.url = url;
            this.dirPath = dirPath;
            this.fileName = fileName;
        }
    }

    public final int taskId;
    public final String url;
    public final String dirPath;
    public final String fileName;
    public final int connectTimeout;
    public final int readTimeout;
    public final int bufferSize;
    public final int retryCount;
    public final int progressIntervalMillis;
    public final Map<String, List<String>> headers;
    public final Object tag;
    public final boolean resumable;
    public final boolean wifiOnly;
    public final int threadCount;

    /**
     * These four fields are volatile because stop and progress readers run on threads other than
     * execute.
     */
    private volatile boolean stopped;
    private volatile Call call;
    public volatile long downloadedBytes;
    public volatile long totalBytes;

    public DownloadTask(String url, String dirPath, String fileName, int connectTimeout, int readTimeout,
                        int bufferSize, int retryCount, int progressIntervalMillis,
                        Map<String, List<String>> headers, Object tag, boolean resumable, boolean wifiOnly,
                        int threadCount) {
        this.url = url;
        this.dirPath = dirPath;
        this.fileName = fileName;
        this.connectTimeout = connectTimeout;
        this.readTimeout = readTimeout;
        // A zero or negative size falls back to 8192 bytes, because the read loop needs a
        // non-empty buffer.
        this.bufferSize = bufferSize > 0 ? bufferSize : 8192;
        this.retryCount = retryCount;
        this.progressIntervalMillis = progressIntervalMillis;
        this.headers = headers;
        this.tag = tag;
        this.resumable = resumable;
        this.wifiOnly = wifiOnly;
        this.threadCount = threadCount;
        // Same url and file give the same id.
        this.taskId = (url + "|" + new File(dirPath, fileName).getAbsolutePath()).hashCode();
    }

    public File targetFile() {
        return new File(dirPath, fileName);
    }

    public File tempFile() {
        return new File(dirPath, fileName + ".temp");
    }

    public boolean isStopped() {
        return stopped;
    }

    /** Ends a running {@link #execute}; the partial file stays for a resume. */
    public void stop() {
        stopped = true;
        // The call is read once into a local, because execute clears the field in finally and it
        // could become null between the check and cancel.
        Call c = call;
        if (c != null) {
            c.cancel();
        }
    }

    /** Downloads the file on the calling thread and reports to the listener there. */
    public void execute(Listener listener) {
        DownloadConfig config = DownloadConfig.current();
        // Removal in finally uses remove(taskId, this). If another task with the same id has
        // registered in the meantime, this task does not remove that entry.
        config.tasks.put(taskId, this);
        try {
            if (stopped) {
                listener.onStopped(this);
                return;
            }
            File dir = new File(dirPath);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            File temp = tempFile();
            // Only a resumable task reuses the temp file's length as its offset. A non-resumable
            // task deletes any leftover temp file and starts at byte 0.
            long offset = resumable && temp.exists() ? temp.length() : 0L;
            if (!resumable && temp.exists()) {
                temp.delete();
            }
            OkHttpClient client = config.client.newBuilder()
                    .connectTimeout(connectTimeout, TimeUnit.MILLISECONDS)
                    .readTimeout(readTimeout, TimeUnit.MILLISECONDS)
                    .build();
            Request.Builder rb = new Request.Builder().url(url);
            if (headers != null) {
                for (Map.Entry<String, List<String>> e : headers.entrySet()) {
                    for (String v : e.getValue()) {
                        rb.addHeader(e.getKey(), v);
                    }
                }
            }
            // With 1000 bytes already in the temp file, the header is "bytes=1000-", which asks
            // for everything from byte 1000 on.
            if (offset > 0) {
                rb.header("Range", "bytes=" + offset + "-");
            }
            Call c = client.newCall(rb.build());
            call = c;
            // The call is published before this check, so a stop racing with call creation is
            // always caught. Either stop sees the call and cancels it, or this check sees the
            // flag.
            if (stopped) {
                c.cancel();
            }
            try (Response response = c.execute()) {
                int code = response.code();
                ResponseBody body = response.body();
                // A 416 with an offset means the saved start no longer fits the server's file. The
                // temp file is deleted so the next run starts from 0, and the error is still
                // thrown.
                if (code == 416 && offset > 0) {
                    // The saved part does not fit the file any more: start over.
                    temp.delete();
                    throw new UnhandledResponseCodeException(code, offset);
                }
                if (!response.isSuccessful() || body == null) {
                    throw new UnhandledResponseCodeException(code, offset);
                }
                // Any success code other than 206 means the server ignored the Range. The offset
                // drops to 0, and setLength below truncates the temp file before the full body is
                // written.
                if (code != 206) {
                    // The server sent the whole file.
                    offset = 0L;
                }
                long length = body.contentLength();
                // With offset 1000 and a 206 body of 4000 bytes, total is 5000. An unknown body
                // length gives -1.
                long total = length >= 0 ? offset + length : -1L;
                totalBytes = total;
                downloadedBytes = offset;
                listener.onStarted(this, offset, total);
                try (RandomAccessFile out = new RandomAccessFile(temp, "rw");
                     InputStream in = body.byteStream()) {
                    // setLength cuts the file to the offset, dropping any bytes past it, and seek
                    // puts writes right after the kept part.
                    out.setLength(offset);
                    out.seek(offset);
                    byte[] buffer = new byte[bufferSize];
                    long written = offset;
                    // Because lastReport starts at 0, the first chunk always reports. After that,
                    // reports come at most once per progressIntervalMillis.
                    long lastReport = 0L;
                    int n;
                    while ((n = in.read(buffer)) != -1) {
                        // The flag is checked after each read and before the write, so a stop
                        // discards at most the chunk just read. What was already written stays for
                        // a resume.
                        if (stopped) {
                            break;
                        }
                        out.write(buffer, 0, n);
                        written += n;
                        downloadedBytes = written;
                        long now = System.currentTimeMillis();
                        if (now - lastReport >= progressIntervalMillis) {
                            lastReport = now;
                            listener.onProgress(this, written, total);
                        }
                    }
                    if (stopped) {
                        listener.onStopped(this);
                        return;
                    }
                    // This last report always fires. When the total is unknown, the written count
                    // stands in for it, as in 5000 of 5000.
                    listener.onProgress(this, written, total > 0 ? total : written);
                }
            }
            File target = targetFile();
            // renameTo's behaviour with an existing destination depends on the platform, so the
            // old target is deleted first. If the rename still fails, the temp file stays and the
            // IOException goes to onFailed.
            if (target.exists()) {
                target.delete();
            }
            if (!temp.renameTo(target)) {
                throw new IOException("rename failed: " + target.getAbsolutePath());
            }
            listener.onCompleted(this, target);
        } catch (IOException e) {
            // Cancelling the call makes the blocking read throw an IOException. With the flag set,
            // that is reported as a stop, not a failure.
            if (stopped) {
                listener.onStopped(this);
            } else {
                listener.onFailed(this, e);
            }
        } catch (RuntimeException e) {
            listener.onFailed(this, e);
        } finally {
            call = null;
            config.tasks.remove(taskId, this);
        }
    }
}
