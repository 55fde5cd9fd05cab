package rewards.banner;

import android.net.Uri;

import androidx.fragment.app.FragmentActivity;

import app.dialog.flow.DialogFlow;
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
        DialogFlow.DialogFlowNavigateEvent destination = new DialogFlow.DialogFlowNavigateEvent(uri);
        FragmentActivity activity = this.activity;
        // Activities that don't implement DialogFlow.DialogFlowListener silently drop this navigation.
        if (activity instanceof DialogFlow.DialogFlowListener) {
            ((DialogFlow.DialogFlowListener) activity).onDialogFlowNavigate(destination);
        }
    }

    @Override
    public final void onSecondaryAction() {
        // Dismissal is left to the gate's handler, passing this activity.
        gate.dialogFlowHandler.onDismiss(activity);
    }
}
