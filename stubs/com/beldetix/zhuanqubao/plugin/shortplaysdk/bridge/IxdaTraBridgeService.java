// Stand-in for the short-drama SDK plugin's bridge service (outside code that can't be had). Answers the
// actions that app.shadow.PluginBridge sends for "ixdatra-sdk-plugin" from PluginCatalog and the plugin's
// user state: 101 recommend, 102 latest (order 1), 104 categories, 105 category page, 106 search,
// 107 watch history, 108 favourites, 109 sign, 110 init. Every reply carries sdkReady and loggedIn.
package com.beldetix.zhuanqubao.plugin.shortplaysdk.bridge;

import android.content.Context;
import android.os.Bundle;

import com.beldetix.zhuanqubao.plugin.PluginBridgeService;
import com.beldetix.zhuanqubao.plugin.PluginCatalog;
import com.beldetix.zhuanqubao.plugin.PluginUserState;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;

/**
 * Routes each request by its int "action" to a branch that reads the shared PluginCatalog and the
 * per-user PluginUserState. Every reply that does not throw gets sdkReady (always true in this
 * stub) and loggedIn. Each drama list passes through page, which takes 1-based pages of at least
 * one item (count defaults to 20, so page 2 starts at index 20) and turns each drama into a Bundle
 * with toBundle. An unknown action or a blank sign throws IllegalArgumentException.
 */
public final class IxdaTraBridgeService implements PluginBridgeService {
    public static final String SDK = "ixdatra";

    @Override
    public Bundle onBridgeRequest(Context context, Bundle request) {
        PluginUserState state = new PluginUserState(context);
        PluginCatalog catalog = PluginCatalog.get();
        int action = request.getInt("action", -1);
        Bundle result = new Bundle();
        switch (action) {
            case 101:
                result.putParcelableArrayList("items", page(context, catalog.dramas, request));
                break;
            case 102: {
                List<PluginCatalog.Drama> sorted = new ArrayList<>(catalog.dramas);
                if (request.getInt("order", 0) == 1) {
                    sorted.sort(Comparator.comparingLong((PluginCatalog.Drama d) -> d.created).reversed());
                }
                result.putParcelableArrayList("items", page(context, sorted, request));
                break;
            }
            case 104: {
                LinkedHashSet<String> categories = new LinkedHashSet<>();
                for (PluginCatalog.Drama drama : catalog.dramas) {
                    categories.add(drama.category);
                }
                result.putStringArrayList("categories", new ArrayList<>(categories));
                break;
            }
            case 105: {
                String category = request.getString("category");
                List<PluginCatalog.Drama> matching = new ArrayList<>();
                for (PluginCatalog.Drama drama : catalog.dramas) {
                    if (drama.category.equals(category)) {
                        matching.add(drama);
                    }
                }
                if (request.getInt("order", 0) == 1) {
                    matching.sort(Comparator.comparingLong((PluginCatalog.Drama d) -> d.created).reversed());
                }
                result.putParcelableArrayList("items", page(context, matching, request));
                break;
            }
            case 106: {
                String query = request.getString("query", "").trim().toLowerCase(Locale.ROOT);
                boolean fuzzy = request.getBoolean("isFuzzy", false);
                List<PluginCatalog.Drama> matching = new ArrayList<>();
                for (PluginCatalog.Drama drama : catalog.dramas) {
                    String title = drama.title.toLowerCase(Locale.ROOT);
                    boolean hit = fuzzy
                            ? !query.isEmpty() && (title.contains(query) || drama.description.toLowerCase(Locale.ROOT).contains(query))
                            : title.equals(query);
                    if (hit) {
                        matching.add(drama);
                    }
                }
                result.putParcelableArrayList("items", page(context, matching, request));
                break;
            }
            case 107:
            case 108: {
                String field = action == 107 ? "watchedAt" : "favoriteAt";
                List<PluginCatalog.Drama> matching = new ArrayList<>();
                for (PluginCatalog.Drama drama : catalog.dramas) {
                    if (state.getLong(PluginUserState.drama(drama.id, field), 0L) > 0L) {
                        matching.add(drama);
                    }
                }
                matching.sort(Comparator.comparingLong((PluginCatalog.Drama d) -> state.getLong(PluginUserState.drama(d.id, field), 0L)).reversed());
                result.putParcelableArrayList("items", page(context, matching, request));
                break;
            }
            case 109: {
                String sign = request.getString("sign");
                if (sign == null || sign.trim().isEmpty()) {
                    throw new IllegalArgumentException("sign is empty");
                }
                state.setSign(SDK, sign.trim());
                break;
            }
            case 110:
                break;
            default:
                throw new IllegalArgumentException("unknown action " + action);
        }
        result.putBoolean("sdkReady", true);
        result.putBoolean("loggedIn", state.isLoggedIn(SDK));
        return result;
    }

    /** Pages are 1-based; a page past the end is empty. */
    private static ArrayList<Bundle> page(Context context, List<PluginCatalog.Drama> dramas, Bundle request) {
        PluginUserState state = new PluginUserState(context);
        int page = Math.max(1, request.getInt("page", 1));
        int count = Math.max(1, request.getInt("count", 20));
        ArrayList<Bundle> items = new ArrayList<>();
        for (int i = (page - 1) * count; i < dramas.size() && items.size() < count; i++) {
            items.add(toBundle(state, dramas.get(i)));
        }
        return items;
    }

    public static Bundle toBundle(PluginUserState state, PluginCatalog.Drama drama) {
        int freeSet = state.getInt(PluginUserState.drama(drama.id, "free"), 0);
        Bundle item = new Bundle();
        item.putLong("dramaId", drama.id);
        item.putString("title", drama.title);
        item.putString("coverImage", drama.cover);
        item.putString("type", drama.category);
        item.putString("description", drama.description);
        item.putInt("totalEpisodes", drama.episodes);
        item.putInt("freeSet", freeSet);
        // unlockIndex never falls below the free count that the player activity stored.
        item.putInt("unlockIndex", Math.max(freeSet, state.getInt(PluginUserState.drama(drama.id, "unlock"), 0)));
        item.putInt("currentIndex", state.getInt(PluginUserState.drama(drama.id, "current"), 0));
        item.putLong("groupId", drama.groupId);
        item.putBoolean("potential", drama.potential);
        item.putLong("createTimeMillis", drama.created);
        return item;
    }
}
