/*
 * Pairs a list of IxdaTraInfo items with a hasMore flag; both fields are final and set only in the
 * constructor.
 */
package feature.store.callback;

import com.beldetix.zhuanqubao.feature.ixdatra.data.model.IxdaTraInfo;

import java.util.List;

public final class AppListResult{
    public final boolean hasMore;
    public final List<IxdaTraInfo> items;

    public AppListResult(boolean hasMore,List<IxdaTraInfo> items){
        this.items=items;
        this.hasMore=hasMore;
    }
}
