// Stand-in for the novel SDK plugin's bridge service (outside code that can't be had). Answers the actions
// that app.shadow.PluginBridge sends for "novel-sdk-plugin" from PluginCatalog and the plugin's user state:
// 201 recommend page, 202 latest books, 203 category page, 204 categories, 205 reading history,
// 206 search, 207 bookshelf, 209 sign, 210 init. Every reply carries sdkReady and loggedIn.
package com.beldetix.zhuanqubao.plugin.novelsdk.bridge;

import android.content.Context;
import android.os.Bundle;

import com.beldetix.zhuanqubao.plugin.PluginBridgeService;
import com.beldetix.zhuanqubao.plugin.PluginCatalog;
import com.beldetix.zhuanqubao.plugin.PluginUserState;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Dispatches each request on its int "action" to one branch that fills the reply Bundle from the
 * shared PluginCatalog and the per-user PluginUserState. Every reply that does not throw then gets
 * sdkReady (always true in this stub) and loggedIn (a non-blank stored sign). All book lists go
 * through page, which cuts 1-based pages of at least one item, with count defaulting to 20; page 3
 * with count 20 starts at index 40. An unknown action or a blank sign throws
 * IllegalArgumentException.
 */
public final class NovelBridgeService implements PluginBridgeService {
    public static final String SDK = "novel";

    @Override
    public Bundle onBridgeRequest(Context context, Bundle request) {
        PluginUserState state = new PluginUserState(context);
        PluginCatalog catalog = PluginCatalog.get();
        int action = request.getInt("action", -1);
        Bundle result = new Bundle();
        switch (action) {
            case 201:
                result.putParcelableArrayList("items", page(state, catalog.novels, request, null));
                break;
            case 202: {
                List<PluginCatalog.Novel> sorted = new ArrayList<>(catalog.novels);
                sorted.sort(Comparator.comparingLong((PluginCatalog.Novel n) -> n.created).reversed());
                result.putParcelableArrayList("items", page(state, sorted, request, null));
                break;
            }
            case 203: {
                int categoryId = request.getInt("categoryId", 0);
                List<PluginCatalog.Novel> matching = new ArrayList<>();
                for (PluginCatalog.Novel novel : catalog.novels) {
                    if (novel.categoryId == categoryId) {
                        matching.add(novel);
                    }
                }
                if (request.getInt("order", 0) == 1) {
                    matching.sort(Comparator.comparingLong((PluginCatalog.Novel n) -> n.created).reversed());
                }
                result.putParcelableArrayList("items", page(state, matching, request, null));
                break;
            }
            case 204: {
                Map<Integer, String> categories = new LinkedHashMap<>();
                for (PluginCatalog.Novel novel : catalog.novels) {
                    categories.putIfAbsent(novel.categoryId, novel.categoryName);
                }
                ArrayList<Bundle> list = new ArrayList<>();
                for (Map.Entry<Integer, String> entry : categories.entrySet()) {
                    Bundle category = new Bundle();
                    category.putInt("categoryId", entry.getKey());
                    category.putString("categoryName", entry.getValue());
                    list.add(category);
                }
                result.putParcelableArrayList("categories", list);
                break;
            }
            case 205:
            case 207: {
                String field = action == 205 ? "readAt" : "shelfAt";
                List<PluginCatalog.Novel> matching = new ArrayList<>();
                for (PluginCatalog.Novel novel : catalog.novels) {
                    if (state.getLong(PluginUserState.novel(novel.id, field), 0L) > 0L) {
                        matching.add(novel);
                    }
                }
                matching.sort(Comparator.comparingLong((PluginCatalog.Novel n) -> state.getLong(PluginUserState.novel(n.id, field), 0L)).reversed());
                result.putParcelableArrayList("items", page(state, matching, request, field));
                break;
            }
            case 206: {
                String query = request.getString("query", "").trim().toLowerCase(Locale.ROOT);
                boolean fuzzy = request.getBoolean("isFuzzy", false);
                List<PluginCatalog.Novel> matching = new ArrayList<>();
                for (PluginCatalog.Novel novel : catalog.novels) {
                    String title = novel.title.toLowerCase(Locale.ROOT);
                    // A fuzzy search with a blank query matches nothing and otherwise checks the
                    // title or the description; an exact search needs the whole lowercased title.
                    boolean hit = fuzzy
                            ? !query.isEmpty() && (title.contains(query) || novel.description.toLowerCase(Locale.ROOT).contains(query))
                            : title.equals(query);
                    if (hit) {
                        matching.add(novel);
                    }
                }
                result.putParcelableArrayList("items", page(state, matching, request, null));
                break;
            }
            case 209: {
                String sign = request.getString("sign");
                if (sign == null || sign.trim().isEmpty()) {
                    throw new IllegalArgumentException("sign is empty");
                }
                state.setSign(SDK, sign.trim());
                break;
            }
            case 210:
                break;
            default:
                throw new IllegalArgumentException("unknown action " + action);
        }
        result.putBoolean("sdkReady", true);
        result.putBoolean("loggedIn", state.isLoggedIn(SDK));
        return result;
    }

    /** A page of books; a history or shelf list (recordField) carries the time its record was made, a catalogue list the book's. */
    private static ArrayList<Bundle> page(PluginUserState state, List<PluginCatalog.Novel> novels, Bundle request, String recordField) {
        int page = Math.max(1, request.getInt("page", 1));
        int count = Math.max(1, request.getInt("count", 20));
        ArrayList<Bundle> items = new ArrayList<>();
        for (int i = (page - 1) * count; i < novels.size() && items.size() < count; i++) {
            PluginCatalog.Novel novel = novels.get(i);
            Bundle item = new Bundle();
            item.putInt("storyId", novel.id);
            item.putString("title", novel.title);
            item.putString("coverImage", novel.cover);
            item.putString("description", novel.description);
            item.putString("categoryName", novel.categoryName);
            item.putInt("totalChapters", novel.chapters);
            item.putInt("readChapterIndex", state.getInt(PluginUserState.novel(novel.id, "chapter"), 0));
            item.putFloat("readProgress", state.getFloat(PluginUserState.novel(novel.id, "progress"), 0f));
            item.putLong("createTimeMillis", recordField == null ? novel.created : state.getLong(PluginUserState.novel(novel.id, recordField), 0L));
            items.add(item);
        }
        return items;
    }
}
