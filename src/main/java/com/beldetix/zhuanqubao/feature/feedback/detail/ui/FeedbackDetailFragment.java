/*
 * Shows one feedback thread's messages in a list, loading them by the thread id passed in the
 * fragment arguments. Views come from a hand-built binding. The view model is created in
 * onCreateView, before onViewCreated attaches observers and starts the load. Errors from the view
 * model appear in a dialog and are then cleared. A delete sheet asks the view model to delete the
 * thread, closes the page through the parent home fragment or the back action, and records the
 * user's choice.
 */
package com.beldetix.zhuanqubao.feature.feedback.detail.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import bindings.FragmentFeedbackDetailBinding;

import com.beldetix.zhuanqubao.feature.feedback.detail.viewmodel.FeedbackDetailViewModel;
import com.beldetix.zhuanqubao.feature.feedback.home.ui.FeedbackHomeFragment;
import com.quguo.qumiao.R;

import dagger.hilt.android.AndroidEntryPoint;

import app.dialog.BottomSheetDialog;
import app.dialog.CommonDialog;

import app.feedback.ErrorMessageResolver;

import java.util.List;

import resources.AppResources;

import analytics.Analytics;

import feedback.FeedbackDetailBaseFragment;
import feedback.FeedbackMessageAdapter;

import app.ui.state.LoadState;

import app.checks.ViewFinder;

@AndroidEntryPoint
public class FeedbackDetailFragment extends FeedbackDetailBaseFragment<FragmentFeedbackDetailBinding> {

    /**
     * Argument key under which callers pass the thread id as a long.
     */
    public static final String ARG_FEEDBACK_ID = "arg_feedback_id";

    private FeedbackDetailViewModel mViewModel;
    private FeedbackMessageAdapter mAdapter;
    private static final String TAG_DELETE_DIALOG = "feedback_detail_delete";
    private static final String TAG_ERROR_DIALOG = "feedback_detail_error";


    @Override
    public FragmentFeedbackDetailBinding createBinding(@NonNull LayoutInflater inflater,
                                                       @Nullable ViewGroup container) {
        View view = inflater.inflate(R.layout.fragment_feedback_detail, container, false);
        // A missing list throws at creation and names the resource, rather than failing later on
        // first use.
        RecyclerView feedbackDetailList = (RecyclerView) ViewFinder.findChild(view, R.id.feedbackDetailList);
        if (feedbackDetailList == null) {
            String resourceName = view.getResources().getResourceName(R.id.feedbackDetailList);
            throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
        }
        // The cast requires the layout's root view to be a LinearLayout.
        return new FragmentFeedbackDetailBinding((LinearLayout) view, feedbackDetailList);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // Scoped to this fragment; provideLoadState reads this field, so it must be set before
        // that is called.
        mViewModel = new ViewModelProvider(this).get(FeedbackDetailViewModel.class);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mAdapter = new FeedbackMessageAdapter();
        binding().feedbackDetailList.setLayoutManager(
                new LinearLayoutManager(requireContext())
        );
        binding().feedbackDetailList.setAdapter(mAdapter);
        observeDetailState();

        // A missing or non-positive id skips loading, which leaves the list empty while the
        // observers stay attached.
        long feedbackId = getThreadId();
        if (feedbackId <= 0) {
            return;
        }
        mViewModel.loadDetail(feedbackId);
    }

    @Override
    public LiveData<LoadState> provideLoadState() {
        return mViewModel.getLoadState();
    }

    @Override
    public int provideStateContentId() {
        return R.id.feedbackDetailRoot;
    }

    private long getThreadId() {
        Bundle arguments = getArguments();
        if (arguments == null) {
            return 0L;
        }
        // Returns 0 when there are no arguments or no id in them; callers treat any id of 0 or
        // below as no thread.
        return arguments.getLong(ARG_FEEDBACK_ID, 0L);
    }

    /**
     * 观察 ViewModel 数据变化
     */
    private void observeDetailState() {
        // 监听消息列表更新
        mViewModel.getMessages().observe(getViewLifecycleOwner(), this::updateMessages);

        // 监听错误提示
        mViewModel.getErrorMessage().observe(getViewLifecycleOwner(), this::handleErrorMessage);
    }

    /**
     * 把消息列表更新到 FeedbackMessageAdapter
     */
    private void updateMessages(@Nullable List messages) {
        // A null list is ignored, so the items already shown are kept.
        if (messages == null) {
            return;
        }
        // The adapter's items are replaced wholesale and the whole list is redrawn.
        mAdapter.items.clear();
        mAdapter.items.addAll(messages);
        mAdapter.notifyDataSetChanged();
    }

    private void handleErrorMessage(@Nullable String message) {
        // Null means no pending error. An empty string falls back to the default text, and any
        // other text is passed through the resolver.
        if (message == null) {
            return;
        }
        String displayMessage = TextUtils.isEmpty(message)
                ? getString(R.string.feedback_detail_error_default)
                : ErrorMessageResolver.getDisplayMessage(requireContext(), message);
        showErrorDialog(displayMessage);
        // Cleared after showing, so the same message is not shown again when the observer is
        // attached anew.
        mViewModel.clearErrorMessage();
    }

    private void showErrorDialog(String message) {
        // At most one error dialog is open at a time; a message that arrives while one is open is
        // dropped, yet it is still cleared by the caller.
        if (getChildFragmentManager().findFragmentByTag(TAG_ERROR_DIALOG) != null) {
            return;
        }
        CommonDialog.newInstance(
                getString(R.string.feedback_submit_back_title),
                message,
                getString(R.string.feedback_history_confirm),
                null,
                true
        ).show(getChildFragmentManager(), TAG_ERROR_DIALOG);
    }

    public void showDeleteDialog() {
        // The same tag check keeps a second delete sheet from stacking on an open one.
        if (getChildFragmentManager().findFragmentByTag(TAG_DELETE_DIALOG) != null) return;

        // 创建底部弹出对话框
        BottomSheetDialog dialog = BottomSheetDialog.newInstance(
                getString(R.string.feedback_history_delete),
                getString(R.string.feedback_history_cancel),
                true
        );
        // 设置文本颜色
        dialog.textColor = AppResources.ColorResolver.resolve(requireContext(), R.color.feedback_dialog_delete);
        // onFlowStart handles the confirm choice and onFlowEnd the cancel choice, and each one
        // records its own analytics action.
        dialog.listener = new BottomSheetDialog.BottomSheetListener() { // 确认删除时的逻辑
            @Override
            public void onFlowStart() { // 获取当前反馈ID
                FeedbackDetailFragment fragment = FeedbackDetailFragment.this;
                long feedbackId = fragment.getThreadId();
                if (feedbackId > 0L) { // 执行删除反馈线程操作
                    fragment.mViewModel.deleteFeedbackThread(feedbackId);
                } // 关闭详情页
                // The page closes and the confirm is tracked even when the id is 0 and no delete
                // was requested.
                fragment.closeDetailPage();
                // 记录确认删除操作的埋点
                Analytics.get(fragment.requireContext()).trackFeedbackAction(feedbackId, "confirm");
            } // 取消删除时的逻辑

            @Override
            public void onFlowEnd() { // 获取当前反馈ID
                FeedbackDetailFragment fragment = FeedbackDetailFragment.this;
                long feedbackId = fragment.getThreadId(); // 记录取消删除操作的埋点
                Analytics.get(fragment.requireContext()).trackFeedbackAction(feedbackId, "cancel");
            }
        };
        dialog.show(getChildFragmentManager(), TAG_DELETE_DIALOG);
    }

    private void closeDetailPage() {
        Fragment parent = getParentFragment();
        // Inside the feedback home fragment, the parent closes the detail; otherwise the
        // activity's back action runs, but only while this fragment is still attached.
        if (parent instanceof FeedbackHomeFragment) {
            ((FeedbackHomeFragment) parent).closeDetail();
            return;
        }
        if (isAdded()) {
            requireActivity().onBackPressed();
        }
    }
}
