/*
 * Immutable request body for the rewards home overview, holding device details, permission names,
 * a download flag and a package name. Gson writes each field under its annotated key.
 */
package com.beldetix.zhuanqubao.feature.rewards.data.model.home;

import com.google.gson.annotations.SerializedName;
import com.beldetix.zhuanqubao.core.logreport.remote.DspReportRequest;

import java.util.ArrayList;
import java.util.List;

public class RewardsHomeOverviewRequest {
    @SerializedName("permissionList")
    private final List<String> permissionList;

    @SerializedName("downloadRec")
    private final Boolean downloadRec;

    @SerializedName("packageName")
    private final String packageName;

    @SerializedName("device")
    private final DspReportRequest.Device device;

    public RewardsHomeOverviewRequest(final DspReportRequest.Device device,
                                      final List<String> permissionList,
                                      final Boolean downloadRec,
                                      final String packageName) {
        this.device = device;
        // Copies the list so later edits by the caller do not change the body. The list passed in
        // must not be null, because the ArrayList constructor throws on null.
        this.permissionList = new ArrayList<>(permissionList);
        this.downloadRec = downloadRec;
        this.packageName = packageName;
    }
}
