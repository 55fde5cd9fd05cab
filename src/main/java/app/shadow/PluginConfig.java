/*
 * Immutable description of a plugin package. The constructor trims the text fields and turns blank
 * optional ones into null. type must be non-null, since it is trimmed without a check.
 */
package app.shadow;

/** 插件配置快照。 */
public final class PluginConfig {

    public final String type;
    public final long versionCode;
    public final String versionName;
    public final String downloadUrl;
    public final String sha256;
    public final long fileSize;

    public PluginConfig(String type, long versionCode, String versionName,
                        String downloadUrl, String sha256, long fileSize) {
        // A blank type becomes the empty string, not null, so isValid is what rejects it.
        this.type = type.trim();
        this.versionCode = versionCode;
        this.versionName = versionName == null || versionName.trim().isEmpty()
                ? null : versionName.trim();
        this.downloadUrl = downloadUrl == null || downloadUrl.trim().isEmpty()
                ? null : downloadUrl.trim();
        this.sha256 = sha256 == null || sha256.trim().isEmpty()
                ? null : sha256.trim();
        this.fileSize = fileSize;
    }

    /** 是否有有效下载信息（含可校验摘要）。 */
    public final boolean isValid() {
        // Valid means a non-blank type, a positive version and size, a download URL, and a
        // 64-character digest, which is the length of a SHA-256 in hex.
        return !type.isEmpty()
                && versionCode > 0
                && downloadUrl != null && !downloadUrl.isEmpty()
                && sha256 != null && sha256.length() == 64
                && fileSize > 0;
    }
}
