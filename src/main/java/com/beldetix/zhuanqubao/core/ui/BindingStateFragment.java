/*
 * Base fragment that inflates a view binding through createBinding and, unless enableStateLayout
 * returns false, wraps either a chosen child or the whole root in a StateLayout. Subclasses may
 * supply a LiveData of LoadState. It is observed for each view lifecycle and rendered into the
 * state layout together with the onRetry callback. The binding and state layout exist only between
 * onCreateView and onDestroyView, so binding() and stateLayout() return null outside that window.
 */
package com.beldetix.zhuanqubao.core.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModelProvider;

import androidx.viewbinding.ViewBinding;
import app.ui.state.LoadState;
import app.ui.state.StateLayout;

public abstract class BindingStateFragment<VB extends ViewBinding> extends Fragment {

    /**
     * Set in onCreateView and cleared in onDestroyView, so it is null whenever the fragment has no
     * view.
     */
    @Nullable
    private VB mBinding;

    @Nullable
    private StateLayout mStateLayout;
    /**
     * Kept across view recreation so the view-lifecycle observer is registered only once per
     * fragment instance.
     */
    private boolean mStateObserverInstalled;

    @Nullable
    public VB binding() {
        return mBinding;
    }

    @Nullable
    public LiveData<LoadState> provideLoadState() {
        return null;
    }

    public int provideStateContentId() {
        return View.NO_ID;
    }

    public boolean enableStateLayout() {
        return true;
    }

    public void onRetry() {
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        mBinding = createBinding(inflater, container);
        View content = mBinding.getRoot();
        if (enableStateLayout()) {
            mStateLayout = wrapStateContent(content);
            mStateLayout.setOnRetry(this::onRetry);
            // Starts in the content state so the real layout shows before any LoadState arrives.
            mStateLayout.setState(LoadState.content());
            // A detached state layout wraps the whole root and becomes the fragment's view.
            if (mStateLayout.getParent() == null)
                content = mStateLayout;
        } else {
            mStateLayout = null;
        }
        ensureLoadStateObserver();
        return content;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping both references stops the fragment from holding destroyed views, and later
        // renders return early because the state layout is null.
        mBinding = null;
        mStateLayout = null;
    }

    /**
     * Scoped to this fragment, so repeated calls with the same class return the same instance.
     */
    public <VM extends androidx.lifecycle.ViewModel> VM getViewModel(Class<VM> clazz) {
        return new ViewModelProvider(this).get(clazz);
    }

    public StateLayout stateLayout() {
        return mStateLayout;
    }

    public abstract @NonNull VB createBinding(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup container);

    private void ensureLoadStateObserver() {
        if (mStateObserverInstalled)
            return;
        mStateObserverInstalled = true;
        // Observed with the fragment's own lifecycle, so each new view lifecycle owner, including
        // one after view recreation, reaches bindLoadState.
        getViewLifecycleOwnerLiveData().observe(this, owner -> bindLoadState(owner));
    }

    private void bindLoadState(@Nullable androidx.lifecycle.LifecycleOwner owner) {
        LiveData<LoadState> liveData = provideLoadState();
        // A null owner arrives when the view is destroyed, and a subclass that supplies no
        // LiveData gets no observer.
        if (owner == null || liveData == null)
            return;
        // Tying the observer to the view owner removes it automatically when that view is
        // destroyed.
        liveData.observe(owner, this::renderLoadState);
    }

    private void renderLoadState(@Nullable LoadState state) {
        if (mStateLayout == null || state == null)
            return;
        // Sets onRetry again on every render, so the retry callback stays set on the current
        // layout.
        mStateLayout.setOnRetry(this::onRetry);
        mStateLayout.setState(state);
    }

    // Wraps either the configured content view in place or the whole root in a state layout.
    @NonNull
    private StateLayout wrapStateContent(@NonNull View root) {
        int id = provideStateContentId();
        if (id != View.NO_ID) {
            View content = root.findViewById(id);
            // If the id is not found or its parent is not a ViewGroup, control falls through to
            // wrapping the whole root.
            if (content != null && content.getParent() instanceof ViewGroup) {
                ViewGroup parent = (ViewGroup) content.getParent();
                int index = parent.indexOfChild(content);
                // Reusing the same index and layout params puts the wrapper exactly where the
                // content sat.
                ViewGroup.LayoutParams params = content.getLayoutParams();
                parent.removeView(content);
                StateLayout state = new StateLayout(requireContext());
                state.setLayoutParams(params);
                // Moving the id onto the wrapper leaves it on one view only, so lookups by that id
                // return the state layout.
                if (content.getId() != View.NO_ID) {
                    state.setId(content.getId());
                    content.setId(View.NO_ID);
                }
                parent.addView(state, index);
                state.setContentView(content);
                return state;
            }
        }
        // In this case the state layout has no parent, which is how onCreateView knows to return
        // it as the fragment's view.
        StateLayout state = new StateLayout(requireContext());
        state.setContentView(root);
        return state;
    }

    /**
     * Entry used by observer dispatchers that deliver a load state to this fragment.
     */
    public static void applyLoadState(BindingStateFragment<?> fragment, LoadState state) {
        // Goes through renderLoadState's checks, so it does nothing while no state layout exists
        // or when the state is null.
        fragment.renderLoadState(state);
    }
}
