/*
 * Shows one store app's detail page as a child of a host fragment: a header with icon, name,
 * developer, category and download button, summary stats, screenshot previews, an info list, and a
 * comment list, with the info list and comment list under two tabs. onCreate copies the AppInfo
 * from the arguments and gets the navigation and comment view models scoped to the parent.
 * onViewCreated wires the views, observes AppDetailViewModel, binds the initial info and starts a
 * detail load by package name. When a detail arrives, its package and version choose the comment
 * source, and only the first accepted pair triggers a refresh. Navigation is requested as
 * AppDetailNavRequest values through the shared view model, load state is passed to the host, and
 * onDestroyView detaches everything bound to the view.
 */
package com.beldetix.zhuanqubao.feature.store.appdetail.ui;

import app.analytics.CommentAnalytics;
import app.analytics.CommentAnalyticsProvider;
import app.store.appdetail.Hilt_AppDetailFragment;
import app.store.appdetail.AppPreviewAdapter2;
import app.checks.ViewFinder;
import app.carousel.spec.CommentItem;
import app.carousel.spec.SizeSpec;
import databinding.AppDetailBinding2;
import databinding.CommentListBinding;
import app.store.download.StoreDownloadHelper;
import app.store.download.StoreEntryPoint;
import app.util.FileSizeFormatter;
import itembinding.InfoRowBinding;
import app.ui.state.LoadState;
import app.runner.GeneralUtils;

import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.NavController;
import androidx.navigation.fragment.NavHostFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.beldetix.zhuanqubao.core.model.app.AppInfo;
import com.beldetix.zhuanqubao.core.ui.paging.LoadMoreHelper;
import com.beldetix.zhuanqubao.core.ui.widget.AppIconImageView;
import com.beldetix.zhuanqubao.core.ui.widget.download.StoreDownloadButton;
import com.beldetix.zhuanqubao.feature.store.appdetail.viewmodel.AppCommentListViewModel;
import com.beldetix.zhuanqubao.feature.store.appdetail.viewmodel.AppDetailSharedViewModel;
import com.beldetix.zhuanqubao.feature.store.appdetail.viewmodel.AppDetailViewModel;
import com.beldetix.zhuanqubao.feature.store.widget.banner.MultiCallback;
import com.quguo.qumiao.R;

import dagger.hilt.android.AndroidEntryPoint;
import dagger.hilt.android.EntryPointAccessors;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The fields below belong to the fragment instance, not its view, so they outlive view recreation.
 * detailExposureReported and hasLoadedComments are never reset in this class, so a recreated view
 * neither reports exposure again nor forces a second comment refresh. Everything that touches
 * binding() must run between onViewCreated and onDestroyView.
 */
@AndroidEntryPoint
public class AppDetailFragment extends Hilt_AppDetailFragment<AppDetailBinding2> {

    /**
     * Keys for navigation arguments. ARG_DEV_ID carries the developer id in the DEV_APP_LIST
     * request. ARG_APP_INFO is where createArgs stores the app and where onCreate reads it back.
     */
    private static final String ARG_DEV_ID = "arg_dev_id";
    private static final String ARG_APP_INFO = "arg_app_info";

    /**
     * Binds the download button to the current app in bindHeader. The static clearBinding call in
     * onDestroyView releases that button.
     */
    private final StoreDownloadHelper downloadBinder = new StoreDownloadHelper();

    /**
     * viewModel is this fragment's own, fetched in onCreateView. The other two are fetched from
     * ViewModelProvider with the parent fragment as owner, so every child under the same host gets
     * the same instances. They are used to hand navigation requests and comment state to the host.
     */
    private AppDetailViewModel viewModel;
    private AppDetailSharedViewModel sharedViewModel;
    private AppCommentListViewModel commentViewModel;

    /**
     * Created again for each view in setupPreviewList. Its click listener is cleared in
     * onDestroyView.
     */
    private AppPreviewAdapter2 previewAdapter;

    /**
     * Copy of the argument AppInfo. It stays null when there are no arguments or the stored value
     * is not an AppInfo, and then onViewCreated binds nothing up front and starts no detail load.
     */
    private AppInfo initialAppInfo;
    /**
     * Mirrors the adapter's image URLs and is replaced only in updatePreviewSection.
     * openPreviewDialog clamps the clicked index against this list and passes the list to the
     * fullscreen preview.
     */
    private List<String> previewImages = Collections.emptyList();

    /**
     * Makes reportDetailExposureOnce act only once per fragment instance, whichever comes first: a
     * detail load, simple mode, or an initial app with no package name.
     */
    private boolean detailExposureReported;
    /**
     * Set the first time updateCommentSource accepts a package and version pair. Only that first
     * pair calls refreshComments; later pairs only update the comment view model's app info.
     */
    private boolean hasLoadedComments = false;

    /**
     * The last package and version accepted by updateCommentSource, null until then. Analytics
     * calls wrap them in safe(), and buildCommentArgs leaves them out when empty.
     */
    private String commentPackageName;
    private String commentVersion;

    /** Binds every view of the layout; a missing view fails with its resource name. */
    @NonNull
    @Override
    public AppDetailBinding2 createBinding(@NonNull LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.fragment_app_detail_content, container, false);
        int id;
        // Each lookup assigns id before its null check. A break therefore leaves id naming the
        // view that was not found, and the exception after the block reports that resource. Some
        // lookups, such as the content frame and several labels, are only checked for presence and
        // are not passed to the binding.
        missingId:
        {
            id = R.id.appDetailCategory;
            TextView appDetailCategory = (TextView) ViewFinder.findChildView(view, id);
            if (appDetailCategory == null) {
                break missingId;
            }
            id = R.id.appDetailCommentsView;
            AppCommentListView appDetailCommentsView = (AppCommentListView) ViewFinder.findChildView(view, id);
            if (appDetailCommentsView == null) {
                break missingId;
            }
            id = R.id.appDetailCompatRow;
            View appDetailCompatRowView = ViewFinder.findChildView(view, id);
            if (appDetailCompatRowView == null) {
                break missingId;
            }
            // Each included info row is wrapped with InfoRowBinding.bind. The rest of the fragment
            // reaches that row's label, value and clickArea through this wrapper.
            InfoRowBinding appDetailCompatRow = InfoRowBinding.bind(appDetailCompatRowView);
            id = R.id.appDetailContent;
            if ((FrameLayout) ViewFinder.findChildView(view, id) == null) {
                break missingId;
            }
            id = R.id.appDetailDescription;
            TextView appDetailDescription = (TextView) ViewFinder.findChildView(view, id);
            if (appDetailDescription == null) {
                break missingId;
            }
            id = R.id.appDetailDescriptionTitle;
            if ((TextView) ViewFinder.findChildView(view, id) == null) {
                break missingId;
            }
            id = R.id.appDetailDevRow;
            View appDetailDevRowView = ViewFinder.findChildView(view, id);
            if (appDetailDevRowView == null) {
                break missingId;
            }
            InfoRowBinding appDetailDevRow = InfoRowBinding.bind(appDetailDevRowView);
            id = R.id.appDetailDeveloper;
            TextView appDetailDeveloper = (TextView) ViewFinder.findChildView(view, id);
            if (appDetailDeveloper == null) {
                break missingId;
            }
            id = R.id.appDetailDownload;
            StoreDownloadButton appDetailDownload = (StoreDownloadButton) ViewFinder.findChildView(view, id);
            if (appDetailDownload == null) {
                break missingId;
            }
            id = R.id.appDetailDownloadLabel;
            if ((TextView) ViewFinder.findChildView(view, id) == null) {
                break missingId;
            }
            id = R.id.appDetailDownloadValue;
            TextView appDetailDownloadValue = (TextView) ViewFinder.findChildView(view, id);
            if (appDetailDownloadValue == null) {
                break missingId;
            }
            id = R.id.appDetailHeader;
            if ((ConstraintLayout) ViewFinder.findChildView(view, id) == null) {
                break missingId;
            }
            id = R.id.appDetailIcon;
            AppIconImageView appDetailIcon = (AppIconImageView) ViewFinder.findChildView(view, id);
            if (appDetailIcon == null) {
                break missingId;
            }
            id = R.id.appDetailInfoContainer;
            LinearLayout appDetailInfoContainer = (LinearLayout) ViewFinder.findChildView(view, id);
            if (appDetailInfoContainer == null) {
                break missingId;
            }
            id = R.id.appDetailInfoList;
            LinearLayout appDetailInfoList = (LinearLayout) ViewFinder.findChildView(view, id);
            if (appDetailInfoList == null) {
                break missingId;
            }
            id = R.id.appDetailInfoTitle;
            TextView appDetailInfoTitle = (TextView) ViewFinder.findChildView(view, id);
            if (appDetailInfoTitle == null) {
                break missingId;
            }
            id = R.id.appDetailName;
            TextView appDetailName = (TextView) ViewFinder.findChildView(view, id);
            if (appDetailName == null) {
                break missingId;
            }
            id = R.id.appDetailPreviewList;
            RecyclerView appDetailPreviewList = (RecyclerView) ViewFinder.findChildView(view, id);
            if (appDetailPreviewList == null) {
                break missingId;
            }
            id = R.id.appDetailRatingCol;
            LinearLayout appDetailRatingCol = (LinearLayout) ViewFinder.findChildView(view, id);
            if (appDetailRatingCol == null) {
                break missingId;
            }
            id = R.id.appDetailRatingDivider;
            View appDetailRatingDivider = ViewFinder.findChildView(view, id);
            if (appDetailRatingDivider == null) {
                break missingId;
            }
            id = R.id.appDetailRatingLabel;
            TextView appDetailRatingLabel = (TextView) ViewFinder.findChildView(view, id);
            if (appDetailRatingLabel == null) {
                break missingId;
            }
            id = R.id.appDetailRatingValue;
            TextView appDetailRatingValue = (TextView) ViewFinder.findChildView(view, id);
            if (appDetailRatingValue == null) {
                break missingId;
            }
            id = R.id.appDetailSizeLabel;
            if ((TextView) ViewFinder.findChildView(view, id) == null) {
                break missingId;
            }
            id = R.id.appDetailSizeValue;
            TextView appDetailSizeValue = (TextView) ViewFinder.findChildView(view, id);
            if (appDetailSizeValue == null) {
                break missingId;
            }
            id = R.id.appDetailStatsDivider;
            View appDetailStatsDivider = ViewFinder.findChildView(view, id);
            if (appDetailStatsDivider == null) {
                break missingId;
            }
            id = R.id.appDetailStatsRow;
            if ((LinearLayout) ViewFinder.findChildView(view, id) == null) {
                break missingId;
            }
            id = R.id.appDetailTabContainer;
            if ((FrameLayout) ViewFinder.findChildView(view, id) == null) {
                break missingId;
            }
            id = R.id.appDetailTabs;
            TabLayout appDetailTabs = (TabLayout) ViewFinder.findChildView(view, id);
            if (appDetailTabs == null) {
                break missingId;
            }
            id = R.id.appDetailUpdateLogRow;
            View appDetailUpdateLogRowView = ViewFinder.findChildView(view, id);
            if (appDetailUpdateLogRowView == null) {
                break missingId;
            }
            InfoRowBinding appDetailUpdateLogRow = InfoRowBinding.bind(appDetailUpdateLogRowView);
            id = R.id.appDetailUpdateRow;
            View appDetailUpdateRowView = ViewFinder.findChildView(view, id);
            if (appDetailUpdateRowView == null) {
                break missingId;
            }
            InfoRowBinding appDetailUpdateRow = InfoRowBinding.bind(appDetailUpdateRowView);
            id = R.id.appDetailVersionLabel;
            if ((TextView) ViewFinder.findChildView(view, id) == null) {
                break missingId;
            }
            id = R.id.appDetailVersionRow;
            View appDetailVersionRowView = ViewFinder.findChildView(view, id);
            if (appDetailVersionRowView == null) {
                break missingId;
            }
            InfoRowBinding appDetailVersionRow = InfoRowBinding.bind(appDetailVersionRowView);
            id = R.id.appDetailVersionValue;
            TextView appDetailVersionValue = (TextView) ViewFinder.findChildView(view, id);
            if (appDetailVersionValue == null) {
                break missingId;
            }
            // The root is cast to LinearLayout. The arguments must follow the AppDetailBinding2
            // constructor's order, so a new view needs a lookup above and a slot here.
            return new AppDetailBinding2((LinearLayout) view, appDetailCategory, appDetailCommentsView,
                    appDetailCompatRow, appDetailDescription, appDetailDevRow, appDetailDeveloper,
                    appDetailDownload, appDetailDownloadValue, appDetailIcon, appDetailInfoContainer,
                    appDetailInfoList, appDetailInfoTitle, appDetailName, appDetailPreviewList,
                    appDetailRatingCol, appDetailRatingDivider, appDetailRatingLabel, appDetailRatingValue,
                    appDetailSizeValue, appDetailStatsDivider, appDetailTabs, appDetailUpdateLogRow,
                    appDetailUpdateRow, appDetailVersionRow, appDetailVersionValue);
        }
        // Reached only through a break, when some required view is absent from the inflated
        // layout.
        String resourceName = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    /**
     * Returns false for the base class's state-layout switch. Loading, error and retry display is
     * handed to the host fragment through applyLoadState instead.
     */
    @Override
    public boolean enableStateLayout() {
        return false;
    }

    /**
     * Builds the arguments for this fragment, storing the AppInfo as a Serializable under
     * ARG_APP_INFO. onCreate reads it back.
     */
    public static Bundle createArgs(AppInfo appInfo) {
        Bundle args = new Bundle();
        args.putSerializable(ARG_APP_INFO, appInfo);
        return args;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requireParentFragment throws when the fragment is not a child fragment, so it must
        // always be added under a parent. In practice that parent is AppDetailHostFragment.
        sharedViewModel = new ViewModelProvider(requireParentFragment()).get(AppDetailSharedViewModel.class);
        if (getArguments() != null) {
            Object obj = getArguments().getSerializable(ARG_APP_INFO);
            if (obj instanceof AppInfo) {
                // Stores the result of copy(). This object is what onViewCreated passes to
                // setAppInfo and bindHeader, and bindHeader later calls setFrom on it.
                initialAppInfo = ((AppInfo) obj).copy();
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        viewModel = getViewModel(AppDetailViewModel.class);
        // Both view models are assigned here, before onViewCreated registers observers on them.
        // Moving these lines later would leave those observers with null view models.
        commentViewModel = new ViewModelProvider(requireParentFragment()).get(AppCommentListViewModel.class);
        return view;
    }

    @Override
    public void onDestroyView() {
        // Clears the host's load-state display first, so the host does not keep showing this
        // view's loading or error state after the view is gone.
        AppDetailHostFragment host = findHost();
        if (host != null) {
            host.clearChildLoadState();
        }
        binding().appDetailTabs.clearOnTabSelectedListeners();
        binding().appDetailDeveloper.setOnClickListener(null);
        binding().appDetailDevRow.clickArea.setOnClickListener(null);
        binding().appDetailUpdateRow.clickArea.setOnClickListener(null);

        // The comment view's listeners, items and paging flags are reset through its fields
        // directly. Its inner binding's buttons, input bar and filter tabs are detached as well,
        // so nothing in the list still points at this fragment.
        AppCommentListView commentsView = binding().appDetailCommentsView;
        commentsView.onMoreClickListener = null;
        commentsView.onSubmitClickListener = null;
        commentsView.onCommentClickListener = null;
        commentsView.onCommentActionListener = null;
        commentsView.comments.clear();
        commentsView.loadingMore = false;
        commentsView.noMoreData = false;
        CommentListBinding listBinding = commentsView.binding;
        View moreButton = listBinding.moreButton;
        View inputBar = listBinding.inputBar;
        moreButton.setOnClickListener(null);
        listBinding.submitButton.setOnClickListener(null);
        listBinding.sortHotButton.setOnClickListener(null);
        listBinding.sortLatestButton.setOnClickListener(null);
        listBinding.retryButton.setOnClickListener(null);
        inputBar.setOnClickListener(null);
        inputBar.setOnTouchListener(null);
        listBinding.filterTabs.clearOnTabSelectedListeners();
        AppCommentListView.CommentAdapter commentAdapter = commentsView.adapter;
        commentAdapter.onItemClickListener = null;
        commentAdapter.onActionListener = null;
        commentAdapter.setItems(new ArrayList<>());
        // Cancels the loader before dropping the helper, so a load-more started by the old view is
        // stopped rather than left running.
        LoadMoreHelper loadMoreHelper = commentsView.loadMoreHelper;
        if (loadMoreHelper != null) {
            loadMoreHelper.loader.cancel();
            commentsView.loadMoreHelper = null;
        }
        // Detaching both recycler adapters lets the adapters and their holders be released with
        // the view.
        listBinding.commentRecycler.setAdapter(null);

        binding().appDetailPreviewList.setAdapter(null);
        previewAdapter.onItemClickListener = null;
        // Clears the icon request that bindHeader started with Glide.with(this), so a late image
        // load does not target the destroyed view.
        com.bumptech.glide.Glide.with(this).clear(binding().appDetailIcon);
        StoreDownloadHelper.clearBinding(binding().appDetailDownload);
        // Called last because every step above still reads binding().
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The setup calls run before any observer is registered. This ensures previewAdapter and
        // the tab custom views exist before bindDetail, the tab listener or updateDetailTabStyle
        // use them.
        setupPreviewList();
        setupTabs();
        setupInfoLabels();
        setupDeveloperClicks();
        setupCommentObservers();
        binding().appDetailCommentsView.setType(AppCommentListView.CommentListType.DETAIL);
        binding().appDetailCommentsView.setActionButtonText(R.string.store_app_comment_more);
        binding().appDetailCommentsView.setOnMoreClickListener(() -> openCommentList());
        binding().appDetailCommentsView.setOnSubmitClickListener(() -> openCommentSubmit());
        binding().appDetailCommentsView.setOnCommentClickListener(this::openCommentDetail);
        binding().appDetailCommentsView.setOnCommentActionListener(this::toggleCommentAction);
        binding().appDetailCommentsView.setOnTabChangeListener(this::onCommentTabChanged);

        // Two observers on the same LiveData. This one reports a store_detail_view event on every
        // emitted app info; the next one rebinds the header.
        viewModel.getAppInfo().observe(getViewLifecycleOwner(), appInfo -> {
            reportStoreDetailView(appInfo);
        });

        viewModel.getAppInfo().observe(getViewLifecycleOwner(), this::bindHeader);

        // Observe Details
        viewModel.getDetail().observe(getViewLifecycleOwner(), this::onDetailLoadedInternal);

        // Load state is not shown here; applyLoadState forwards it to the host together with a
        // retry action.
        viewModel.getLoadState().observe(getViewLifecycleOwner(), this::applyLoadState);
        viewModel.getSimpleMode().observe(getViewLifecycleOwner(), this::onSimpleModeChangedInternal);

        // Uses the argument app immediately, so the header and summary appear before any LiveData
        // emission. bindSummary is called again with the argument's own embedded detail. With a
        // package name, loadDetail fetches the full detail. Without one, no detail can arrive, so
        // exposure is reported right away.
        if (initialAppInfo != null) {
            viewModel.setAppInfo(initialAppInfo);
            bindHeader(initialAppInfo);
            bindSummary(initialAppInfo, initialAppInfo.getDetail());
            String pkg = initialAppInfo.getPackageName();
            if (!TextUtils.isEmpty(pkg)) {
                viewModel.loadDetail(pkg, requireContext());
            } else {
                reportDetailExposureOnce(initialAppInfo);
            }
        }
    }

    /**
     * Screenshots scroll horizontally. A click passes the item position to openPreviewDialog.
     */
    private void setupPreviewList() {
        previewAdapter = new AppPreviewAdapter2();
        binding().appDetailPreviewList.setLayoutManager(new LinearLayoutManager(requireContext(), RecyclerView.HORIZONTAL, false));
        binding().appDetailPreviewList.setAdapter(previewAdapter);
        previewAdapter.onItemClickListener = this::openPreviewDialog;
    }

    /**
     * Creates two tabs, detail at position 0 and review at position 1. The first is added already
     * selected, before the listener is attached, so that initial selection fires no callback and
     * sends no analytics. That is why the visibility of the info container and comment view is set
     * explicitly at the end of this method.
     */
    private void setupTabs() {
        TabLayout.Tab detailTab = binding().appDetailTabs.newTab();
        detailTab.setText(R.string.store_app_detail_tab_detail);
        binding().appDetailTabs.addTab(detailTab, true);
        TabLayout.Tab reviewTab = binding().appDetailTabs.newTab();
        reviewTab.setText(R.string.store_app_detail_tab_review);
        binding().appDetailTabs.addTab(reviewTab);
        // The default indicator is removed; each tab's custom view carries its own tabIndicator,
        // toggled in updateDetailTabStyle.
        binding().appDetailTabs.setSelectedTabIndicator(null);
        applyDetailTabViews();

        binding().appDetailTabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                updateDetailTabStyle(tab, true);
                // A tab at position 0 shows the info container. Any other value shows comments. The
                // tracked "tab" value uses the same test.
                boolean showDetail = tab.getPosition() == 0;
                binding().appDetailInfoContainer.setVisibility(showDetail ? View.VISIBLE : View.GONE);
                binding().appDetailCommentsView.setVisibility(showDetail ? View.GONE : View.VISIBLE);

                // Tracking for tab selection
                AppInfo info = viewModel.getAppInfo().getValue();
                // When the view model has no app yet, package and version fall back to the comment
                // source fields, and dsp becomes an empty string.
                CommentAnalytics analytics = CommentAnalyticsProvider.getCommentAnalytics(requireContext());
                MultiCallback params = new MultiCallback(2);
                params.putIfPresent("package", safe(info != null ? info.getPackageName() : commentPackageName));
                params.putIfPresent("version", safe(info != null ? info.getVersionName() : commentVersion));
                params.putIfPresent("dsp", safe(info != null ? info.getDspCode() : null));
                params.putIfPresent("tab", tab.getPosition() == 0 ? "detail" : "comment");
                params.putIfPresent("tab_index", tab.getPosition());
                analytics.track(params.copyMap(), "store_detail_tab");
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                updateDetailTabStyle(tab, false);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }

        });
        binding().appDetailInfoContainer.setVisibility(View.VISIBLE);
        binding().appDetailCommentsView.setVisibility(View.GONE);
    }

    /**
     * Inflates one custom view per tab, copying the tab's text into it. If the selector color
     * cannot be resolved, the title keeps the color from the layout. Calling updateDetailTabStyle
     * right away styles the already selected first tab differently from the second.
     */
    private void applyDetailTabViews() {
        ColorStateList color = androidx.core.content.res.ResourcesCompat.getColorStateList(getResources(), R.color.store_tab_text_selector, requireContext().getTheme());
        for (int i = 0; i < binding().appDetailTabs.getTabCount(); i++) {
            TabLayout.Tab tab = binding().appDetailTabs.getTabAt(i);
            if (tab == null) {
                continue;
            }

            // Each tab gets its own inflated view. updateDetailTabStyle later reads tabTitle and
            // the optional tabIndicator from the tab's custom view.
            View v = LayoutInflater.from(requireContext()).inflate(R.layout.item_detail_tab, binding().appDetailTabs, false);
            TextView title = v.findViewById(R.id.tabTitle);
            title.setText(tab.getText());
            if (color != null) {
                title.setTextColor(color);
            }

            tab.setCustomView(v);
            updateDetailTabStyle(tab, tab.isSelected());
        }
    }

    /**
     * Does nothing until a tab has its custom view. A selected tab gets a 16sp bold title and a
     * visible indicator; an unselected one gets 14sp normal text. The indicator is made INVISIBLE
     * rather than GONE, which keeps its space in the layout.
     */
    private void updateDetailTabStyle(TabLayout.Tab tab, boolean selected) {
        if (tab == null || tab.getCustomView() == null) {
            return;
        }
        TextView title = tab.getCustomView().findViewById(R.id.tabTitle);
        View indicatorView = tab.getCustomView().findViewById(R.id.tabIndicator);
        if (title == null) {
            return;
        }
        title.setSelected(selected);
        title.setTextSize(selected ? 16f : 14f);
        title.setTypeface(null, selected ? Typeface.BOLD : Typeface.NORMAL);
        if (indicatorView != null) {
            indicatorView.setVisibility(selected ? View.VISIBLE : View.INVISIBLE);
        }
    }

    /**
     * Fills labels and placeholder values before any detail arrives. bindDetail later overwrites
     * or hides these rows. The developer value is colored as a link because its click area opens
     * the developer's app list.
     */
    private void setupInfoLabels() {
        binding().appDetailDevRow.label.setText(R.string.store_app_detail_dev_label);
        binding().appDetailCompatRow.label.setText(R.string.store_app_detail_compatibility_label);
        binding().appDetailUpdateRow.label.setText(R.string.store_app_detail_update_date_label);
        binding().appDetailVersionRow.label.setText(R.string.store_app_detail_version_label);

        binding().appDetailDevRow.value.setText(getString(R.string.store_app_detail_unknown));
        binding().appDetailDevRow.value.setTextColor(android.graphics.Color.parseColor("#4787F0"));
        binding().appDetailCompatRow.value.setText(getString(R.string.store_app_detail_unknown));
        binding().appDetailUpdateRow.value.setText(getString(R.string.store_app_detail_unknown));
        binding().appDetailVersionRow.value.setText(getString(R.string.store_app_detail_placeholder_dash));

        binding().appDetailUpdateLogRow.label.setText(R.string.store_app_detail_update_log_title);
        binding().appDetailUpdateLogRow.value.setText(getString(R.string.store_app_detail_update_log_empty));
    }

    /**
     * Both the developer text in the header and the developer row's click area use the same
     * listener. The update row's click area instead sends a COMMENT_SUBMIT request through
     * openDeveloperComments.
     */
    private void setupDeveloperClicks() {
        View.OnClickListener developerClickListener = v -> openDeveloperApps(v);
        binding().appDetailDeveloper.setOnClickListener(developerClickListener);
        View developerValue = binding().appDetailDevRow.clickArea;
        developerValue.setOnClickListener(developerClickListener);
        binding().appDetailUpdateRow.clickArea.setOnClickListener(v -> openDeveloperComments(v));
    }

    /**
     * Both observers follow the view lifecycle, so comment updates stop when the view is
     * destroyed.
     */
    private void setupCommentObservers() {
        commentViewModel.getComments().observe(getViewLifecycleOwner(), this::applyComments);
        commentViewModel.getSummary().observe(getViewLifecycleOwner(), this::applyCommentSummary);
    }

    /**
     * A null app is ignored. A missing developer name or category shows the unknown string, and
     * the developer text always ends with " >". setFrom("detail") runs before the download button
     * is bound, so the button gets the app already marked with that source.
     */
    private void bindHeader(AppInfo appInfo) {
        if (appInfo == null) return;

        com.bumptech.glide.Glide.with(this)
                .load(appInfo.getIconUrl())
                .placeholder(R.drawable.bg_recommend_placeholder)
                .error(R.drawable.bg_recommend_placeholder)
                .into(binding().appDetailIcon);

        binding().appDetailName.setText(appInfo.getAppName());

        String devName = appInfo.getDetail() != null && appInfo.getDetail().getDevInfo() != null ? appInfo.getDetail().getDevInfo().getDevName() : "";
        if (TextUtils.isEmpty(devName)) devName = getString(R.string.store_app_detail_unknown);
        binding().appDetailDeveloper.setText(devName + " >");

        String category = appInfo.getDetail() != null ? appInfo.getDetail().getCategory() : null;
        if (TextUtils.isEmpty(category)) category = getString(R.string.store_app_detail_unknown);
        binding().appDetailCategory.setText(category);


        appInfo.setFrom("detail");
        downloadBinder.bindWithListeners(binding().appDetailDownload, appInfo, null, null, null, false, false);

        bindSummary(appInfo, appInfo.getDetail());
    }

    /**
     * A detail of null counts as zero stars and zero comments. formatRating turns zero stars into
     * the dash placeholder, and 4.36 into "4.4", shown as "4.4 ★". The version comes from the app
     * and falls back to the developer info's version, then to a dash when both are empty.
     */
    private void bindSummary(AppInfo appInfo, AppInfo.AppDetail detail) {
        if (appInfo == null) return;

        float commentStar = detail != null ? detail.getCommentStar() : 0f;
        long commentCount = detail != null ? detail.getCommentCount() : 0L;

        binding().appDetailRatingValue.setText(formatRating(commentStar) + " ★");
        binding().appDetailRatingLabel.setText(getString(R.string.store_app_detail_rating_label_with_count, formatCount(commentCount)));
        binding().appDetailDownloadValue.setText(formatCount(appInfo.getDownloadCount()));
        binding().appDetailSizeValue.setText(FileSizeFormatter.formatSizeString(appInfo.getSize()));

        String version = appInfo.getVersionName();
        if (TextUtils.isEmpty(version) && detail != null && detail.getDevInfo() != null) {
            version = detail.getDevInfo().getVersion();
        }
        binding().appDetailVersionValue.setText(TextUtils.isEmpty(version) ? getString(R.string.store_app_detail_placeholder_dash) : version);

        String desc = appInfo.getContent();
        binding().appDetailDescription.setText(!TextUtils.isEmpty(desc) ? desc : getString(R.string.store_app_detail_description_empty));
    }

    /**
     * The summary and previews update even for a null detail, which hides the preview list. The
     * info rows and the comment source then keep their earlier values, because the method returns
     * before them.
     */
    private void bindDetail(AppInfo.AppDetail detail) {
        AppInfo appInfo = viewModel.getAppInfo().getValue();

        bindSummary(appInfo, detail);
        updatePreviewSection(detail != null ? detail.getPreviewImages() : null);

        if (detail == null) {
            return;
        }

        // Runs only for a non-null detail, since it reads the package and developer info from it.
        updateCommentSource(appInfo, detail);

        AppInfo.AppDetail.DevInfo devInfo = detail.getDevInfo();
        if (devInfo != null) {
            setRowValue(binding().appDetailDevRow.value, devInfo.getDevName(), true);
            setRowValue(binding().appDetailCompatRow.value, devInfo.getCompatible(), false);
            // formatDate never returns an empty string. So the update row stays visible whenever
            // devInfo is present, even when the timestamp is zero.
            setRowValue(binding().appDetailUpdateRow.value, formatDate(devInfo.getUpdateDate()), false);
            setRowValue(binding().appDetailVersionRow.value, devInfo.getVersion(), false);
            setRowValue(binding().appDetailUpdateLogRow.value, devInfo.getUpdateLog(), false);
        } else {
            // With no developer info, all five rows are hidden, because setRowValue hides a row
            // whose value is empty.
            setRowValue(binding().appDetailDevRow.value, null, true);
            setRowValue(binding().appDetailCompatRow.value, null, false);
            setRowValue(binding().appDetailUpdateRow.value, null, false);
            setRowValue(binding().appDetailVersionRow.value, null, false);
            setRowValue(binding().appDetailUpdateLogRow.value, null, false);
        }
    }

    /**
     * The package comes from the detail, falling back to the app; the version comes from the
     * developer info, falling back to the app's version name. Both must be non-empty, or the
     * comment source is left unchanged. For example, a detail without a package plus an app named
     * com.example at version 1.2 selects com.example and 1.2.
     */
    private void updateCommentSource(AppInfo appInfo, AppInfo.AppDetail detail) {
        String pkg = detail.getPackageName();
        if (TextUtils.isEmpty(pkg) && appInfo != null) pkg = appInfo.getPackageName();

        String ver = null;
        if (detail.getDevInfo() != null) ver = detail.getDevInfo().getVersion();
        if (TextUtils.isEmpty(ver) && appInfo != null) ver = appInfo.getVersionName();

        if (!TextUtils.isEmpty(pkg) && !TextUtils.isEmpty(ver)) {
            commentPackageName = pkg;
            commentVersion = ver;
            commentViewModel.setAppInfo(pkg, ver);
            if (!hasLoadedComments) {
                hasLoadedComments = true;
                commentViewModel.refreshComments();
            }
        }
    }

    /**
     * Both branches refill the adapter from previewImages, so the adapter and the field always
     * hold the same URLs. The list is copied, so later changes to the detail's list do not reach
     * the adapter.
     */
    private void updatePreviewSection(List<String> previews) {
        if (previews != null && !previews.isEmpty()) {
            previewImages = new ArrayList<>(previews);
            binding().appDetailPreviewList.setVisibility(View.VISIBLE);
            previewAdapter.imageUrls.clear();
            previewAdapter.imageUrls.addAll(previewImages);
            previewAdapter.notifyDataSetChanged();
        } else {
            previewImages = Collections.emptyList();
            binding().appDetailPreviewList.setVisibility(View.GONE);
            previewAdapter.imageUrls.clear();
            previewAdapter.imageUrls.addAll(previewImages);
            previewAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Clamps the index into the list; with 3 images, 7 becomes 2 and -1 becomes 0. Navigation goes
     * through the parent fragment's NavController. The fullscreen destination receives the URLs as
     * a String array under "images" and the position under "index".
     */
    private void openPreviewDialog(int index) {
        if (previewImages.isEmpty()) return;
        int safeIndex = Math.max(0, Math.min(index, previewImages.size() - 1));

        NavController navController = NavHostFragment.findNavController(requireParentFragment());
        ArrayList<String> imageList = new ArrayList<>(previewImages);
        Bundle bundle = new Bundle();
        bundle.putStringArray("images", imageList.toArray(new String[0]));
        bundle.putInt("index", safeIndex);

        navController.navigate(R.id.appPreviewFullscreenFragment, bundle);
    }

    /**
     * Each open* method tracks an event with the current comment source, then asks the host to
     * navigate through the shared view model. Each does nothing when sharedViewModel is null.
     */
    private void openCommentList() {
        if (sharedViewModel == null) return;
        CommentAnalytics analytics = CommentAnalyticsProvider.getCommentAnalytics(requireContext());
        analytics.track(CommentAnalytics.basicParams(safe(commentPackageName), safe(commentVersion), "detail").copyMap(), "comment_more_click");
        sharedViewModel.requestNavigation(new AppDetailNavRequest(AppDetailNavRequest.Destination.COMMENT_LIST, buildCommentArgs()));
    }

    private void openCommentSubmit() {
        if (sharedViewModel == null) return;
        CommentAnalytics analytics = CommentAnalyticsProvider.getCommentAnalytics(requireContext());
        analytics.track(CommentAnalytics.basicParams(safe(commentPackageName), safe(commentVersion), "detail").copyMap(), "comment_write_click");
        sharedViewModel.requestNavigation(new AppDetailNavRequest(AppDetailNavRequest.Destination.COMMENT_SUBMIT, buildCommentArgs()));
    }

    /**
     * Prefers the view model's copy of the comment, looked up by id, which may reflect actions
     * taken since the list was drawn. It falls back to the clicked item. The chosen item goes into
     * the arguments as a Serializable.
     */
    private void openCommentDetail(CommentItem comment) {
        if (comment == null || sharedViewModel == null) return;
        CommentItem target = commentViewModel.getCommentById(comment.id);
        CommentItem final_target = target != null ? target : comment;
        CommentAnalytics analytics = CommentAnalyticsProvider.getCommentAnalytics(requireContext());
        MultiCallback params = CommentAnalytics.basicParams(safe(commentPackageName), safe(commentVersion), "detail");
        params.putIfPresent("comment_id", final_target.id);
        analytics.track(params.copyMap(), "comment_item_click");
        Bundle args = buildCommentArgs();
        args.putSerializable("arg_comment_item", final_target);
        sharedViewModel.requestNavigation(new AppDetailNavRequest(AppDetailNavRequest.Destination.COMMENT_DETAIL, args));
    }

    /**
     * When the user is not logged in, it requests login with code 9 and returns false without
     * tracking or changing anything. Otherwise it tracks the reaction, forwards the toggle to the
     * comment view model and returns true.
     */
    private boolean toggleCommentAction(long commentId, String action, boolean active) {
        if (!isLoggedIn()) {
            requestLogin(9);
            return false;
        }
        CommentAnalytics analytics = CommentAnalyticsProvider.getCommentAnalytics(requireContext());
        analytics.trackCommentReaction(action, safe(commentPackageName), safe(commentVersion), commentId, active);
        commentViewModel.toggleCommentAction(commentId, action, active);
        return true;
    }

    /**
     * Reloads comments with the new sort and filter, passing null as the third argument.
     */
    private void onCommentTabChanged(String sort, String filter) {
        CommentAnalytics analytics = CommentAnalyticsProvider.getCommentAnalytics(requireContext());
        MultiCallback params = CommentAnalytics.basicParams(safe(commentPackageName), safe(commentVersion), "detail");
        params.putIfPresent("sort", sort);
        params.putIfPresent("filter", filter);
        analytics.track(params.copyMap(), "comment_tab_switch");
        commentViewModel.loadComments(sort, filter, null);
    }

    /**
     * Each value is stored under two keys, for the comment screens and the package/version
     * readers. Empty values are left out entirely.
     */
    private Bundle buildCommentArgs() {
        Bundle args = new Bundle();
        if (!TextUtils.isEmpty(commentPackageName)) {
            args.putString("arg_comment_pkg", commentPackageName);
            args.putString("arg_package_name", commentPackageName);
        }
        if (!TextUtils.isEmpty(commentVersion)) {
            args.putString("arg_comment_version", commentVersion);
            args.putString("arg_version", commentVersion);
        }
        return args;
    }

    /**
     * Navigates only when the current detail has developer info with a positive id. The package
     * name is added when known.
     */
    private void openDeveloperApps(View view) {
        AppInfo appInfo = viewModel.getAppInfo().getValue();
        AppInfo.AppDetail detail = appInfo != null ? appInfo.getDetail() : null;
        AppInfo.AppDetail.DevInfo devInfo = detail != null ? detail.getDevInfo() : null;
        if (devInfo == null || devInfo.getDevId() <= 0 || sharedViewModel == null) return;
        Bundle args = new Bundle();
        args.putLong(ARG_DEV_ID, devInfo.getDevId());
        String pkg = appInfo != null ? appInfo.getPackageName() : null;
        if (!TextUtils.isEmpty(pkg)) args.putString("arg_package_name", pkg);
        sharedViewModel.requestNavigation(new AppDetailNavRequest(AppDetailNavRequest.Destination.DEV_APP_LIST, args));
    }

    /**
     * Sends a COMMENT_SUBMIT request carrying only the package name, when known, and no version.
     */
    private void openDeveloperComments(View view) {
        if (sharedViewModel == null) return;
        AppInfo appInfo = viewModel.getAppInfo().getValue();
        Bundle args = new Bundle();
        if (appInfo != null && !TextUtils.isEmpty(appInfo.getPackageName())) {
            args.putString("arg_package_name", appInfo.getPackageName());
        }
        sharedViewModel.requestNavigation(new AppDetailNavRequest(AppDetailNavRequest.Destination.COMMENT_SUBMIT, args));
    }


    private void applyComments(List<CommentItem> comments) {
        binding().appDetailCommentsView.setComments(comments);
    }

    /**
     * A null summary is ignored, so the previous summary stays on screen.
     */
    private void applyCommentSummary(SizeSpec summary) {
        if (summary != null) binding().appDetailCommentsView.setSummary(summary);
    }

    /**
     * Treats the value view's parent as the whole row and hides or shows that row. An empty value
     * hides it; a non-empty value shows the row and sets the text. isLink only ever sets the link
     * color; it never restores a plain color.
     */
    private void setRowValue(TextView valueView, String value, boolean isLink) {
        View row = (View) valueView.getParent();
        if (TextUtils.isEmpty(value)) {
            if (row != null) row.setVisibility(View.GONE);
            else valueView.setVisibility(View.GONE);
        } else {
            if (row != null) row.setVisibility(View.VISIBLE);
            valueView.setVisibility(View.VISIBLE);
            valueView.setText(value);
            if (isLink) {
                valueView.setTextColor(android.graphics.Color.parseColor("#4787F0"));
            }
        }
    }

    private String formatCount(long count) {
        return GeneralUtils.formatCount(requireContext(), count);
    }

    private String formatRating(float rating) {
        if (rating <= 0f) return getString(R.string.store_app_detail_placeholder_dash);
        DecimalFormat format = new DecimalFormat("0.0");
        return format.format(rating);
    }

    /**
     * A new formatter is created on each call, using year.month.day with dots in the default
     * locale and time zone.
     */
    private String formatDate(long millis) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy.MM.dd", Locale.getDefault());
        return format.format(new Date(millis));
    }

    /**
     * Turns null into an empty string so analytics parameters and comment events never receive
     * null.
     */
    private String safe(String value) {
        return value == null ? "" : value;
    }

    /**
     * Hides the developer text, category, rating column, dividers, tabs, comments, previews and
     * the info section. It then anchors the name's bottom to the icon's bottom. Nothing in this
     * class reverses these changes.
     */
    private void enterSimpleMode() {
        binding().appDetailDeveloper.setVisibility(View.GONE);
        binding().appDetailCategory.setVisibility(View.GONE);
        binding().appDetailRatingCol.setVisibility(View.GONE);
        binding().appDetailRatingDivider.setVisibility(View.GONE);
        binding().appDetailStatsDivider.setVisibility(View.GONE);
        binding().appDetailTabs.setVisibility(View.GONE);
        binding().appDetailCommentsView.setVisibility(View.GONE);
        binding().appDetailPreviewList.setVisibility(View.GONE);
        binding().appDetailInfoTitle.setVisibility(View.GONE);
        binding().appDetailInfoList.setVisibility(View.GONE);

        ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) binding().appDetailName.getLayoutParams();
        lp.bottomToBottom = binding().appDetailIcon.getId();
        binding().appDetailName.setLayoutParams(lp);
    }

    /**
     * Sends one store_detail_view event per app info emission, including the version code
     * alongside the package, version name and dsp code.
     */
    private void reportStoreDetailView(AppInfo appInfo) {
        if (appInfo == null) return;
        CommentAnalytics analytics = CommentAnalyticsProvider.getCommentAnalytics(requireContext());
        MultiCallback params = new MultiCallback(2);
        params.putIfPresent("package", safe(appInfo.getPackageName()));
        params.putIfPresent("version_code", appInfo.getVersionCode());
        params.putIfPresent("version", safe(appInfo.getVersionName()));
        params.putIfPresent("dsp", safe(appInfo.getDspCode()));
        analytics.track(params.copyMap(), "store_detail_view");
    }

    /**
     * Returns null when the parent is not AppDetailHostFragment, and then load-state calls are
     * skipped.
     */
    private AppDetailHostFragment findHost() {
        Fragment parent = getParentFragment();
        if (parent instanceof AppDetailHostFragment) {
            return (AppDetailHostFragment) parent;
        }
        return null;
    }

    /**
     * Hands the host viewModel::retry as the retry action, so a retry from the host's error
     * display reloads through this fragment's view model.
     */
    private void applyLoadState(LoadState state) {
        AppDetailHostFragment host = findHost();
        if (host != null) {
            host.applyChildLoadState(state, viewModel::retry);
        }
    }

    /**
     * Acts only on TRUE; false or null changes nothing. Simple mode also reports exposure, since a
     * full detail may never be bound in that mode.
     */
    private void onSimpleModeChangedInternal(Boolean simpleMode) {
        if (Boolean.TRUE.equals(simpleMode)) {
            enterSimpleMode();
            reportDetailExposureOnce(viewModel.getAppInfo().getValue());
        }
    }

    private void onDetailLoadedInternal(@Nullable AppInfo.AppDetail detail) {
        bindDetail(detail);
        reportDetailExposureOnce(viewModel.getAppInfo().getValue());
    }

    /**
     * Sets the flag before reporting, so a second call never reports again. The app is marked with
     * source "detail" and reported through the application-scoped StoreEntryPoint's download event
     * reporter.
     */
    private void reportDetailExposureOnce(AppInfo appInfo) {
        if (appInfo == null || detailExposureReported) return;
        detailExposureReported = true;
        appInfo.setFrom("detail");
        EntryPointAccessors.fromApplication(requireContext().getApplicationContext(), StoreEntryPoint.class).downloadEventReporter().reportExposure(appInfo);
    }
}
