/*
 * Holds the views of one inflated reward arrived dialog as public final fields, set once in the
 * constructor. The agreement checkbox and its LinkTextView are separate fields, so reading the
 * check state and filling the agreement text work on different objects. The WeChat entry is a
 * LinearLayout whose label sits in a separate TextView field.
 */
package databinding;

import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.beldetix.zhuanqubao.core.ui.widget.LinkTextView;

/**
 * Binding for dialog_callout_reward_arrived: the points title, the floor / max / multiplier
 * block, the agreement check and the WeChat login button.
 */
public final class CalloutRewardArrivedBinding implements ViewBinding {
    public final FrameLayout root;
    /**
     * The checkbox only holds its checked state; nothing in this class ties it to the WeChat login
     * row.
     */
    public final CheckBox calloutArrivedAgreementCheckbox;
    public final LinkTextView calloutArrivedAgreementText;
    public final TextView calloutArrivedFloorValue;
    public final TextView calloutArrivedMaxValue;
    public final TextView calloutArrivedMultiplierValue;
    public final LinearLayout calloutArrivedNewUserBlock;
    public final TextView calloutArrivedSkip;
    public final TextView calloutArrivedTitle;
    public final LinearLayout calloutArrivedWechat;
    public final TextView calloutArrivedWechatText;

    /**
     * Eleven arguments in field order, root first; several neighbouring TextViews share a type, so
     * a swapped argument compiles and binds the wrong view.
     */
    public CalloutRewardArrivedBinding(FrameLayout root, CheckBox calloutArrivedAgreementCheckbox,
                                       LinkTextView calloutArrivedAgreementText, TextView calloutArrivedFloorValue,
                                       TextView calloutArrivedMaxValue, TextView calloutArrivedMultiplierValue,
                                       LinearLayout calloutArrivedNewUserBlock, TextView calloutArrivedSkip,
                                       TextView calloutArrivedTitle, LinearLayout calloutArrivedWechat,
                                       TextView calloutArrivedWechatText) {
        // No argument is checked; a null stays null in its field.
        this.root = root;
        this.calloutArrivedAgreementCheckbox = calloutArrivedAgreementCheckbox;
        this.calloutArrivedAgreementText = calloutArrivedAgreementText;
        this.calloutArrivedFloorValue = calloutArrivedFloorValue;
        this.calloutArrivedMaxValue = calloutArrivedMaxValue;
        this.calloutArrivedMultiplierValue = calloutArrivedMultiplierValue;
        this.calloutArrivedNewUserBlock = calloutArrivedNewUserBlock;
        this.calloutArrivedSkip = calloutArrivedSkip;
        this.calloutArrivedTitle = calloutArrivedTitle;
        this.calloutArrivedWechat = calloutArrivedWechat;
        this.calloutArrivedWechatText = calloutArrivedWechatText;
    }

    /**
     * Always the same stored FrameLayout, typed as View.
     */
    @Override
    public View getRoot() {
        return root;
    }
}
