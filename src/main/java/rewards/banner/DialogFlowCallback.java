package rewards.banner;

import android.net.Uri;

import androidx.fragment.app.FragmentActivity;

import app.navigation.NavigationHost;
import reward.RewardResultDialogs;

public final class DialogFlowCallback implements RewardResultDialogs.RewardFlowListener {
    public final BannerRewardsGate gate;
    public final FragmentActivity activity;

    public DialogFlowCallback(BannerRewardsGate gate, FragmentActivity activity) {
        this.gate = gate;
        this.activity = activity;
    }

    @Override
    public final void onPrimaryAction() {
        Uri uri = Uri.parse("app://rewards/getCash");
        NavigationHost.Destination destination = new NavigationHost.Destination(uri);
        FragmentActivity activity = this.activity;
        // Activities that don't implement NavigationHost.Callback silently drop this navigation.
        if (activity instanceof NavigationHost.Callback) {
            ((NavigationHost.Callback) activity).onDialogFlowNavigate(destination);
        }
    }

    @Override
    public final void onSecondaryAction() {
        // Dismissal is left to the gate's handler, passing this activity.
        gate.dialogFlowHandler.onDismiss(activity);
    }
}
