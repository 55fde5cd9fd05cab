/*
 * Centered confirmation dialog with an optional title, content that may carry links, and one or
 * two buttons. newInstance stores all texts in the fragment arguments. onCreateView inflates the
 * layout, hides the empty parts, chooses between the two-button row and the single-button row, and
 * wires the clicks; onStart then sizes the window. The links list and primaryTextColor are read
 * only while the view is built, so callers must fill them before it is created. onDestroy and
 * onDestroyView release the view and caller references.
 */
package app.dialog;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.dialog.flow.ButtonStyle;
import app.dialog.flow.DialogCallback;
import app.dialog.flow.FlowDialogFragment;

import com.beldetix.zhuanqubao.core.auth.ui.AuthUiClickListener;
import com.beldetix.zhuanqubao.core.ui.widget.LinkTextView;
import com.quguo.qumiao.R;

import java.util.ArrayList;

import app.observers.ClickHandler;

public class ConfirmDialog extends FlowDialogFragment {

    public interface ConfirmDialogListener extends DialogCallback {
    }

    /**
     * Receives onConfirm or onCancel from onButtonClick; it may stay null.
     */
    public ConfirmDialogListener listener;
    public LinkTextView contentView;
    /**
     * Link data passed to setTextWithLinks; when it is empty the content is set as plain text.
     */
    public final ArrayList links = new ArrayList<>();
    public Integer primaryTextColor;

    public static ConfirmDialog newInstance(String title, String content, String primary, String secondary,
                                           boolean canceledOnTouchOutside) {
        ConfirmDialog dialog = new ConfirmDialog();
        // The keys written here are the ones onCreateView and FlowDialogFragment read.
        Bundle args = new Bundle();
        args.putString("arg_title", title);
        args.putString("arg_content", content);
        args.putString("arg_primary", primary);
        args.putString("arg_secondary", secondary);
        args.putBoolean("arg_cancelable", canceledOnTouchOutside);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public final int getTheme() {
        return R.style.Theme_MoneyAppstore_Dialog;
    }

    @Nullable
    @Override
    public final View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_common, container, false);
        TextView titleView = view.findViewById(R.id.dialog_common_title);
        TextView contentView = view.findViewById(R.id.dialog_common_content);
        TextView primaryButton = view.findViewById(R.id.dialog_common_primary);
        TextView secondaryButton = view.findViewById(R.id.dialog_common_secondary);
        View buttonRow = view.findViewById(R.id.dialog_common_button_row);
        View buttonRowSingle = view.findViewById(R.id.dialog_common_button_row_single);
        TextView primarySingleButton = view.findViewById(R.id.dialog_common_primary_single);

        Bundle args = getArguments();
        // Missing arguments make every text null, which hides the title and content and picks the
        // single-button row.
        String title = args != null ? args.getString("arg_title") : null;
        String content = args != null ? args.getString("arg_content") : null;
        String primary = args != null ? args.getString("arg_primary") : null;
        String secondary = args != null ? args.getString("arg_secondary") : null;

        if (TextUtils.isEmpty(title)) {
            titleView.setVisibility(View.GONE);
        } else {
            titleView.setText(title);
        }

        if (TextUtils.isEmpty(content)) {
            contentView.setVisibility(View.GONE);
        } else {
            // The local contentView shadows the field; the field is set only when the inflated
            // view is a LinkTextView, otherwise the text goes in directly.
            if (contentView instanceof LinkTextView) {
                this.contentView = (LinkTextView) contentView;
                if (!links.isEmpty()) {
                    this.contentView.setTextWithLinks(content, links);
                } else {
                    this.contentView.setText(content);
                }
            } else {
                contentView.setText(content);
            }
        }

        if (!TextUtils.isEmpty(primary)) {
            primaryButton.setText(primary);
        }

        // primaryTextColor is applied to the two-button row's primary button, not to the
        // single-row button.
        if (primaryTextColor != null) {
            primaryButton.setTextColor(primaryTextColor);
        }

        // An empty secondary label selects the single-button row: with secondary null and primary
        // "OK", the two-button row is hidden and the single button reads OK.
        if (TextUtils.isEmpty(secondary)) {
            buttonRow.setVisibility(View.GONE);
            buttonRowSingle.setVisibility(View.VISIBLE);
            primarySingleButton.setText(primary);
        } else {
            secondaryButton.setText(secondary);
            buttonRow.setVisibility(View.VISIBLE);
            buttonRowSingle.setVisibility(View.GONE);
        }

        // The result is sent first, then the listener is called, and dismissal comes last.
        primaryButton.setOnClickListener(new AuthUiClickListener(13, this));
        // Only the single-row button goes through onButtonClick here, always with PRIMARY.
        primarySingleButton.setOnClickListener(v -> onButtonClick(ButtonStyle.PRIMARY));
        secondaryButton.setOnClickListener(new ClickHandler(13, this));

        return view;
    }

    @Override
    public final void onDestroy() {
        // The caller-supplied and view-bound state is dropped when the fragment is destroyed.
        listener = null;
        links.clear();
        contentView = null;
        primaryTextColor = null;
        super.onDestroy();
    }

    @Override
    public final void onDestroyView() {
        // The field points into the view hierarchy, so it is cleared as soon as the view goes
        // away, before the fragment itself is destroyed.
        contentView = null;
        super.onDestroyView();
    }

    @Override
    public final void onStart() {
        super.onStart();
        // 设置 Dialog 宽度为屏幕宽度的 80%
        if (getDialog() != null) {
            Window window = getDialog().getWindow();
            if (window != null) {
                int screenWidth = requireContext().getResources().getDisplayMetrics().widthPixels;
                // A 1080-pixel-wide screen gives 864; the cast truncates, so a 1081-pixel screen
                // (864.8) gives 864 as well.
                int desiredWidth = (int) (screenWidth * 0.8f);
                window.setLayout(desiredWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
        }
    }

    private void onButtonClick(ButtonStyle style) {
        sendFlowResult(style);
        // The listener is read once into a local. PRIMARY maps to onConfirm and any other style to
        // onCancel.
        ConfirmDialogListener callback = listener;
        if (callback != null) {
            if (style == ButtonStyle.PRIMARY) {
                callback.onConfirm();
            } else {
                callback.onCancel();
            }
        }
        dismiss();
    }
}
