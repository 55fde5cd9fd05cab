/*
 * Shows an update's version, description and points, and drives one primary button through the
 * stages kept in a SelfUpdateState. onViewCreated reads the arguments set by newInstance and
 * creates the state, a single-thread executor and a main-thread Handler. onDownloadSuccess,
 * onDownloadFailed and ChecksumResultTask move the stage, and each stage change is followed by
 * updateButton. onDestroy nulls these fields and stops the executor, so updateButton and the
 * download callbacks return early once state is null.
 */
package app.update;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.quguo.qumiao.R;

import com.beldetix.zhuanqubao.core.auth.ui.ViewClickDispatcher;
import com.beldetix.zhuanqubao.feature.novel.ui.list.FragmentClickListener;
import com.beldetix.zhuanqubao.feature.rewards.cashout.ui.DispatchClickListener;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Self-update dialog: shows version, description and points, and drives the
 * primary button through the update stages.
 */
public class SelfUpdateDialog extends DialogFragment {

    /**
     * ChecksumResultTask calls onChecksumPassed with the verified file when this listener is set.
     */
    public interface SelfUpdateListener {
        void onChecksumPassed(File file);
        void onChecksumFailed();
    }

    /** Hears the dialog going away; refreshed tells whether a download was started from it. */
    public interface DismissListener {
        void onDismissed(boolean refreshed);
    }

    private static final String ARG_VERSION = "version";
    private static final String ARG_DESCRIPTION = "description";
    private static final String ARG_FORCE = "force";
    private static final String ARG_MD5 = "md5";
    private static final String ARG_POINTS = "points";

    /**
     * mainHandler, executor, state and primaryButton are set in onViewCreated and cleared in
     * onDestroy; outside that window they are null.
     */
    public Handler mainHandler;
    public TextView primaryButton;
    public File apkFile;
    public SelfUpdateState state;
    public ExecutorService executor;
    public DismissListener dismissListener;
    public String md5;
    public boolean refreshed = false;
    public SelfUpdateListener listener;

    /**
     * The values go into fragment arguments so they survive the system recreating the fragment;
     * onViewCreated reads them back.
     */
    public static SelfUpdateDialog newInstance(int points, String version, String description, String md5, boolean force) {
        SelfUpdateDialog dialog = new SelfUpdateDialog();
        Bundle args = new Bundle();
        args.putString(ARG_VERSION, version);
        args.putString(ARG_DESCRIPTION, description);
        args.putBoolean(ARG_FORCE, force);
        args.putInt(ARG_POINTS, points);
        args.putString(ARG_MD5, md5);
        dialog.setArguments(args);
        return dialog;
    }

    /**
     * The null checks let this be called before the view exists or after onDestroy without effect.
     */
    public final void updateButton() {
        if (state == null || primaryButton == null) return;
        switch (state.stage) {
            case READY:
                primaryButton.setText(R.string.store_self_update_dialog_primary);
                primaryButton.setEnabled(true);
                break;
            case DOWNLOADING:
                primaryButton.setText(R.string.store_self_update_button_downloading);
                primaryButton.setEnabled(false);
                break;
            case RETRY:
                primaryButton.setText(R.string.store_self_update_button_retry);
                primaryButton.setEnabled(true);
                break;
            case INSTALL:
                primaryButton.setText(R.string.store_self_update_button_install);
                primaryButton.setEnabled(true);
                break;
            // VERIFYING shows the install text, but the button stays disabled until the checksum
            // passes.
            case VERIFYING:
                primaryButton.setText(R.string.store_self_update_button_install);
                primaryButton.setEnabled(false);
                break;
        }
    }

    /**
     * Does nothing unless state exists and the stage is DOWNLOADING, so a late or repeated failure
     * leaves a later stage alone. Otherwise the stage moves to RETRY, which has an enabled button.
     */
    public final void onDownloadFailed() {
        if (state == null) {
            return;
        }
        if (state.stage != SelfUpdateState.UpdateStage.DOWNLOADING) {
            return;
        }
        if (state.stage != SelfUpdateState.UpdateStage.DOWNLOADING) {
            throw new IllegalStateException("onDownloadFailed from " + state.stage);
        }
        state.stage = SelfUpdateState.UpdateStage.RETRY;
        updateButton();
    }

    /**
     * Uses the same guard as onDownloadFailed, keeps the file in apkFile and moves the stage to
     * INSTALL.
     */
    public final void onDownloadSuccess(File file) {
        if (state == null) {
            return;
        }
        if (state.stage != SelfUpdateState.UpdateStage.DOWNLOADING) {
            return;
        }
        apkFile = file;
        if (state.stage != SelfUpdateState.UpdateStage.DOWNLOADING) {
            throw new IllegalStateException("onDownloadSuccess from " + state.stage);
        }
        state.stage = SelfUpdateState.UpdateStage.INSTALL;
        updateButton();
    }

    @Override
    public final int getTheme() {
        return R.style.Theme_MoneyAppstore_Dialog;
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_self_update, container, false);
    }

    /**
     * shutdownNow drops queued tasks and interrupts running ones. Runnables already posted to the
     * main looper still run, which ChecksumResultTask handles with its isAdded check.
     */
    @Override
    public final void onDestroy() {
        dismissListener = null;
        listener = null;
        state = null;
        primaryButton = null;
        apkFile = null;
        mainHandler = null;
        ExecutorService executor = this.executor;
        if (executor != null) {
            executor.shutdownNow();
            this.executor = null;
        }
        super.onDestroy();
    }

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        super.onDismiss(dialogInterface);
        // onDestroy clears dismissListener. The refreshed flag is passed on to the home screen.
        DismissListener listener = dismissListener;
        if (listener != null) {
            listener.onDismissed(refreshed);
        }
    }

    @Override
    public final void onStart() {
        super.onStart();
        if (getDialog() != null) {
            Window window = getDialog().getWindow();
            // On a display 1080 pixels wide, the width is 1080 * 0.8 = 864 pixels after the cast
            // to int.
            if (window != null) {
                // 80% of the screen width, wrap content height
                window.setLayout((int) (requireContext().getResources().getDisplayMetrics().widthPixels * 0.8F), -2);
            }
        }
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Missing arguments fall back to null text, no force and 0 points, so the dialog still
        // opens and can be cancelled.
        Bundle arguments = getArguments();
        String version = arguments != null ? arguments.getString(ARG_VERSION) : null;
        String description = arguments != null ? arguments.getString(ARG_DESCRIPTION) : null;
        boolean force = arguments != null && arguments.getBoolean(ARG_FORCE);
        int points = arguments != null ? arguments.getInt(ARG_POINTS) : 0;
        md5 = arguments != null ? arguments.getString(ARG_MD5) : null;
        // A forced update cannot be dismissed by back press or an outside touch, and it gets an
        // exit-app button instead of the close button.
        setCancelable(!force);
        TextView versionView = (TextView) view.findViewById(R.id.self_update_version);
        View contentLabel = (TextView) view.findViewById(R.id.self_update_content_label);
        TextView descriptionView = (TextView) view.findViewById(R.id.self_update_desc);
        TextView secondaryButton = (TextView) view.findViewById(R.id.self_update_secondary);
        TextView pointsBanner = (TextView) view.findViewById(R.id.self_update_points_banner);
        View closeButton = view.findViewById(R.id.self_update_close);
        primaryButton = (TextView) view.findViewById(R.id.self_update_btn_primary);
        // Each optional view is filled and made visible only when its value is non-empty; the
        // points banner needs points above 0.
        if (!TextUtils.isEmpty(version)) {
            versionView.setText(version);
            versionView.setVisibility(View.VISIBLE);
        }
        if (!TextUtils.isEmpty(description)) {
            contentLabel.setVisibility(View.VISIBLE);
            descriptionView.setText(description);
            descriptionView.setVisibility(View.VISIBLE);
        }
        if (points > 0) {
            pointsBanner.setText(getString(R.string.store_self_update_dialog_points, Integer.valueOf(points)));
            pointsBanner.setVisibility(View.VISIBLE);
        }
        // Each view creation starts a fresh state at READY.
        SelfUpdateState newState = new SelfUpdateState();
        newState.stage = SelfUpdateState.UpdateStage.READY;
        state = newState;
        executor = Executors.newSingleThreadExecutor();
        this.mainHandler = new Handler(Looper.getMainLooper());
        primaryButton.setOnClickListener(new FragmentClickListener(10, this));
        // Draws the READY button before any stage change.
        updateButton();
        if (force) {
            secondaryButton.setText(R.string.store_self_update_dialog_exit_app);
            secondaryButton.setVisibility(View.VISIBLE);
            secondaryButton.setOnClickListener(new DispatchClickListener(6, this));
            // Returning here keeps the close button from being shown or wired for a forced update.
            return;
        }
        closeButton.setVisibility(View.VISIBLE);
        closeButton.setOnClickListener(new ViewClickDispatcher(11, this));
    }

}
