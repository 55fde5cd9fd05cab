/*
 * Gson reads this type through RewardsHomeOverviewResponseAdapter instead of reflection. That
 * adapter, not the field names, decides which JSON parts fill each section field and the entries
 * list.
 */
package rewards.model;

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

@JsonAdapter(RewardsHomeOverviewResponseAdapter.class)
public final class RewardsHomeOverview {

    /**
     * Section fields left unset by the adapter stay null, so readers must check each one before
     * use.
     */
    public RewardsUserInfo userInfo;
    public RewardsHomeUserSignIn userSignIn;
    public NewbieOverviewResponse newbieOverview;
    public DailyMediaTaskResponse dailyMediaTask;
    /**
     * Second slot of the same response type as dailyMediaTask. Which part of the response fills
     * each slot is up to the adapter.
     */
    public DailyMediaTaskResponse dailyMediaTaskAlt;
    public LoginRedPacketResponse loginRedPacket;
    public DownloadTaskResponse downloadTask;
    public RetentionTaskResponse retentionTask;
    public SurpriseTaskResponse surpriseTask;
    public RewardsHomeVideoAdConfig videoAdConfig;
    public InviteConfig inviteConfig;
    /**
     * Created empty and final, so it is never null and is filled in place rather than replaced.
     * Its element type is not fixed here.
     */
    public final ArrayList entries = new ArrayList<>();
}
