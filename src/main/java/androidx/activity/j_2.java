package androidx.activity;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * API 33 outline: the WeChat package info read with PackageInfoFlags.
 */
public final class j_2 {
    private j_2() {
    }

    public static PackageInfo a(PackageManager pm, PackageManager.PackageInfoFlags flags)
            throws PackageManager.NameNotFoundException {
        return pm.getPackageInfo("com.tencent.mm", flags);
    }
}
