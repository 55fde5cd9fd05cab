/*
 * Shows a timed loading progress: a bar plus a percent label that slides along with the fill.
 * While the view is attached and visible, updateAnimation plays three linear ValueAnimators in
 * sequence, each reporting through LoadingAnimationUpdater. setPercent clamps each value, writes
 * it to the bar and the label, and calls positionPercentText to move the label. Attach, detach and
 * visibility events all route through updateAnimation or onDetachedFromWindow. Both cancel
 * animatorSet and any pending runnable, the two fields these paths share.
 */
package com.beldetix.zhuanqubao.core.ui.widget;

import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.quguo.qumiao.R;

import app.ui.loading.DeferredStateRunnable;
import app.ui.loading.LoadingAnimationUpdater;

/**
 * 插件加载视图：
 * <p>
 * - 百分比随时间自动增长，最多到 99%。<br>
 * - 当文字组件尚未完成布局时，延迟一次再计算平移。<br>
 */
public class PluginLoadingView extends FrameLayout {

    public static final int MIN_PERCENT = 0;
    /**
     * Also used as the bar's max, so the last segment's end value of 99 fills the bar completely.
     */
    private static final int MAX_PERCENT = 99;
    /**
     * The segments run 0→50 in 30 s, 50→80 in 30 s and 80→99 in 60 s, so the bar reaches 99 two
     * minutes after the start and stays there.
     */
    private static final long SEGMENT1_DURATION = 30 * 1000L;
    private static final long SEGMENT2_DURATION = 30 * 1000L;
    private static final long SEGMENT3_DURATION = 1 * 60 * 1000L;

    public final ProgressBar progressBar;
    public final TextView percentText;
    public AnimatorSet animatorSet;

    public PluginLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        // 允许子视图绘制超出自身边界
        setClipChildren(false);
        setClipToPadding(false);
        LayoutInflater.from(context).inflate(R.layout.view_plugin_loading_content, this, true);

        progressBar = findViewById(R.id.plugin_loading_progress);
        percentText = findViewById(R.id.plugin_loading_percent);

        if (progressBar != null) {
            progressBar.setMax(MAX_PERCENT);
        }
        // Widths are still 0 here, so positionPercentText defers its placement until after layout.
        setPercent(MIN_PERCENT);
    }

    public final ValueAnimator createAnimator(int from, long duration, int to) {
        ValueAnimator animator = ValueAnimator.ofInt(from, to);
        animator.setDuration(duration);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(new LoadingAnimationUpdater(this));
        return animator;
    }

    public final void updateAnimation() {
        if (!isAttachedToWindow() || getVisibility() != VISIBLE) {
            if (animatorSet != null) {
                animatorSet.cancel();
                animatorSet = null;
            }
            if (pendingRunnable != null) {
                View v = percentText;
                if (v != null) {
                    v.removeCallbacks(pendingRunnable);
                    pendingRunnable = null;
                }
            }
            return;
        }
        // A set that is still running is left alone, so repeated attach or visibility events do
        // not restart it. Otherwise progress restarts from 0 with a fresh set.
        if (animatorSet == null || !animatorSet.isRunning()) {
            setPercent(MIN_PERCENT);
            animatorSet = new AnimatorSet();
            ValueAnimator a1 = createAnimator(0, SEGMENT1_DURATION, 50);
            ValueAnimator a2 = createAnimator(50, SEGMENT2_DURATION, 80);
            // 最后一段最多到 99 停住
            ValueAnimator a3 = createAnimator(80, SEGMENT3_DURATION, 99);
            animatorSet.playSequentially(a1, a2, a3);
            animatorSet.start();
        }
    }

    // 百分比文字“拖尾”到进度条右端：平移 = (progressWidth - textWidth) * (percent / MAX_PERCENT)
    public final void positionPercentText(int p) {
        View text = percentText;
        if (text == null) return;
        View progress = progressBar;
        if (progress == null) return;
        final int progressWidth = progress.getWidth();
        final int textWidth = text.getWidth();
        // getWidth returns 0 until the first layout pass has run.
        if (progressWidth <= 0 || textWidth <= 0) {
            // 尚未完成布局：延后一次再计算
            if (pendingRunnable == null) {
                pendingRunnable = new DeferredStateRunnable(this, p);
                text.post(pendingRunnable);
            }
            return;
        }
        // 取消挂起的延后任务
        if (pendingRunnable != null) {
            text.removeCallbacks(pendingRunnable);
            pendingRunnable = null;
        }
        // For example, a 500 px bar, a 60 px label and p = 50 give ratio ≈ 0.505, travel 440 and a
        // translation of about 222 px. At p = 99 the label's right edge lines up with the bar's
        // right edge.
        final float ratio = p / (float) MAX_PERCENT;
        // A label wider than the bar gets travel 0 and stays at the left.
        final float travel = Math.max(0f, progressWidth - textWidth);
        text.setTranslationX(travel * ratio);
    }

    public DeferredStateRunnable pendingRunnable;

    public final void setPercent(int percent) {
        // For example, 120 becomes 99 and −5 becomes 0.
        int clamped = Math.max(MIN_PERCENT, Math.min(MAX_PERCENT, percent));
        if (progressBar != null) {
            progressBar.setProgress(clamped);
        }
        if (percentText != null) {
            String text = getContext().getString(R.string.plugin_loading_page_percent, clamped);
            percentText.setText(text);
        }
        positionPercentText(clamped);
    }

    @Override
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();
        updateAnimation();
    }

    @Override
    public final void onDetachedFromWindow() {
        // Same cleanup as the hidden branch of updateAnimation, done before super so nothing keeps
        // running against a detached view.
        if (animatorSet != null) {
            animatorSet.cancel();
            animatorSet = null;
        }
        if (pendingRunnable != null) {
            View v = percentText;
            if (v != null) {
                v.removeCallbacks(pendingRunnable);
                pendingRunnable = null;
            }
        }
        super.onDetachedFromWindow();
    }

    @Override
    public final void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        updateAnimation();
    }
}
