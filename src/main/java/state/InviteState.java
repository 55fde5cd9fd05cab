package state;

import com.beldetix.zhuanqubao.feature.rewards.invite.data.model.InviteConfig;

/**
 * Invite module of the rewards home: loading, shown with its config, or failed.
 */
public final class InviteState {
    public enum InviteStatus { LOADING, CONTENT, ERROR }

    public final InviteStatus status;
    public final InviteConfig config;

    public InviteState(InviteStatus status, InviteConfig config) {
        this.status = status;
        this.config = config;
    }
}
