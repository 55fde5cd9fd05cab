// Stand-in data file for the short-drama and novel SDK plugins (outside code that can't be had): the
// catalogue those SDKs would serve, kept small. The bridge services page, filter and search it.
package com.beldetix.zhuanqubao.plugin;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public final class PluginCatalog {
    public static final class Drama {
        @SerializedName("id") public long id;
        @SerializedName("title") public String title;
        @SerializedName("cover") public String cover;
        @SerializedName("category") public String category;
        @SerializedName("description") public String description;
        @SerializedName("episodes") public int episodes;
        @SerializedName("groupId") public long groupId;
        @SerializedName("potential") public boolean potential;
        @SerializedName("created") public long created;
    }

    public static final class Novel {
        @SerializedName("id") public int id;
        @SerializedName("title") public String title;
        @SerializedName("cover") public String cover;
        @SerializedName("description") public String description;
        @SerializedName("categoryId") public int categoryId;
        @SerializedName("categoryName") public String categoryName;
        @SerializedName("chapters") public int chapters;
        @SerializedName("created") public long created;
    }

    @SerializedName("dramas") public List<Drama> dramas;
    @SerializedName("novels") public List<Novel> novels;

    private static final String DATA = """
        {
          "dramas": [
            {"id": 7001, "title": "Return of the Heiress", "cover": "https://cdn.plugin.example/d/7001.jpg", "category": "Romance", "description": "A lost daughter takes back the family firm.", "episodes": 60, "groupId": 7001, "potential": true, "created": 1733000000000},
            {"id": 7002, "title": "The Night Shift Doctor", "cover": "https://cdn.plugin.example/d/7002.jpg", "category": "Drama", "description": "One hospital, one long night.", "episodes": 40, "groupId": 7002, "potential": false, "created": 1734000000000},
            {"id": 7003, "title": "Sword of the Quiet River", "cover": "https://cdn.plugin.example/d/7003.jpg", "category": "Fantasy", "description": "A swordsman hides in a fishing village.", "episodes": 80, "groupId": 7003, "potential": true, "created": 1732000000000},
            {"id": 7004, "title": "My Boss Is a Dragon", "cover": "https://cdn.plugin.example/d/7004.jpg", "category": "Fantasy", "description": "Office life with a very old employer.", "episodes": 50, "groupId": 7004, "potential": false, "created": 1735000000000},
            {"id": 7005, "title": "Second Chance Wedding", "cover": "https://cdn.plugin.example/d/7005.jpg", "category": "Romance", "description": "Divorced on Monday, engaged again on Friday.", "episodes": 30, "groupId": 7005, "potential": false, "created": 1731000000000},
            {"id": 7006, "title": "The Lost Detective", "cover": "https://cdn.plugin.example/d/7006.jpg", "category": "Drama", "description": "A detective without his memory solves his own case.", "episodes": 24, "groupId": 7006, "potential": true, "created": 1736000000000}
          ],
          "novels": [
            {"id": 9001, "title": "Mountain Gate Chronicles", "cover": "https://cdn.plugin.example/n/9001.jpg", "description": "A disciple climbs ten thousand steps.", "categoryId": 1, "categoryName": "Xianxia", "chapters": 320, "created": 1730000000000},
            {"id": 9002, "title": "The CEO Next Door", "cover": "https://cdn.plugin.example/n/9002.jpg", "description": "Neighbours, rivals, then partners.", "categoryId": 2, "categoryName": "Romance", "chapters": 150, "created": 1735000000000},
            {"id": 9003, "title": "Starship Cook", "cover": "https://cdn.plugin.example/n/9003.jpg", "description": "Feeding a crew at the edge of the galaxy.", "categoryId": 3, "categoryName": "Sci-Fi", "chapters": 90, "created": 1733000000000},
            {"id": 9004, "title": "Immortal Alchemist", "cover": "https://cdn.plugin.example/n/9004.jpg", "description": "Pills, furnaces and a thousand-year feud.", "categoryId": 1, "categoryName": "Xianxia", "chapters": 500, "created": 1734000000000},
            {"id": 9005, "title": "Letters to the Lighthouse", "cover": "https://cdn.plugin.example/n/9005.jpg", "description": "A keeper answers every letter the sea brings.", "categoryId": 2, "categoryName": "Romance", "chapters": 60, "created": 1736000000000}
          ]
        }
        """;

    private static volatile PluginCatalog instance;

    public static PluginCatalog get() {
        PluginCatalog current = instance;
        if (current == null) {
            current = new Gson().fromJson(DATA, PluginCatalog.class);
            instance = current;
        }
        return current;
    }
}
