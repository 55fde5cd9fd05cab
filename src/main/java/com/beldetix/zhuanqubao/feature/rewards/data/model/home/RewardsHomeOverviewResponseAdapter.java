/*
 * Gson deserializer that builds a RewardsHomeOverview from one JSON object whose keys name
 * home-page modules. It walks the entries in the object's own order, skips any value that is not a
 * JSON object, and hands each known key to parseKnownModule, which deserializes the value through
 * the context into the matching typed field. Only keys that parseKnownModule recognises are
 * appended to result.taskList, so the list records which modules arrived and in what order. A null
 * or non-object root yields an empty overview rather than an exception.
 */
package com.beldetix.zhuanqubao.feature.rewards.data.model.home;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.beldetix.zhuanqubao.feature.rewards.data.model.RewardsUserInfo;
import com.beldetix.zhuanqubao.feature.rewards.data.model.download.DownloadTaskResponse;
import com.beldetix.zhuanqubao.feature.rewards.data.model.loginredpacket.LoginRedPacketResponse;
import com.beldetix.zhuanqubao.feature.rewards.data.model.media.DailyMediaTaskResponse;
import com.beldetix.zhuanqubao.feature.rewards.data.model.newbie.NewbieOverviewResponse;
import com.beldetix.zhuanqubao.feature.rewards.data.model.retention.RetentionTaskResponse;
import com.beldetix.zhuanqubao.feature.rewards.data.model.surprise.SurpriseTaskResponse;
import com.beldetix.zhuanqubao.feature.rewards.invite.data.model.InviteConfig;

import app.rewards.model.RewardsHomeOverview;

import java.lang.reflect.Type;
import java.util.Map;

public class RewardsHomeOverviewResponseAdapter implements JsonDeserializer<RewardsHomeOverview> {

    @Override
    public RewardsHomeOverview deserialize(
            JsonElement json,
            Type typeOfT,
            JsonDeserializationContext context) throws JsonParseException {
        // The result is created before any checks so callers get a non-null overview even for bad
        // input.
        RewardsHomeOverview result = new RewardsHomeOverview();
        if (json == null || !json.isJsonObject()) {
            return result;
        }

        JsonObject obj = json.getAsJsonObject();
        // Iteration follows the JsonObject's entry order, which becomes the order of taskList.
        for (Map.Entry<String, JsonElement> entry : obj.entrySet()) {
            String taskKey = entry.getKey();
            JsonElement value = entry.getValue();
            // JsonNull, arrays and primitives are dropped here. For example,
            // {"userPointsInfo":{...},"newbieTask":null,"foo":{...}} sets userInfo and leaves
            // taskList as ["userPointsInfo"]: newbieTask fails this check and foo falls to the
            // default branch.
            if (!hasModulePayload(value)) {
                continue;
            }
            // Unknown keys return false, so they are neither stored nor listed.
            if (parseKnownModule(result, taskKey, value, context)) {
                result.taskList.add(taskKey);
            }
        }
        return result;
    }

    private boolean hasModulePayload(JsonElement value) {
        return value != null && value.isJsonObject();
    }

    /**
     * Returns true for every recognised key, including signInConfig, whose value is discarded but
     * still counts toward taskList.
     */
    private boolean parseKnownModule(
            RewardsHomeOverview result,
            String taskKey,
            JsonElement moduleJson,
            JsonDeserializationContext context) {
        switch (taskKey) {
            case "userPointsInfo":
                result.userInfo = context.deserialize(moduleJson, RewardsUserInfo.class);
                return true;
            case "newbieTask":
                result.newbieOverview = context.deserialize(moduleJson, NewbieOverviewResponse.class);
                return true;
            case "signInConfig":
                // The sign-in config is parsed but not kept.
                context.deserialize(moduleJson, RewardsHomeSignInConfig.class);
                return true;
            case "userSignIn":
                result.userSignIn = context.deserialize(moduleJson, RewardsHomeUserSignIn.class);
                return true;
            case "loginRedPacket":
                result.loginRedPacket = context.deserialize(moduleJson, LoginRedPacketResponse.class);
                return true;
            case "adsConfig":
                result.videoAdConfig = context.deserialize(moduleJson, RewardsHomeVideoAdConfig.class);
                return true;
            case "inviteConfig":
                result.inviteConfig = context.deserialize(moduleJson, InviteConfig.class);
                return true;
            // Both dailyTaskNovel and dailyTaskIxdaTra use DailyMediaTaskResponse, but each fills
            // its own field, so the order they arrive in does not matter.
            case "dailyTaskNovel":
                result.dailyMediaTaskBackup = context.deserialize(moduleJson, DailyMediaTaskResponse.class);
                return true;
            case "dailyTaskIxdaTra":
                result.dailyMediaTask = context.deserialize(moduleJson, DailyMediaTaskResponse.class);
                return true;
            case "dailyTaskRetention":
                result.retentionTask = context.deserialize(moduleJson, RetentionTaskResponse.class);
                return true;
            case "dailyTaskSurprise":
                result.surpriseTask = context.deserialize(moduleJson, SurpriseTaskResponse.class);
                return true;
            case "dailyTaskDownload":
                result.downloadTask = context.deserialize(moduleJson, DownloadTaskResponse.class);
                return true;
            default:
                return false;
        }
    }
}
