/*
 * A Callable that refreshes install state and local APK paths in place through
 * AppInfoRepository.updateInstallStatus and returns its input. Type 0 takes one List<AppInfo>. Any
 * other type takes a list of RecommendAppList sections and skips null sections and sections
 * without apps.
 */
package feature.store.callback;

import com.beldetix.zhuanqubao.core.model.app.AppInfo;
import com.beldetix.zhuanqubao.feature.store.data.model.RecommendAppList;

import java.util.List;
import java.util.concurrent.Callable;

public final class RecommendListTask implements Callable{
    public final int type;
    public final List items;
    public final AppInfoRepository store;

    public RecommendListTask(AppInfoRepository repository,List items,int type){
        this.type=type;
        this.store=repository;
        this.items=items;
    }

    @Override
    public final Object call(){
        switch(type){
            case 0:
                List<AppInfo> list=items;
                // Unlike AppInfoListTask, this updates the items themselves, and null entries stay
                // in the returned list.
                store.updateInstallStatus(list);
                return list;
            default:
                AppInfoRepository appInfoRepository=store;
                List<RecommendAppList> sections=items;
                for(RecommendAppList section : sections){
                    if(section == null || section.getApps() == null){
                        continue;
                    }
                    appInfoRepository.updateInstallStatus(section.getApps());
                }
                return sections;
        }
    }
}
