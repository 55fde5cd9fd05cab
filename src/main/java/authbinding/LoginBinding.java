/*
 * Holds the login sheet's views as typed fields; getRoot returns the outer FrameLayout. The class
 * does no view lookup of its own and keeps whatever views its constructor receives.
 */
package authbinding;

import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.beldetix.zhuanqubao.core.ui.widget.LinkTextView;

/**
 * Binding of fragment_login (the login sheet); LoginFragment.onCreateView looks the views up.
 */
public final class LoginBinding implements ViewBinding {
    public final FrameLayout rootView;
    public final CheckBox agreementCheckbox;
    public final LinkTextView agreementText;
    public final ImageView closeButton;
    public final LinearLayout methodsContainer;
    public final TextView titleView;

    /**
     * After the root, the parameters follow the field order, which is alphabetical by field name
     * rather than screen order.
     */
    public LoginBinding(FrameLayout rootView, CheckBox agreementCheckbox, LinkTextView agreementText,
                        ImageView closeButton, LinearLayout methodsContainer, TextView titleView) {
        this.rootView = rootView;
        this.agreementCheckbox = agreementCheckbox;
        this.agreementText = agreementText;
        this.closeButton = closeButton;
        this.methodsContainer = methodsContainer;
        this.titleView = titleView;
    }

    @Override
    public View getRoot() {
        return rootView;
    }
}
