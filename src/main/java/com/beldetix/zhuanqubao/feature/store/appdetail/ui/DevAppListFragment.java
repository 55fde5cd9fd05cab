/*
 * Shows one developer's apps as a vertical list inside the app detail screen. onViewCreated builds
 * the adapter and RecyclerView and subscribes to the view model's apps and API result, plus its
 * load state when the parent is an AppDetailHostFragment. It then reads the developer id and
 * source package from the arguments, sends a view event and asks the view model to load. Apps
 * states replace the adapter contents, and a click sends an event and opens the detail screen.
 * When the view is destroyed, the host's child load state is cleared.
 */
package com.beldetix.zhuanqubao.feature.store.appdetail.ui;

import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.navigation.fragment.NavHostFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.analytics.StoreAnalytics;
import app.analytics.StoreAnalyticsAccessor;

import app.checks.ViewFinder;
import app.feedback.ToastHelper;

import com.beldetix.zhuanqubao.core.model.app.AppInfo;
import com.beldetix.zhuanqubao.feature.store.appdetail.viewmodel.DevAppListViewModel;
import com.beldetix.zhuanqubao.feature.store.widget.banner.MultiCallback;
import app.runner.GeneralUtils;
import com.quguo.qumiao.R;

import dagger.hilt.android.AndroidEntryPoint;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.store.appdetail.Hilt_DevAppListFragment;
import app.store.appdetail.DevAppListRetryTask;

import app.ui.state.LoadState;

import databinding.DevAppListBinding;

import com.beldetix.zhuanqubao.feature.store.applist.ui.AppListAdapter;

import resource.Resource;

@AndroidEntryPoint
public class DevAppListFragment extends Hilt_DevAppListFragment<DevAppListBinding> {
    public static final String ARG_DEV_ID = "arg_dev_id";
    public static final String ARG_PACKAGE_NAME = "arg_package_name";

    private AppListAdapter adapter;
    private long devId;
    private String sourcePackage;
    private DevAppListViewModel viewModel;

    /**
     * Builds the key from the current devId, e.g. devId 42 gives "dev_app_list:42"; applyApps
     * stores it on the adapter as sourcePrefix.
     */
    private String exposureBatchKey() {
        return "dev_app_list:" + devId;
    }

    /**
     * Returns null for any other parent, so callers skip the host-only work when the list is
     * placed elsewhere.
     */
    private AppDetailHostFragment findHost() {
        Fragment parent = getParentFragment();
        if (parent instanceof AppDetailHostFragment) {
            return (AppDetailHostFragment) parent;
        }
        return null;
    }

    /**
     * SearchSuccess sets sourcePrefix before replacing the items, so the new rows see the current
     * key; Loading and ErrorState both empty the list; any other state leaves it unchanged.
     */
    private void applyApps(Resource<List<AppInfo>> state) {
        if (state instanceof Resource.SearchSuccess) {
            adapter.sourcePrefix = exposureBatchKey();
            adapter.replaceItems((List) ((Resource.SearchSuccess) state).data);
        } else if (state instanceof Resource.Loading) {
            adapter.replaceItems(new ArrayList<>());
        } else if (state instanceof Resource.ErrorState) {
            adapter.replaceItems(new ArrayList<>());
        }
    }

    /**
     * Acts only on false: null and true return early, and a null or blank error message shows no
     * toast.
     */
    private void handleApiResult(Boolean result) {
        if (result == null || result) {
            return;
        }
        String message = viewModel.getApiErrorMessage().getValue();
        if (message != null && !message.trim().isEmpty()) {
            ToastHelper.showToast(requireContext(), message, Toast.LENGTH_SHORT);
        }
    }

    /**
     * Each state is paired with a new DevAppListRetryTask built from the view model and 0.
     */
    private void applyLoadState(AppDetailHostFragment host, LoadState state) {
        host.applyChildLoadState(state, new DevAppListRetryTask(viewModel, 0));
    }

    /**
     * Observers are bound to the view lifecycle so they stop with the view; the host found here is
     * captured once and reused for every later load state.
     */
    private void observeState() {
        viewModel.getApps().observe(getViewLifecycleOwner(), this::applyApps);
        viewModel.getApiResult().observe(getViewLifecycleOwner(), this::handleApiResult);
        AppDetailHostFragment host = findHost();
        if (host != null) {
            viewModel.getLoadState().observe(getViewLifecycleOwner(),
                    loadState -> applyLoadState(host, loadState));
        }
    }

    /**
     * Sends dev_app_click with the app's params plus source page, position and developer id, then
     * navigates: inside an AppDetailHostFragment it replaces the host's stack with
     * AppDetailFragment args, otherwise it goes to appDetailFragment through the nav controller
     * with host args. Any exception from analytics or navigation is swallowed, so a failing click
     * just does nothing.
     */
    private void openDetail(AppInfo app, int position) {
        try {
            StoreAnalytics analytics = StoreAnalyticsAccessor.getStoreAnalytics(requireContext());
            MultiCallback params = GeneralUtils.buildAppParams(app);
            params.putIfPresent("source_page", "dev_app_list");
            params.putIfPresent("position", position);
            params.putIfPresent("dev_id", devId);
            analytics.sendEvent(params.copyMap(), "dev_app_click");
            if (getParentFragment() instanceof AppDetailHostFragment) {
                ((AppDetailHostFragment) getParentFragment()).navigateToDetailReplacingStack(
                        AppDetailFragment.createArgs(app));
            } else {
                Bundle args = AppDetailHostFragment.createArgs(app);
                NavHostFragment.findNavController(this)
                        .navigate(R.id.appDetailFragment, args);
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Maps null to an empty string so the package check in onViewCreated can call isEmpty.
     */
    private String safe(String value) {
        return value == null ? "" : value;
    }

    /**
     * The adapter's labels and click route are set before it is attached; the decoration uses the
     * dimension's pixel value as the gap between rows.
     */
    private void setupList() {
        adapter = new AppListAdapter();
        adapter.from = "dev_app_list";
        adapter.listTag = "devApp";
        adapter.itemClickListener = this::openDetail;
        binding().recyclerView.setLayoutManager(new LinearLayoutManager(requireContext()));
        binding().recyclerView.setAdapter(adapter);
        binding().recyclerView.addItemDecoration(
                new SpacingItemDecoration(
                        getResources().getDimensionPixelSize(R.dimen.store_dev_app_list_item_spacing)));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // Fetched after the base view exists and before onViewCreated, which uses it in
        // observeState and for the load.
        viewModel = getViewModel(DevAppListViewModel.class);
        return view;
    }

    @Override
    public void onDestroyView() {
        // Cleared before super.onDestroyView, while the parent link still holds, so the host drops
        // the state set through applyLoadState.
        AppDetailHostFragment host = findHost();
        if (host != null) {
            host.clearChildLoadState();
        }
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupList();
        observeState();
        // Without arguments, the developer id defaults to 0 and the package to null.
        devId = getArguments() != null ? getArguments().getLong(ARG_DEV_ID, 0L) : 0L;
        sourcePackage = getArguments() != null ? getArguments().getString(ARG_PACKAGE_NAME) : null;
        StoreAnalytics analytics = StoreAnalyticsAccessor.getStoreAnalytics(requireContext());
        String pkg = safe(sourcePackage);
        Map<String, Object> params = new HashMap<>();
        params.put("dev_id", devId);
        // pkg is never null after safe, so only the emptiness check decides whether the package
        // key is sent.
        if (pkg != null && !pkg.isEmpty()) {
            params.put("package", pkg);
        }
        params.put("source_page", "dev_app_list");
        // The event gets a copy of the map, and the load then receives the raw package, which may
        // still be null.
        analytics.sendEvent(new HashMap<>(params), "dev_app_list_view");
        viewModel.load(devId, sourcePackage);
    }

    @Override
    public DevAppListBinding createBinding(LayoutInflater inflater, ViewGroup container) {
        // Inflated without attaching to the container; a null lookup fails fast with the view's
        // resource name in the message.
        View view = inflater.inflate(R.layout.fragment_dev_app_list, container, false);
        RecyclerView recycler = (RecyclerView) ViewFinder.requireViewById(view, R.id.devAppRecycler);
        if (recycler == null) {
            String resourceName = view.getResources().getResourceName(R.id.devAppRecycler);
            throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
        }
        // The root is cast to FrameLayout, so the layout's root must be one.
        return new DevAppListBinding(
                (FrameLayout) view,
                recycler);
    }

    @Override
    public boolean enableStateLayout() {
        return false;
    }

    /**
     * Adds a top gap of spacing pixels to every item except the first.
     */
    public static final class SpacingItemDecoration extends RecyclerView.ItemDecoration {
        public final int spacing;

        public SpacingItemDecoration(int spacing) {
            this.spacing = spacing;
        }

        @Override
        public final void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // getChildAdapterPosition gives NO_POSITION (-1) for a view no longer bound, and such
            // a view also gets the gap; e.g. spacing 16 gives every row after the first a 16-pixel
            // top offset.
            outRect.top = parent.getChildAdapterPosition(view) == 0 ? 0 : spacing;
        }
    }
}
