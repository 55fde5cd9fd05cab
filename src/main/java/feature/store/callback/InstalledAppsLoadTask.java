/*
 * A Runnable that drives InstallTracker loading. Type 0 only calls refreshInstalledApps; any other
 * type queries the installed apps and replaces the tracker's data. The full load rebuilds
 * installedByPackage, then swaps installedApps and the snapshot together under storeLock. It then
 * marks the tracker loaded, clears loading and flushes pending tasks whether or not the query
 * worked, and notifies listeners only after success.
 */
package feature.store.callback;

import app.store.download.InstallTracker;
import app.store.download.InstalledApp;

import java.util.ArrayList;

public final class InstalledAppsLoadTask implements Runnable{
    @Override
    public final void run(){
        switch(this.type){
            case 0:
                this.installedApps.refreshInstalledApps();
                return;
            default:
                InstallTracker installTracker=this.installedApps;
                int count=0;
                boolean success=false;
                try{
                    // If the query throws, nothing has been cleared yet, so the earlier data stays
                    // in place.
                    ArrayList<InstalledApp> queried=installTracker.queryInstalledApps();
                    count=queried.size();
                    installTracker.installedByPackage.clear();
                    for(InstalledApp item:queried){
                        installTracker.installedByPackage.put(item.packageName,item);
                    }
                    synchronized(installTracker.storeLock){
                        installTracker.installedApps.clear();
                        installTracker.installedApps.addAll(queried);
                        installTracker.updateSnapshot();
                    }
                    success=true;
                }catch(Exception e){
                    InstallTracker.logError("loadInstalledAppsAsync failed",e);
                }finally{
                    // This also runs after a failure, so tasks waiting for the load are released
                    // anyway. For example, a failed query logs success=false count=0.
                    installTracker.loaded=true;
                    installTracker.loading.set(false);
                    InstallTracker.log("loadInstalledAppsAsync done success=" + success + " count=" + count);
                    installTracker.flushPendingTasks();
                }
                if(success){
                    installTracker.notifyListeners();
                }
                return;
        }
    }

    public final int type;
    public final InstallTracker installedApps;

    public InstalledAppsLoadTask(InstallTracker installedApps,int type){
        this.type=type;
        this.installedApps=installedApps;
    }
}
