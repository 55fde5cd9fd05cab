package report;

import android.content.Context;

import com.beldetix.zhuanqubao.feature.store.data.model.BaseDeviceRequest;

import java.util.List;

/**
 * Body of POST /apps/installed: the device block and the installed package names.
 */
public class InstalledAppsReport extends BaseDeviceRequest {
    private final List<String> packageNames;

    public InstalledAppsReport(Context context, List<String> packageNames) {
        super(context);
        this.packageNames = packageNames;
    }
}
