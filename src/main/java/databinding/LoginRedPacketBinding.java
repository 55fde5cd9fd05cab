/*
 * Inflates rewards_login_red_packet without attaching it. The private constructor then looks up
 * the amount text, the consent CheckBox and the claim button by ID, so inflate is the only way to
 * build one. The caller must add getRoot to a parent itself.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.beldetix.zhuanqubao.feature.rewards.widget.GradientTextView;
import com.quguo.qumiao.R;

/**
 * Binding for rewards_login_red_packet: the rewards home's login red packet module (amount, the
 * consent box and the claim button).
 */
public final class LoginRedPacketBinding implements ViewBinding {
    public final View root;
    public final GradientTextView amountText;
    public final CheckBox agreeCheckBox;
    public final TextView claimButton;

    private LoginRedPacketBinding(View root) {
        this.root = root;
        // These lookups are unchecked, so an ID absent from the layout leaves its field null
        // instead of throwing.
        this.amountText = root.findViewById(R.id.rewards_login_red_packet_amount);
        this.agreeCheckBox = root.findViewById(R.id.rewards_login_red_packet_agree);
        this.claimButton = root.findViewById(R.id.rewards_login_red_packet_claim);
    }

    public static LoginRedPacketBinding inflate(LayoutInflater inflater, ViewGroup parent) {
        // With attachToRoot false, the parent (if given) only supplies layout params.
        return new LoginRedPacketBinding(inflater.inflate(R.layout.rewards_login_red_packet, parent, false));
    }

    @Override
    public View getRoot() {
        return root;
    }
}
