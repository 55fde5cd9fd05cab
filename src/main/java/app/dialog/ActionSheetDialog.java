/*
 * Bottom-sheet dialog with a primary and a secondary text button. newInstance packs the two labels
 * and a cancel flag into the fragment arguments. onCreateView inflates the layout, and
 * onViewCreated fills the labels from those arguments and attaches the click handlers. onStart
 * strips the sheet container's background, tint, padding and elevation so only the inflated layout
 * is visible. listener and textColor are plain fields, so they must be set on the instance after
 * newInstance, and textColor before the view is created.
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import androidx.core.view.ViewCompat;

import app.dialog.flow.DialogCallback;
import app.dialog.flow.FlowBottomSheetFragment;

import com.beldetix.zhuanqubao.feature.novel.ui.list.ActionClickListener;
import com.quguo.qumiao.R;

import app.observers.NavigationClickListener;

public class ActionSheetDialog extends FlowBottomSheetFragment {

    public ActionSheetDialog.ActionSheetListener listener;
    /**
     * Color int applied to the primary label only; null leaves the layout's color.
     */
    public Integer textColor;

    /**
     * The flag is stored under arg_cancelable, and the labels under arg_primary and arg_secondary,
     * the keys onViewCreated reads back.
     */
    public static ActionSheetDialog newInstance(String primary, String secondary, boolean canceledOnTouchOutside) {
        ActionSheetDialog dialog = new ActionSheetDialog();
        Bundle args = new Bundle();
        args.putString("arg_primary", primary);
        args.putString("arg_secondary", secondary);
        args.putBoolean("arg_cancelable", canceledOnTouchOutside);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public final int getTheme() {
        return R.style.Theme_MoneyAppstore_BottomSheet;
    }

    @Nullable
    @Override
    public final View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_bottom_action, container, false);
    }

    @Override
    public final void onDestroy() {
        // Drops the caller-supplied fields; they are not part of the arguments, so a recreated
        // fragment starts without them.
        listener = null;
        textColor = null;
        super.onDestroy();
    }

    @Override
    public final void onStart() {
        super.onStart();
        // 使 BottomSheet 容器透明
        View bottomSheetContainer = getDialog() != null
                ? getDialog().findViewById(R.id.design_bottom_sheet)
                : null;
        if (bottomSheetContainer != null) {
            bottomSheetContainer.setBackgroundColor(Color.TRANSPARENT);
            ColorStateList transparent = ColorStateList.valueOf(Color.TRANSPARENT);
            // The tint is cleared too, since a tint list would recolor the transparent background.
            ViewCompat.setBackgroundTintList(bottomSheetContainer, transparent);
            bottomSheetContainer.setPadding(0, 0, 0, 0);
            ViewCompat.setElevation(bottomSheetContainer, 0f);
        }
    }

    @Override
    public final void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        TextView primaryButton = view.findViewById(R.id.dialog_bottom_primary);
        TextView secondaryButton = view.findViewById(R.id.dialog_bottom_secondary);

        Bundle args = getArguments();
        String primary = args != null ? args.getString("arg_primary") : null;
        String secondary = args != null ? args.getString("arg_secondary") : null;

        // An empty or missing label keeps whatever text the layout defines.
        if (!TextUtils.isEmpty(primary)) {
            primaryButton.setText(primary);
        }
        if (!TextUtils.isEmpty(secondary)) {
            secondaryButton.setText(secondary);
        }

        if (textColor != null) {
            primaryButton.setTextColor(textColor);
        }

        primaryButton.setOnClickListener(new NavigationClickListener(10, this));
        secondaryButton.setOnClickListener(new ActionClickListener(7, this));
    }

    public interface ActionSheetListener extends DialogCallback {
    }
}
