/*
 * Builds a bottom sheet with a primary and a secondary text button. newInstance packs the texts
 * and the cancelable flag into the arguments, and onCreateView inflates a fixed layout.
 * onViewCreated reads the texts back, fills the two views and wires their click listeners to this
 * fragment. onStart strips the sheet container's own styling so only the inflated layout shows,
 * and onDestroy drops the caller's listener and colour.
 */
package app.dialog;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.view.ViewCompat;

import app.dialog2.BaseFlowBottomSheetDialog;
import app.dialog2.FlowCallback;

import com.beldetix.zhuanqubao.core.auth.ui.ViewClickDispatcher;
import com.quguo.qumiao.R;

import observers.UiClickListener;

/**
 * The arguments carry the primary and secondary texts and a cancelable flag. Primary calls the
 * listener's onFlowStart (through ViewClickDispatcher), secondary its onFlowEnd (through
 * UiClickListener).
 */
public class BottomSheetDialog extends BaseFlowBottomSheetDialog {

    /**
     * Colours the primary text only, and is read only in onViewCreated, so it takes effect only if
     * set before the view is created.
     */
    public Integer textColor;

    private static final String ARG_PRIMARY = "arg_primary";
    private static final String ARG_SECONDARY = "arg_secondary";
    private static final String ARG_CANCELABLE = "arg_cancelable";

    public BottomSheetListener listener;
    /**
     * Each call makes a new dialog. A null text is stored as null and later leaves the layout's
     * own text in place.
     */
    public static BottomSheetDialog newInstance(String primary, String secondary, boolean cancelable) {
        BottomSheetDialog dialog = new BottomSheetDialog();
        Bundle args = new Bundle();
        args.putString(ARG_PRIMARY, primary);
        args.putString(ARG_SECONDARY, secondary);
        args.putBoolean(ARG_CANCELABLE, cancelable);
        dialog.setArguments(args);
        return dialog;
    }


    @Override
    public final int getTheme() {
        return R.style.Theme_MoneyAppstore_BottomSheet;
    }

    @Override
    public final View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_bottom_action, container, false);
    }

    @Override
    public final void onDestroy() {
        // Both fields are cleared before super.onDestroy so the destroyed fragment keeps no caller
        // objects.
        listener = null;
        textColor = null;
        super.onDestroy();
    }

    @Override
    public final void onStart() {
        super.onStart();
        // With no dialog or no view under that id, the styling step is skipped.
        View bottomSheet = getDialog() != null ? getDialog().findViewById(R.id.design_bottom_sheet) : null;
        if (bottomSheet != null) {
            // Background, tint list, padding and elevation are all reset, so the container adds no
            // fill, shadow or spacing around the inflated layout.
            bottomSheet.setBackgroundColor(Color.TRANSPARENT);
            ColorStateList transparentList = ColorStateList.valueOf(Color.TRANSPARENT);
            ViewCompat.setBackgroundTintList(bottomSheet, transparentList);
            bottomSheet.setPadding(0, 0, 0, 0);
            ViewCompat.setElevation(bottomSheet, 0f);
        }
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        TextView primaryView = view.findViewById(R.id.dialog_bottom_primary);
        TextView secondaryView = view.findViewById(R.id.dialog_bottom_secondary);
        // Missing arguments give null texts, and the isEmpty checks then keep the layout's default
        // text.
        String primary = getArguments() != null ? getArguments().getString(ARG_PRIMARY) : null;
        String secondary = getArguments() != null ? getArguments().getString(ARG_SECONDARY) : null;
        if (!TextUtils.isEmpty(primary)) {
            primaryView.setText(primary);
        }
        if (!TextUtils.isEmpty(secondary)) {
            secondaryView.setText(secondary);
        }
        if (textColor != null) {
            primaryView.setTextColor(textColor);
        }
        // Both listeners get code 13 and this fragment; which callback each fires is decided
        // inside those listener classes.
        primaryView.setOnClickListener(new ViewClickDispatcher(13, this));
        secondaryView.setOnClickListener(new UiClickListener(13, this));
    }

    public interface BottomSheetListener extends FlowCallback {
    }
}
