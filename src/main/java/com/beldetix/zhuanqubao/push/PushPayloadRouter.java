/*
 * Turns a raw push payload string into a ParsedPush. The injected Gson reads the JSON into
 * PushPayload, and each field is then trimmed and normalized. Null, blank or unparsable input
 * gives an all-null result with bgOnly false, and parse errors are swallowed rather than thrown.
 */
package com.beldetix.zhuanqubao.push;

import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

public final class PushPayloadRouter {

    public final Gson gson;

    public PushPayloadRouter(Gson gson) {
        this.gson = gson;
    }

    public final ParsedPush parsePayload(@Nullable String payload) {
        // Whitespace-only input is handled like null and never reaches Gson.
        if (payload == null || payload.trim().isEmpty()) {
            return new ParsedPush(null, null, null, false);
        }
        try {
            PushPayload obj = gson.fromJson(payload, PushPayload.class);
            // Gson can return null, for example for the JSON literal null, so this case gets the
            // same empty result.
            if (obj == null) return new ParsedPush(null, null, null, false);
            // Each text field is trimmed, and an empty result becomes null, so a missing key and "
            // " look the same to callers.
            String type = obj.type != null ? obj.type.trim() : null;
            if (type != null && type.isEmpty()) type = null;
            String title = obj.title != null ? obj.title.trim() : null;
            if (title != null && title.isEmpty()) title = null;
            String content = obj.content != null ? obj.content.trim() : null;
            if (content != null && content.isEmpty()) content = null;
            // Only the text "true", in any case and after trimming, sets the flag: " TRUE " gives
            // true, while "1" or "yes" give false.
            boolean bgOnly = obj.bgOnly != null && "true".equalsIgnoreCase(obj.bgOnly.trim());
            return new ParsedPush(type, title, content, bgOnly);
        } catch (Exception e) {
            return new ParsedPush(null, null, null, false);
        }
    }

    public static final class PushPayload {
        @SerializedName("type") String type;
        @SerializedName("title") String title;
        @SerializedName("content") String content;
        @SerializedName("bgOnly") String bgOnly;
    }

    /**
     * Immutable result in which each text field is either non-empty and trimmed, or null.
     */
    public static final class ParsedPush {
        @Nullable public final String type;
        @Nullable public final String title;
        @Nullable public final String content;
        public final boolean bgOnly;

        public ParsedPush(@Nullable String type, @Nullable String title, @Nullable String content, boolean bgOnly) {
            this.type = type;
            this.title = title;
            this.content = content;
            this.bgOnly = bgOnly;
        }
    }
}
