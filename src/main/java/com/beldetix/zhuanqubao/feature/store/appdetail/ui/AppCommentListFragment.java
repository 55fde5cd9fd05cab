/*
 * Shows an app's comment list inside a parent fragment, using list and shared ViewModels scoped to
 * that parent so they outlive this child view. onCreateView fetches both ViewModels, and
 * onViewCreated uses them after that: it attaches observers, wires the list view's callbacks, then
 * resolves package name and version and loads data. Tab switches, load-more and like/complaint
 * actions are tracked and then forwarded to the list ViewModel. Item and write clicks become
 * navigation requests on the shared ViewModel, carrying a Bundle built by buildSubmitArgs.
 */
package com.beldetix.zhuanqubao.feature.store.appdetail.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;

import app.analytics.CommentAnalytics;
import app.analytics.CommentAnalyticsProvider;
import app.store.appdetail.HiltAppCommentListFragment;
import app.carousel.spec.CommentItem;
import app.carousel.spec.SizeSpec;
import databinding.AppCommentListBinding;
import app.feedback.ToastHelper;
import app.checks.ViewFinder;

import com.beldetix.zhuanqubao.feature.store.appdetail.viewmodel.AppCommentListViewModel;
import com.beldetix.zhuanqubao.feature.store.appdetail.viewmodel.AppDetailSharedViewModel;
import com.beldetix.zhuanqubao.feature.store.widget.banner.MultiCallback;
import com.quguo.qumiao.R;

import dagger.hilt.android.AndroidEntryPoint;

import java.util.List;

/**
 * 应用评论列表 Fragment。
 */
@AndroidEntryPoint
public class AppCommentListFragment extends HiltAppCommentListFragment<AppCommentListBinding> {
    /**
     * Keys this fragment reads from its arguments; they differ from the submit page's keys, so
     * buildSubmitArgs writes both sets.
     */
    public static final String ARG_PACKAGE_NAME = "arg_comment_pkg";
    public static final String ARG_VERSION = "arg_comment_version";

    private AppDetailSharedViewModel sharedViewModel;
    private AppCommentListViewModel viewModel;
    private String packageName;
    private String version;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = super.onCreateView(inflater, container, savedInstanceState);

        // 获取父Fragment级别的ViewModel
        viewModel = new ViewModelProvider(requireParentFragment()).get(AppCommentListViewModel.class);
        sharedViewModel = new ViewModelProvider(requireParentFragment()).get(AppDetailSharedViewModel.class);

        return v;
    }
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Observers go on before loading, so the view receives both values already held by the
        // ViewModel and those produced by the refresh below.
        observeData();

        // 设置评论列表View
        binding().commentListView.setType(AppCommentListView.CommentListType.LIST);
        binding().commentListView.setActionButtonText(R.string.store_app_comment_write);

        // 设置监听器
        binding().commentListView.setOnLoadMoreListener(this::onLoadMore);
        binding().commentListView.setOnTabChangeListener(this::onTabChanged);
        binding().commentListView.setOnSubmitClickListener(this::onWriteClick);
        binding().commentListView.setOnCommentActionListener(this::onCommentAction);
        binding().commentListView.setOnCommentClickListener(this::onCommentItemClick);

        // Runs last, after every listener is wired, so a load never starts before the view can
        // report events.
        readArgsAndLoad();
    }

    /**
     * 订阅 ViewModel 数据，只负责 UI 回填
     */
    private void observeData() {
        // 观察评论列表数据
        viewModel.getComments().observe(getViewLifecycleOwner(), this::onCommentsChanged);

        // 观察摘要信息
        viewModel.getSummary().observe(getViewLifecycleOwner(), this::onSummaryChanged);

        // 观察是否有下一页
        viewModel.getHasNext().observe(getViewLifecycleOwner(), this::onHasNextChanged);

        // 观察接口结果
        viewModel.getApiResult().observe(getViewLifecycleOwner(), this::onApiFailed);
    }

    /**
     * 读取 Arguments 并首次拉取数据
     */
    private void readArgsAndLoad() {
        Bundle args = getArguments();
        if (args != null) {
            // getString yields null for an absent key; null and empty values are filled from the
            // shared ViewModel below.
            packageName = args.getString(ARG_PACKAGE_NAME);
            version = args.getString(ARG_VERSION);
        }

        // 若 Arguments 缺失，从共享 ViewModel 的初始应用信息中补全
        AppDetailSharedViewModel vm = sharedViewModel;
        // Fallback applies only when the shared ViewModel has initial app info; otherwise missing
        // values stay null or empty.
        if (vm != null && vm.getInitialAppInfo() != null) {
            if (TextUtils.isEmpty(packageName)) {
                packageName = vm.getInitialAppInfo().getPackageName();
            }
            // Version preference is the detail's developer-info version, then versionName; for
            // example, with no version argument and a null dev info, versionName is used.
            if (TextUtils.isEmpty(version) && vm.getInitialAppInfo().getDetail() != null &&
                    vm.getInitialAppInfo().getDetail().getDevInfo() != null) {
                version = vm.getInitialAppInfo().getDetail().getDevInfo().getVersion();
            }
            if (TextUtils.isEmpty(version)) {
                version = vm.getInitialAppInfo().getVersionName();
            }
        }

        // 更新 ViewModel 的应用信息
        if (!TextUtils.isEmpty(packageName) && !TextUtils.isEmpty(version)) {
            viewModel.setAppInfo(packageName, version);
        }

        // 若 ViewModel 已有数据且有效（非空列表和摘要），则复用；否则刷新
        boolean hasCachedData = viewModel.getComments().getValue() != null &&
                !viewModel.getComments().getValue().isEmpty();
        boolean hasCachedSummary = viewModel.getSummary().getValue() != null;

        // 如果缺少评论或摘要，都需要刷新
        if (!hasCachedData || !hasCachedSummary) {
            // 确保参数有效再刷新
            if (!TextUtils.isEmpty(packageName) && !TextUtils.isEmpty(version)) {
                viewModel.refreshComments();
            }
        }

        // 记录评论列表查看
        CommentAnalytics ana = CommentAnalyticsProvider.getCommentAnalytics(requireContext());
        // Logged on every view creation; missing package or version are sent as empty strings via
        // safePkg and safeVer.
        ana.track(CommentAnalytics.basicParams(safePkg(), safeVer(), "comment_list").copyMap(), "comment_list_view");
    }

    /**
     * 获取安全的包名，避免NPE
     *
     * @return 包名，如果为null则返回空字符串
     */
    @NonNull
    private String safePkg() {
        // Never returns null, so analytics parameters always receive a string.
        return packageName == null ? "" : packageName;
    }

    /**
     * 获取安全的版本，避免NPE
     *
     * @return 版本，如果为null则返回空字符串
     */
    @NonNull
    private String safeVer() {
        return version == null ? "" : version;
    }

    /**
     * 构造跳转到提交页面所需的参数 Bundle
     */
    private Bundle buildSubmitArgs() {
        // Empty values are left out entirely, so the destination falls back to its own defaults
        // for those keys.
        Bundle args = new Bundle();
        // 提交页与列表页的参数 key 都写入
        if (!TextUtils.isEmpty(packageName)) {
            args.putString(AppCommentSubmitFragment.ARG_PACKAGE_NAME, packageName);
            args.putString(ARG_PACKAGE_NAME, packageName);
        }
        if (!TextUtils.isEmpty(version)) {
            args.putString(AppCommentSubmitFragment.ARG_VERSION, version);
            args.putString(ARG_VERSION, version);
        }
        return args;
    }

    /**
     * 评论列表项点击
     */
    private void onCommentItemClick(@Nullable CommentItem item) {
        if (item == null) return;
        if (sharedViewModel == null) return;
        // 优先使用 ViewModel 中的对象
        CommentItem target = viewModel.getCommentById(item.id);
        if (target == null) {
            target = item;
        }

        // 埋点：评论卡片点击（列表场景）
        CommentAnalytics ana = CommentAnalyticsProvider.getCommentAnalytics(requireContext());
        MultiCallback params = CommentAnalytics.basicParams(safePkg(), safeVer(), "comment_list");
        params.putIfPresent("comment_id", target.id);
        ana.track(params.copyMap(), "comment_item_click");

        Bundle args = buildSubmitArgs();
        // The detail destination gets the package/version keys plus the chosen comment, stored as
        // a Serializable.
        args.putSerializable("arg_comment_item", target);
        sharedViewModel.requestNavigation(new AppDetailNavRequest(
                AppDetailNavRequest.Destination.COMMENT_DETAIL, args));
    }

    /**
     * 评论列表中有用性或投诉动作回调，未登录需引导登录
     */
    private boolean onCommentAction(long commentId, @NonNull String action, boolean newState) {
        // 检查登录状态
        if (!isLoggedIn()) {
            // When not logged in, nothing is tracked or toggled; returning false tells the list
            // view the action was not applied.
            requestLogin(9);
            return false;
        }
        // 埋点：列表内的点赞/投诉
        CommentAnalytics ana = CommentAnalyticsProvider.getCommentAnalytics(requireContext());
        ana.trackCommentReaction(action, safePkg(), safeVer(), commentId, newState);
        // Tracking happens before the toggle, with newState as passed in by the list view.
        viewModel.toggleCommentAction(commentId, action, newState);
        return true;
    }

    /**
     * Tab 切换
     */
    private void onTabChanged(@NonNull String orderBy, @Nullable String score) {
        // 埋点：评论Tab切换
        CommentAnalytics ana = CommentAnalyticsProvider.getCommentAnalytics(requireContext());
        MultiCallback params = CommentAnalytics.basicParams(safePkg(), safeVer(), "comment_list");
        params.putIfPresent("sort", orderBy);
        params.putIfPresent("filter", score);
        ana.track(params.copyMap(), "comment_tab_switch");
        // Each tab switch starts a fresh load with the new sort and score filter; the third
        // argument is passed as null.
        viewModel.loadComments(orderBy, score, null);
    }

    /**
     * 点击写评论按钮，跳转到提交页
     */
    private void onWriteClick() {
        // Without the shared ViewModel there is nowhere to send the navigation request, so the
        // click is ignored before tracking.
        if (sharedViewModel == null) return;

        // 记录评论输入入口点击
        CommentAnalytics ana = CommentAnalyticsProvider.getCommentAnalytics(requireContext());
        ana.track(CommentAnalytics.basicParams(safePkg(), safeVer(), "comment_list").copyMap(), "comment_write_click");

        sharedViewModel.requestNavigation(new AppDetailNavRequest(
                AppDetailNavRequest.Destination.COMMENT_SUBMIT, buildSubmitArgs()));
    }

    /**
     * 评论数据变化
     */
    private void onCommentsChanged(@NonNull List<CommentItem> items) {
        // The whole list is handed to the view on each change.
        binding().commentListView.setComments(items);
    }

    /**
     * 摘要数据变化
     */
    private void onSummaryChanged(@Nullable SizeSpec summary) {
        // A null summary is ignored, so the previously shown summary stays.
        if (summary != null) {
            binding().commentListView.setSummary(summary);
        }
    }

    /**
     * 是否还有下一页变化
     */
    private void onHasNextChanged(@Nullable Boolean hasNext) {
        if (hasNext != null) {
            binding().commentListView.setHasNext(hasNext);
        }
    }

    /**
     * 加载更多
     */
    private void onLoadMore() {
        // 埋点：加载更多
        CommentAnalytics ana = CommentAnalyticsProvider.getCommentAnalytics(requireContext());
        // Sort and filter come from the ViewModel's last request, so load-more events carry the
        // same values as the preceding tab switch.
        String lastSort = viewModel.getLastSort();
        String lastFilter = viewModel.getLastFilter();
        MultiCallback params = CommentAnalytics.basicParams(safePkg(), safeVer(), "comment_list");
        params.putIfPresent("sort", lastSort);
        params.putIfPresent("filter", lastFilter);
        ana.track(params.copyMap(), "comment_list_load_more");
        viewModel.loadNextPage();
    }

    /**
     * API 失败提示，成功态不提示
     */
    private void onApiFailed(@Nullable Boolean success) {
        // Only an explicit false shows a toast; null and true return early, and a blank error
        // message is also suppressed.
        if (success == null || success) {
            return;
        }
        String message = viewModel.getApiErrorMessage().getValue();
        if (message != null && !message.trim().isEmpty()) {
            ToastHelper.showToast(requireContext(), message, 0);
        }
    }

    @Override
    public AppCommentListBinding createBinding(LayoutInflater inflater, ViewGroup container) {
        // Inflates without attaching, and fails with an exception naming the resource if the list
        // view is missing.
        View view = inflater.inflate(R.layout.fragment_app_comment_list, container, false);
        AppCommentListView listView = (AppCommentListView) ViewFinder.findChildViewById(view, R.id.appCommentListView);
        if (listView == null) {
            String resourceName = view.getResources().getResourceName(R.id.appCommentListView);
            throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
        }
        return new AppCommentListBinding((FrameLayout) view, listView);
    }

    @Override
    public boolean enableStateLayout() {
        // The base class's state layout is turned off for this fragment.
        return false;
    }
}
