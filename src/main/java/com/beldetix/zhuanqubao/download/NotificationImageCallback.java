package com.beldetix.zhuanqubao.download;

import android.graphics.Bitmap;

import androidx.fragment.app.r_2;

import com.beldetix.zhuanqubao.core.model.ads.RewardAdsDialogFlowModel;
import com.beldetix.zhuanqubao.core.network.ApiResponseConverterFactory;
import com.beldetix.zhuanqubao.core.ui.stepreward.StepRewardState;
import com.beldetix.zhuanqubao.core.ui.stepreward.StepRewardStripView;
import com.beldetix.zhuanqubao.feature.rewards.home.ui.RewardsHomeFragment;

import ic.c0_2;

import app.image.ImageLoader;

import retrofit2.Converter;

import reward.flow.RewardFlowLauncher;

/**
 * Both fields are untyped. Each callback casts them to whatever its creator passed, so an instance
 * built for a different callback throws ClassCastException.
 */
public final class NotificationImageCallback implements ImageLoader.ImageLoadListener, StepRewardStripView.OnViewClickListener, Converter {
    public final Object fragment;
    public final Object payload;

    public NotificationImageCallback(r_2 activity, RewardAdsDialogFlowModel model, RewardFlowLauncher.Callback callback, String str) {
        this.fragment = activity;
        this.payload = str;
    }

    @Override
    public void onViewClick(StepRewardState.StepRewardItem stepRewardItem, int i) {
        RewardsHomeFragment.onStepRewardClick((RewardsHomeFragment) this.fragment, (RewardsHomeFragment.StepRewardSection) this.payload, stepRewardItem, i);
    }

    /**
     * OpenAppNotifier creates this callback with itself and the logo key.
     */
    @Override
    public void onImageLoaded(Bitmap bitmap) {
        String str = (String) this.payload;
        OpenAppNotifier openAppNotifier = (OpenAppNotifier) this.fragment;
        // Cleared on failure too, so a later rebuild may request the icon again.
        openAppNotifier.pendingIconLoads.remove(str);
        if (bitmap != null) {
            openAppNotifier.bitmapCache.put(str, bitmap);
            // If this logo belongs to the head task, the headLogo part of the content key changes
            // and the notification is reposted with the icon.
            openAppNotifier.onInstallReadyTasks(openAppNotifier.taskStore.snapshot());
        }
    }

    @Override
    public Object convert(Object obj) {
        return ApiResponseConverterFactory.convertBody((ApiResponseConverterFactory) this.fragment, (Converter) this.payload, (c0_2) obj);
    }

    public NotificationImageCallback(Object obj, Object obj2) {
        this.fragment = obj;
        this.payload = obj2;
    }
}
