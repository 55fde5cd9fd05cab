package download;

import android.content.Context;

import java.io.File;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One download request: where from, under which task id, and into which file.
 */
public final class ApkFileInfo {
    public final String taskId;
    public final String url;
    /** The file the download ends in. */
    public final File file;
    public final File dir;
    public final String fileName;
    /** Expected md5 of the file, or null. */
    public final String apkMd5;
    /** Extra request headers. */
    public final Map<String, String> extras;

    public ApkFileInfo(String taskId, String url, File file, String apkMd5, Map<String, String> extras) {
        this.taskId = taskId;
        this.url = url;
        this.file = file;
        this.dir = file.getParentFile();
        this.fileName = file.getName();
        this.apkMd5 = apkMd5;
        this.extras = extras == null ? Collections.emptyMap() : extras;
    }

    /** Directory of downloaded APKs: external files dir "apk", or the internal one without it. */
    public static File apkDirectory(Context context) {
        File base = context.getExternalFilesDir(null);
        if (base == null) {
            base = context.getFilesDir();
        }
        return new File(base, "apk");
    }

    public static final class DownloadRequestBuilder {
        public final String url;
        /** Task id of the request. */
        public String keyHash;
        public String fileName;
        /** A target file; wins over fileName. */
        public File file;
        public String md5;
        public final LinkedHashMap<String, String> headers = new LinkedHashMap<>();

        public DownloadRequestBuilder(String url) {
            this.url = url;
        }

        public ApkFileInfo build(Context context) {
            File target = file;
            if (target == null) {
                String name = fileName;
                if (name == null || name.isEmpty()) {
                    name = Integer.toHexString(url != null ? url.hashCode() : 0) + ".apk";
                }
                target = new File(apkDirectory(context), name);
            }
            return new ApkFileInfo(keyHash, url, target, md5, new LinkedHashMap<>(headers));
        }
    }
}
