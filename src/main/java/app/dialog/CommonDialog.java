/*
 * Shows a centred dialog with an optional title, an optional message and one or two buttons.
 * newInstance stores the five values in the arguments. onCreateView reads them back, hides an
 * empty title or message, fills the message through LinkTextView when links were added, and picks
 * the two-button or single-button row. onCancel forwards to the listener's onDismiss, and onStart
 * sizes the window to 80 % of the screen width. onDestroyView and onDestroy release view and
 * caller references.
 */
package app.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import app.dialog2.BaseFlowDialogFragment;
import app.dialog2.FlowCallback;

import com.beldetix.zhuanqubao.core.ui.widget.LinkTextView;
import com.beldetix.zhuanqubao.feature.novel.ui.list.FragmentClickListener;
import com.beldetix.zhuanqubao.feature.rewards.cashout.ui.DispatchClickListener;
import com.quguo.qumiao.R;

import java.util.ArrayList;

import observers.DelegatingClickListener;

/**
 * Arguments are the flow dialog keys (arg_title, arg_content, arg_primary, arg_secondary,
 * arg_cancelable). With no secondary text, the dialog switches to a single-button row.
 */
public class CommonDialog extends BaseFlowDialogFragment {
    private static final String ARG_TITLE = "arg_title";
    private static final String ARG_CONTENT = "arg_content";
    private static final String ARG_PRIMARY = "arg_primary";
    private static final String ARG_SECONDARY = "arg_secondary";

    public CommonDialogListener listener;

    /**
     * Link entries for the message. They must be added before onCreateView, because only that
     * method reads the list, and onDestroy clears it.
     */
    public final ArrayList links = new ArrayList<>();

    /**
     * Holds the message view only while the view hierarchy exists: it is set in onCreateView and
     * nulled in onDestroyView.
     */
    public LinkTextView messageView;

    /**
     * Colours only the primary view of the two-button row; the single-row button keeps its layout
     * colour.
     */
    public Integer textColor;

    public static CommonDialog newInstance(String title, String content, String primary, String secondary, boolean cancelable) {
        CommonDialog dialog = new CommonDialog();
        Bundle args = new Bundle();
        args.putString(ARG_TITLE, title);
        args.putString(ARG_CONTENT, content);
        args.putString(ARG_PRIMARY, primary);
        args.putString(ARG_SECONDARY, secondary);
        args.putBoolean("arg_cancelable", cancelable);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public final int getTheme() {
        return R.style.Theme_MoneyAppstore_Dialog;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        // The listener is read before super.onCancel, so the reference in hand is used even if the
        // field changes during that call. A null listener just skips the callback.
        CommonDialogListener listenerRef = listener;
        super.onCancel(dialog);
        if (listenerRef != null) {
            listenerRef.onDismiss();
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_common, container, false);
        TextView titleView = view.findViewById(R.id.dialog_common_title);
        TextView messageView = view.findViewById(R.id.dialog_common_content);
        TextView primaryView = view.findViewById(R.id.dialog_common_primary);
        TextView secondaryView = view.findViewById(R.id.dialog_common_secondary);
        View buttonRow = view.findViewById(R.id.dialog_common_button_row);
        View singleRow = view.findViewById(R.id.dialog_common_button_row_single);
        TextView singleButton = view.findViewById(R.id.dialog_common_primary_single);

        String title = getArguments() != null ? getArguments().getString(ARG_TITLE) : null;
        String content = getArguments() != null ? getArguments().getString(ARG_CONTENT) : null;
        String primary = getArguments() != null ? getArguments().getString(ARG_PRIMARY) : null;
        String secondary = getArguments() != null ? getArguments().getString(ARG_SECONDARY) : null;

        if (TextUtils.isEmpty(title)) {
            titleView.setVisibility(View.GONE);
        } else {
            titleView.setText(title);
        }
        if (TextUtils.isEmpty(content)) {
            messageView.setVisibility(View.GONE);
        } else {
            // The inflated view is checked at runtime. A LinkTextView is kept in the field and can
            // show links; any other TextView gets plain text, and the field is left as it was.
            if (messageView instanceof LinkTextView) {
                this.messageView = (LinkTextView) messageView;
                if (!this.links.isEmpty()) {
                    this.messageView.setTextWithLinks(content, this.links);
                } else {
                    this.messageView.setText(content);
                }
            } else {
                messageView.setText(content);
            }
        }
        if (!TextUtils.isEmpty(primary)) {
            primaryView.setText(primary);
        }
        if (textColor != null) {
            primaryView.setTextColor(textColor);
        }
        // With no secondary text there is one button. The two-button row is hidden, the single row
        // is shown, and its button takes the primary text, which may itself be null.
        if (TextUtils.isEmpty(secondary)) {
            buttonRow.setVisibility(View.GONE);
            singleRow.setVisibility(View.VISIBLE);
            singleButton.setText(primary);
        } else {
            secondaryView.setText(secondary);
            buttonRow.setVisibility(View.VISIBLE);
            singleRow.setVisibility(View.GONE);
        }
        // The primary view, the single button and the secondary view are separate views. Each gets
        // its own listener and code (15, 13 and 9) with this fragment.
        primaryView.setOnClickListener(new DelegatingClickListener(15, this));
        singleButton.setOnClickListener(new FragmentClickListener(13, this));
        secondaryView.setOnClickListener(new DispatchClickListener(9, this));

        return view;
    }

    @Override
    public final void onDestroy() {
        listener = null;
        this.links.clear();
        messageView = null;
        textColor = null;
        super.onDestroy();
    }

    @Override
    public final void onDestroyView() {
        // The field points into the hierarchy being destroyed, so it is dropped here. onDestroy
        // clears it again along with the listener, links and colour.
        messageView = null;
        super.onDestroyView();
    }

    @Override
    public final void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog == null) {
            return;
        }
        Window window = dialog.getWindow();
        if (window != null) {
            // Width is 80 % of the display width, truncated, so 1080 px gives 864 px. Height wraps
            // the content.
            int width = (int) (requireContext().getResources().getDisplayMetrics().widthPixels * 0.8f);
            window.setLayout(width, WindowManager.LayoutParams.WRAP_CONTENT);
        }
    }

    public interface CommonDialogListener extends FlowCallback {
        default void onDismiss() {
        }
    }
}
