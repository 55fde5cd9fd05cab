/*
 * Runs the splash decision: on first view it checks stored privacy consent. If consent is missing,
 * a privacy dialog is shown. Agreeing records consent, initialises Umeng and continues. Declining
 * sets analytics consent to false and closes the app. After consent, GET_INSTALLED_APPS is
 * requested only if it is not already granted. Whatever the outcome, navigation to MainActivity
 * waits for hostStartupGate. When the fragment's state is already saved, the move is deferred to
 * onResume through pendingNavigateHome.
 */
package com.beldetix.zhuanqubao.splash;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import app.dialog.CommonDialog;
import app.logreport.EventChannel;
import app.analytics2.AnalyticsTracker;

import com.beldetix.zhuanqubao.HostStartupGate;
import com.beldetix.zhuanqubao.MainActivity;
import com.beldetix.zhuanqubao.MoneyAppstoreApplication;
import com.beldetix.zhuanqubao.core.ui.widget.LinkTextView;
import com.quguo.qumiao.R;

import dagger.hilt.android.AndroidEntryPoint;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import resources.AppResources;
import app.startup2.InitConfig;
import app.startup2.PrivacyConsent;

@AndroidEntryPoint
public class SplashFragment extends SplashBaseFragment {

    private static final String DIALOG_TAG = "privacy_dialog";

    @Inject
    PrivacyConsent privacyConsentManager;

    @Inject
    HostStartupGate hostStartupGate;

    @Inject
    InitConfig initConfig;

    /**
     * The launcher is registered in onCreate because the Activity Result API requires registration
     * before the fragment is started.
     */
    private ActivityResultLauncher<String> installedAppsPermissionLauncher;

    /**
     * This is set when a navigation request arrives after onSaveInstanceState, and it is consumed
     * once in onResume.
     */
    private boolean pendingNavigateHome;

    public SplashFragment() {
        super(R.layout.fragment_splash);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The callback ignores the granted flag. Granting and denying both continue to the startup
        // gate.
        installedAppsPermissionLauncher = registerForActivityResult(
                new ActivityResultContracts.RequestPermission(),
                granted -> onInstalledAppsPermissionResult());
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // On a recreated view with consent already given, this path runs again, including the
        // Umeng initialisation.
        if (isPrivacyAccepted()) {
            MoneyAppstoreApplication.initUmengIfConsented(requireContext().getApplicationContext());
            requestInstalledAppsPermissionThenHome();
        } else {
            showPrivacyDialog();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The flag is cleared before navigating, so a later resume does not start MainActivity a
        // second time.
        if (pendingNavigateHome) {
            pendingNavigateHome = false;
            safeNavigateToHome();
        }
    }

    private boolean isPrivacyAccepted() {
        return privacyConsentManager.isAccepted();
    }

    private void onInstalledAppsPermissionResult() {
        awaitInstalledAppsLoadedThenHome();
    }

    /** 等待启动门控放行后再跳转首页。 */
    private void awaitInstalledAppsLoadedThenHome() {
        // Navigation runs as the gate's posted task rather than immediately, so the home screen
        // opens only when the gate releases it.
        hostStartupGate.postTask(true, this::safeNavigateToHome);
    }

    /**
     * 先判断是否已授予 GET_INSTALLED_APPS：
     * - 已授予：不弹系统弹窗，直接进入首页
     * - 未授予：弹系统权限弹窗；无论用户同意/拒绝，都进入首页
     */
    private void requestInstalledAppsPermissionThenHome() {
        // The permission dialog cannot be launched while the fragment is detached or its state is
        // saved, so these cases go straight to the gate.
        if (!isAdded() || isStateSaved()) {
            awaitInstalledAppsLoadedThenHome();
            return;
        }
        boolean granted = false;
        try {
            // Any exception from the check counts as not granted, which leads to the request being
            // attempted.
            if (AppResources.checkSelfPermission(requireContext(), "com.android.permission.GET_INSTALLED_APPS") == android.content.pm.PackageManager.PERMISSION_GRANTED) {
                granted = true;
            }
        } catch (Exception ignore) {
            granted = false;
        }
        if (granted) {
            awaitInstalledAppsLoadedThenHome();
            return;
        }
        try {
            installedAppsPermissionLauncher.launch(
                    "com.android.permission.GET_INSTALLED_APPS");
        } catch (Exception ignore) {
            awaitInstalledAppsLoadedThenHome();
        }
    }

    private void showPrivacyDialog() {
        FragmentManager fm = getParentFragmentManager();
        // After recreation, the dialog may already exist under DIALOG_TAG. Its listener and links
        // are bound again, because the listener points at this fragment instance.
        Fragment existing = fm.findFragmentByTag(DIALOG_TAG);
        if (existing instanceof CommonDialog) {
            bindPrivacyDialog((CommonDialog) existing);
            return;
        }
        CommonDialog dialog = CommonDialog.newInstance(
                getString(R.string.privacy_dialog_title),
                getString(R.string.privacy_dialog_content),
                getString(R.string.privacy_dialog_agree),
                getString(R.string.privacy_dialog_disagree),
                false);
        bindPrivacyDialog(dialog);
        dialog.show(fm, DIALOG_TAG);
    }

    private void bindPrivacyDialog(CommonDialog dialog) {
        List<LinkTextView.LinkItem> links = buildPrivacyLinkItems();
        java.util.ArrayList<LinkTextView.LinkItem> dialogLinks =
                dialog.links;
        // The list is cleared before adding, so rebinding an existing dialog does not duplicate
        // its links.
        dialogLinks.clear();
        dialogLinks.addAll(links);
        LinkTextView messageView = dialog.messageView;
        // The message view is null until the dialog's view exists. In that case only the links
        // list is filled here.
        if (messageView != null) {
            messageView.setLinkItems(links);
        }
        dialog.listener = new CommonDialog.CommonDialogListener() {
            @Override
            public void onFlowStart() {
                setPrivacyAccepted();
                MoneyAppstoreApplication.initUmengIfConsented(
                        requireContext().getApplicationContext());
                requestInstalledAppsPermissionThenHome();
            }

            @Override
            public void onFlowEnd() {
                // Declining records consent as false for user events only, then finishAffinity
                // closes every activity in this task affinity.
                AnalyticsTracker.getInstance(requireContext()).setConsent(false /*agreed*/, EventChannel.USER_EVENT_ONLY);
                requireActivity().finishAffinity();
            }
        };
    }

    private List<LinkTextView.LinkItem> buildPrivacyLinkItems() {
        List<LinkTextView.LinkItem> list = new ArrayList<>();
        list.add(new LinkTextView.LinkItem(
                getString(R.string.privacy_link_agreement), initConfig.getUserAgreementUrl()));
        list.add(new LinkTextView.LinkItem(
                getString(R.string.privacy_link_policy), initConfig.getPrivacyPolicyUrl()));
        return list;
    }

    private void setPrivacyAccepted() {
        // Analytics consent is raised only when accept() reports true.
        if (privacyConsentManager.accept()) {
            AnalyticsTracker.getInstance(requireContext()).setConsent(true /*agreed*/, EventChannel.USER_EVENT_AND_THIRD_PARTY);
        }
    }

    /** 跳转到首页；fragment 未添加时忽略回调，已保存状态时延后到 onResume 再跳转。 */
    private void safeNavigateToHome() {
        // A gate callback that arrives after the fragment is detached is dropped.
        if (!isAdded()) {
            return;
        }
        if (isStateSaved()) {
            pendingNavigateHome = true;
            return;
        }
        navigateToHome();
    }

    private void navigateToHome() {
        Intent intent = new Intent(requireContext(), MainActivity.class);
        Intent fromSplash = requireActivity().getIntent();
        // The splash activity's data and extras are forwarded, so a link or push extra that
        // launched the app reaches MainActivity.
        if (fromSplash != null) {
            if (fromSplash.getData() != null) {
                intent.setData(fromSplash.getData());
            }
            if (fromSplash.getExtras() != null) {
                intent.putExtras(fromSplash.getExtras());
            }
        }
        intent.putExtra("extra_from_splash", true);
        startActivity(intent);
        // The splash activity is finished so that Back from home does not return to it.
        requireActivity().finish();
    }

}
