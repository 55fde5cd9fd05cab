/*
 * Writes a minimal plugin zip where the package manager expects it and records it as installed,
 * leaving the state a finished prepare pass would. The zip holds one stored entry under the
 * manager APK name. Its SHA-256 and byte length go into the saved PluginConfig, and then
 * syncManagerApk runs. The controller is built last, on the same manager, so callers get a
 * package, a config and an extracted manager APK that agree.
 */
package media;

import android.content.Context;

import app.logreport.MapKeyValueStorage;
import app.shadow.PluginConfig;
import app.shadow.ShadowConfigStore;
import app.startup2.PrivacyConsent;

import com.beldetix.zhuanqubao.core.init.shadow.ShadowPluginController;
import com.beldetix.zhuanqubao.core.init.shadow.ShadowPluginPackageManager;

import java.io.File;
import java.io.FileOutputStream;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** A plugin package already installed, as a finished prepare pass leaves it. */
public final class InstalledPlugin {
    public static ShadowPluginController install(Context context) throws Exception {
        // Fresh in-memory stores for config and consent, so nothing from an earlier install is
        // read back.
        ShadowConfigStore configStore = new ShadowConfigStore(new MapKeyValueStorage());
        ShadowPluginPackageManager manager = new ShadowPluginPackageManager(context, null, null, configStore, null, new PrivacyConsent(new MapKeyValueStorage()));
        File zip = manager.getPluginZipFile();
        // On a fresh data directory the parent may not exist yet, and the output stream would fail
        // to open without it.
        zip.getParentFile().mkdirs();
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            // Stored with its size, as zip tools write a file, so a later sync can compare sizes.
            byte[] apk = "manager".getBytes();
            ZipEntry entry = new ZipEntry(ShadowPluginPackageManager.MANAGER_APK);
            entry.setMethod(ZipEntry.STORED);
            entry.setSize(apk.length);
            CRC32 crc = new CRC32();
            crc.update(apk);
            entry.setCrc(crc.getValue());
            out.putNextEntry(entry);
            out.write(apk);
            out.closeEntry();
        }
        // Hash and size are read only after the try block has closed the stream, so they describe
        // the complete zip file on disk.
        configStore.saveInstalled(new PluginConfig("all", 1, "1.0", "https://plugin.example/p.zip",
                ShadowPluginPackageManager.sha256(zip), zip.length()));
        manager.syncManagerApk();
        return new ShadowPluginController(context, manager);
    }
}
