/*
 * Hosts the app detail screen's child pages in one container, switching between them by hiding and
 * showing fragments rather than replacing them, and keeps a title bar matched to whichever child
 * is current. Child pages post navigation requests to the shared view model; observeNavigation
 * passes each one to navigateTo, which runs a child transaction, and then clears the event. The
 * AppInfo from the arguments is kept in initialAppInfo and pushed to the view model, and it fills
 * in the arguments of detail pages opened without one. A back press goes first to the child back
 * stack, then to the outer NavController, and then to the activity's dispatcher.
 */
package com.beldetix.zhuanqubao.feature.store.appdetail.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.activity.OnBackPressedCallback;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.navigation.fragment.NavHostFragment;

import com.beldetix.zhuanqubao.core.model.app.AppInfo;
import com.beldetix.zhuanqubao.feature.store.appdetail.viewmodel.AppDetailSharedViewModel;
import com.quguo.qumiao.R;

import app.ui.loading.ViewStateController;

import dagger.hilt.android.AndroidEntryPoint;

import databinding.AppDetailBinding;

import java.io.Serializable;
import java.util.ArrayList;

import app.ui.state.LoadState;

import app.binding.common.TitleBarBinding;

import app.store.appdetail.Hilt_AppDetailHostFragment;

import app.checks.ViewFinder;

/**
 * 应用详情容器页。
 *
 * <p>父层只负责管理详情子页面栈，不承载详情、评论和开发者应用列表的具体业务。</p>
 */
@AndroidEntryPoint
public class AppDetailHostFragment extends Hilt_AppDetailHostFragment<AppDetailBinding> {

    /**
     * Key under which createArgs stores the AppInfo; onCreate and showDetail read it back, and
     * showDetail also checks whether the key is present at all.
     */
    public static final String ARG_APP_INFO = "arg_app_info";

    /**
     * Obtained in onCreate, so it is set before onViewCreated calls showDetail and
     * observeNavigation.
     */
    private AppDetailSharedViewModel sharedViewModel;
    /**
     * Created in setupTitleBar; until then updateTitleForFragment returns early, so title updates
     * made before the view exists are dropped.
     */
    @Nullable
    private ViewStateController titleBarBinder;
    /**
     * Updated by onCreate and by every showDetail whose arguments carry an AppInfo; it feeds the
     * detail title and fills detail arguments that lack the key.
     */
    @Nullable
    private AppInfo initialAppInfo;
    /**
     * Registered against the view lifecycle owner, so the dispatcher drops it when the view is
     * destroyed.
     */
    @Nullable
    private OnBackPressedCallback backPressedCallback;
    /**
     * Kept so that onDestroyView can remove the same listener instance it added.
     */
    @Nullable
    private FragmentManager.OnBackStackChangedListener backStackListener;

    /**
     * A null appInfo is stored as null, which the instanceof checks in onCreate and showDetail
     * then ignore.
     */
    public static Bundle createArgs(AppInfo appInfo) {
        Bundle bundle = new Bundle();
        bundle.putSerializable(ARG_APP_INFO, appInfo);
        return bundle;
    }

    @Override
    public AppDetailBinding createBinding(@NonNull LayoutInflater inflater, @Nullable ViewGroup container) {
        // Checks the child container, then its wrapper, then the title bar; missingId always names
        // the first one absent, e.g. if the wrapper is missing the nested ifs fall through with
        // missingId still set to the wrapper.
        View view = inflater.inflate(R.layout.fragment_app_detail, container, false);
        int missingId = R.id.appDetailChildContainer;
        if (ViewFinder.findChildViewById(view, R.id.appDetailChildContainer) != null) {
            missingId = R.id.appDetailChildContainerWrapper;
            if (ViewFinder.findChildViewById(view, R.id.appDetailChildContainerWrapper) != null) {
                missingId = R.id.appDetailTitleBar;
                View titleBarView = ViewFinder.findChildViewById(view, R.id.appDetailTitleBar);
                if (titleBarView != null) {
                    TitleBarBinding titleBar = TitleBarBinding.bind(titleBarView);
                    // The layout root must be a LinearLayout, or this cast throws.
                    return new AppDetailBinding((LinearLayout) view, titleBar);
                }
            }
        }
        String resourceName = view.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override
    public int provideStateContentId() {
        return R.id.appDetailChildContainerWrapper;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sharedViewModel = getViewModel(AppDetailSharedViewModel.class);
        Bundle arguments = getArguments();
        if (arguments != null) {
            Serializable serializable = arguments.getSerializable(ARG_APP_INFO);
            // A missing or non-AppInfo argument leaves initialAppInfo null, and the first detail
            // page is then opened with empty arguments.
            if (serializable instanceof AppInfo) {
                initialAppInfo = (AppInfo) serializable;
                sharedViewModel.setAppInfo(initialAppInfo);
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupTitleBar();

        // After a restore the child FragmentManager recreates its own fragments, so the first
        // detail page is added only on a fresh start, and without a back stack entry, so back from
        // it goes to the outer navigation.
        if (savedInstanceState == null) {
            showDetail(initialAppInfo != null ? AppDetailFragment.createArgs(initialAppInfo) : null, false);
        }

        observeNavigation();
        FragmentManager childFragmentManager = getChildFragmentManager();
        // Keeps the title in step with every back stack change, including pops this class did not
        // start.
        backStackListener = () -> updateTitleForFragment(resolveCurrentChildFragment());
        childFragmentManager.addOnBackStackChangedListener(backStackListener);

        // Order: child stack, outer NavController, then the callback disables itself so the
        // dispatcher reaches the next handler instead of calling this one again.
        backPressedCallback = new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                if (handleBackInternal()) {
                    return;
                }
                if (NavHostFragment.findNavController(AppDetailHostFragment.this).popBackStack()) {
                    return;
                }
                // Reached only when both earlier steps returned false. The finally block restores
                // setEnabled(true) even if the dispatch throws.
                setEnabled(false);
                try {
                    requireActivity().getOnBackPressedDispatcher().onBackPressed();
                } finally {
                    setEnabled(true);
                }
            }
        };
        requireActivity().getOnBackPressedDispatcher().addCallback(getViewLifecycleOwner(), backPressedCallback);
    }

    @Override
    public void onDestroyView() {
        // Resets the state layout to content and drops the retry callback before the view goes.
        clearChildLoadState();
        if (backStackListener != null) {
            getChildFragmentManager().removeOnBackStackChangedListener(backStackListener);
            backStackListener = null;
        }
        super.onDestroyView();
    }

    public void applyChildLoadState(@Nullable LoadState state, @Nullable Runnable onRetry) {
        // A null state leaves the current state as it is, and nothing happens while the base class
        // has no state layout.
        if (state == null || stateLayout() == null) {
            return;
        }
        // Each call replaces the retry callback; passing null removes it.
        stateLayout().setOnRetry(onRetry);
        stateLayout().setState(state);
    }

    public void clearChildLoadState() {
        if (stateLayout() == null) {
            return;
        }
        stateLayout().setOnRetry(null);
        stateLayout().setState(LoadState.content());
    }

    private void setupTitleBar() {
        TitleBarBinding titleBar = binding().appDetailTitleBar;
        titleBarBinder = new ViewStateController(titleBar);
        String title = resolveDetailTitle();
        titleBar.titleText.setText(title);
        // The title bar's back button uses handleBack, which stops after the outer NavController
        // and never reaches the activity dispatcher.
        titleBarBinder.setBackButton(v -> handleBack());
        titleBarBinder.hide();
    }

    private void observeNavigation() {
        // Observed with the view lifecycle owner, so delivery stops with the view; null requests
        // are ignored.
        sharedViewModel.getNavigationEvents().observe(getViewLifecycleOwner(), request -> {
            if (request == null) {
                return;
            }
            navigateTo(request);
            // 事件已消费，立即清空
            sharedViewModel.clearNavigationEvent();
        });
    }

    private void navigateTo(AppDetailNavRequest request) {
        AppDetailNavRequest.Destination destination = request.destination;
        Bundle args = request.args;

        // Each destination uses a fixed tag, so a second request for the same page shows the
        // existing instance with its old arguments instead of a new one.
        switch (destination) {
            case DETAIL:
                showDetail(args, true);
                return;
            case COMMENT_LIST:
                showFragment(new AppCommentListFragment(), args, true, "comment_list");
                return;
            case COMMENT_DETAIL:
                showFragment(new AppCommentDetailFragment(), args, true, "comment_detail");
                return;
            case COMMENT_SUBMIT:
                // Without a login the request is dropped after requestLogin; this method does not
                // reopen the submit page later.
                if (!ensureLoggedIn()) {
                    return;
                }
                showFragment(new AppCommentSubmitFragment(), args, true, "comment_submit");
                return;
            case DEV_APP_LIST:
                showFragment(new DevAppListFragment(), args, true, "dev_app_list");
                return;
            case PREVIEW_FULLSCREEN:
                // Opened as an overlay, so the current page is not hidden beneath it.
                showOverlayFragment(new AppPreviewFullscreenFragment(), args, "preview_fullscreen");
                return;
            default:
                return;
        }
    }

    private boolean ensureLoggedIn() {
        if (isLoggedIn()) {
            return true;
        }
        requestLogin(0x0009);
        return false;
    }

    public void navigateToDetail(Bundle args, boolean addToBackStack) {
        showDetail(args, addToBackStack);
    }

    public void navigateToDetailReplacingStack(Bundle args) {
        FragmentManager childFragmentManager = getChildFragmentManager();
        // 清空所有子页面回退栈
        childFragmentManager.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        // The root detail page was added without a back stack entry, so the pop leaves it in
        // place; removing it at once makes showDetail add a fresh instance with the new arguments,
        // where it would otherwise re-show the old one by tag.
        Fragment existingDetail = childFragmentManager.findFragmentByTag("app_detail");
        if (existingDetail != null) {
            childFragmentManager.beginTransaction()
                    .remove(existingDetail)
                    .disallowAddToBackStack()
                    .commitNowAllowingStateLoss();
        }
        showDetail(args, false);
    }

    private void handleBack() {
        // 1. 优先处理子页面回退
        if (handleBackInternal()) {
            return;
        }
        // 2. 子页面未处理 → 回退外层导航
        NavHostFragment.findNavController(this).popBackStack();
    }

    /**
     * 仅处理子页面回退栈，不 pop 外层。
     * 返回 true 表示消费了事件；false 表示未处理。
     */
    private boolean handleBackInternal() {
        FragmentManager childFragmentManager = getChildFragmentManager();
        int backStackCount = childFragmentManager.getBackStackEntryCount();

        // 1. 回退栈有记录 → 正常 pop
        if (backStackCount > 0) {
            // The pop runs synchronously, so the current child can be resolved straight away for
            // the title.
            boolean handled = childFragmentManager.popBackStackImmediate();
            if (handled) {
                updateTitleForFragment(resolveCurrentChildFragment());
            }
            return handled;
        }

        // 2. 回退栈已空：当前无页面或当前页面是详情页 → 返回 false，由调用方处理外层
        Fragment current = resolveCurrentChildFragment();
        // A detail page on an empty stack is the root page, so the caller is left to pop the outer
        // navigation.
        if (current == null || isFragmentInstanceOf(current, AppDetailFragment.class)) {
            return false;
        }

        // 3. 切回详情页；详情页不存在时重新展示
        Fragment detail = childFragmentManager.findFragmentByTag("app_detail");
        // The current page is not on the back stack, so it is hidden and the detail page shown; if
        // there is no detail page, or it is the current one, showDetail adds one using
        // initialAppInfo.
        if (detail != null && detail != current) {
            childFragmentManager.beginTransaction()
                    .setReorderingAllowed(true)
                    .hide(current)
                    .show(detail)
                    .setPrimaryNavigationFragment(detail)
                    .commit();
            // commit() is asynchronous, so the title is set from detail directly rather than from
            // resolveCurrentChildFragment.
            updateTitleForFragment(detail);
        } else {
            showDetail(null, false);
        }
        return true;
    }

    /**
     * Order of preference: the primary navigation fragment if set, then the first visible fragment
     * in the order getFragments() returns, then whatever is in the child container. The result may be null.
     */
    private Fragment resolveCurrentChildFragment() {
        FragmentManager childFragmentManager = getChildFragmentManager();
        Fragment primaryNavigation = childFragmentManager.getPrimaryNavigationFragment();
        if (primaryNavigation != null) {
            return primaryNavigation;
        }
        for (Fragment fragment : childFragmentManager.getFragments()) {
            if (fragment != null && fragment.isVisible()) {
                return fragment;
            }
        }
        return childFragmentManager.findFragmentById(R.id.appDetailChildContainer);
    }

    private String resolveDetailTitle() {
        // A null AppInfo or an empty name both fall back to the default title.
        if (initialAppInfo == null || TextUtils.isEmpty(initialAppInfo.getAppName())) {
            return getString(R.string.store_app_detail_title_default);
        }
        return initialAppInfo.getAppName();
    }

    private void showDetail(Bundle args, boolean addToBackStack) {
        // The fragment gets its own copy of the Bundle. Cases: an AppInfo under the key is
        // remembered and sent to the view model; a key holding something else is kept as it is; no
        // key with initialAppInfo set replaces the Bundle with createArgs, dropping any other
        // entries.
        Bundle detailArgs = args != null ? new Bundle(args) : new Bundle();
        Serializable serializable = detailArgs.getSerializable(ARG_APP_INFO);
        if (serializable instanceof AppInfo) {
            initialAppInfo = (AppInfo) serializable;
            if (sharedViewModel != null) {
                sharedViewModel.setAppInfo(initialAppInfo);
            }
        } else if (initialAppInfo != null && !detailArgs.containsKey(ARG_APP_INFO)) {
            detailArgs = AppDetailFragment.createArgs(initialAppInfo);
        }
        showFragment(new AppDetailFragment(), detailArgs, addToBackStack, "app_detail");
    }

    private void showFragment(Fragment fragment, Bundle args, boolean addToBackStack, String tag) {
        FragmentManager childFragmentManager = getChildFragmentManager();
        // findFragmentById gives the last added fragment in the container; it is hidden unless it
        // is the target itself.
        Fragment currentFragment = childFragmentManager.findFragmentById(R.id.appDetailChildContainer);
        Fragment existingFragment = childFragmentManager.findFragmentByTag(tag);
        Fragment targetFragment = existingFragment != null ? existingFragment : fragment;

        // Arguments go only to a new instance; an instance reused by tag keeps its original
        // arguments.
        if (existingFragment == null && args != null) {
            fragment.setArguments(args);
        }

        androidx.fragment.app.FragmentTransaction transaction = childFragmentManager.beginTransaction();
        if (currentFragment != null && currentFragment != targetFragment) {
            transaction.hide(currentFragment);
        }
        if (existingFragment == null) {
            transaction.add(R.id.appDetailChildContainer, fragment, tag);
        } else {
            transaction.show(existingFragment);
        }
        // resolveCurrentChildFragment checks the primary navigation fragment first, so this makes
        // the target the current child.
        transaction.setPrimaryNavigationFragment(targetFragment);
        if (addToBackStack) {
            // The back stack entry is named after the tag.
            transaction.addToBackStack(tag);
        }
        transaction.commit();
        // The title is set now, although the commit runs later.
        updateTitleForFragment(targetFragment);
    }

    private void showOverlayFragment(Fragment fragment, Bundle args, String tag) {
        FragmentManager childFragmentManager = getChildFragmentManager();
        Fragment existingFragment = childFragmentManager.findFragmentByTag(tag);
        Fragment targetFragment = existingFragment != null ? existingFragment : fragment;

        if (existingFragment == null && args != null) {
            fragment.setArguments(args);
        }

        androidx.fragment.app.FragmentTransaction transaction = childFragmentManager.beginTransaction();
        transaction.setReorderingAllowed(true);
        // Unlike showFragment, nothing is hidden, and the overlay is always put on the back stack,
        // so a back press removes it.
        if (existingFragment == null) {
            transaction.add(R.id.appDetailChildContainer, fragment, tag);
        } else {
            transaction.show(existingFragment);
        }
        transaction.setPrimaryNavigationFragment(targetFragment);
        transaction.addToBackStack(tag);
        transaction.commit();
        updateTitleForFragment(targetFragment);
    }

    private void updateTitleForFragment(@Nullable Fragment fragment) {
        if (titleBarBinder == null) {
            return;
        }
        // The full-screen preview hides the title bar; any other page shows it again.
        if (isFragmentInstanceOf(fragment, AppPreviewFullscreenFragment.class)) {
            binding().appDetailTitleBar.rootLayout.setVisibility(View.GONE);
            return;
        }
        binding().appDetailTitleBar.rootLayout.setVisibility(View.VISIBLE);
        String title;
        // A null or unlisted fragment falls through to the default title.
        if (isFragmentInstanceOf(fragment, AppDetailFragment.class)) {
            title = resolveDetailTitle();
        } else if (isFragmentInstanceOf(fragment, AppCommentListFragment.class)) {
            title = getString(R.string.store_app_comment_list_title);
        } else if (isFragmentInstanceOf(fragment, AppCommentDetailFragment.class)) {
            title = getString(R.string.store_app_comment_detail_title);
        } else if (isFragmentInstanceOf(fragment, AppCommentSubmitFragment.class)) {
            title = getString(R.string.store_app_comment_submit_title);
        } else if (isFragmentInstanceOf(fragment, DevAppListFragment.class)) {
            title = getString(R.string.store_dev_app_list_title);
        } else {
            title = getString(R.string.store_app_detail_title_default);
        }
        titleBarBinder.binding.titleText.setText(title);
    }

    private static boolean isFragmentInstanceOf(
            @Nullable Fragment fragment,
            Class<? extends Fragment> type
    ) {
        return fragment != null && type.isInstance(fragment);
    }
}
