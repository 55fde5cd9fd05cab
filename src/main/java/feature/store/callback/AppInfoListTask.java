/*
 * Runs on an executor as a Callable that brings app items' install state and local APK paths up to
 * date through an AppInfoRepository. The int type picks the input: 0 takes a List<AppInfo>, and
 * any other value takes an AppListResponse. Both paths make two passes: first refreshInstallState
 * marks the items that need a package file, then one batched findLocalApks lookup builds a map
 * that applyLocalApkPath reads for every item.
 */
package feature.store.callback;

import com.beldetix.zhuanqubao.core.model.app.AppInfo;
import com.beldetix.zhuanqubao.feature.store.data.model.AppListResponse;

import app.store.download.LocalApkEntry;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

@SuppressWarnings({"unchecked","rawtypes"})
public final class AppInfoListTask implements Callable{
    @Override
    public final Object call(){
        switch(type){
            case 0:
                // Type 0 leaves the caller's list alone. Null entries are dropped, and each kept
                // entry is replaced by item.copy(), so only those results are changed and
                // returned.
                List<AppInfo> items=(List<AppInfo>)input;
                AppInfoRepository store=this.store;
                List<AppInfo> result=new ArrayList<>(items.size());
                List<AppInfo> needLookup=new ArrayList<>();
                for(AppInfo item:items){
                    if(item == null){
                        continue;
                    }
                    AppInfo copy=item.copy();
                    if(store.refreshInstallState(copy)){
                        needLookup.add(copy);
                    }
                    result.add(copy);
                }
                // The index is queried once for all items, and not at all when none needs a file;
                // the empty map then makes applyLocalApkPath clear every path.
                Map<String,LocalApkEntry> localApks=needLookup.isEmpty() ? Collections.emptyMap() : store.apkIndex.findLocalApks(needLookup);
                for(AppInfo item:result){
                    AppInfoRepository.applyLocalApkPath(item,localApks);
                }
                return result;
            default:
                AppListResponse data=(AppListResponse)input;
                AppInfoRepository repository=this.store;
                // Any other type updates the response's own app list in place and returns the same
                // response; a null app list passes through untouched.
                if(data.getApps() != null){
                    repository.updateInstallStatus(data.getApps());
                }
                return data;
        }
    }

    public final int type;
    public final AppInfoRepository store;
    public final Object input;

    public AppInfoListTask(AppInfoRepository store,Object input,int type){
        this.type=type;
        this.store=store;
        this.input=input;
    }
}
