/*
 * Collects a star rating and text, checks the text locally, submits it through the ViewModel and
 * reacts to the result. onCreateView caches the four form views and gets the ViewModel, and
 * onViewCreated relies on both. onViewCreated passes package and version arguments to the
 * ViewModel, tracks the page view, then builds the form and attaches observers. The submit button
 * follows the form rule, the loading state and each result. A success clears the form and pops
 * this page.
 */
package com.beldetix.zhuanqubao.feature.store.appdetail.ui;

import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.navigation.fragment.NavHostFragment;

import app.analytics.CommentAnalytics;
import app.analytics.CommentAnalyticsProvider;
import app.store.appdetail.HiltAppCommentSubmitFragment;
import databinding.AppCommentSubmitBinding;
import app.dialog.CommonDialog;
import app.util4.BlacklistMatcher;
import app.util4.CommentFilter;
import app.feedback.ToastHelper;
import app.checks.ViewFinder;

import com.beldetix.zhuanqubao.feature.store.appdetail.viewmodel.AppCommentSubmitViewModel;
import com.quguo.qumiao.R;

import dagger.hilt.android.AndroidEntryPoint;

import java.util.HashMap;

/**
 * 应用评论提交页面。
 * <p>
 * 负责评分、评论输入、内容本地校验以及提交接口联动反馈。
 */
@AndroidEntryPoint
public class AppCommentSubmitFragment extends HiltAppCommentSubmitFragment<AppCommentSubmitBinding> {
    /**
     * Enforced by the input's LengthFilter and shown as the maximum in the counter.
     */
    private static final int MAX_LENGTH = 500;
    /**
     * These keys differ from the list fragment's; the list page writes both sets when navigating
     * here.
     */
    public static final String ARG_PACKAGE_NAME = "arg_package_name";
    public static final String ARG_VERSION = "arg_version";

    private AppCommentSubmitViewModel viewModel;
    private android.widget.RatingBar ratingBar;
    private android.widget.EditText input;
    private Button submit;
    private TextView counter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = super.onCreateView(inflater, container, savedInstanceState);
        ratingBar = binding().ratingBar;
        input = binding().input;
        submit = binding().submitButton;
        counter = binding().counter;

        viewModel = getViewModel(AppCommentSubmitViewModel.class);
        return v;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // 读取包名与版本参数
        if (getArguments() != null) {
            // Missing keys become empty strings; when there is no arguments bundle at all, the
            // ViewModel setters are not called.
            String pkg = getArguments().getString(ARG_PACKAGE_NAME, "");
            String version = getArguments().getString(ARG_VERSION, "");
            viewModel.setPackageName(pkg);
            viewModel.setVersion(version);
        }
        // 埋点：进入评论提交页
        CommentAnalytics ana = CommentAnalyticsProvider.getCommentAnalytics(requireContext());
        String pkgName = viewModel.getPackageName();
        String ver = viewModel.getVersion();
        // Only non-empty values are added; trackIfValid receives "package" and "version" as the
        // keys to check, along with a copy of the map.
        HashMap<String, String> params = new HashMap<>();
        if (pkgName != null && !pkgName.isEmpty()) {
            params.put("package", pkgName);
        }
        if (ver != null && !ver.isEmpty()) {
            params.put("version", ver);
        }
        ana.trackIfValid("comment_submit_view", new HashMap<>(params), "package", "version");
        setupForm();
        observeSubmit();
    }

    private void setupForm() {
        // 设置输入限制为500字
        InputFilter[] filters = new InputFilter[]{new InputFilter.LengthFilter(MAX_LENGTH)};
        input.setFilters(filters);
        input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The counter shows the untrimmed length, while the button rule uses the trimmed
                // length: "  ab  " shows 6 but counts as 2, so the button stays disabled.
                updateCounter(s != null ? s.length() : 0);
                updateSubmitEnabled();
            }

            @Override
            public void afterTextChanged(android.text.Editable s) {
            }
        });
        // 评分变化触发表单校验
        ratingBar.setOnRatingBarChangeListener((rb, rating, fromUser) -> updateSubmitEnabled());
        // 提交文本信息
        submit.setOnClickListener(v -> onSubmitClick());
        // Sets the starting state: the counter shows 0, and the button follows the rule for the
        // current rating and text.
        updateCounter(0);
        updateSubmitEnabled();
    }

    private void observeSubmit() {
        // 加载态同步
        viewModel.getLoading().observe(getViewLifecycleOwner(), this::onLoadingChanged);
        // 提交结果
        viewModel.getApiResult().observe(getViewLifecycleOwner(), this::onSubmitResult);
    }

    private void onLoadingChanged(@Nullable Boolean loadingValue) {
        // A null loading value counts as not loading.
        boolean loading = loadingValue != null && loadingValue;
        submit.setEnabled(!loading);
        // Because setEnabled was just called, alpha is 0.6 only while loading; when loading ends
        // the button is enabled at full alpha until updateSubmitEnabled runs again.
        submit.setAlpha((loading || !submit.isEnabled()) ? 0.6f : 1f);
    }

    private void onSubmitClick() {
        // Content is trimmed, and the score is rounded half up, so a rating of 3.5 is sent as 4.
        String content = input.getText() != null ? input.getText().toString().trim() : "";
        int score = Math.round(ratingBar.getRating());
        // 本地内容校验，命中拦截则提示
        BlacklistMatcher.FilterResult decision = CommentFilter.getInstance(requireContext())
                .check(content);
        // A BLOCK decision stops submission and shows a dialog; any other action submits
        // decision.content, which may differ from the typed text.
        if (decision.action == BlacklistMatcher.FilterAction.BLOCK) {
            showIllegalDialog();
            return;
        }
        String finalContent = decision.content;
        // 交给 ViewModel 提交
        viewModel.submit(finalContent, score);
        // Clearing focus after handing off the submission takes the cursor out of the input.
        input.clearFocus();
    }

    private void onSubmitResult(@Nullable Boolean success) {
        // A null result is ignored.
        if (success == null) {
            return;
        }
        // Score and length are read before a success clears the form; this length is untrimmed,
        // unlike the button rule.
        int score = Math.round(ratingBar.getRating());
        // Fragment 内部自行获取文本长度（基于 input 字段）
        int textLength = input.getText() != null ? input.getText().length() : 0;

        if (success) {
            ToastHelper.showToastRes(requireContext(), R.string.store_app_comment_submit_success, 0);
            // 提交成功后清空输入
            input.setText("");
            // 重置评分
            ratingBar.setRating(0f);
            // 埋点：评论提交成功
            CommentAnalyticsProvider.getCommentAnalytics(requireContext()).trackCommentSubmit(viewModel.getPackageName(), viewModel.getVersion(), score, textLength, "success", null);
            // 提交成功：自动关闭当前页，返回上一层
            closeSelf();
        } else {
            // Falls back to a fixed failure message when the ViewModel's message is null or blank.
            String msg = viewModel.getApiErrorMessage().getValue();
            if (msg == null || msg.trim().isEmpty()) {
                msg = getString(R.string.store_app_comment_submit_failed);
            }
            ToastHelper.showToast(requireContext(), msg, 0);
            // 埋点：评论提交失败
            CommentAnalyticsProvider.getCommentAnalytics(requireContext()).trackCommentSubmit(viewModel.getPackageName(), viewModel.getVersion(), score, textLength, "fail", msg);
        }
        // Re-applies the form rule after any result; after a success the text is cleared, so the
        // button becomes disabled.
        updateSubmitEnabled();
    }

    private void closeSelf() {
        // 嵌套场景：如果父容器为 AppDetailHostFragment，弹出其子栈顶
        Fragment parent = getParentFragment();
        // Inside the app detail host, the host's child back stack is popped; otherwise the
        // Navigation controller pops.
        if (parent instanceof AppDetailHostFragment) {
            ((AppDetailHostFragment) parent).getChildFragmentManager().popBackStack();
        } else {
            // 兜底：尝试使用 Navigation 组件返回
            NavHostFragment.findNavController(this).popBackStack();
        }
    }

    private void showIllegalDialog() {
        // Shown through the parent fragment manager with a message and an OK button only.
        CommonDialog.newInstance(null, getString(R.string.store_app_comment_illegal), getString(android.R.string.ok), null, true).show(getParentFragmentManager(), "comment_illegal_dialog");
    }

    private void updateCounter(int length) {
        counter.setText(getString(R.string.store_app_comment_submit_counter, length, MAX_LENGTH));
    }

    private void updateSubmitEnabled() {
        int len = input.getText() != null ? input.getText().toString().trim().length() : 0;
        // Requires a rating above zero and at least 5 trimmed characters: rating 0.5 with "hello"
        // enables the button, rating 0 does not.
        boolean enabled = ratingBar.getRating() > 0 && len >= 5;
        submit.setEnabled(enabled);
        submit.setAlpha(enabled ? 1f : 0.6f);
    }

    @Override
    public AppCommentSubmitBinding createBinding(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.fragment_app_comment_submit, container, false);
        // id always holds the view currently being looked up, so the exception names the first
        // missing view.
        int id = R.id.appCommentSubmitButton;
        Button button = (Button) ViewFinder.findChildViewById(view, R.id.appCommentSubmitButton);
        if (button != null) {
            id = R.id.appCommentSubmitCounter;
            TextView counterView = (TextView) ViewFinder.findChildViewById(view, R.id.appCommentSubmitCounter);
            if (counterView != null) {
                id = R.id.appCommentSubmitInput;
                EditText inputText = (EditText) ViewFinder.findChildViewById(view, R.id.appCommentSubmitInput);
                if (inputText != null) {
                    id = R.id.appCommentSubmitRating;
                    RatingBar bar = (RatingBar) ViewFinder.findChildViewById(view, R.id.appCommentSubmitRating);
                    if (bar != null) {
                        id = R.id.appCommentSubmitRatingHint;
                        // The rating hint must exist, but it is not passed to the binding.
                        if ((TextView) ViewFinder.findChildViewById(view, R.id.appCommentSubmitRatingHint) != null) {
                            return new AppCommentSubmitBinding((NestedScrollView) view, button, counterView, inputText, bar);
                        }
                    }
                }
            }
        }
        String resourceName = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override
    public boolean enableStateLayout() {
        // The base class's state layout is turned off for this page.
        return false;
    }
}
