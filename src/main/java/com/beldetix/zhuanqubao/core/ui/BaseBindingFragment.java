/*
 * Base fragment that inflates a ViewBinding and, unless a subclass opts out, wraps either the
 * whole root or one child view in a StateLayout showing the page's load state. onCreateView builds
 * the binding, wraps the content, shows the initial state and installs a one-time observer on the
 * view lifecycle owner. Each new view owner then subscribes the subclass's LiveData<LoadState>,
 * and every emitted state is pushed into the current StateLayout together with the retry callback.
 * onDestroyView drops the view references, so binding() and stateLayout() return null between
 * views.
 */
package com.beldetix.zhuanqubao.core.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewbinding.ViewBinding;

import app.ui.state.LoadState;
import app.ui.state.StateLayout;

/**
 * BaseFragment：基于 ViewBinding + 通用页面状态容器。
 *
 * 使用方式：
 * - 子类实现 createBinding 并可重写 enableStateLayout/provideStateContentId/provideLoadState。
 */
public abstract class BaseBindingFragment<VB extends ViewBinding> extends Fragment {

    private VB mBinding;
    private StateLayout mStateLayout;
    /**
     * Set once per fragment instance and never reset, because the view-lifecycle-owner observer it
     * guards already follows every later view recreation.
     */
    private boolean mStateObserverInstalled;

    /**
     * 构建 ViewBinding。
     */
    public abstract VB createBinding(@NonNull LayoutInflater inflater, ViewGroup container);

    /**
     * 是否启用 StateLayout 包裹。
     */
    public boolean enableStateLayout() {
        return true;
    }

    /**
     * 返回被包裹的内容区域 id；为 -1 表示包裹整个根布局。
     */
    public int provideStateContentId() {
        return -1;
    }

    /**
     * 指定页面状态流；为 null 时不自动应用状态。
     */
    public LiveData<LoadState> provideLoadState() {
        return null;
    }

    /**
     * 重试回调（点击“重新加载”时触发）。
     */
    public void onRetry() {
    }

    /**
     * 安装加载状态观察者（只安装一次）。
     */
    private void ensureLoadStateObserver() {
        if (mStateObserverInstalled) {
            return;
        }
        mStateObserverInstalled = true;
        // The fragment itself is the owner here, so this observer outlives single views; it fires
        // with each new view owner, and with null when a view is destroyed, which
        // observeLoadStateFrom ignores.
        getViewLifecycleOwnerLiveData().observe(this, owner -> observeLoadStateFrom(owner));
    }

    /**
     * 应用页面状态到 StateLayout。
     */
    private void applyLoadState(LoadState state) {
        if (mStateLayout != null && state != null) {
            // The retry hook is set again on every state, so a StateLayout created for a recreated
            // view also receives it.
            mStateLayout.setOnRetry(this::onRetry);
            mStateLayout.setState(state);
        }
    }

    /**
     * 订阅状态流，null 时跳过。
     */
    private void observeLoadStateFrom(LifecycleOwner owner) {
        LiveData<LoadState> data = provideLoadState();
        if (owner == null || data == null) {
            return;
        }
        // Observing with the view owner ends the subscription when that view is destroyed, so a
        // recreated view does not pile up observers.
        data.observe(owner, state -> applyLoadState(state));
    }

    /**
     * 根据配置决定直接用根布局，还是创建 StateLayout 包裹内容。
     *
     * 规则：
     * - provideStateContentId == -1：StateLayout 独占，填充创建的 View。
     * - provideStateContentId != -1：将目标 View 从父容器中移出，挂入 StateLayout。
     */
    private StateLayout wrapStateContent(View root) {
        int targetId = provideStateContentId();
        // If the id is not found or the view has no ViewGroup parent, the code falls through and
        // wraps the whole root instead.
        if (targetId != -1) {
            View target          = root.findViewById(targetId);
            if (target != null && target.getParent() instanceof ViewGroup) {
                ViewGroup parent      = (ViewGroup) target.getParent();
                int       indexInParent = parent.indexOfChild(target);
                // Capture target's layout params to preserve width/height/margins when swapping
                // its parent from [e.g.] ConstraintLayout to StateLayout.
                ViewGroup.LayoutParams targetLp  = target.getLayoutParams();
                parent.removeView(target);

                StateLayout stateLayout = new StateLayout(requireContext());
                stateLayout.setLayoutParams(targetLp);
                // The StateLayout takes over the target's id, so layout rules and findViewById
                // calls that use that id now reach the StateLayout; binding fields were bound
                // before the swap and still hold the target itself.
                int targetId2 = target.getId();
                if (targetId2 != View.NO_ID) {
                    stateLayout.setId(targetId2);
                    target.setId(View.NO_ID);
                }
                // Reinserting at the old index keeps the sibling order within the parent.
                parent.addView(stateLayout, indexInParent);
                stateLayout.setContentView(target);
                return stateLayout;
            }
        }

        StateLayout stateLayout = new StateLayout(requireContext());
        stateLayout.setContentView(root);
        return stateLayout;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        mBinding = createBinding(inflater, container);
        View binding = mBinding.getRoot();
        View root;
        if (enableStateLayout()) {
            mStateLayout = wrapStateContent(binding);
            mStateLayout.setOnRetry(this::onRetry);
            mStateLayout.setState(LoadState.initial());
            // When one child was wrapped, the StateLayout already sits inside the binding root, so
            // the root is returned; when the whole root was wrapped, the StateLayout has no parent
            // and becomes the fragment's view.
            root = mStateLayout.getParent() == null ? mStateLayout : binding;
        } else {
            root = binding;
            mStateLayout = null;
        }
        ensureLoadStateObserver();
        return root;
    }

    /**
     * 释放 ViewBinding / StateLayout 引用，避免泄漏。
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mBinding = null;
        mStateLayout = null;
    }

    /**
     * 获取状态容器（子类可用于手动切换状态）。
     */
    public StateLayout stateLayout() {
        return mStateLayout;
    }

    /**
     * 便捷获取 ViewBinding。
     */
    public VB binding() {
        return mBinding;
    }

    /**
     * 便捷获取指定类型的 ViewModel（作用域绑定本 Fragment）。
     */
    public <VM extends ViewModel> VM getViewModel(Class<VM> vmClass) {
        return new ViewModelProvider(this).get(vmClass);
    }

    /**
     * Entry used by observer dispatchers that deliver a load state to this fragment.
     */
    public static void onLoadStateChanged(BaseBindingFragment<?> fragment, LoadState state) {
        fragment.applyLoadState(state);
    }

    /**
     * Entry used by observer dispatchers that deliver a new view lifecycle owner.
     */
    public static void observeProvidedLoadState(BaseBindingFragment<?> fragment, LifecycleOwner owner) {
        fragment.observeLoadStateFrom(owner);
    }
}
