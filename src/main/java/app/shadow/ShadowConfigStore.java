/*
 * Stores two plugin config snapshots, remote and installed, as strings under one key-value
 * namespace, and rebuilds PluginConfig objects from them. Writes trim strings, store null as an
 * empty string and clamp negative numbers to 0. Reads turn blank strings back into null and
 * missing or unparsable numbers into 0. As a result, 0 and null both mean missing, and each read
 * method returns null when a field it requires is missing.
 */
package app.shadow;

import app.kvstore.KeyValueCache;

public final class ShadowConfigStore {

    private static final String NS = "shadow_plugin_config";
    private static final String KEY_INSTALLED_TYPE = "installed_plugin_type";
    private static final String KEY_INSTALLED_VERSION = "installed_version_code";
    private static final String KEY_INSTALLED_VERSION_NAME = "installed_version_name";
    private static final String KEY_INSTALLED_DOWNLOAD_URL = "installed_download_url";
    private static final String KEY_INSTALLED_SHA256 = "installed_sha256";
    private static final String KEY_INSTALLED_FILE_SIZE = "installed_file_size";

    private static final String KEY_REMOTE_TYPE = "remote_plugin_type";
    private static final String KEY_REMOTE_VERSION = "remote_version_code";
    private static final String KEY_REMOTE_VERSION_NAME = "remote_version_name";
    private static final String KEY_REMOTE_DOWNLOAD_URL = "remote_download_url";
    private static final String KEY_REMOTE_SHA256 = "remote_sha256";
    private static final String KEY_REMOTE_FILE_SIZE = "remote_file_size";

    public final KeyValueCache prefs;

    public ShadowConfigStore(KeyValueCache prefs) {
        this.prefs = prefs;
    }

    /** 写入远端配置快照。 */
    public final void saveRemote(PluginConfig config) {
        writeString(KEY_REMOTE_TYPE, config.type);
        // writeLong takes the value first and the key second, the reverse of writeString.
        writeLong(config.versionCode, KEY_REMOTE_VERSION);
        writeString(KEY_REMOTE_VERSION_NAME, config.versionName);
        writeString(KEY_REMOTE_DOWNLOAD_URL, config.downloadUrl);
        writeString(KEY_REMOTE_SHA256, config.sha256);
        writeLong(config.fileSize, KEY_REMOTE_FILE_SIZE);
    }

    /** 写入已安装配置快照。 */
    public final void saveInstalled(PluginConfig config) {
        writeString(KEY_INSTALLED_TYPE, config.type);
        writeLong(config.versionCode, KEY_INSTALLED_VERSION);
        writeString(KEY_INSTALLED_VERSION_NAME, config.versionName);
        writeString(KEY_INSTALLED_DOWNLOAD_URL, config.downloadUrl);
        writeString(KEY_INSTALLED_SHA256, config.sha256);
        writeLong(config.fileSize, KEY_INSTALLED_FILE_SIZE);
    }

    /**
     * Returns null for null or blank input and the trimmed text otherwise: "  abc " gives "abc"
     * and "   " gives null.
     */
    public static String normalize(String value) {
        if (value == null) {
            return null;
        }
        String normalized = value.trim();
        return normalized.isEmpty() ? null : normalized;
    }

    /** 读取远端配置，字段不完整时返回 null。 */
    public final PluginConfig readRemoteConfig() {
        String type = normalize(prefs.getValue(NS, KEY_REMOTE_TYPE));
        long versionCode = readLong(KEY_REMOTE_VERSION);
        String versionName = normalize(prefs.getValue(NS, KEY_REMOTE_VERSION_NAME));
        String downloadUrl = normalize(prefs.getValue(NS, KEY_REMOTE_DOWNLOAD_URL));
        String sha256 = normalize(prefs.getValue(NS, KEY_REMOTE_SHA256));
        long fileSize = readLong(KEY_REMOTE_FILE_SIZE);
        // The remote snapshot needs a download URL; versionName may still be null.
        if (type == null
                || versionCode <= 0
                || downloadUrl == null
                || sha256 == null
                || fileSize <= 0) {
            return null;
        }
        // Only presence and positivity are checked here; the 64-character digest rule is left to
        // PluginConfig.isValid.
        return new PluginConfig(type, versionCode, versionName, downloadUrl, sha256, fileSize);
    }

    /** 读取已安装配置，字段不完整时返回 null。 */
    public final PluginConfig readInstalledConfig() {
        String type = normalize(prefs.getValue(NS, KEY_INSTALLED_TYPE));
        long versionCode = readLong(KEY_INSTALLED_VERSION);
        String versionName = normalize(prefs.getValue(NS, KEY_INSTALLED_VERSION_NAME));
        String downloadUrl = normalize(prefs.getValue(NS, KEY_INSTALLED_DOWNLOAD_URL));
        String sha256 = normalize(prefs.getValue(NS, KEY_INSTALLED_SHA256));
        long fileSize = readLong(KEY_INSTALLED_FILE_SIZE);
        // The installed snapshot may lack a download URL, unlike the remote one, but still needs
        // type, version, digest and size.
        if (type == null || versionCode <= 0 || sha256 == null || fileSize <= 0) {
            return null;
        }
        return new PluginConfig(type, versionCode, versionName, downloadUrl, sha256, fileSize);
    }

    public final long readLong(String key) {
        String value = normalize(prefs.getValue(NS, key));
        if (value == null) {
            return 0;
        }
        try {
            // "12" gives 12, while "1.5" or "abc" fail to parse and give 0, which the readers
            // treat as missing.
            return Long.parseLong(value);
        } catch (NumberFormatException ignored) {
            return 0;
        }
    }

    public final void writeString(String key, String value) {
        // Null is stored as "", so normalize reads it back as null.
        String normalized = value == null ? "" : value.trim();
        prefs.putValue(NS, key, normalized);
    }

    public final void writeLong(long value, String key) {
        // Negative values are stored as "0": -5 is saved as 0 and later read as missing by the
        // config readers.
        String normalized = String.valueOf(Math.max(0, value));
        prefs.putValue(NS, key, normalized);
    }
}
