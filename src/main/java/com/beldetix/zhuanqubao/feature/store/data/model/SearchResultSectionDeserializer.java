/*
 * Gson deserializer that flattens search data, either one section object or an array of sections,
 * into a single SearchResultSection. deserialize picks the shape, collectSection appends each
 * section's apps and keywords into shared accumulators, and buildResult turns empty accumulators
 * into null. Apps without a type inherit their section's type, and apps in a "lightgame" section
 * also record their app id, or package name when the id is blank, in a set.
 */
package com.beldetix.zhuanqubao.feature.store.data.model;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.beldetix.zhuanqubao.core.model.app.AppInfo;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class SearchResultSectionDeserializer implements JsonDeserializer<SearchResultSection> {

    /**
     * Fills the type only when the app has none, so a per-app type wins; a null or empty fallback
     * leaves the app untouched.
     */
    private static void applyMissingType(AppInfo appInfo, String fallbackType) {
        if (fallbackType == null || fallbackType.isEmpty()) {
            return;
        }
        String type = appInfo.getType();
        if (type == null || type.isEmpty()) {
            appInfo.setType(fallbackType);
        }
    }

    private SearchResultSection buildResult(
            List<AppInfo> apps,
            List<String> keywords,
            Set<String> lightGameAppIds
    ) {
        SearchResultSection result = new SearchResultSection();
        // Empty collections become null, so a JSON null input yields a result whose three getters
        // all return null.
        result.setApps(apps.isEmpty() ? null : apps);
        result.setKeywords(keywords.isEmpty() ? null : keywords);
        result.setLightGameAppIds(lightGameAppIds.isEmpty() ? null : lightGameAppIds);
        return result;
    }

    private void collectSection(
            JsonElement sectionElement,
            JsonDeserializationContext context,
            List<AppInfo> apps,
            List<String> keywords,
            Set<String> lightGameAppIds
    ) {
        // Non-object entries inside the array, such as strings or numbers, are skipped instead of
        // failing the whole parse.
        if (sectionElement == null || sectionElement.isJsonNull() || !sectionElement.isJsonObject()) {
            return;
        }
        JsonObject jsonObject = sectionElement.getAsJsonObject();
        JsonElement typeElement = jsonObject.get("type");
        // A non-primitive type, such as an object, counts as absent, so no fallback type is
        // applied and the section is not treated as light game.
        String sectionType = (typeElement != null && typeElement.isJsonPrimitive())
                ? typeElement.getAsString()
                : null;
        boolean isLightGameSection = "lightgame".equals(sectionType);
        JsonElement appsElement = jsonObject.get("apps");
        if (appsElement != null && appsElement.isJsonArray()) {
            for (JsonElement appElement : appsElement.getAsJsonArray()) {
                AppInfo appInfo = context.deserialize(appElement, AppInfo.class);
                // Gson yields null for a JSON null element, and that element is dropped.
                if (appInfo == null) {
                    continue;
                }
                applyMissingType(appInfo, sectionType);
                apps.add(appInfo);
                if (isLightGameSection) {
                    String identifier = resolveIdentity(appInfo);
                    if (identifier != null) {
                        lightGameAppIds.add(identifier);
                    }
                }
            }
        }

        JsonElement keywordsElement = jsonObject.get("keywords");
        if (keywordsElement != null && keywordsElement.isJsonArray()) {
            for (JsonElement keywordElement : keywordsElement.getAsJsonArray()) {
                if (keywordElement != null && keywordElement.isJsonPrimitive()) {
                    String keyword = keywordElement.getAsString();
                    // Empty strings are dropped; a numeric keyword such as 3 is kept as "3"
                    // through getAsString.
                    if (!keyword.isEmpty()) {
                        keywords.add(keyword);
                    }
                }
            }
        }
    }

    /**
     * Returns appId when non-empty, else package name, else null; the HashSet keeps one entry when
     * two light game apps share an identifier.
     */
    private String resolveIdentity(AppInfo appInfo) {
        if (appInfo.getAppId() != null && !appInfo.getAppId().isEmpty()) {
            return appInfo.getAppId();
        }
        String packageName = appInfo.getPackageName();
        if (packageName != null && !packageName.isEmpty()) {
            return packageName;
        }
        return null;
    }

    @Override
    public SearchResultSection deserialize(
            JsonElement json,
            Type typeOfT,
            JsonDeserializationContext context
    ) throws JsonParseException {
        List<AppInfo> apps = new ArrayList<>();
        List<String> keywords = new ArrayList<>();
        Set<String> lightGameAppIds = new HashSet<>();
        if (json == null || json.isJsonNull()) {
            return buildResult(apps, keywords, lightGameAppIds);
        }
        if (json.isJsonArray()) {
            for (JsonElement sectionElement : json.getAsJsonArray()) {
                collectSection(sectionElement, context, apps, keywords, lightGameAppIds);
            }
        } else if (json.isJsonObject()) {
            collectSection(json, context, apps, keywords, lightGameAppIds);
        } else {
            // A bare primitive such as a string is rejected, unlike null, which yields an all-null
            // result.
            throw new JsonParseException("Unexpected search data format");
        }
        return buildResult(apps, keywords, lightGameAppIds);
    }
}
