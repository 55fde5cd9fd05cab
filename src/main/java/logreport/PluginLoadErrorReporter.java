/*
 * Reports a plugin load failure twice. First as a network request carrying the mapped device info
 * and an error payload, then as a plugin_load_error event on the EventLogger.
 */
package logreport;

import app.report.mapper.DspDeviceMapper;

import com.beldetix.zhuanqubao.core.logreport.remote.LogService;
import com.beldetix.zhuanqubao.core.logreport.remote.PluginLoadErrorReportRequest;

import java.util.HashMap;

public final class PluginLoadErrorReporter {
    public final LogService logService;
    public final EventLogger logger;
    public final AppContextProvider contextProvider;

    public PluginLoadErrorReporter(LogService logService,
                                   EventLogger logger,
                                   AppContextProvider contextProvider) {
        this.logService = logService;
        this.logger = logger;
        this.contextProvider = contextProvider;
    }

    /**
     * Reports a plugin load error to the server and to the event logger.
     *
     * @param pluginName the plugin that failed to load
     * @param error the error message
     */
    public void reportError(String pluginName, String error) {
        PluginLoadErrorReportRequest.ErrorPayload errorPayload = new PluginLoadErrorReportRequest.ErrorPayload(pluginName, error);
        PluginLoadErrorReportRequest request = new PluginLoadErrorReportRequest(DspDeviceMapper.toDevice(contextProvider.storage.getInfo()), errorPayload);
        // Only the enqueue is guarded, and its failure is swallowed so the local event below is
        // still logged. Building the request above is outside the try.
        try {
            logService.reportPluginLoadError("plugin_load_error", request).enqueue(new util.SizeFormatter());
        } catch (Throwable ignore) {
        }
        // The local event always carries stage init and error_code 0, whatever the error text.
        HashMap<String, Object> params = new HashMap<>();
        params.put("plugin_name", pluginName);
        params.put("stage", "init");
        params.put("error_code", 0);
        params.put("error_msg", error);
        logger.logEvent("plugin_load_error", params);
    }
}
