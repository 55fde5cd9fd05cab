// Stand-in for the per-user state that the short-drama and novel SDK plugins keep (outside code that
// can't be had): the CSJ sign, watch/read progress, unlocks, favourites and the bookshelf, in the
// plugin's own SharedPreferences file.
package com.beldetix.zhuanqubao.plugin;

import android.content.Context;
import android.content.SharedPreferences;

public final class PluginUserState {
    private final SharedPreferences prefs;

    public PluginUserState(Context context) {
        this.prefs = context.getApplicationContext().getSharedPreferences("shadow_plugin_user_state", Context.MODE_PRIVATE);
    }

    public String getSign(String sdk) {
        return prefs.getString(sdk + ".sign", null);
    }

    public void setSign(String sdk, String sign) {
        prefs.edit().putString(sdk + ".sign", sign).commit();
    }

    public boolean isLoggedIn(String sdk) {
        String sign = getSign(sdk);
        return sign != null && !sign.isEmpty();
    }

    public int getInt(String key, int fallback) {
        return prefs.getInt(key, fallback);
    }

    public long getLong(String key, long fallback) {
        return prefs.getLong(key, fallback);
    }

    public float getFloat(String key, float fallback) {
        return prefs.getFloat(key, fallback);
    }

    public boolean getBoolean(String key) {
        return prefs.getBoolean(key, false);
    }

    public SharedPreferences.Editor edit() {
        return prefs.edit();
    }

    // Short dramas: drama.<id>.current / .unlock / .duration / .watchedAt / .favorite
    public static String drama(long id, String field) {
        return "drama." + id + "." + field;
    }

    // Novels: novel.<id>.chapter / .progress / .readAt / .shelf
    public static String novel(int id, String field) {
        return "novel." + id + "." + field;
    }
}
