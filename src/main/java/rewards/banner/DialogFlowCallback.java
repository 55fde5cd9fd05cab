package rewards.banner;

import android.net.Uri;

import androidx.fragment.app.FragmentActivity;

import app.dialog.flow.DialogFlow;
import com.beldetix.zhuanqubao.feature.store.widget.banner.BannerRewardsGate;

import reward.flow.RewardFlowLauncher;

public final class DialogFlowCallback implements RewardFlowLauncher.RewardFlowListener {
    public final BannerRewardsGate gate;
    public final FragmentActivity activity;

    public DialogFlowCallback(BannerRewardsGate gate, FragmentActivity activity) {
        this.gate = gate;
        this.activity = activity;
    }

    @Override
    public final void onPrimary() {
        Uri uri = Uri.parse("app://rewards/getCash");
        DialogFlow.DialogFlowNavigateEvent destination = new DialogFlow.DialogFlowNavigateEvent(uri);
        FragmentActivity activity = this.activity;
        // Activities that don't implement DialogFlow.DialogFlowListener silently drop this navigation.
        if (activity instanceof DialogFlow.DialogFlowListener) {
            ((DialogFlow.DialogFlowListener) activity).onDialogFlowNavigate(destination);
        }
    }

    // The continue button (a next reward pending) only closes the flow; the banner goes on with
    // its download, install and open steps, so nothing more runs here.
}
