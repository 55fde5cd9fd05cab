/*
 * Binds one info row: bind looks up the click area, then the label, then the value by id under the
 * given root, and either builds the holder or throws naming the first view it could not find.
 */
package itembinding;

import android.view.View;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.quguo.qumiao.R;

import app.checks.ViewFinder;

/**
 * Binding for item_info_row (one label / value row of the detail info list; the whole row is the
 * click area).
 */
public final class InfoRowBinding implements ViewBinding {
    public final View root;
    public final View clickArea;
    public final TextView label;
    public final TextView value;

    public InfoRowBinding(View root, View clickArea, TextView label, TextView value) {
        this.root = root;
        this.clickArea = clickArea;
        this.label = label;
        this.value = value;
    }

    public static InfoRowBinding bind(View rootView) {
        // id is set before each lookup so that it still holds the id that failed when the chain
        // breaks; if the label is missing, the message names infoRowLabel.
        int id = R.id.infoRowClickArea;
        View clickArea = ViewFinder.findChildViewById(rootView, id);
        if (clickArea != null) {
            id = R.id.infoRowLabel;
            TextView label = (TextView) ViewFinder.findChildViewById(rootView, id);
            if (label != null) {
                id = R.id.infoRowValue;
                TextView value = (TextView) ViewFinder.findChildViewById(rootView, id);
                if (value != null) {
                    return new InfoRowBinding(rootView, clickArea, label, value);
                }
            }
        }
        // Reached only when one of the three lookups returned null.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }

    @Override
    public View getRoot() {
        return root;
    }
}
