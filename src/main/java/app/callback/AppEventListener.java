/*
 * Callbacks through which the host reports an app's install, download, open, uninstall, ad,
 * reward, detail-view and error events. Most callbacks receive the affected AppInfo, while ad
 * shows, event reports and raw events carry only strings or JSON.
 */
package app.callback;

import com.google.gson.JsonElement;
import com.beldetix.zhuanqubao.core.model.app.AppInfo;

public interface AppEventListener {
    void onInstallStart(AppInfo appInfo);
    
    void onProgress(String action, AppInfo app, int progress);
    
    void onInstallSuccess(AppInfo appInfo);
    
    void onInstallFailed(AppInfo appInfo);
    
    void onDownloadStart(AppInfo appInfo, String url);
    
    void onDownloadProgress(AppInfo appInfo, String downloadId, String status);
    
    void onDownloadFinish(AppInfo appInfo, String path);
    
    /**
     * Passes the event as an unparsed Gson JsonElement, together with the action, trigger source,
     * platform and status strings.
     */
    void onRawEvent(JsonElement event, String action, String reportTriggerSource, String platform, String status);
    
    void onOpen(AppInfo appInfo);
    
    void onUninstall(AppInfo appInfo, String packageName);
    
    void onAdClick(AppInfo appInfo, String adType, String adPosition);
    
    void onAdShow(String adType, String adPosition, String adFormat);
    
    void onRewardGranted(AppInfo appInfo, int taskType, String adType, int gold, String adPosition);
    
    void onDetailView(AppInfo appInfo);
    
    void onError(AppInfo appInfo, String errorMsg);
    
    void onEventReport(String eventName, String params, String status, String message);
}
