/*
 * Drives the rewards settings screen. createBinding inflates the layout and checks every required
 * child; onViewCreated then wires the title bar, the link, feedback, about, update and cellular
 * rows and the logout button, and observes auth events and auth state for the view's lifetime. The
 * cellular download choice is stored as "1" or "0" in the key-value storage. Checking for updates
 * calls the self-update service and, when a download URL comes back, shows a dialog that can
 * download and install the APK. Confirming logout sets a pending flag so the screen pops itself
 * off the back stack once the session reports logged out.
 */
package com.beldetix.zhuanqubao.feature.setting.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.navigation.fragment.NavHostFragment;

import app.ui.binding.SettingsLayoutBinding;

import app.work.adapter.CallbackWrapper;

import app.checks.ViewFinder;

import com.beldetix.zhuanqubao.feature.store.data.model.SelfUpdateResponse;
import com.quguo.qumiao.R;

import dagger.hilt.android.AndroidEntryPoint;

import app.update.SelfUpdateDialog;
import app.update.SelfUpdateDownloader;

import app.install.ApkInstallHelper;

import java.io.File;

import javax.inject.Inject;

import app.binding.common.TitleBarBinding;

import callback.ResultCallback;

import app.dialog.CommonDialog;

import app.feedback.ToastHelper;

import event.AuthEvent;
import authevents.AuthEventDispatcher;
import event.AuthEventHolder;

import app.ui.state.LoadState;

import app.keyvalue.KeyValueStorage;

import feature.store.callback.StoreDependencies;

import session.AuthSessionManager;
import session.AuthState;

import app.startup2.InitConfig;

@AndroidEntryPoint
public class SettingFragment extends SettingFragmentHiltBase<SettingsLayoutBinding> {

    /**
     * Argument flag; when it is true, setupList hides the cellular download row.
     */
    private static final String ARG_FROM_MINE_SETTING = "fromMineSetting";
    /**
     * Namespace and key for the cellular choice: setupList reads them and the switch listener
     * writes "1" or "0" under them.
     */
    private static final String NAMESPACE_SETTINGS = "settings";
    private static final String KEY_CELLULAR_DOWNLOAD_ALLOWED = "cellular_download_allowed";

    @Inject
    KeyValueStorage keyValueStorage;

    @Inject
    SelfUpdateDownloader selfUpdateDownloader;
    @Inject
    StoreDependencies selfUpdateRepository;
    @Inject
    InitConfig initConfig;

    /**
     * True while an update request is in flight; a second tap returns early instead of starting
     * another request.
     */
    private boolean checkingUpdate;
    @Inject
    AuthSessionManager authSessionManager;
    @Inject
    AuthEventDispatcher authEventDispatcher;
    /**
     * Set when the user confirms logout; exitAfterLogoutIfNeeded pops the screen only while it is
     * set and clears it first, so the pop happens once.
     */
    private boolean pendingExitAfterLogout;

    private final Observer<AuthEventHolder<AuthEvent>> authObserver = this::onAuthEvent;
    private final Observer<AuthState> authStateObserver = this::onAuthStateChanged;

    @Override
    public void onResume() {
        // Refreshes logout visibility and clears the loading state each time the screen resumes,
        // so the button matches the current login state after returning from another screen.
        super.onResume();
        setupLogout();
        showLogoutLoading(false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupTitleBar();
        setupList();
        setupLogout();
        // Observing with the view lifecycle owner stops delivery once the view is destroyed, so
        // the handlers only run while the binding's view exists.
        authEventDispatcher.authEvents.observe(getViewLifecycleOwner(), authObserver);
        authSessionManager.authState.observe(getViewLifecycleOwner(), authStateObserver);
    }

    @Override
    public LiveData<LoadState> provideLoadState() {
        return null;
    }

    @Override
    public void onRetry() {

    }

    @Override
    public SettingsLayoutBinding createBinding(LayoutInflater inflater, ViewGroup container) {
        View root = inflater.inflate(R.layout.fragment_rewards_setting, container, false);
        // Each required child is looked up in turn; the id of the first missing one is reported.
        int missingId = R.id.rewards_setting_about;
        LinearLayout aboutContainer = (LinearLayout) ViewFinder.findChildView(root, R.id.rewards_setting_about);
        if (aboutContainer != null) {
            missingId = R.id.rewards_setting_card_links;
            // card_links, cellular_desc, cellular_title, container and scroll are only checked for
            // presence; they are not kept in the binding.
            if ((LinearLayout) ViewFinder.findChildView(root, R.id.rewards_setting_card_links) != null) {
                missingId = R.id.rewards_setting_cellular_container;
                LinearLayout cellularContainer =
                        (LinearLayout) ViewFinder.findChildView(root, R.id.rewards_setting_cellular_container);
                if (cellularContainer != null) {
                    missingId = R.id.rewards_setting_cellular_desc;
                    if ((TextView) ViewFinder.findChildView(root, R.id.rewards_setting_cellular_desc) != null) {
                        missingId = R.id.rewards_setting_cellular_switch;
                        Switch cellularSwitch =
                                (Switch) ViewFinder.findChildView(root, R.id.rewards_setting_cellular_switch);
                        if (cellularSwitch != null) {
                            missingId = R.id.rewards_setting_cellular_title;
                            if ((TextView) ViewFinder.findChildView(root, R.id.rewards_setting_cellular_title) != null) {
                                missingId = R.id.rewards_setting_check_update;
                                LinearLayout checkUpdateContainer =
                                        (LinearLayout) ViewFinder.findChildView(root, R.id.rewards_setting_check_update);
                                if (checkUpdateContainer != null) {
                                    missingId = R.id.rewards_setting_container;
                                    if ((LinearLayout) ViewFinder.findChildView(root, R.id.rewards_setting_container) != null) {
                                        missingId = R.id.rewards_setting_feedback;
                                        LinearLayout feedbackContainer =
                                                (LinearLayout) ViewFinder.findChildView(root, R.id.rewards_setting_feedback);
                                        if (feedbackContainer != null) {
                                            missingId = R.id.rewards_setting_logout;
                                            TextView logoutText =
                                                    (TextView) ViewFinder.findChildView(root, R.id.rewards_setting_logout);
                                            if (logoutText != null) {
                                                missingId = R.id.rewards_setting_privacy;
                                                LinearLayout privacyContainer =
                                                        (LinearLayout) ViewFinder.findChildView(root, R.id.rewards_setting_privacy);
                                                if (privacyContainer != null) {
                                                    missingId = R.id.rewards_setting_scroll;
                                                    if ((ScrollView) ViewFinder.findChildView(root, R.id.rewards_setting_scroll) != null) {
                                                        missingId = R.id.rewards_setting_terms;
                                                        LinearLayout termsContainer =
                                                                (LinearLayout) ViewFinder.findChildView(root, R.id.rewards_setting_terms);
                                                        if (termsContainer != null) {
                                                            missingId = R.id.rewards_setting_titlebar;
                                                            View titleBarView =
                                                                    ViewFinder.findChildView(root, R.id.rewards_setting_titlebar);
                                                            if (titleBarView != null) {
                                                                // The title bar view is bound through its own
                                                                // TitleBarBinding, which is then passed into the
                                                                // screen binding.
                                                                TitleBarBinding titleBar = TitleBarBinding.bind(titleBarView);
                                                                return new SettingsLayoutBinding((ConstraintLayout) root,
                                                                        aboutContainer, cellularContainer, cellularSwitch,
                                                                        checkUpdateContainer, feedbackContainer, logoutText,
                                                                        privacyContainer, termsContainer, titleBar);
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
        }
        // missingId holds the last id checked. For example, if rewards_setting_scroll is absent,
        // every earlier lookup succeeded and the exception names that scroll id.
        String resourceName = root.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    private void setupTitleBar() {
        TitleBarBinding titlebar = binding().titleBar;
        titlebar.titleText.setText(R.string.rewards_setting_title);
        View.OnClickListener backListener = this::onBackClick;
        View backButton = titlebar.backButton;
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(backListener);
    }

    private void setupList() {
        binding().privacyContainer.setOnClickListener(this::onFirstLinkClick);
        binding().termsContainer.setOnClickListener(this::onSecondLinkClick);
        binding().feedbackContainer.setOnClickListener(this::onFeedbackClick);
        binding().aboutContainer.setOnClickListener(this::onAboutClick);
        binding().checkUpdateContainer.setOnClickListener(this::onCheckUpdateClick);
        // The stored value is applied before the change listener is attached, so loading it does
        // not write it back to storage.
        boolean isOpenCellularDownload = isCellularDownloadEnabled();
        binding().cellularSwitch.setChecked(isOpenCellularDownload);
        // Tapping the row toggles the switch, which fires the change listener below and persists
        // the new value.
        binding().cellularContainer.setOnClickListener(this::onCellularToggleClick);
        binding().cellularSwitch.setOnCheckedChangeListener((button, isChecked) ->
                saveCellularDownloadEnabled(isChecked));
        boolean fromMineSetting = isFromMineSetting();
        if (fromMineSetting) {
            binding().cellularContainer.setVisibility(View.GONE);
        }
    }

    private boolean isFromMineSetting() {
        Bundle arguments = getArguments();
        // Missing arguments count as false, so the cellular row stays visible.
        return arguments != null && arguments.getBoolean(ARG_FROM_MINE_SETTING, false);
    }

    private boolean isCellularDownloadEnabled() {
        // Only the exact string "1" counts as enabled; a missing value or any other value reads as
        // off.
        return "1".equals(keyValueStorage.get(NAMESPACE_SETTINGS, KEY_CELLULAR_DOWNLOAD_ALLOWED));
    }

    private void setupLogout() {
        boolean loggedIn = isLoggedIn();
        // The click listener is reattached on every call, but the button only shows while a
        // session exists.
        binding().logoutText.setVisibility(loggedIn ? View.VISIBLE : View.GONE);
        binding().logoutText.setOnClickListener(this::onLogoutClick);
    }

    private void saveCellularDownloadEnabled(boolean enabled) {
        keyValueStorage.put(
                NAMESPACE_SETTINGS,
                KEY_CELLULAR_DOWNLOAD_ALLOWED,
                enabled ? "1" : "0"
        );
    }

    private void onAboutClick(View view) {
        NavHostFragment.findNavController(this)
                .navigate(R.id.aboutFragment, null);
    }

    private void onFirstLinkClick(View view) {
        openUrl(initConfig.getPrivacyPolicyUrl());
    }

    private void onAuthEvent(AuthEventHolder<AuthEvent> holder) {
        // A null holder, or a holder with no content, is ignored; event types other than
        // LOGIN_SUCCESS and LOGOUT leave the screen unchanged.
        if (holder == null) {
            return;
        }
        AuthEvent event = holder.content;
        if (event == null) {
            return;
        }
        AuthEvent.AuthEventType type = event.type;
        if (type == AuthEvent.AuthEventType.LOGIN_SUCCESS || type == AuthEvent.AuthEventType.LOGOUT) {
            setupLogout();
            showLogoutLoading(false);
            // Only LOGOUT can finish the screen; LOGIN_SUCCESS just refreshes the button.
            if (type == AuthEvent.AuthEventType.LOGOUT) {
                exitAfterLogoutIfNeeded();
            }
        }
    }

    private void onAuthStateChanged(AuthState state) {
        // Any auth state change refreshes the button and may complete a pending logout exit.
        setupLogout();
        showLogoutLoading(false);
        exitAfterLogoutIfNeeded();
    }

    private void onCheckUpdateClick(View view) {
        onCheckUpdateClicked();
    }

    private void onCheckUpdateClicked() {
        if (checkingUpdate) {
            return;
        }
        checkingUpdate = true;
        StoreDependencies selfUpdateRepository = this.selfUpdateRepository;
        ResultCallback<SelfUpdateResponse> callback = new ResultCallback<SelfUpdateResponse>() {
            @Override
            public void onSuccess(SelfUpdateResponse response) {
                // Cleared before the attachment check, so a response that arrives after the
                // fragment has left does not leave the flag stuck at true.
                checkingUpdate = false;
                // UI is skipped when the fragment is detached or its child fragment manager has
                // already saved state.
                if (!isAdded() || getChildFragmentManager().isStateSaved()) {
                    return;
                }
                // A response with a download URL means an update is offered; otherwise a no-update
                // toast is shown.
                if (response.hasDownloadUrl()) {
                    showSelfUpdateDialog(response);
                } else {
                    ToastHelper.showToast(
                            requireContext(),
                            getString(R.string.rewards_setting_check_update_no_update),
                            Toast.LENGTH_SHORT
                    );
                }
            }

            @Override
            public void onError(Throwable throwable) {
                checkingUpdate = false;
                if (!isAdded()) {
                    return;
                }
                ToastHelper.showToast(
                        requireContext(),
                        getString(R.string.rewards_setting_check_update_failed),
                        Toast.LENGTH_SHORT
                );
            }
        };
        // The call runs asynchronously; callback is wrapped in a CallbackWrapper together with the
        // repository and handed to the enqueued request.
        selfUpdateRepository.service.getSelfUpdate().enqueue(new CallbackWrapper(selfUpdateRepository, callback, 6));
    }

    private void showSelfUpdateDialog(SelfUpdateResponse response) {
        FragmentManager activityManager =
                requireActivity().getSupportFragmentManager();
        // The tag lookup on the activity's fragment manager keeps a repeated success from stacking
        // a second update dialog while one is showing.
        if (activityManager.findFragmentByTag("self_update_dialog") != null) {
            return;
        }
        String version = response.getVersionName();
        String desc = response.getDescription();
        boolean isForce = response.isForce();
        SelfUpdateDialog dialog = SelfUpdateDialog.newInstance(
                response.getPoints(), version, desc, response.getMd5(), isForce);
        // The listener captures response and dialog: a failed checksum starts a download whose
        // outcome is reported to this same dialog, and a passed checksum installs the given file.
        dialog.listener = new SelfUpdateDialog.SelfUpdateListener() {
            @Override
            public void onChecksumFailed() {
                bindUpdateDownload(response, dialog);
            }

            @Override
            public void onChecksumPassed(File apkFile) {
                ApkInstallHelper.installApk(
                        requireContext(), apkFile, null);
            }
        };
        dialog.show(activityManager, "self_update_dialog");
    }

    private void bindUpdateDownload(SelfUpdateResponse response, SelfUpdateDialog dialog) {
        // No download starts without a downloader or a download URL.
        if (selfUpdateDownloader == null || response.getDownloadUrl() == null) {
            return;
        }
        selfUpdateDownloader.download(
                response.getDownloadUrl(),
                response.getMd5(),
                new SelfUpdateDownloader.ProgressTaskListener() {
                    @Override
                    public void onSuccess(File file) {
                        // Results that arrive after the fragment is detached are dropped.
                        if (!isAdded()) return;
                        dialog.onDownloadSuccess(file);
                    }

                    @Override
                    public void onFailure(SelfUpdateDownloader.ProgressTaskState state) {
                        if (!isAdded()) return;
                        // A cancelled download ends silently; a checksum failure gets its own
                        // message, and every other failure state gets the generic one.
                        if (state == SelfUpdateDownloader.ProgressTaskState.CANCELED) {
                            return;
                        }
                        dialog.onDownloadFailed();
                        int msgRes = state
                                == SelfUpdateDownloader.ProgressTaskState.CHECKSUM_FAILED
                                ? R.string.store_self_update_error_checksum
                                : R.string.store_self_update_error_failed;
                        ToastHelper.showToast(
                                requireContext(),
                                getString(msgRes),
                                Toast.LENGTH_SHORT
                        );
                    }
                });
    }

    void onSecondLinkClick(View view) {
        openUrl(initConfig.getUserAgreementUrl());
    }

    private void openUrl(String url) {
        // Null or empty URLs from the config are ignored.
        if (url == null || url.isEmpty()) {
            return;
        }
        // Any failure to start the viewer, such as no app being able to open the link, is
        // swallowed, so the tap simply does nothing.
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } catch (Exception ignored) {
        }
    }

    void onFeedbackClick(View view) {
        // Feedback needs a session; signed-out users are sent to login instead.
        if (!isLoggedIn()) {
            requestLogin(2);
            return;
        }
        NavHostFragment.findNavController(this)
                .navigate(R.id.feedbackHomeFragment, null);
    }

    void onCellularToggleClick(View v) {
        binding().cellularSwitch.toggle();
    }

    void onLogoutClick(View v) {
        // If the session has already ended, the stale button is hidden and the loading state
        // cleared instead of asking for confirmation.
        if (!isLoggedIn()) {
            binding().logoutText.setVisibility(View.GONE);
            showLogoutLoading(false);
            return;
        }
        showLogoutConfirmDialog();
    }

    private void showLogoutConfirmDialog() {
        FragmentManager fm = getChildFragmentManager();
        // The tag lookup keeps repeated taps from opening a second confirmation dialog.
        if (fm.findFragmentByTag("rewards_logout_confirm") != null) {
            return;
        }
        CommonDialog dialog = CommonDialog.newInstance(
                getString(R.string.rewards_logout_confirm_title),
                getString(R.string.rewards_logout_confirm_message),
                getString(R.string.rewards_logout_confirm),
                getString(R.string.rewards_logout_cancel),
                true
        );
        dialog.listener = new CommonDialog.CommonDialogListener() {
            @Override
            public void onFlowStart() {
                // The flag is set before logout starts, so whichever comes first (the callback
                // passed to logout, a LOGOUT event or an auth state change) can close the screen.
                pendingExitAfterLogout = true;
                showLogoutLoading(true);
                logout(SettingFragment.this::exitAfterLogoutIfNeeded);
            }

            @Override
            public void onFlowEnd() {
            }
        };
        dialog.show(fm, "rewards_logout_confirm");
    }

    private void exitAfterLogoutIfNeeded() {
        // Exits only when a logout was confirmed, the session is really gone and the fragment is
        // still attached; while isLoggedIn stays true, the flag stays set for a later event.
        if (!pendingExitAfterLogout || isLoggedIn() || !isAdded()) {
            return;
        }
        pendingExitAfterLogout = false;
        NavHostFragment.findNavController(this).popBackStack();
    }

    private void showLogoutLoading(boolean loading) {
        // stateLayout may be absent, in which case only the button is updated.
        if (stateLayout() != null) {
            stateLayout().setState(loading ? LoadState.loading() : LoadState.idle());
        }
        // Disabling the button while loading stops further taps from starting another logout.
        binding().logoutText.setEnabled(!loading);
    }

    void onBackClick(View view) {
        NavHostFragment.findNavController(this).popBackStack();
    }

}
