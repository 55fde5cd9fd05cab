/*
 * Screen for writing and sending a feedback message, backed by FeedbackSubmitViewModel. The
 * fragment binds the layout by hand and limits the input to 500 characters. A live counter tracks
 * the text length. On submit it checks a 5-character minimum on the trimmed text, logs analytics
 * and hands the text to the view model. It reacts to the view model's success and error LiveData
 * and resets each one after handling it. When there is unsent input, back presses are held and the
 * user must confirm through a dialog.
 */
package com.beldetix.zhuanqubao.feature.feedback.submit.ui;

import analytics.Analytics;
import analytics.AnalyticsTracker;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewbinding.ViewBindings;

import core.ui.binding.HiltFeedbackFragment;

import com.beldetix.zhuanqubao.feature.feedback.home.ui.FeedbackHomeFragment;
import com.beldetix.zhuanqubao.feature.feedback.submit.viewmodel.FeedbackSubmitViewModel;
import com.quguo.qumiao.R;

import dagger.hilt.android.AndroidEntryPoint;

import databinding.FragmentFeedbackSubmitBinding;

import app.dialog.CommonDialog;

import java.util.HashMap;

import app.feedback.ErrorMessageResolver;

import app.ui.state.LoadState;

@AndroidEntryPoint
public class FeedbackSubmitFragment extends HiltFeedbackFragment<FragmentFeedbackSubmitBinding> {

    /**
     * Enforced by the input's LengthFilter and shown as the denominator of the counter.
     */
    private static final int MAX_CONTENT_LENGTH = 500;
    /**
     * Checked against the trimmed text, so surrounding spaces do not count toward the minimum.
     */
    private static final int MIN_CONTENT_LENGTH = 5;
    /**
     * Each dialog tag lets the child fragment manager find a dialog that is already showing, so
     * the same dialog is not shown twice.
     */
    private static final String TAG_BACK_DIALOG = "feedback_submit_back";
    private static final String TAG_MIN_LENGTH_DIALOG = "feedback_submit_min_length";
    private static final String TAG_ERROR_DIALOG = "feedback_submit_error";

    private FeedbackSubmitViewModel mViewModel;

    @Override
    public FragmentFeedbackSubmitBinding createBinding(@NonNull LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.fragment_feedback_submit, container, false);
        // Tracks the id of the first missing child for the error message
        int id = R.id.feedbackCount;
        // Each lookup is nested, so id moves forward only once the previous view is found. For
        // example, if feedbackInput is absent, the exception names feedbackInput's resource.
        TextView feedbackCount = (TextView) ViewBindings.findChildViewById(view, R.id.feedbackCount);
        if (feedbackCount != null) {
            id = R.id.feedbackInput;
            EditText feedbackInput = (EditText) ViewBindings.findChildViewById(view, R.id.feedbackInput);
            if (feedbackInput != null) {
                id = R.id.feedbackInputContainer;
                // The container is only checked for presence and is not passed into the binding.
                if ((FrameLayout) ViewBindings.findChildViewById(view, R.id.feedbackInputContainer) != null) {
                    id = R.id.feedbackSubmitButton;
                    Button feedbackSubmitButton = (Button) ViewBindings.findChildViewById(view, R.id.feedbackSubmitButton);
                    if (feedbackSubmitButton != null) {
                        // The cast requires the layout's root to be a LinearLayout; any other root
                        // type throws ClassCastException here.
                        LinearLayout root = (LinearLayout) view;
                        return new FragmentFeedbackSubmitBinding(root, feedbackCount, feedbackInput, feedbackSubmitButton);
                    }
                }
            }
        }
        String resourceName = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // The view model is scoped to this fragment. provideLoadState and the submit observers all
        // read this field, so it must be assigned before they run.
        mViewModel = new ViewModelProvider(this).get(FeedbackSubmitViewModel.class);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupInput();
        // Observers are tied to the view lifecycle, so they stop when the view is destroyed and
        // are attached again on a new view.
        observeSubmitState();
        binding().feedbackSubmitButton.setOnClickListener(this::onSubmitClicked);
    }

    /**
     * Returns false when the trimmed input is empty, so the caller handles back as usual.
     * Otherwise it shows the confirm dialog and returns true to consume the press. confirmAction
     * runs only from the dialog's confirm callback.
     */
    public boolean handleBackPressed(Runnable confirmAction) {
        if (!hasInput()) {
            return false;
        }
        Analytics.get(requireContext()).trackAction("show");
        showBackDialog(confirmAction);
        return true;
    }

    @Override
    public int provideStateContentId() {
        return R.id.feedbackSubmitRoot;
    }

    @Override
    public LiveData<LoadState> provideLoadState() {
        return mViewModel.getLoadState();
    }

    private void setupInput() {
        // Caps the editable text at MAX_CONTENT_LENGTH characters, so the counter's numerator
        // stays within the limit shown beside it.
        binding().feedbackInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(MAX_CONTENT_LENGTH)});
        // Called once before the watcher is attached, so the counter is correct (for example
        // 0/500) before any edit.
        updateCount();
        binding().feedbackInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateCount();
            }
        });
    }

    private void observeSubmitState() {
        mViewModel.getSubmitSuccess().observe(getViewLifecycleOwner(), this::onSubmitSuccessChanged);
        mViewModel.getSubmitError().observe(getViewLifecycleOwner(), this::onSubmitErrorChanged);
    }

    private void onSubmitClicked(View view) {
        String content = getInputValue(binding().feedbackInput);
        // Length is measured after trimming. For example, "  ab  " counts as 2, which opens the
        // minimum-length dialog instead of submitting.
        if (content.length() < MIN_CONTENT_LENGTH) {
            showMinLengthDialog();
            return;
        }
        AnalyticsTracker tracker = Analytics.get(requireContext());
        int length = content.length();
        HashMap<String, Object> params = new HashMap<>();
        params.put("content_length", length);
        // The event carries only the trimmed length, not the text itself.
        tracker.trackEvent(new HashMap<>(params), "feedback_submit_click");
        if (!TextUtils.isEmpty(content)) {
            // Contact is always sent as an empty string from this screen.
            mViewModel.submit(content, "");
        }
    }

    private void onSubmitSuccessChanged(Boolean success) {
        // Boolean.TRUE.equals treats both null and the initial false as "nothing to do".
        if (Boolean.TRUE.equals(success)) {
            Analytics.get(requireContext()).trackResult("success", null);
            showSuccess();
            // Resetting to false keeps an observer that attaches again, for example after the view
            // is recreated, from repeating the success handling.
            mViewModel.clearSubmitSuccess();
        }
    }

    private void onSubmitErrorChanged(String error) {
        // Null means no pending error. That is also what clearSubmitError sets, so clearing does
        // not reopen the dialog.
        if (error == null) {
            return;
        }
        // An empty message falls back to the default string. Otherwise ErrorMessageResolver turns
        // the raw message into display text.
        String message = TextUtils.isEmpty(error)
                ? getString(R.string.feedback_submit_error_default)
                : ErrorMessageResolver.getDisplayMessage(requireContext(), error);
        showErrorDialog(message);
        Analytics.get(requireContext()).trackResult("error", message);
        // Clearing after display stops a newly attached observer from showing the same error
        // again.
        mViewModel.clearSubmitError();
    }

    private void updateCount() {
        // Counts the raw text, including spaces that the submit check trims away. For example, "
        // ab  " shows 6 here but counts as 2 on submit.
        int length = binding().feedbackInput.getText() == null
                ? 0
                : binding().feedbackInput.getText().length();
        binding().feedbackCount.setText(getString(R.string.feedback_submit_count, length, MAX_CONTENT_LENGTH));
    }

    private String getInputValue(EditText input) {
        CharSequence value = input.getText();
        // Null text becomes an empty string, so callers can use length and isEmpty without a null
        // check.
        return value == null ? "" : value.toString().trim();
    }

    private boolean hasInput() {
        String content = getInputValue(binding().feedbackInput);
        return !TextUtils.isEmpty(content);
    }

    private void showMinLengthDialog() {
        FragmentManager manager = getChildFragmentManager();
        // Rapid repeated taps reuse the dialog already shown under this tag instead of stacking
        // new ones.
        if (manager.findFragmentByTag(TAG_MIN_LENGTH_DIALOG) != null) {
            return;
        }
        CommonDialog.newInstance(
                getString(R.string.feedback_submit_back_title),
                getString(R.string.feedback_submit_min_length),
                getString(R.string.feedback_history_confirm),
                null,
                true
        ).show(manager, TAG_MIN_LENGTH_DIALOG);
    }

    private void showErrorDialog(String message) {
        FragmentManager manager = getChildFragmentManager();
        if (manager.findFragmentByTag(TAG_ERROR_DIALOG) != null) {
            return;
        }
        CommonDialog.newInstance(
                getString(R.string.feedback_submit_back_title),
                message,
                getString(R.string.feedback_history_confirm),
                null,
                true
        ).show(manager, TAG_ERROR_DIALOG);
    }

    private void showBackDialog(Runnable confirmAction) {
        FragmentManager manager = getChildFragmentManager();
        if (manager.findFragmentByTag(TAG_BACK_DIALOG) != null) {
            return;
        }
        CommonDialog dialog = CommonDialog.newInstance(
                getString(R.string.feedback_submit_back_title),
                getString(R.string.feedback_submit_back_content),
                getString(R.string.feedback_history_confirm),
                getString(R.string.feedback_history_cancel),
                true
        );
        // onFlowStart is logged as confirm and runs confirmAction. onFlowEnd is logged as cancel
        // and leaves the screen as it is.
        dialog.listener = new CommonDialog.CommonDialogListener() {
            @Override
            public void onFlowStart() {
                Analytics.get(requireContext()).trackAction("confirm");
                confirmAction.run();
            }

            @Override
            public void onFlowEnd() {
                Analytics.get(requireContext()).trackAction("cancel");
            }
        };
        // Only the back-confirmation dialog gets the custom confirm text color; the other dialogs
        // keep the default.
        dialog.textColor = ContextCompat.getColor(requireContext(), R.color.feedback_dialog_confirm);
        dialog.show(manager, TAG_BACK_DIALOG);
    }

    private void showSuccess() {
        // Success is passed to the parent only when this fragment sits inside
        // FeedbackHomeFragment. Otherwise only the analytics result is recorded.
        if (getParentFragment() instanceof FeedbackHomeFragment) {
            ((FeedbackHomeFragment) getParentFragment()).showSuccess();
        }
    }
}
