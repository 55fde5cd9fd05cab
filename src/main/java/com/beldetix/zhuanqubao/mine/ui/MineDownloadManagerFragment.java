/*
 * Shows two lists of download items, in-progress downloads and downloaded packages ready to
 * install, each fed by LiveData from the view model. Every emission is first reconciled with
 * locally removed items, filtered, stored as the current list, then drives the adapter, the
 * section header, the batch button and a shared empty state. Removals confirmed from the action
 * sheet hide an item at once and keep it hidden until the view model stops reporting it. In
 * embedded mode the title bar is hidden, side padding is dropped and a guest login panel follows
 * the auth state.
 */
package com.beldetix.zhuanqubao.mine.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.LiveData;
import androidx.navigation.fragment.NavHostFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.viewbinding.ViewBindings;

import app.work.adapter.EmptyStateBinding;

import app.dialog.ActionSheetDialog;
import app.dialog.CommonDialog;
import app.model.DownloadItem;
import app.store.download.DownloadTask;
import app.image.ImageLoader;
import app.mine.MineDownloadAdapter;
import app.rewards.repository.MineGuestLoginBinding;
import app.ui.state.LoadState;
import callback.ResultCallback;
import screenbinding.FragmentMineDownloadManagerBinding;
import app.binding.common.TitleBarBinding;
import authevents.AuthEventDispatcher;
import session.AuthSessionManager;
import session.AuthState;

import com.beldetix.zhuanqubao.core.model.app.AppInfo;
import com.beldetix.zhuanqubao.mine.ui.widget.ExpandedHeightRecyclerView;
import com.beldetix.zhuanqubao.mine.viewmodel.MineDownloadManagerViewModel;
import com.quguo.qumiao.R;

import dagger.hilt.android.AndroidEntryPoint;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.inject.Inject;

/**
 * binding(), getViewModel and the load-state hooks overridden below come from the base class;
 * binding() is read only after onViewCreated has started.
 */
@AndroidEntryPoint
public class MineDownloadManagerFragment extends BaseHiltMineDownloadManagerFragment<FragmentMineDownloadManagerBinding> {

    /**
     * Read in onViewCreated; missing arguments or a missing key both mean not embedded.
     */
    public static final String ARG_EMBEDDED = "arg_embedded";

    /**
     * Looked up in the child fragment manager so a second tap cannot stack another consent dialog.
     */
    private static final String TAG_CELLULAR_DIALOG = "mine_download_cellular_dialog";

    @Inject ImageLoader imageLoader;
    @Inject AuthSessionManager authSessionManager;
    @Inject AuthEventDispatcher authEventDispatcher;

    /**
     * Assigned in onViewCreated before any listener or observer that reads it is registered.
     */
    private MineDownloadManagerViewModel viewModel;

    /**
     * Both adapters share showDownloadActionSheet; the item's type, not the adapter, decides which
     * action the sheet offers.
     */
    private MineDownloadAdapter downloadingAdapter;

    private MineDownloadAdapter installableAdapter;

    /**
     * Set once per view creation and read by setupTitleBar, so it must be assigned before that
     * call.
     */
    private boolean embedded;
    /**
     * Both current lists hold what is on screen after filtering; they start empty so
     * renderGlobalEmptyState can run before the second list has emitted, and they are replaced,
     * never mutated in place.
     */
    private List<DownloadItem> currentDownloading = Collections.emptyList();
    private List<DownloadItem> currentInstallable = Collections.emptyList();

    // Keys of downloads removed locally; they stay hidden until the view model stops reporting them.
    private final Set<String> pendingDownloadingRemovalKeys = new HashSet<>();

    // APK paths of packages deleted locally; matching installable items stay hidden until the
    // view model stops reporting them.
    private final Set<String> pendingInstallableRemovalApkPaths = new HashSet<>();

    /**
     * Returns without change when the view has no layout params yet; otherwise sets width and
     * height to the same pixel size from the dimension resource.
     */
    private void applySquareSize(View target, int sizeResId) {
        ViewGroup.LayoutParams lp = target.getLayoutParams();
        if (lp == null) {
            return;
        }
        int size = getResources().getDimensionPixelSize(sizeResId);
        lp.width = size;
        lp.height = size;
        target.setLayoutParams(lp);
    }

    /**
     * Each view is optional and skipped when not found; the subtitle is always hidden and cleared
     * so only the title shows.
     */
    private void bindEmptyState(View root, int titleRes) {
        View icon = root.findViewById(R.id.empty_page_graphic);
        ImageView image = root.findViewById(R.id.empty_page_icon);
        TextView title = root.findViewById(R.id.empty_page_title);
        TextView subtitle = root.findViewById(R.id.empty_page_subtitle);

        if (icon != null) {
            applySquareSize(icon, R.dimen.mine_section_empty_icon_size);
        }
        if (image != null) {
            applySquareSize(image, R.dimen.mine_section_empty_icon_size);
            image.setImageResource(R.drawable.empty_page_illustration);
        }
        if (title != null) {
            title.setText(titleRes);
            title.setVisibility(View.VISIBLE);
        }
        if (subtitle != null) {
            subtitle.setVisibility(View.GONE);
            subtitle.setText(null);
        }
    }

    /**
     * Example: package "com.example.app", version code 12, dsp code null gives
     * "com.example.app:12:". With no package name the task id is the key, and a null item or
     * appInfo yields an empty key, which callers never record or match.
     */
    private String buildDownloadKey(DownloadItem item) {
        if (item == null || item.appInfo == null) {
            return "";
        }
        String packageName = safe(item.appInfo.getPackageName());
        if (packageName.isEmpty()) {
            return safe(item.taskId);
        }
        return packageName + ":" + item.appInfo.getVersionCode() + ":" + safe(item.appInfo.getDspCode());
    }

    /**
     * Only DOWNLOADING, QUEUED and WAITING count as active; an empty list returns false, so the
     * batch button then reads resume.
     */
    private boolean hasActiveDownloadingTask(List<DownloadItem> items) {
        for (DownloadItem item : items) {
            if (item.state == DownloadTask.DownloadState.DOWNLOADING
                    || item.state == DownloadTask.DownloadState.QUEUED
                    || item.state == DownloadTask.DownloadState.WAITING) {
                return true;
            }
        }
        return false;
    }

    /**
     * Compares the same three fields that buildDownloadKey joins, with nulls treated as empty;
     * left and both appInfo values must be non-null.
     */
    private boolean isSameDownloadKey(DownloadItem left, DownloadItem right) {
        if (right == null) {
            return false;
        }
        return safe(left.appInfo.getPackageName()).equals(safe(right.appInfo.getPackageName()))
                && left.appInfo.getVersionCode() == right.appInfo.getVersionCode()
                && safe(left.appInfo.getDspCode()).equals(safe(right.appInfo.getDspCode()));
    }

    /**
     * A non-empty target task id decides alone, so two items with equal package, version and dsp
     * code but different task ids do not match; without one the key fields are compared.
     */
    private boolean isSameDownloadingItem(DownloadItem left, DownloadItem right, String targetTaskId) {
        String leftTaskId = left.taskId;
        if (targetTaskId != null && !targetTaskId.isEmpty()) {
            return targetTaskId.equals(leftTaskId);
        }
        return isSameDownloadKey(left, right);
    }

    /**
     * A null or empty target path matches nothing, so removing by it leaves the list unchanged.
     */
    private boolean isSameInstallableItem(DownloadItem item, String targetApkPath) {
        if (targetApkPath == null || targetApkPath.isEmpty()) {
            return false;
        }
        return targetApkPath.equals(item.appInfo.getLocalApkPath());
    }

    /**
     * Returns the same list instance when nothing is pending, otherwise a new list; items whose
     * key is empty are never filtered out.
     */
    private List<DownloadItem> filterPendingDownloadingItems(List<DownloadItem> items) {
        if (pendingDownloadingRemovalKeys.isEmpty()) {
            return items;
        }
        List<DownloadItem> filtered = new ArrayList<>();
        for (DownloadItem item : items) {
            String key = buildDownloadKey(item);
            if (!key.isEmpty() && pendingDownloadingRemovalKeys.contains(key)) {
                continue;
            }
            filtered.add(item);
        }
        return filtered;
    }

    /**
     * Items with a null APK path are always kept, since no pending path can equal them.
     */
    private List<DownloadItem> filterPendingInstallableItems(List<DownloadItem> items) {
        if (pendingInstallableRemovalApkPaths.isEmpty()) {
            return items;
        }
        List<DownloadItem> filtered = new ArrayList<>();
        for (DownloadItem item : items) {
            String localApkPath = item.appInfo.getLocalApkPath();
            if (localApkPath != null && pendingInstallableRemovalApkPaths.contains(localApkPath)) {
                continue;
            }
            filtered.add(item);
        }
        return filtered;
    }

    /**
     * Pops the navigation back stack; when there is nothing to pop, the hosting activity is
     * finished instead.
     */
    private void handleBackClick(View view) {
        if (!NavHostFragment.findNavController(this).popBackStack()) {
            requireActivity().finish();
        }
    }

    /**
     * Bound only in embedded mode, where the guest panel's action is wired in onViewCreated.
     */
    private void handleLoginClick(View view) {
        authEventDispatcher.dispatch(1);
    }

    /**
     * Pauses when any visible item is active; otherwise, if cellular consent is still needed,
     * resume waits for the dialog's confirmation. Both paths use currentDownloading, so locally
     * removed items are never paused or resumed here.
     */
    private void handleBatchAction(View view) {
        if (hasActiveDownloadingTask(currentDownloading)) {
            viewModel.pauseAll(currentDownloading);
            return;
        }
        if (viewModel.requiresCellularDownloadConsent()) {
            showCellularDownloadDialog();
            return;
        }
        viewModel.resumeAll(currentDownloading);
    }

    /**
     * Thin wrapper used as the removeIf predicate in removeDownloadingItemImmediately.
     */
    private boolean matchesDownloadingItem(DownloadItem oldItem, DownloadItem newItem, String targetTaskId) {
        return isSameDownloadingItem(oldItem, newItem, targetTaskId);
    }

    /**
     * Factory that stores the embedded flag in the arguments so it survives fragment recreation.
     */
    public static MineDownloadManagerFragment newInstance(boolean embedded) {
        MineDownloadManagerFragment fragment = new MineDownloadManagerFragment();
        Bundle args = new Bundle();
        args.putBoolean(ARG_EMBEDDED, embedded);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Order matters: embedded must be known before setupTitleBar, adapters must exist before
        // observeState can deliver lists, and startObserving runs last so no emission reaches a
        // missing observer.
        embedded = getArguments() != null && getArguments().getBoolean(ARG_EMBEDDED, false);
        viewModel = getViewModel(MineDownloadManagerViewModel.class);
        setupTitleBar();
        setupLists();
        setupActions();
        observeState();

        if (embedded) {
            // Keeps the layout's top and bottom padding and zeroes left and right in embedded
            // mode.
            binding().mineDownloadContent.setPadding(
                    0,
                    binding().mineDownloadContent.getPaddingTop(),
                    0,
                    binding().mineDownloadContent.getPaddingBottom());
            binding().mineDownloadGuest.mineDownloadGuestAction.setOnClickListener(this::handleLoginClick);
            // Auth is observed only when embedded; otherwise the guest panel keeps whatever
            // visibility the layout gives it.
            authSessionManager.authState.observe(
                    getViewLifecycleOwner(), this::renderAuthState);
        }

        // Started after both list observers are registered.
        viewModel.startObserving();
    }


    @Override
    public LiveData<LoadState> provideLoadState() {
        // Looks the view model up again instead of reading the field, so it does not depend on
        // onViewCreated having assigned it.
        MineDownloadManagerViewModel viewModel = getViewModel(MineDownloadManagerViewModel.class);
        return viewModel.getLoadState();
    }

    @Override
    public int provideStateContentId() {
        return R.id.mineDownloadRoot;
    }

    @Override
    public void onRetry() {
        // Uses a fresh lookup for the same reason as provideLoadState.
        MineDownloadManagerViewModel viewModel = getViewModel(MineDownloadManagerViewModel.class);
        viewModel.refresh();
    }

    /**
     * Both observers are bound to the view lifecycle, so emissions stop when the view is destroyed
     * and resume with the latest value on recreation.
     */
    private void observeState() {
        viewModel.getDownloadingItems().observe(
                getViewLifecycleOwner(), this::applyDownloadingItems
        );
        viewModel.getInstallableItems().observe(
                getViewLifecycleOwner(), this::applyInstallableItems
        );
    }

    private void renderAuthState(AuthState authState) {
        // A null state is treated as logged out, so the login panel shows until a logged-in state
        // arrives.
        boolean loginVisible = authState == null || !authState.loggedIn;
        binding().mineDownloadGuest.getRoot().setVisibility(loginVisible ? View.VISIBLE : View.GONE);
    }

    private void setupTitleBar() {
        // In embedded mode the title bar is hidden and the back button is never wired.
        if (embedded) {
            ((ConstraintLayout) binding().mineDownloadTitlebar.getRoot()).setVisibility(View.GONE);
            return;
        }
        ImageView backButton = (ImageView) binding().mineDownloadTitlebar.backButton;
        binding().mineDownloadTitlebar.titleText.setText(R.string.mine_download_title);
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(this::handleBackClick);
    }

    private void setupLists() {
        // Both lists use the same item layout and callback; only the data submitted to each
        // differs.
        downloadingAdapter = new MineDownloadAdapter(imageLoader, this::showDownloadActionSheet);
        installableAdapter = new MineDownloadAdapter(imageLoader, this::showDownloadActionSheet);

        binding().mineDownloadDownloadingList.setLayoutManager(new LinearLayoutManager(requireContext()));
        binding().mineDownloadInstallableList.setLayoutManager(new LinearLayoutManager(requireContext()));
        // With no item animator, list changes apply without animations.
        binding().mineDownloadDownloadingList.setItemAnimator(null);
        binding().mineDownloadInstallableList.setItemAnimator(null);
        binding().mineDownloadDownloadingList.setAdapter(downloadingAdapter);
        binding().mineDownloadInstallableList.setAdapter(installableAdapter);
    }

    private void setupActions() {
        binding().mineDownloadPauseAll.setOnClickListener(this::handleBatchAction);
        // Installs only the visible installable items, which excludes packages deleted locally but
        // still reported.
        binding().mineDownloadInstallAll.setOnClickListener(v -> viewModel.installAll(currentInstallable));
    }

    /**
     * Syncs before filtering so keys the view model no longer reports are dropped first. Example:
     * pending holds "com.a:3:"; an emission still containing it keeps the item hidden; a later
     * emission without it removes the key, so a fresh download of the same package shows again.
     */
    private void applyDownloadingItems(List<DownloadItem> items) {
        syncPendingDownloadingRemovalKeys(items);
        List<DownloadItem> visibleItems = filterPendingDownloadingItems(items);
        currentDownloading = visibleItems;
        downloadingAdapter.submitList(visibleItems);
        renderDownloadingSection(visibleItems);
        updateBatchAction(visibleItems);
        renderGlobalEmptyState();
    }

    /**
     * Same sequence as the downloading path, keyed by APK path; no batch button update since that
     * button only tracks downloads.
     */
    private void applyInstallableItems(List<DownloadItem> items) {
        syncPendingInstallableRemovalApkPaths(items);
        List<DownloadItem> visibleItems = filterPendingInstallableItems(items);
        currentInstallable = visibleItems;
        installableAdapter.submitList(visibleItems);
        renderInstallableSection(visibleItems);
        renderGlobalEmptyState();
    }

    // Drops pending APK paths that the incoming list no longer contains.
    private void syncPendingInstallableRemovalApkPaths(List<DownloadItem> items) {
        // Nothing to reconcile; this avoids building the set on every emission.
        if (pendingInstallableRemovalApkPaths.isEmpty()) {
            return;
        }
        Set<String> incomingPaths = new HashSet<>();
        for (DownloadItem item : items) {
            String localApkPath = item.appInfo.getLocalApkPath();
            if (localApkPath != null) {
                incomingPaths.add(localApkPath);
            }
        }
        // A path survives only while some incoming item still carries it, so items without a path
        // never keep a pending entry alive.
        pendingInstallableRemovalApkPaths.removeIf(path -> !incomingPaths.contains(path));
    }

    // Drops pending keys that the incoming list no longer contains.
    private void syncPendingDownloadingRemovalKeys(List<DownloadItem> items) {
        if (pendingDownloadingRemovalKeys.isEmpty()) {
            return;
        }
        Set<String> incomingKeys = new HashSet<>();
        for (DownloadItem item : items) {
            String key = buildDownloadKey(item);
            if (!key.isEmpty()) {
                incomingKeys.add(key);
            }
        }
        // Empty keys are never added to incomingKeys, matching how removal never records an empty
        // key.
        pendingDownloadingRemovalKeys.removeIf(key -> !incomingKeys.contains(key));
    }

    /**
     * Hides the whole section when empty; otherwise formats the header from the section name and
     * the item count, e.g. a name and 3.
     */
    private void renderDownloadingSection(List<DownloadItem> items) {
        boolean empty = items.isEmpty();
        binding().mineDownloadDownloadingSection.setVisibility(empty ? View.GONE : View.VISIBLE);
        if (empty) {
            return;
        }
        binding().mineDownloadDownloadingTitle.setText(
                getString(R.string.mine_downloading_title, getString(R.string.mine_downloading_section), items.size())
        );
    }

    /**
     * Same rule as the downloading header, using the installable strings.
     */
    private void renderInstallableSection(List<DownloadItem> items) {
        boolean empty = items.isEmpty();
        binding().mineDownloadInstallableSection.setVisibility(empty ? View.GONE : View.VISIBLE);
        if (empty) {
            return;
        }
        binding().mineDownloadInstallableTitle.setText(
                getString(R.string.mine_installable_title, getString(R.string.mine_installable_section), items.size())
        );
    }

    /**
     * Recomputed on every list change: hidden with no downloads, otherwise labelled pause when any
     * item is active and resume when none is.
     */
    private void updateBatchAction(List<DownloadItem> items) {
        if (items.isEmpty()) {
            binding().mineDownloadPauseAll.setVisibility(View.GONE);
            return;
        }
        binding().mineDownloadPauseAll.setVisibility(View.VISIBLE);
        binding().mineDownloadPauseAll.setText(
                hasActiveDownloadingTask(items) ? R.string.mine_pause_all : R.string.mine_resume_all
        );
    }

    /**
     * Shown only when both current lists are empty, so callers must assign the current list before
     * calling.
     */
    private void renderGlobalEmptyState() {
        boolean emptyVisible = currentDownloading.isEmpty() && currentInstallable.isEmpty();
        binding().mineDownloadEmptyContainer.setVisibility(emptyVisible ? View.VISIBLE : View.GONE);
        if (emptyVisible) {
            bindEmptyState(binding().mineDownloadEmpty.getRoot(), R.string.mine_download_empty_title);
        }
    }

    private void showCellularDownloadDialog() {
        // Skips when the fragment is detached or a dialog with this tag is already in the child
        // fragment manager.
        if (!isAdded() || getChildFragmentManager().findFragmentByTag(TAG_CELLULAR_DIALOG) != null) {
            return;
        }
        CommonDialog dialog = CommonDialog.newInstance(
                null,
                getString(R.string.store_cellular_download_dialog_message),
                getString(R.string.store_cellular_download_dialog_confirm),
                getString(R.string.store_cellular_download_dialog_cancel),
                true
        );
        // onFlowStart records consent, then resumes; onFlowEnd takes no action, so downloads keep
        // their current state.
        dialog.listener = new CommonDialog.CommonDialogListener() {
            @Override
            public void onFlowStart() {
                viewModel.allowCellularDownload();
                // Reads currentDownloading when the callback runs, not when the dialog was
                // created, so removals made while it was open are honoured.
                viewModel.resumeAll(currentDownloading);
            }

            @Override
            public void onFlowEnd() {
            }
        };
        dialog.show(getChildFragmentManager(), TAG_CELLULAR_DIALOG);
    }

    /**
     * One sheet serves both lists: downloading items get a cancel label and installable items a
     * delete label with black text. On confirm the item is hidden locally first, then the view
     * model is asked to act.
     */
    private void showDownloadActionSheet(DownloadItem item) {
        ActionSheetDialog sheet = ActionSheetDialog.newInstance(
                item.type == DownloadItem.DownloadItemType.DOWNLOADING
                        ? getString(R.string.mine_cancel_download)
                        : getString(R.string.mine_delete_apk),
                getString(R.string.mine_action_cancel),
                true
        );
        if (item.type == DownloadItem.DownloadItemType.INSTALLABLE) {
            sheet.textColor = ContextCompat.getColor(requireContext(), android.R.color.black);
        }
        sheet.listener = new ActionSheetDialog.ActionSheetListener() {
            @Override
            public void onConfirm() {
                if (item.type == DownloadItem.DownloadItemType.DOWNLOADING) {
                    // Hiding before cancelling updates the list immediately, and the pending key
                    // keeps the item hidden if the view model emits it again before the
                    // cancellation is reflected.
                    removeDownloadingItemImmediately(item);
                    viewModel.cancelDownload(item);
                    return;
                }
                removeInstallableItemImmediately(item);
                // Both callback branches are empty; the list is corrected only by later emissions
                // from the view model.
                viewModel.deleteInstallPackage(item, new ResultCallback<Boolean>() {
                    @Override
                    public void onSuccess(Boolean success) {
                    }

                    @Override
                    public void onError(Throwable error) {
                    }
                });
            }

            @Override
            public void onCancel() {
            }
        };
        sheet.show(getChildFragmentManager(), "mine_download_action");
    }

    /**
     * The key is recorded only when non-empty; removal from the visible list matches by task id
     * when the item has one, else by package, version and dsp code. The list is copied because the
     * current list may be immutable.
     */
    private void removeDownloadingItemImmediately(DownloadItem item) {
        String key = buildDownloadKey(item);
        if (!key.isEmpty()) {
            pendingDownloadingRemovalKeys.add(key);
        }

        List<DownloadItem> updatedItems = new ArrayList<>(currentDownloading);
        updatedItems.removeIf(target -> matchesDownloadingItem(target, item, item.taskId));
        currentDownloading = updatedItems;
        downloadingAdapter.submitList(updatedItems);
        renderDownloadingSection(updatedItems);
        updateBatchAction(updatedItems);
        renderGlobalEmptyState();
    }

    /**
     * With a null or empty path nothing is recorded and isSameInstallableItem matches nothing, so
     * the visible list is rebuilt unchanged.
     */
    private void removeInstallableItemImmediately(DownloadItem item) {
        String localApkPath = item.appInfo.getLocalApkPath();
        if (localApkPath != null && !localApkPath.isEmpty()) {
            pendingInstallableRemovalApkPaths.add(localApkPath);
        }

        List<DownloadItem> updatedItems = new ArrayList<>(currentInstallable);
        updatedItems.removeIf(target -> isSameInstallableItem(target, localApkPath));
        currentInstallable = updatedItems;
        installableAdapter.submitList(updatedItems);
        renderInstallableSection(updatedItems);
        renderGlobalEmptyState();
    }

    /**
     * Maps null to an empty string so key building and comparisons never dereference null.
     */
    private String safe(String value) {
        return value == null ? "" : value;
    }

    @Override
    public FragmentMineDownloadManagerBinding createBinding(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.fragment_mine_download_manager, container, false);
        // Id of the first required view that is missing, reported below.
        int missingId = R.id.mine_download_content;
        LinearLayout content = (LinearLayout) ViewBindings.findChildViewById(view, R.id.mine_download_content);
        if (content != null) {
            missingId = R.id.mine_download_downloading_list;
            ExpandedHeightRecyclerView downloadingList =
                    (ExpandedHeightRecyclerView) ViewBindings.findChildViewById(view, R.id.mine_download_downloading_list);
            if (downloadingList != null) {
                missingId = R.id.mine_download_downloading_section;
                LinearLayout downloadingSection =
                        (LinearLayout) ViewBindings.findChildViewById(view, R.id.mine_download_downloading_section);
                if (downloadingSection != null) {
                    missingId = R.id.mine_download_downloading_title;
                    TextView downloadingTitle = (TextView) ViewBindings.findChildViewById(view, R.id.mine_download_downloading_title);
                    if (downloadingTitle != null) {
                        missingId = R.id.mine_download_empty;
                        View emptyView = ViewBindings.findChildViewById(view, R.id.mine_download_empty);
                        if (emptyView != null) {
                            EmptyStateBinding emptyBinding = EmptyStateBinding.bind(emptyView);
                            missingId = R.id.mine_download_empty_container;
                            FrameLayout emptyContainer =
                                    (FrameLayout) ViewBindings.findChildViewById(view, R.id.mine_download_empty_container);
                            if (emptyContainer != null) {
                                missingId = R.id.mine_download_guest;
                                View guestView = ViewBindings.findChildViewById(view, R.id.mine_download_guest);
                                if (guestView != null) {
                                    MineGuestLoginBinding guestBinding = MineGuestLoginBinding.bind(guestView);
                                    missingId = R.id.mine_download_install_all;
                                    TextView installAll = (TextView) ViewBindings.findChildViewById(view, R.id.mine_download_install_all);
                                    if (installAll != null) {
                                        missingId = R.id.mine_download_installable_list;
                                        ExpandedHeightRecyclerView installableList =
                                                (ExpandedHeightRecyclerView) ViewBindings.findChildViewById(view,
                                                        R.id.mine_download_installable_list);
                                        if (installableList != null) {
                                            missingId = R.id.mine_download_installable_section;
                                            LinearLayout installableSection = (LinearLayout) ViewBindings.findChildViewById(view,
                                                    R.id.mine_download_installable_section);
                                            if (installableSection != null) {
                                                missingId = R.id.mine_download_installable_title;
                                                TextView installableTitle = (TextView) ViewBindings.findChildViewById(view,
                                                        R.id.mine_download_installable_title);
                                                if (installableTitle != null) {
                                                    missingId = R.id.mine_download_pause_all;
                                                    TextView pauseAll = (TextView) ViewBindings.findChildViewById(view,
                                                            R.id.mine_download_pause_all);
                                                    if (pauseAll != null) {
                                                        // The inflated root must be a FrameLayout; the cast
                                                        // fails otherwise.
                                                        FrameLayout root = (FrameLayout) view;
                                                        missingId = R.id.mineDownloadTitlebar;
                                                        View titleBarView = ViewBindings.findChildViewById(view, R.id.mineDownloadTitlebar);
                                                        if (titleBarView != null) {
                                                            TitleBarBinding titleBarBinding =
                                                                    TitleBarBinding.bind(titleBarView);
                                                            return new FragmentMineDownloadManagerBinding(root,
                                                                    content, downloadingList, downloadingSection,
                                                                    downloadingTitle, emptyBinding, emptyContainer,
                                                                    guestBinding, installAll, installableList, installableSection,
                                                                    installableTitle, pauseAll, titleBarBinding);
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when some lookup returned null; missingId then holds the first absent id,
        // which is resolved to its resource name for the message.
        String resourceName = view.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}
