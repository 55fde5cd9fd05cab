/*
 * Container for the rewards home screen payload, with one field per section such as sign-in, user
 * info, tasks, invite and ad config, each null until filled, plus a task list that always exists.
 */
package app.rewards.model;

import com.google.gson.annotations.JsonAdapter;
import com.beldetix.zhuanqubao.feature.rewards.data.model.RewardsUserInfo;
import com.beldetix.zhuanqubao.feature.rewards.data.model.download.DownloadTaskResponse;
import com.beldetix.zhuanqubao.feature.rewards.data.model.home.RewardsHomeOverviewResponseAdapter;
import com.beldetix.zhuanqubao.feature.rewards.data.model.home.RewardsHomeUserSignIn;
import com.beldetix.zhuanqubao.feature.rewards.data.model.home.RewardsHomeVideoAdConfig;
import com.beldetix.zhuanqubao.feature.rewards.data.model.loginredpacket.LoginRedPacketResponse;
import com.beldetix.zhuanqubao.feature.rewards.data.model.media.DailyMediaTaskResponse;
import com.beldetix.zhuanqubao.feature.rewards.data.model.newbie.NewbieOverviewResponse;
import com.beldetix.zhuanqubao.feature.rewards.data.model.retention.RetentionTaskResponse;
import com.beldetix.zhuanqubao.feature.rewards.data.model.surprise.SurpriseTaskResponse;
import com.beldetix.zhuanqubao.feature.rewards.invite.data.model.InviteConfig;

import java.util.ArrayList;

/**
 * Gson uses this adapter for the type instead of reflective field mapping, so which JSON keys fill
 * these fields is decided there.
 */
@JsonAdapter(RewardsHomeOverviewResponseAdapter.class)
public final class RewardsHomeOverview {
    public RewardsHomeUserSignIn userSignIn;
    public RewardsUserInfo userInfo;
    public RetentionTaskResponse retentionTask;
    public DownloadTaskResponse downloadTask;
    public SurpriseTaskResponse surpriseTask;
    public DailyMediaTaskResponse dailyMediaTask;
    /**
     * Same type as dailyMediaTask, held in a second, separate slot.
     */
    public DailyMediaTaskResponse dailyMediaTaskBackup;
    public InviteConfig inviteConfig;
    public RewardsHomeVideoAdConfig videoAdConfig;
    public NewbieOverviewResponse newbieOverview;
    public LoginRedPacketResponse loginRedPacket;
    /**
     * Final and created empty, so readers never see null; the list is raw, leaving its element
     * type unchecked.
     */
    public final ArrayList taskList = new ArrayList<>();
}
