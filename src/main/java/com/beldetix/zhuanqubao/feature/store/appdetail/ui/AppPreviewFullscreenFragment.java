/*
 * Shows preview images full screen in a horizontal pager, reading a "images" string array and a
 * starting "index" from its arguments and popping the NavController back stack when there is
 * nothing to show. onViewCreated builds a RecyclerView with a PagerSnapHelper so each swipe
 * settles on one page, and fills AppPreviewAdapter. When scrolling stops, updateIndicator asks the
 * snap helper for the centred view, updates currentIndex and the dots, and selectPage preloads
 * that image and up to two on each side through Glide at screen size. onDestroyView detaches the
 * adapter and snap helper and resets state so that a new view starts from its arguments again.
 */
package com.beldetix.zhuanqubao.feature.store.appdetail.ui;


import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.navigation.fragment.NavHostFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.PagerSnapHelper;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.quguo.qumiao.R;

import app.dialog2.DialogFlowResultHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;


import app.store.appdetail.AppPreviewAdapter;

import app.checks.ViewFinder;

/**
 * 屏幕预览全屏查看器。覆盖在详情页之上，自带背景与指示器。
 */
public class AppPreviewFullscreenFragment extends Fragment {

    /**
     * Set in onCreateView and cleared in onDestroyView; the methods that use it check it for null
     * first.
     */
    public DialogFlowResultHelper binding;
    /**
     * One instance for the fragment's whole life, attached to each new pager and detached in
     * onDestroyView.
     */
    public final PagerSnapHelper snapHelper = new PagerSnapHelper();

    public RequestManager glideRequests;
    /**
     * Empty until onViewCreated; preloadImage checks every index against its size.
     */
    public List<String> imageUrls = Collections.emptyList();
    /**
     * Screen size in pixels, never below 1; used for the adapter pages, the Glide request size and
     * the layout manager's page size.
     */
    public int viewportWidth = 1;
    public int viewportHeight = 1;
    /**
     * Page whose dot is active, clamped to 0..size-1.
     */
    public int currentIndex = 0;
    /**
     * Index selectPage last preloaded around; -1 means none, so the first selectPage call always
     * runs.
     */
    public int selectedIndex = -1;
    public AppPreviewAdapter adapter;

    @Nullable
    @Override
    public final View onCreateView(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState
    ) {
        // Checks the indicator, then the pager, and names the first one missing in the exception;
        // the root must be a FrameLayout.
        View view = inflater.inflate(R.layout.dialog_app_preview_fullscreen, container, false);
        FrameLayout root = (FrameLayout) view;
        int missingId = R.id.appPreviewIndicator;
        LinearLayout indicator = (LinearLayout) ViewFinder.findChildViewById(view, R.id.appPreviewIndicator);
        if (indicator != null) {
            missingId = R.id.appPreviewPager;
            RecyclerView pager = (RecyclerView) ViewFinder.findChildViewById(view, R.id.appPreviewPager);
            if (pager != null) {
                this.binding = new DialogFlowResultHelper(root, root, indicator, pager, 1);
                return root;
            }
        }
        String resourceName = view.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override
    public final void onDestroyView() {
        if (binding != null) {
            ((RecyclerView) binding.pager).setAdapter(null);
        }
        // snapHelper is final and outlives the view. Detaching here pairs with attaching the pager
        // in onViewCreated.
        snapHelper.attachToRecyclerView(null);
        adapter = null;
        glideRequests = null;
        // Reset so that a later view reads its arguments again and selectPage is not skipped
        // because of a stale selectedIndex.
        imageUrls = Collections.emptyList();
        selectedIndex = -1;
        binding = null;
        super.onDestroyView();
    }

    @Override
    public final void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        DialogFlowResultHelper currentBinding = binding;
        if (currentBinding == null) {
            return;
        }

        Bundle arguments = getArguments();
        List<String> images;
        if (arguments == null) {
            images = Collections.emptyList();
        } else {
            String[] imageArray = arguments.getStringArray("images");
            // A null or empty array gives an empty list, and the viewer then closes itself.
            if (imageArray != null && imageArray.length != 0) {
                images = new ArrayList<>(Arrays.asList(imageArray));
            } else {
                images = Collections.emptyList();
            }
        }
        if (images.isEmpty()) {
            if (isAdded()) {
                NavHostFragment.findNavController(this).popBackStack();
            }
            return;
        }
        imageUrls = images;
        glideRequests = Glide.with(this);

        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // A zero or negative size becomes 1.
        viewportWidth = metrics.widthPixels > 0 ? metrics.widthPixels : 1;
        viewportHeight = metrics.heightPixels > 0 ? metrics.heightPixels : 1;
        int itemCount = imageUrls.size();
        int requestedIndex = arguments == null ? 0 : arguments.getInt("index", 0);
        // Clamps the requested index, e.g. 7 with three images becomes 2, and -4 becomes 0.
        currentIndex = itemCount <= 0 ? 0 : Math.max(0, Math.min(requestedIndex, itemCount - 1));

        currentBinding.container.setOnClickListener(v -> {
            if (isAdded()) {
                NavHostFragment.findNavController(this).popBackStack();
            }
        });
        // 确保已附加到上下文
        requireContext();

        RecyclerView pager = (RecyclerView) currentBinding.pager;
        // pageSize is the screen width, which calculateExtraLayoutSpace adds on each side.
        FixedSpanLayoutManager layoutManager = new FixedSpanLayoutManager(requireContext(), viewportWidth);
        layoutManager.setInitialPrefetchItemCount(3);
        pager.setLayoutManager(layoutManager);
        pager.setHasFixedSize(true);
        pager.setItemViewCacheSize(3);
        pager.setItemAnimator(null);
        // A tap on an image closes the viewer.
        adapter = new AppPreviewAdapter(() -> {
            if (isAdded()) {
                NavHostFragment.findNavController(this).popBackStack();
            }
        }, viewportWidth, viewportHeight);
        pager.setAdapter(adapter);
        snapHelper.attachToRecyclerView(pager);
        // Fills the adapter's own list in place rather than giving it a new one.
        List<String> adapterImages = adapter.urls;
        adapterImages.clear();
        adapterImages.addAll(imageUrls);
        adapter.notifyDataSetChanged();
        pager.scrollToPosition(currentIndex);

        // bindIndicator reads currentIndex, so the index has to be set before this call.
        bindIndicator(imageUrls.size());
        selectPage(currentIndex);
        pager.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    updateIndicator();
                }
            }
        });
        // Posted so that the snap view can be found once the first layout has run.
        pager.post(() -> {
            updateIndicator();
        });
    }

    private void bindIndicator(int count) {
        DialogFlowResultHelper currentBinding = binding;
        if (currentBinding == null) {
            return;
        }
        LinearLayout indicator = (LinearLayout) currentBinding.indicator;
        indicator.removeAllViews();
        // With zero or one image the indicator is hidden and has no dots.
        if (count <= 1) {
            indicator.setVisibility(View.GONE);
            return;
        }
        indicator.setVisibility(View.VISIBLE);

        int dotSize = getResources().getDimensionPixelSize(R.dimen.store_app_detail_preview_indicator_dot_size);
        int dotGap = getResources().getDimensionPixelSize(R.dimen.store_app_detail_preview_indicator_dot_spacing);
        for (int i = 0; i < count; i++) {
            View dot = new View(requireContext());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dotSize, dotSize);
            // The margin goes only between dots, never before the first one.
            if (i > 0) {
                params.setMarginStart(dotGap);
            }
            dot.setLayoutParams(params);
            dot.setBackgroundResource(i == currentIndex
                    ? R.drawable.store_preview_indicator_dot_active
                    : R.drawable.store_preview_indicator_dot_inactive);
            indicator.addView(dot);
        }
    }

    public final void updateIndicator() {
        DialogFlowResultHelper currentBinding = binding;
        if (currentBinding == null) {
            return;
        }
        RecyclerView.LayoutManager layoutManager = ((RecyclerView) currentBinding.pager).getLayoutManager();
        if (layoutManager == null) {
            return;
        }
        View centerView = snapHelper.findSnapView(layoutManager);
        if (centerView == null) {
            return;
        }
        int newIndex = layoutManager.getPosition(centerView);
        if (newIndex == RecyclerView.NO_POSITION) {
            return;
        }
        DialogFlowResultHelper activeBinding = binding;
        if (activeBinding == null) {
            return;
        }
        // Same page: the dots stay as they are and selectPage returns at once unless selectedIndex
        // differs.
        if (newIndex == currentIndex) {
            selectPage(newIndex);
            return;
        }
        currentIndex = newIndex;

        int childCount = ((LinearLayout) activeBinding.indicator).getChildCount();
        for (int i = 0; i < childCount; i++) {
            View dot = ((LinearLayout) binding.indicator).getChildAt(i);
            dot.setBackgroundResource(i == currentIndex
                    ? R.drawable.store_preview_indicator_dot_active
                    : R.drawable.store_preview_indicator_dot_inactive);
        }
        selectPage(currentIndex);
    }

    public final void selectPage(int centerIndex) {
        if (centerIndex == selectedIndex) {
            return;
        }
        selectedIndex = centerIndex;

        // 预加载当前页及前后各两页
        preloadImage(centerIndex);
        // For centre 0 this preloads 0, 1 and 2; -1 and -2 are rejected by preloadImage.
        for (int distance = 1; distance <= 2; distance++) {
            preloadImage(centerIndex - distance);
            preloadImage(centerIndex + distance);
        }
    }

    public final void preloadImage(int index) {
        // Skipped before onViewCreated has set up Glide, after onDestroyView, and for indexes
        // outside the list.
        if (glideRequests == null || index < 0 || index >= imageUrls.size()) {
            return;
        }
        // Requests the image fitted at screen size.
        glideRequests.load(imageUrls.get(index))
                .fitCenter()
                .override(viewportWidth, viewportHeight)
                .preload();
    }

    public static final class FixedSpanLayoutManager extends LinearLayoutManager {
        public final int pageSize;

        public FixedSpanLayoutManager(android.content.Context context, int pageSize) {
            super(context, HORIZONTAL, false);
            // A page size below 1 is raised to 1.
            this.pageSize = Math.max(1, pageSize);
            // 开启预取并更新回收池缓存
            setItemPrefetchEnabled(true);
        }

        // 两侧各额外布局一页宽度
        @Override
        public final void calculateExtraLayoutSpace(@NonNull RecyclerView.State state, @NonNull int[] extraLayoutSpace) {
            // Asks for one extra page width of layout on each side of the visible page.
            extraLayoutSpace[0] = pageSize;
            extraLayoutSpace[1] = pageSize;
        }
    }
}
