/*
 * Turns JSON into a RewardsPageInfo whether the value is an object or a string holding object
 * text. Anything else gives null instead of failing.
 */
package com.beldetix.zhuanqubao.feature.rewards.data.model;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

import java.lang.reflect.Type;

public class RewardsPageInfoAdapter implements JsonDeserializer<RewardsPageInfo> {
    @Override
    public RewardsPageInfo deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        JsonObject obj = null;
        // A JSON null or absent value gives null, so callers need to check for null.
        if (json == null || json.isJsonNull()) return null;
        if (json.isJsonObject()) {
            obj = json.getAsJsonObject();
        } else if (json.isJsonPrimitive() && json.getAsJsonPrimitive().isString()) {
            // The string case covers page info sent as text. For example, the string
            // {"page":2,"size":20} is parsed again and gives page 2, size 20.
            String s = json.getAsString();
            try {
                JsonElement parsed = JsonParser.parseString(s);
                // A string that parses to a non-object, or one that fails to parse, leaves obj
                // null.
                if (parsed.isJsonObject()) obj = parsed.getAsJsonObject();
            } catch (Exception ignore) {
            }
        }
        if (obj == null) return null;
        RewardsPageInfo pi = new RewardsPageInfo();
        // A missing or non-primitive key leaves that field at 0.
        if (obj.has("page") && obj.get("page").isJsonPrimitive()) pi.setPage(obj.get("page").getAsInt());
        if (obj.has("size") && obj.get("size").isJsonPrimitive()) pi.setSize(obj.get("size").getAsInt());
        return pi;
    }
}
