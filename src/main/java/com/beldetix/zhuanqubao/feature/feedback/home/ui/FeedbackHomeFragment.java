/*
 * Runs the feedback flow inside one container by swapping child fragments for history, submit,
 * detail and success, each under its own tag. mCurrentTag records what is shown, and each show
 * method returns early if its page is already current. The first non-null feedback group from the
 * view model logs an entry event and opens history if threads exist, or submit if not.
 * mHistoryArgs keeps the list as JSON so history can be shown again from detail or submit. The
 * back button and the title-bar back action both go through handleBackNavigation.
 */
package com.beldetix.zhuanqubao.feature.feedback.home.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import app.checks.ViewFinder;
import app.ui.loading.ViewStateController;
import app.ui.state.LoadState;

import androidx.activity.OnBackPressedCallback;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.fragment.NavHostFragment;

import com.google.gson.Gson;
import com.beldetix.zhuanqubao.feature.feedback.data.model.FeedbackThreadGroup;
import com.beldetix.zhuanqubao.feature.feedback.data.model.FeedbackThreadItem;
import com.beldetix.zhuanqubao.feature.feedback.detail.ui.FeedbackDetailFragment;
import com.beldetix.zhuanqubao.feature.feedback.history.ui.FeedbackHistoryFragment;
import com.beldetix.zhuanqubao.feature.feedback.home.viewmodel.FeedbackHomeViewModel;
import com.beldetix.zhuanqubao.feature.feedback.submit.ui.FeedbackSubmitFragment;
import com.quguo.qumiao.R;

import dagger.hilt.android.AndroidEntryPoint;

import feedback.ui.FeedbackSuccessFragment;

import databinding.FragmentFeedbackHomeBinding;

import app.binding.common.TitleBarBinding;

import com.beldetix.zhuanqubao.core.ui.BaseBindingFragment;

import analytics.Analytics;
import analytics.AnalyticsTracker;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;

@AndroidEntryPoint
public class FeedbackHomeFragment extends Hilt_FeedbackHomeFragment<FragmentFeedbackHomeBinding> {
    private static final String TAG_DETAIL = "feedback_detail";
    private static final String TAG_HISTORY = "feedback_history";
    private static final String TAG_SUBMIT = "feedback_submit";
    private static final String TAG_SUCCESS = "feedback_success";

    private FeedbackHomeViewModel mViewModel;
    /**
     * Set once the first group has been routed, so later emissions such as a retry do not change
     * the page again.
     */
    private boolean mNavigated;
    /**
     * A bundle carrying the list under "arg_feedback_list_json"; while it is null, back from
     * detail or submit leaves the flow instead of returning to history.
     */
    private Bundle mHistoryArgs;
    private String mCurrentTag;
    /**
     * True only when submit was opened while history was current; this decides where back from
     * submit goes.
     */
    private boolean mSubmitFromHistory;
    private OnBackPressedCallback mBackPressedCallback;
    /**
     * Null until setupTitleBar runs, which happens after loading starts, so every show method
     * checks it before use.
     */
    private ViewStateController mTitleBarBinder;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // The view model is scoped to this fragment and must exist before onViewCreated and
        // provideLoadState use it.
        mViewModel = new ViewModelProvider(this).get(FeedbackHomeViewModel.class);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The observer is registered before the load starts, so the result is delivered to
        // handleFeedbackList.
        mViewModel.getFeedbackList().observe(getViewLifecycleOwner(), this::handleFeedbackList);
        mViewModel.loadFeedbackList();
        setupTitleBar();
        setupBackHandler();
    }

    @Override
    public FragmentFeedbackHomeBinding createBinding(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.fragment_feedback_home, container, false);
        // Tracks the id of the first required child that is missing
        int missingId = R.id.feedbackHomeContainer;
        if (ViewFinder.findChildViewById(view, R.id.feedbackHomeContainer) != null) {
            // The root must be a LinearLayout; the container is only checked here, and
            // transactions later find it by id.
            LinearLayout root = (LinearLayout) view;
            View titleBar = ViewFinder.findChildViewById(view, R.id.feedbackTitlebar);
            if (titleBar != null) {
                TitleBarBinding titleBarBinding = TitleBarBinding.bind(titleBar);
                return new FragmentFeedbackHomeBinding(root, titleBarBinding);
            }
            // Set only when the container was found but the title bar was not.
            missingId = R.id.feedbackTitlebar;
        }
        String resourceName = view.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override
    public LiveData<LoadState> provideLoadState() {
        return mViewModel.getLoadState();
    }

    @Override
    public int provideStateContentId() {
        return R.id.feedbackHomeRoot;
    }

    @Override
    public void onRetry() {
        mViewModel.loadFeedbackList();
    }

    public void closeFeedback() {
        navigateUp();
    }

    public void showSuccess() {
        if (TAG_SUCCESS.equals(mCurrentTag)) {
            return;
        }
        // The success page hides the whole title bar; the other pages set it back to VISIBLE.
        binding().feedbackTitlebar.rootLayout.setVisibility(View.GONE);
        Fragment fragment = new FeedbackSuccessFragment();
        FragmentManager fm = getChildFragmentManager();
        fm.beginTransaction().replace(R.id.feedbackHomeContainer, fragment, TAG_SUCCESS).commit();
        mCurrentTag = TAG_SUCCESS;
    }

    public void showDetail(long threadId) {
        if (TAG_DETAIL.equals(mCurrentTag)) {
            return;
        }
        binding().feedbackTitlebar.rootLayout.setVisibility(View.VISIBLE);
        if (mTitleBarBinder != null) {
            mTitleBarBinder.setTitle(R.string.feedback_title);
            // The detail fragment is looked up at click time, so a tap does nothing if it is not
            // attached under TAG_DETAIL.
            mTitleBarBinder.showIconButton(R.drawable.ic_feedback_action_menu, v -> {
                FeedbackDetailFragment fragment = (FeedbackDetailFragment) getChildFragmentManager().findFragmentByTag(TAG_DETAIL);
                if (fragment != null) {
                    fragment.showDeleteDialog();
                }
            });
        }

        FeedbackDetailFragment fragment = new FeedbackDetailFragment();
        Bundle args = new Bundle();
        args.putLong("arg_feedback_id", threadId);
        fragment.setArguments(args);
        FragmentManager fm = getChildFragmentManager();
        fm.beginTransaction().replace(R.id.feedbackHomeContainer, fragment, TAG_DETAIL).commit();
        mCurrentTag = TAG_DETAIL;
    }

    public void closeDetail() {
        handleBackNavigation();
    }

    /**
     * A null list is stored as an empty JSON array. This only replaces the args used when history
     * is shown next and does not show history now.
     */
    public void updateHistoryArgs(List<FeedbackThreadItem> list) {
        Bundle args = new Bundle();
        List<FeedbackThreadItem> safeList = list == null ? Collections.emptyList() : list;
        args.putString("arg_feedback_list_json", new Gson().toJson(safeList));
        mHistoryArgs = args;
    }

    private void handleFeedbackList(FeedbackThreadGroup group) {
        // A null group is ignored without setting mNavigated, so a later non-null value is still
        // routed.
        if (mNavigated || group == null) {
            return;
        }
        boolean hasHistory = hasHistory(group);
        AnalyticsTracker tracker = Analytics.get(requireContext());
        HashMap<String, Object> params = new HashMap<>();
        params.put("entry", "rewards");
        params.put("has_history", hasHistory);
        tracker.track(new HashMap<>(params), "feedback_entry");
        mNavigated = true;
        if (hasHistory) {
            Bundle args = new Bundle();
            // For example, a group with three threads is stored as a JSON array of three objects
            // and passed to the history fragment.
            args.putString("arg_feedback_list_json", new Gson().toJson(group.getFeedbackThreadList()));
            mHistoryArgs = args;
            showHistory(args);
        } else {
            Bundle args = new Bundle();
            // Even with no history, the args hold an empty array, so later back handling has a
            // non-null mHistoryArgs.
            args.putString("arg_feedback_list_json", new Gson().toJson(Collections.emptyList()));
            mHistoryArgs = args;
            showSubmit();
        }
    }

    private boolean hasHistory(FeedbackThreadGroup group) {
        if (group == null) {
            return false;
        }
        List<FeedbackThreadItem> list = group.getFeedbackThreadList();
        return list != null && !list.isEmpty();
    }

    private void showHistory(Bundle args) {
        if (TAG_HISTORY.equals(mCurrentTag)) {
            return;
        }
        // Reset so the next submit opened from here records its source again.
        mSubmitFromHistory = false;
        binding().feedbackTitlebar.rootLayout.setVisibility(View.VISIBLE);
        if (mTitleBarBinder != null) {
            mTitleBarBinder.setTitle(R.string.feedback_title);
            mTitleBarBinder.showIconButton(R.drawable.ic_feedback_action_edit, v -> showSubmit());
        }

        Fragment fragment = new FeedbackHistoryFragment();
        fragment.setArguments(args);
        FragmentManager fm = getChildFragmentManager();
        fm.beginTransaction().replace(R.id.feedbackHomeContainer, fragment, TAG_HISTORY).commit();
        mCurrentTag = TAG_HISTORY;
    }

    private void showSubmit() {
        if (TAG_SUBMIT.equals(mCurrentTag)) {
            return;
        }
        // Read before mCurrentTag is overwritten: opening submit from history gives true, while
        // opening it from the initial null tag gives false.
        mSubmitFromHistory = TAG_HISTORY.equals(mCurrentTag);
        binding().feedbackTitlebar.rootLayout.setVisibility(View.VISIBLE);
        if (mTitleBarBinder != null) {
            mTitleBarBinder.setTitle(R.string.feedback_title);
            mTitleBarBinder.hide();
        }

        // The submit page gets no arguments.
        Fragment fragment = new FeedbackSubmitFragment();
        FragmentManager fm = getChildFragmentManager();
        fm.beginTransaction().replace(R.id.feedbackHomeContainer, fragment, TAG_SUBMIT).commit();
        mCurrentTag = TAG_SUBMIT;
    }

    private void navigateUp() {
        // Pops this fragment's destination off the navigation back stack, leaving the whole
        // feedback flow.
        NavHostFragment.findNavController(this).popBackStack();
    }

    private void setupTitleBar() {
        TitleBarBinding shared = binding().feedbackTitlebar;
        mTitleBarBinder = new ViewStateController(shared);
        mTitleBarBinder.setTitle(R.string.feedback_title);
        mTitleBarBinder.setBackButton(v -> handleBackNavigation());
        shared.rightContainer.setVisibility(View.GONE);
    }

    private void setupBackHandler() {
        // Enabled from the start and tied to the view lifecycle, so it is removed when the view is
        // destroyed.
        mBackPressedCallback = new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                handleBackNavigation();
            }
        };
        requireActivity().getOnBackPressedDispatcher().addCallback(getViewLifecycleOwner(), mBackPressedCallback);
    }

    /**
     * Success leaves the flow. Detail returns to history when args exist. Submit first lets the
     * submit page handle back, then returns to history if it came from there. Every other case,
     * including history itself and detail without args, leaves the flow.
     */
    private void handleBackNavigation() {
        if (TAG_SUCCESS.equals(mCurrentTag)) {
            navigateUp();
            return;
        }
        if (TAG_DETAIL.equals(mCurrentTag) && mHistoryArgs != null) {
            showHistory(mHistoryArgs);
            return;
        }
        if (TAG_SUBMIT.equals(mCurrentTag)) {
            // The submit page may intercept back first, e.g. to confirm discarding input
            FeedbackSubmitFragment submitFragment = (FeedbackSubmitFragment) getChildFragmentManager().findFragmentByTag(TAG_SUBMIT);
            if (submitFragment != null && submitFragment.isVisible()) {
                // The lambda applies the same destination rule as the code below, for when the
                // submit page finishes its own back handling later.
                boolean consumed = submitFragment.handleBackPressed(() -> {
                    if (mSubmitFromHistory && mHistoryArgs != null) {
                        showHistory(mHistoryArgs);
                        return;
                    }
                    navigateUp();
                });
                if (consumed) {
                    return;
                }
            }
            // Reached when the submit page is missing, hidden or did not consume back.
            if (mSubmitFromHistory && mHistoryArgs != null) {
                showHistory(mHistoryArgs);
                return;
            }
        }
        navigateUp();
    }
}
