/*
 * Immutable pair of package name and version code, with no getters.
 */
package com.beldetix.zhuanqubao.feature.store.data.model;

public class CheckUpdateAppPayload {

    private final String packageName;
    private final int versionCode;

    public CheckUpdateAppPayload(String packageName, int versionCode) {
        this.packageName = packageName;
        this.versionCode = versionCode;
    }
}
