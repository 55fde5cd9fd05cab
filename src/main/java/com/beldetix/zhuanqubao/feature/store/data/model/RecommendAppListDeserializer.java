/*
 * Gson deserializer for one recommend section. It reads `type`, then parses the `apps` array into
 * either `RecommendIxdaTraItem` objects (when `type` equals `"ixdatra"`) or `AppInfo` objects.
 * Non-object input, or a missing or non-array `apps`, yields a result with both lists null; `type`
 * is still set whenever it could be read. Elements that deserialize to null are dropped, and a
 * list left empty is stored as null, so callers never get an empty list.
 */
package com.beldetix.zhuanqubao.feature.store.data.model;

import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.beldetix.zhuanqubao.core.model.app.AppInfo;

import java.lang.reflect.Type;
import java.util.ArrayList;

/**
 * 根据 section 的 type 反序列化首页推荐模块。
 *
 * type 为 ixdatra 的 section，apps 元素按短剧条目解析；其余 section 按 {@link AppInfo} 解析。
 */
public class RecommendAppListDeserializer implements JsonDeserializer<RecommendAppList> {

    @Override
    public RecommendAppList deserialize(
            JsonElement json,
            Type typeOfT,
            JsonDeserializationContext context
    ) throws JsonParseException {
        RecommendAppList result = new RecommendAppList();
        // Bad input gives an empty section instead of a `JsonParseException`.
        if (json == null || json.isJsonNull() || !json.isJsonObject()) {
            return result;
        }

        JsonObject obj = json.getAsJsonObject();
        JsonElement typeElement = obj.get("type");
        // A `type` that is an object or array counts as absent; a number primitive becomes its
        // text, for example 3 becomes "3".
        String type = typeElement == null || !typeElement.isJsonPrimitive()
                ? null
                : typeElement.getAsString();
        result.setType(type);

        JsonElement appsElement = obj.get("apps");
        if (appsElement == null || !appsElement.isJsonArray()) {
            return result;
        }

        JsonArray arr = appsElement.getAsJsonArray();
        // Calling `equals` on the constant also handles a null `type`, which falls to the
        // `AppInfo` branch.
        if ("ixdatra".equals(type)) {
            ArrayList<RecommendIxdaTraItem> ixdaTraItems = new ArrayList<>();
            for (JsonElement element : arr) {
                RecommendIxdaTraItem item = context.deserialize(element, RecommendIxdaTraItem.class);
                if (item != null) {
                    ixdaTraItems.add(item);
                }
            }
            result.setIxdaTraItems(ixdaTraItems.isEmpty() ? null : ixdaTraItems);
        } else {
            ArrayList<AppInfo> apps = new ArrayList<>();
            for (JsonElement element : arr) {
                AppInfo app = context.deserialize(element, AppInfo.class);
                if (app == null) {
                    continue;
                }
                // Each `AppInfo` inherits the section type when it has none of its own.
                applyMissingType(app, type);
                apps.add(app);
            }
            result.setApps(apps.isEmpty() ? null : apps);
        }
        return result;
    }

    /**
     * Example: section "game" with an item type of "" sets the item to "game", while an item
     * already typed "app" keeps "app". A null or empty section type changes nothing.
     */
    private static void applyMissingType(AppInfo app, String sectionType) {
        if (sectionType == null || sectionType.isEmpty()) {
            return;
        }
        String itemType = app.getType();
        if (itemType == null || itemType.isEmpty()) {
            app.setType(sectionType);
        }
    }
}
