/*
 * Shows banners in a ViewPager2 with prev/next arrows, up to eight indicator dots and a tip line,
 * and times how long each banner stays on screen with a WatchTimeTracker. bind loads a list and
 * creates a fresh tracker. Page selection, visibility changes and detaching move the open timing
 * segment or pause it. updateWatchTimer starts or stops a 100ms main-looper tick that calls
 * updateTip. updateTip rebinds attached pages, redraws the dots and tip, and calls
 * StoreBannerView.onAllWatched once when every banner reaches five seconds.
 */
package com.beldetix.zhuanqubao.feature.store.widget.banner;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.quguo.qumiao.R;

import java.util.ArrayList;
import java.util.List;

import listeners.NextClickListener;
import listeners.PrevClickListener;
import support.AllWatchedHandler;

/**
 * 横幅浏览窗口：ViewPager2 + 左右箭头 + 指示点 + 提示条。
 * <p>
 * 用 {@link WatchTimeTracker} 记录每条横幅的浏览时长。本窗口跟随窗口可见性/页面显隐自动启停计时，
 * 可见时每 100ms 刷新提示条，当所有横幅累计浏览达标后触发 {@link AllWatchedListener} 回调一次。
 */
@SuppressWarnings({"unchecked", "rawtypes", "deprecation"})
public class StoreBannerWindowView extends LinearLayout {

    // Has no methods; see setOnAllWatchedListener for the type a registered listener must really
    // have.
    public interface AllWatchedListener {}

    public static final int INITIAL_INDEX = 0;
    public final View tipView;
    public final TextView tipText;
    public final androidx.viewpager2.widget.ViewPager2 pager;
    public final BannerPagerAdapter pagerAdapter;
    public final ImageView prevButton;
    public final ImageView nextButton;
    // Fixed pool of eight dots. updateTip hides those past the item count, so with more than eight
    // banners the extra pages have no dot.
    public final android.widget.ImageView[] dotViews;
    // Bound to the main looper, so tickRunnable always runs on the UI thread.
    public final Handler handler = new Handler(Looper.getMainLooper());
    // Inserted into the tip strings. Zero or less hides the tip line entirely.
    public int requiredCount;
    public boolean loggedIn;
    // 记录是否已回调过，避免重复触发
    public boolean allWatchedNotified;
    public AllWatchedListener allWatchedListener;
    /**
     * 各横幅的浏览时长，与 adapter 列表一一对应；列表为空时为 null。
     */
    public WatchTimeTracker watchTimer;
    /**
     * 可见时每 100ms 刷新一次提示条，直到全部横幅满时长。
     */
    public final Runnable tickRunnable = new Runnable() {
        @Override
        public void run() {
            updateTip();
            WatchTimeTracker t = watchTimer;
            // The tick reschedules itself only while the view is attached, shown and in a visible
            // window. Otherwise the loop lapses until updateWatchTimer posts it again.
            if (t != null
                    && isAttachedToWindow()
                    && isShown()
                    && getWindowVisibility() == VISIBLE) {
                long now = SystemClock.elapsedRealtime();
                long[] snap = t.watchedMillis;
                if (snap.length != 0) {
                    boolean allDone = true;
                    for (int i = 0; i < snap.length; i++) {
                        if (!t.isSegmentDone(i, now)) {
                            allDone = false;
                            break;
                        }
                    }
                    // The loop ends once every banner has five seconds. updateTip already ran
                    // above, so the final text and the one-time callback are handled before
                    // stopping.
                    if (allDone) {
                        return;
                    }
                }
                handler.postDelayed(this, 100L);
            }
        }
    };

    public StoreBannerWindowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        Object itemListener = new Object() {};
        ViewPager2.OnPageChangeCallback pageListener =
                new ViewPager2.OnPageChangeCallback() {
                    @Override
                    public void onPageSelected(int position) {
                        // 切换到新页前把旧段累计落账，再切段
                        WatchTimeTracker t = watchTimer;
                        if (t != null) {
                            long now = android.os.SystemClock.elapsedRealtime();
                            // Only a real page change closes the old segment. Re-selecting the
                            // same page keeps the running segment open.
                            if (position != t.currentIndex) {
                                t.accumulate(now);
                                t.currentIndex = position;
                                // The new page starts timing at once only if the tracker is
                                // watching and the position is in range. Otherwise its start stays
                                // -1 until updateWatchTimer resumes timing.
                                t.segmentStartTime = t.watching
                                        && position >= 0
                                        && position < t.watchedMillis.length ? now : -1L;
                            }
                        }
                        updateTip();
                    }
                };
        setOrientation(VERTICAL);
        // Inflating with attachToRoot true makes the layout's views children of this LinearLayout,
        // so the findViewById calls below can find them.
        LayoutInflater.from(context).inflate(R.layout.view_store_banner_window, this, true);
        tipView = findViewById(R.id.banner_window_tip);
        tipText = findViewById(R.id.banner_window_tip_text);
        pager = findViewById(R.id.banner_window_pager);
        prevButton = findViewById(R.id.banner_window_prev);
        nextButton = findViewById(R.id.banner_window_next);
        pagerAdapter = new BannerPagerAdapter();

        dotViews = new android.widget.ImageView[]{
                findViewById(R.id.banner_window_dot_0),
                findViewById(R.id.banner_window_dot_1),
                findViewById(R.id.banner_window_dot_2),
                findViewById(R.id.banner_window_dot_3),
                findViewById(R.id.banner_window_dot_4),
                findViewById(R.id.banner_window_dot_5),
                findViewById(R.id.banner_window_dot_6),
                findViewById(R.id.banner_window_dot_7)
        };
        pagerAdapter.listener = itemListener;
        pager.setAdapter(pagerAdapter);
        pager.registerOnPageChangeCallback(pageListener);
        prevButton.setBackground(new ArrowGlowDrawable(context));
        nextButton.setBackground(new ArrowGlowDrawable(context));
        prevButton.setOnClickListener(new PrevClickListener(9, this));
        nextButton.setOnClickListener(new NextClickListener(9, this));
    }

    // Replaces the banner list and restarts all timing. Totals from an earlier list are dropped
    // with the old tracker, and allWatchedNotified is cleared so the callback can fire again for
    // the new list. The items are copied into the adapter's own list, so later changes to the
    // caller's list are not seen.
    public final void bind(int requiredCount, List items, boolean loggedIn) {
        this.requiredCount = requiredCount;
        this.loggedIn = loggedIn;
        allWatchedNotified = false;
        ArrayList adapterItems = pagerAdapter.items;
        adapterItems.clear();
        adapterItems.addAll(items);
        pagerAdapter.notifyDataSetChanged();
        // An empty list hides the view, drops the tracker and stops the tick. updateTip and
        // updateWatchTimer then return early until a non-empty bind.
        if (items.isEmpty()) {
            watchTimer = null;
            setVisibility(GONE);
            handler.removeCallbacks(tickRunnable);
            return;
        }
        watchTimer = new WatchTimeTracker(items.size());
        // A fresh tracker starts at index -1. If onPageSelected has not already moved it to page
        // 0, the block below does.
        pager.setCurrentItem(INITIAL_INDEX, false);
        // 新的计时器从第 0 条开始计时
        WatchTimeTracker t = watchTimer;
        if (t != null) {
            long now = android.os.SystemClock.elapsedRealtime();
            long segStart;
            // 切段到 0
            if (0 != t.currentIndex) {
                t.accumulate(now);
                t.currentIndex = 0;
                // A new tracker is not yet watching, so the segment start stays -1 here. Timing
                // begins only when updateWatchTimer below finds the view visible.
                if (!t.watching || 0 < 0 || 0 >= t.watchedMillis.length) {
                    segStart = -1L;
                } else {
                    segStart = now;
                }
                t.segmentStartTime = segStart;
            }
        }
        setVisibility(VISIBLE);
        // This must come after the tracker setup so the pause/resume check sees the new tracker
        // and posts the tick if the view is visible.
        updateWatchTimer();
        updateTip();
    }

    // Refreshes everything derived from the tracker at the current time: attached page holders,
    // dots, tip text and the one-time all-watched callback. The tick, page changes, bind, login
    // changes and timer stops all call it.
    public final void updateTip() {
        WatchTimeTracker t = watchTimer;
        if (t == null) {
            return;
        }
        boolean satisfied;
        long now = android.os.SystemClock.elapsedRealtime();
        int currentItem = pager.getCurrentItem();
        int itemCount = pagerAdapter.items.size();
        // 重新绑定当前已附着的页面，刷新各页的计时显示
        View rv = pager.getChildAt(0);
        if (rv instanceof RecyclerView) {
            RecyclerView listRv = (RecyclerView) rv;
            for (int i = 0; i < listRv.getChildCount(); i++) {
                RecyclerView.ViewHolder vh = listRv.getChildViewHolder(listRv.getChildAt(i));
                int pos = vh.getBindingAdapterPosition();
                // Holders with position -1 (RecyclerView.NO_POSITION), such as ones being removed,
                // are skipped.
                if (vh instanceof BannerPagerAdapter.BannerPageHolder && pos != -1) {
                    pagerAdapter.onBindViewHolder((BannerPagerAdapter.BannerPageHolder) vh, pos);
                }
            }
        }
        for (int i = 0; i < dotViews.length; i++) {
            dotViews[i].setVisibility(i < itemCount ? VISIBLE : GONE);
            dotViews[i].setImageResource(
                    i == currentItem
                            ? R.drawable.store_banner_dot_active
                            : R.drawable.store_banner_dot
            );
        }
        long[] snap = t.watchedMillis;
        boolean sat = false;
        // An empty tracker counts as unsatisfied, so it can never fire the callback.
        if (snap.length == 0) {
            sat = false;
        } else {
            boolean allDone = true;
            for (int i = 0; i < snap.length; i++) {
                if (!t.isSegmentDone(i, now)) {
                    // 未达标，标记且停止遍历
                    allDone = false;
                    break;
                }
            }
            sat = allDone;
        }
        satisfied = sat;
        // A requiredCount of zero or less only hides the tip; the all-watched callback below still
        // fires.
        if (requiredCount <= 0) {
            tipView.setVisibility(GONE);
        } else {
            tipView.setVisibility(VISIBLE);
            if (satisfied) {
                String tipString;
                // When all banners are watched, logged-in users get the done text and others get a
                // login prompt that includes requiredCount.
                if (loggedIn) {
                    tipString = getResources().getString(R.string.store_banner_tip_watched_done);
                } else {
                    tipString =
                            getResources().getString(R.string.store_banner_tip_watched_login, requiredCount);
                }
                tipText.setText(tipString);
            } else {
                String tipString;
                int doneCount = 0;
                for (int i = 0; i < snap.length; i++) {
                    if (t.isSegmentDone(i, now)) {
                        doneCount++;
                    }
                }
                // Example: 4 banners with 1 at five seconds shows 3 remaining. With none done, the
                // default text is used instead.
                if (doneCount == 0) {
                    tipString =
                            getResources().getString(R.string.store_banner_tip_default, requiredCount);
                } else {
                    tipString = getResources().getString(R.string.store_banner_tip_remaining, itemCount - doneCount, requiredCount);
                }
                // 提示语中的计时文案和数额文案使用强调色显示，数额文案另加粗
                SpannableString builder = new SpannableString(tipString);
                int accentColor = androidx.core.content.ContextCompat.getColor(getContext(),
                        R.color.store_banner_tip_accent);
                // 高亮计时文案
                String timerSecText =
                        getResources().getString(R.string.store_banner_timer_seconds, 5);
                // The styled ranges are found by searching the final string for separately
                // formatted pieces. If a piece is absent, indexOf returns -1 and no span is added;
                // only the first occurrence is styled.
                int timerSecStart = tipString.indexOf(timerSecText);
                if (timerSecStart >= 0) {
                    builder.setSpan(
                            new ForegroundColorSpan(accentColor),
                            timerSecStart,
                            timerSecStart + timerSecText.length(),
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    );
                }
                // 高亮并加粗数额文案
                String amountText = getResources().getString(R.string.store_banner_hint_amount, requiredCount);
                int amountStart = tipString.indexOf(amountText);
                if (amountStart >= 0) {
                    builder.setSpan(
                            new ForegroundColorSpan(accentColor),
                            amountStart,
                            amountStart + amountText.length(),
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    );
                    builder.setSpan(
                            new StyleSpan(Typeface.BOLD),
                            amountStart,
                            amountStart + amountText.length(),
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    );
                }
                tipText.setText(builder);
            }
        }
        // 全部横幅满时长：只回调一次
        if (!satisfied || allWatchedNotified) {
            return;
        }
        allWatchedNotified = true;
        AllWatchedListener listener = allWatchedListener;
        if (listener != null) {
            AllWatchedHandler handlerRef = (AllWatchedHandler) listener;
            StoreBannerView.onAllWatched((StoreBannerView) handlerRef.target);
        }
    }

    /**
     * 维护浏览时长状态。已附着、可见且窗口可见时计时并启用 tick，否则停止
     */
    public final void updateWatchTimer() {
        WatchTimeTracker t = watchTimer;
        if (t == null) {
            return;
        }
        boolean shouldWatch = t != null
                && isAttachedToWindow()
                && isShown()
                && getWindowVisibility() == VISIBLE;
        WatchTimeTracker t2 = watchTimer;
        long now = android.os.SystemClock.elapsedRealtime();
        // 计时起停走统一入口，保证暂停前对当前段做一次累计兜底
        if (t2.watching != shouldWatch) {
            // Banking the open segment before flipping the flag keeps the time up to now when
            // pausing, and resuming opens a fresh segment at now.
            t2.accumulate(now);
            t2.watching = shouldWatch;
            long segStart;
            // Example: pause with page 1 at 3200ms, then resume; page 1 continues from 3200ms with
            // a new segment start.
            if (!shouldWatch || t2.currentIndex < 0 || t2.currentIndex >= t2.watchedMillis.length) {
                segStart = -1L;
            } else {
                segStart = now;
            }
            t2.segmentStartTime = segStart;
        }
        // Any pending tick is removed before deciding, so repeated calls do not stack extra tick
        // loops.
        handler.removeCallbacks(tickRunnable);
        if (!shouldWatch) {
            // Stopping still refreshes the tip once so it shows the time banked just above.
            updateTip();
            return;
        }
        if (watchTimer != null) {
            long now2 = android.os.SystemClock.elapsedRealtime();
            long[] snap = t2.watchedMillis;
            boolean sat = false;
            if (snap.length == 0) {
                sat = false;
            } else {
                boolean allDone = true;
                for (int i = 0; i < snap.length; i++) {
                    if (!t2.isSegmentDone(i, now2)) {
                        // 停止遍历
                        allDone = false;
                        break;
                    }
                }
                sat = allDone;
            }
            // If every banner already has five seconds, no tick is started. One updateTip shows
            // the finished state and fires the callback if it has not fired yet.
            if (sat) {
                updateTip();
                return;
            }
        }
        // The first tick runs on the next pass of the main looper and then reschedules itself
        // every 100ms.
        handler.post(tickRunnable);
    }

    @Override
    public final void onDetachedFromWindow() {
        handler.removeCallbacks(tickRunnable);
        // 脱离窗口前先对在读段落账，防止最后一段时长丢失
        WatchTimeTracker t = watchTimer;
        if (t != null) {
            long now = android.os.SystemClock.elapsedRealtime();
            if (t.watching) {
                t.accumulate(now);
                // segmentStartTime is already -1 after accumulate; setting it again keeps the
                // tracker closed until updateWatchTimer next finds the view visible.
                t.watching = false;
                t.segmentStartTime = -1L;
            }
        }
        super.onDetachedFromWindow();
    }

    @Override
    public final void onVisibilityChanged(View changedView, int visibility) {
        // This also fires when an ancestor's visibility changes. Since isShown depends on the
        // whole chain, a hidden parent pauses timing here.
        super.onVisibilityChanged(changedView, visibility);
        updateWatchTimer();
    }

    @Override
    public final void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        updateWatchTimer();
    }

    // updateTip casts the listener to AllWatchedHandler and its target to StoreBannerView, so only
    // such a handler may be registered.
    public void setOnAllWatchedListener(AllWatchedListener listener) {
        this.allWatchedListener = listener;
    }

    // Only a real change re-renders the tip. When all banners are watched, that switches between
    // the login prompt and the done text.
    public void setLoggedIn(boolean loggedIn) {
        if (this.loggedIn == loggedIn) {
            return;
        }
        this.loggedIn = loggedIn;
        updateTip();
    }
}
