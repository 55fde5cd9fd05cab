/*
 * Result callback whose behaviour depends on kind. With kind 0 it writes the novel ready and
 * logged-in flags from the reply Bundle into a PluginBridge and reports TRUE to a bridge callback.
 * With any other kind it turns the reply's category Bundles into NovelCategoryInfo items for a
 * list-refresh callback. Payload and delegate are cast on every call, so their types must match
 * the kind. Errors pass straight through for kind 0; otherwise they are first mapped through the
 * ApiErrorHandler.
 */
package app.shadow;

import android.os.Bundle;

import com.beldetix.zhuanqubao.core.init.shadow.ShadowBridgeCallback;
import com.beldetix.zhuanqubao.feature.novel.data.model.NovelCategoryInfo;
import com.beldetix.zhuanqubao.feature.novel.ui.list.NovelListRefreshCallback;

import apierror.ApiErrorHandler;
import callback.ResultCallback;

import java.util.ArrayList;

/** 通用 Bridge 回调：写回状态或解析分类，再转交上游。 */
public final class DispatchCallback implements ResultCallback {
    public final int kind;

    public final Object payload; /** PluginBridge 或 ApiErrorHandler */

    public final ResultCallback delegate;

    public DispatchCallback(Object payload, ResultCallback delegate, int kind) { this.kind = kind; this.payload = payload; this.delegate = delegate; }

    @Override
    public final void onSuccess(Object value) {
        switch (kind) {
        case 0:
        {
            Bundle result = (Bundle) value;
            PluginBridge.applyNovelState((PluginBridge) payload, result);
            ((ShadowBridgeCallback) delegate).onSuccess(Boolean.TRUE);
            break;
        }
        default:
        {
            // For this branch value must be a non-null Bundle, because getParcelableArrayList is
            // called on it without a check.
            Bundle result = (Bundle) value;
            NovelListRefreshCallback refreshCallback = (NovelListRefreshCallback) delegate;
            ArrayList<Bundle> categories = result.getParcelableArrayList("categories");
            // A missing or empty category list still reports success, with an empty list.
            if (categories != null && !categories.isEmpty()) {
                ArrayList<NovelCategoryInfo> list = new ArrayList<>(categories.size());
                int size = categories.size();
                int i = 0;
                while (i < size) {
                    Bundle category = categories.get(i);
                    i++;
                    // Null entries are skipped, so the output can be shorter than the input: [
                    // {categoryId 3, categoryName " Drama "}, null ] gives one item, (3, "Drama").
                    if (category == null) {
                        continue;
                    }
                    String name = category.getString("categoryName");
                    // A missing id becomes 0 and a missing name becomes the empty string; names
                    // that are present are trimmed.
                    list.add(new NovelCategoryInfo(category.getInt("categoryId", 0),
                            name == null ? "" : name.trim()));
                }
                refreshCallback.onSuccess(list);
            } else {
                refreshCallback.onSuccess(new ArrayList<>());
            }
            break;
        }
        }
    }

    @Override
    public final void onError(Throwable error) {
        switch (kind) {
        case 0:
        ((ShadowBridgeCallback) delegate).onError(error);
        break;
        default:
        ((NovelListRefreshCallback) delegate).onError(ApiErrorHandler.mapError((ApiErrorHandler) payload, error));
        break;
        }
    }
}
