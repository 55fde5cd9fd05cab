/*
 * Sets up the login red packet card once, in the constructor: the amount text gets a three-stop
 * gradient built from colour resources. The consent checkbox gets a listener that holds both this
 * presenter and the red packet callback.
 */
package com.beldetix.zhuanqubao.feature.rewards.home.ui;

import androidx.core.content.ContextCompat;

import com.quguo.qumiao.R;

import databinding.LoginRedPacketBinding;

/**
 * 登录红包卡片：设置金额渐变色并监听勾选变化。
 */
public final class LoginRedPacketPresenter {
    public final LoginRedPacketBinding binding;
    public final RewardsHomeFragment.RedPacketCallback redPacketCallback;

    public LoginRedPacketPresenter(
            LoginRedPacketBinding binding,
            RewardsHomeFragment.RedPacketCallback redPacketCallback) {
        this.binding = binding;
        this.redPacketCallback = redPacketCallback;
        binding.amountText.setGradientColors(new int[]{
                ContextCompat.getColor(binding.root.getContext(), R.color.rewards_login_red_packet_amount_gradient_top),
                ContextCompat.getColor(binding.root.getContext(), R.color.rewards_login_red_packet_amount_gradient_middle),
                ContextCompat.getColor(binding.root.getContext(), R.color.rewards_login_red_packet_amount_gradient_bottom)
        });
        binding.agreeCheckBox.setOnCheckedChangeListener(new PrivacyConsentSwitchListener(this, redPacketCallback));
    }

    /**
     * Starts false and is never set in this class.
     */
    public boolean checked;
}
