/*
 * Keeps AppInfo items in step with the apps installed on the device and with APK files already on
 * disk, and runs that work on a single worker thread when asked to. refreshInstallState sets the
 * installed and need-update flags from the InstallTracker and tells whether a local file is
 * needed. updateInstallStatus batches those items into one ApkIndex lookup, then applyLocalApkPath
 * writes or clears each item's path from the resulting map. fetchAsync runs the same steps through
 * AppInfoListTask.
 */
package feature.store.callback;

import android.os.Handler;
import android.os.Looper;

import com.beldetix.zhuanqubao.core.model.app.AppInfo;
import com.beldetix.zhuanqubao.feature.store.search.ui.SearchTaskRunnable;

import app.store.download.ApkIndex;
import app.store.download.InstallTracker;
import app.store.download.LocalApkEntry;
import callback.ResultCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class AppInfoRepository{
    /**
     * A single worker thread, so queued tasks run one at a time in submission order.
     */
    public final ExecutorService executor;
    public final InstallTracker installedApps;
    public final ApkIndex apkIndex;
    public final Handler mainHandler;

    // 根据查找结果设置或清除本地安装包路径
    public static void applyLocalApkPath(AppInfo item,Map<String,LocalApkEntry> localApks){
        // localApks must be non-null for items that reach the lookup below; callers pass an empty
        // map when nothing was looked up.
        if(item == null){
            return;
        }
        if(item.isKeywordItem()){
            item.setLocalApkPath(null);
            return;
        }
        String pkg=item.getPackageName();
        if(pkg == null || pkg.isEmpty()){
            item.setLocalApkPath(null);
            return;
        }
        if(!item.isInstalled() || item.isNeedUpdate()){
            // 升级或未安装时，补充所需的本地安装包路径。
            String dspCode=item.getDspCode();
            dspCode=dspCode != null ? dspCode : "";
            // The key matches on package, version code and dspCode, with a null dspCode written as
            // empty: package a.b, version 12 and no dspCode give a.b:12:. A file for another
            // version or dspCode does not match, and the path is cleared.
            String key=pkg + ":" + item.getVersionCode() + ":" + dspCode;
            LocalApkEntry exact=localApks.get(key);
            item.setLocalApkPath(exact != null ? exact.apkPath : null);
        }else{
            // 已安装且无需更新时，不携带安装包路径。
            item.setLocalApkPath(null);
        }

        // 以下读取的值未被使用
        int versionCode=item.getVersionCode();
        boolean installed=item.isInstalled();
        boolean needUpdate=item.isNeedUpdate();
        boolean hasLocalApk=item.hasLocalApk();
        if(needUpdate){
            boolean apkExists=false;
            String path=item.getLocalApkPath();
            if(path != null && !path.isEmpty()){
                apkExists=new File(path).exists();
            }
            versionCode=item.getVersionCode();
        }
    }

    /**
     * Returns a new list without null entries, or the immutable shared empty list when the input
     * is empty.
     */
    public static List<AppInfo> filterNonNull(List<AppInfo> items){
        if(items.isEmpty()){
            return Collections.emptyList();
        }
        List<AppInfo> out=new ArrayList<>(items.size());
        for(AppInfo item:items){
            if(item != null){
                out.add(item);
            }
        }
        return out;
    }

    public final void updateInstallStatus(List<AppInfo> items){
        // An empty list returns before any tracker or index call. Null entries are allowed,
        // because both helpers skip them.
        if(items.isEmpty()){
            return;
        }
        List<AppInfo> needLookup=new ArrayList<>();
        for(AppInfo item:items){
            if(refreshInstallState(item)){
                needLookup.add(item);
            }
        }
        Map<String,LocalApkEntry> localApks=needLookup.isEmpty() ? Collections.emptyMap() : apkIndex.findLocalApks(needLookup);
        // Every item is passed here, not just the ones looked up, so keyword items and installed,
        // up-to-date items get their path cleared.
        for(AppInfo item:items){
            applyLocalApkPath(item,localApks);
        }
    }

    // 异步复制应用列表并刷新安装状态
    public final void fetchAsync(List<AppInfo> items,ResultCallback<List<AppInfo>> callback){
        // The task works on item.copy() results, so the caller's list is not updated; the new list
        // reaches callback through SearchTaskRunnable.
        AppInfoListTask task = new AppInfoListTask(this, items, 0);
        SearchTaskRunnable runnable = new SearchTaskRunnable(this, task, callback, 3);
        executor.execute(runnable);
    }

    // 安装状态同步
    // 根据本地已安装信息刷新安装状态。
    // 返回是否需要查找本地安装包（未安装或需要更新）。
    public final boolean refreshInstallState(AppInfo item){
        if(item == null){
            return false;
        }
        if(item.isKeywordItem()){
            item.setInstalled(false);
            item.setNeedUpdate(false);
            item.setLocalApkPath(null);
            return false;
        }
        String pkg=item.getPackageName();
        if(pkg == null || pkg.isEmpty()){
            item.setInstalled(false);
            item.setNeedUpdate(false);
            item.setLocalApkPath(null);
            return false;
        }
        // checkInstalled's 0 means not installed, 2 means installed but needing an update, and any
        // other value means installed and current. For example, 1 gives installed true and
        // needUpdate false, and the method returns false.
        int comparison=installedApps.checkInstalled(item.getVersionCode(),pkg,item.getVersionName());
        boolean installed=comparison != 0;
        boolean needUpdate=comparison == 2;
        item.setInstalled(installed);
        item.setNeedUpdate(needUpdate);
        return !item.isInstalled() || item.isNeedUpdate();
    }

    public AppInfoRepository(InstallTracker installedApps,ApkIndex apkIndex){
        this.executor=Executors.newSingleThreadExecutor();
        this.installedApps=installedApps;
        this.apkIndex=apkIndex;
        Handler handler=null;
        try{
            Looper mainLooper=Looper.getMainLooper();
            if(mainLooper != null){
                handler=new Handler(mainLooper);
            }
        }catch(RuntimeException e){
            // 无法获取主 Looper 时不使用 Handler
        }
        this.mainHandler=handler;
    }
}
