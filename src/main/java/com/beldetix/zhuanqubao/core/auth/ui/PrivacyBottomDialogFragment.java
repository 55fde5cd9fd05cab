/*
 * Shows the privacy agreement as a bottom sheet whose message carries clickable links to the user
 * agreement and privacy policy, with agree and decline buttons. The host registers a
 * PrivacyListener through setListener. Either button notifies that listener, if one is set, and
 * then dismisses the sheet. The link URLs come from the injected InitConfig, which is ready by
 * onViewCreated because injection runs on attach.
 */
package com.beldetix.zhuanqubao.core.auth.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.startup2.InitConfig;

import com.beldetix.zhuanqubao.core.ui.widget.LinkTextView;
import com.quguo.qumiao.R;

import dagger.hilt.android.AndroidEntryPoint;

import java.util.ArrayList;

import javax.inject.Inject;

/**
 * 隐私协议底部弹窗 — BottomSheet 样式。
 */
@AndroidEntryPoint
public class PrivacyBottomDialogFragment extends HiltBottomSheetFragment {

    public interface PrivacyListener {
        void onAgree();
        void onDecline();
    }

    /**
     * Held only in a plain field, so it is not restored after the fragment is recreated; the
     * buttons then only dismiss.
     */
    private PrivacyListener listener;

    @Override
    public int getTheme() {
        return R.style.Theme_MoneyAppstore_BottomSheet;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_privacy_bottom_sheet, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // 设置链接文本
        LinkTextView linksText = view.findViewById(R.id.privacyLinksText);
        setupLinks(linksText);

        // 同意
        view.findViewById(R.id.privacyAgreeButton).setOnClickListener(v -> {
            // The listener is called before dismiss, and dismiss happens whether or not a listener
            // is set.
            if (listener != null) {
                listener.onAgree();
            }
            dismiss();
        });

        // 不同意
        view.findViewById(R.id.privacyDeclineButton).setOnClickListener(v -> {
            if (listener != null) {
                listener.onDecline();
            }
            dismiss();
        });
    }

    /** 设置用户协议和隐私政策的可点击链接。 */
    private void setupLinks(LinkTextView linksText) {
        // A layout without the links view leaves the sheet without links instead of failing.
        if (linksText == null) {
            return;
        }
        ArrayList<LinkTextView.LinkItem> links = new ArrayList<>();
        links.add(new LinkTextView.LinkItem(
                getString(R.string.auth_privacy_link_agreement),
                initConfig.getUserAgreementUrl()
        ));
        links.add(new LinkTextView.LinkItem(
                getString(R.string.auth_privacy_link_policy),
                initConfig.getPrivacyPolicyUrl()
        ));
        // The agreement link is added first, then the policy link, each with its label from a
        // string resource.
        linksText.setTextWithLinks(getString(R.string.auth_privacy_message), links);
    }

    @Override
    public void onDetach() {
        // Dropping the listener on detach keeps the fragment from referencing its host after it
        // has left it.
        listener = null;
        super.onDetach();
    }

    public void setListener(PrivacyListener listener) {
        this.listener = listener;
    }

    @Inject
    InitConfig initConfig;
}
