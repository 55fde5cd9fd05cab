/*
 * Reports a plugin load failure through two channels. The first is an asynchronous LogService
 * request carrying the device header, plugin name and message. The second is an analytics event
 * with stage init and error code 0.
 */
package app.logreport;

import app.request.RequestHeaderFactory;
import app.runner.StoreUtils;
import com.beldetix.zhuanqubao.core.logreport.remote.LogService;
import com.beldetix.zhuanqubao.core.logreport.remote.PluginLoadErrorReportRequest;

import java.util.HashMap;

public final class PluginErrorReporter {

    public final ReportDeviceFactory context;
    public final LogService logService;
    public final UmengLogReporter analytics;

    public PluginErrorReporter(LogService logService,
                               UmengLogReporter analytics,
                               ReportDeviceFactory context) {
        this.logService = logService;
        this.analytics = analytics;
        this.context = context;
    }

    public void reportPluginLoadFailure(String pluginName, String errorMessage) {
        PluginLoadErrorReportRequest.ErrorPayload error =
                new PluginLoadErrorReportRequest.ErrorPayload(
                        pluginName,
                        errorMessage);
        PluginLoadErrorReportRequest payload =
                new PluginLoadErrorReportRequest(
                        RequestHeaderFactory.create(context.provider.loadInfo()),
                        error);
        // Failures to build or enqueue the remote call are swallowed, so the analytics event is
        // still sent.
        try {
            logService.reportPluginLoadError("plugin_load_error", payload)
                    .enqueue(new StoreUtils());
        } catch (Throwable ignored) {
        }
        HashMap<String, Object> par = new HashMap<>();
        par.put("plugin_name", pluginName);
        par.put("stage", "init");
        par.put("error_code", 0);
        par.put("error_msg", errorMessage);
        // Unlike the remote call, an exception from the analytics reporter propagates to the
        // caller.
        analytics.report("plugin_load_error", par);
    }
}
