/*
 * Shows a card with a title, an optional max-value line, a message, an action button and a
 * horizontal list of reward items. The constructor inflates the layout, reads mode and padding
 * from XML attributes, and applies a default StepRewardConfig through setConfig. setConfig chooses
 * the style and replaces the adapter, and it also empties the list. A StepRewardState must
 * therefore be bound again after each config change. bindState reads the config's visibility flags
 * and pushes items, message, max and button state into the views. Card taps and item taps both
 * reach the same OnViewClickListener: card taps pass a null item and position -1, and item taps
 * pass the tapped item.
 */
package com.beldetix.zhuanqubao.core.ui.stepreward;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.beldetix.zhuanqubao.core.ui.StyleableAttrs;
import com.quguo.qumiao.R;

import resources.AppResources;

import java.util.Collections;

/**
 * 步数奖励展示条（水平滚动列表）。
 */
public class StepRewardStripView extends FrameLayout {

    /**
     * Used both as attribute index 0 (content padding) and as the default and empty value for
     * several calls.
     */
    public static final int ZERO = 0;

    public final View container;
    public final ImageView badge;
    public final TextView title;
    public final TextView max;
    public final View maxContainer;
    public final TextView message;
    public final TextView action;
    public final View listWrapper;
    public final RecyclerView list;

    public StepRewardConfig config;
    public StepRewardStyle style;
    public StepRewardAdapter adapter;

    public OnActionClickListener actionClickListener;
    public OnViewClickListener viewClickListener;

    public interface OnActionClickListener {

        void onActionClick();
    }

    public interface OnViewClickListener {

        void onViewClick(StepRewardState.StepRewardItem item, int position);
    }

    public interface OnItemClickListener {
    }

    public StepRewardStripView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(getContext()).inflate(R.layout.view_step_reward_strip, this, true);
        container = findViewById(R.id.stepRewardContainer);
        title = findViewById(R.id.stepRewardTitle);
        message = findViewById(R.id.stepRewardMessage);
        action = findViewById(R.id.stepRewardAction);
        badge = findViewById(R.id.stepRewardBadge);
        max = findViewById(R.id.stepRewardMax);
        maxContainer = findViewById(R.id.stepRewardMaxContainer);
        listWrapper = findViewById(R.id.stepRewardListWrapper);
        list = findViewById(R.id.stepRewardList);

        // 确保 RecyclerView 有唯一 ID
        int id = getId();
        // With an id set on this view, the list id is derived from it, so two strips in one
        // hierarchy do not give their lists the same id. Without one, the list keeps its layout
        // id.
        list.setId(id != NO_ID ? 0x7f080462 ^ id : R.id.stepRewardList);

        list.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));

        // Resolve styleable attributes (mode, content padding).
        StepRewardConfig.Mode defaultMode = StepRewardConfig.Mode.NORMAL;
        if (attrs != null) {
            TypedArray primaryArray = getContext().obtainStyledAttributes(attrs, StyleableAttrs.attrIdsPrimary);
            // Index 1 of the styleable array holds the mode, where 1 selects SMALL and any other
            // value, including a missing attribute, selects NORMAL.
            int modeValue = primaryArray.getInt(1, ZERO);
            defaultMode = modeValue == 1 ? StepRewardConfig.Mode.SMALL : StepRewardConfig.Mode.NORMAL;
            primaryArray.recycle();
        }

        int contentPadding = -1;
        if (attrs != null) {
            TypedArray primaryArray = getContext().obtainStyledAttributes(attrs, StyleableAttrs.attrIdsPrimary);
            // Index 0 is the content padding, and it is applied only when present, so the layout's
            // own padding stays unless the attribute is set.
            if (primaryArray.hasValue(ZERO)) {
                contentPadding = primaryArray.getDimensionPixelSize(ZERO, ZERO);
            }
            primaryArray.recycle();
        }
        if (contentPadding >= 0 && container != null) {
            container.setPadding(contentPadding, contentPadding, contentPadding, contentPadding);
        }

        boolean isSmall = defaultMode == StepRewardConfig.Mode.SMALL;
        String defaultTitle = getContext().getString(isSmall
                ? R.string.step_reward_title_small
                : R.string.step_reward_title);
        // 使用合理的默认值应用初始配置（adapter 及样式将被完整初始化）
        setConfig(new StepRewardConfig(defaultMode, defaultTitle, !isSmall, !isSmall));

        // 设置签到按钮点击
        action.setOnClickListener(v -> {
            // Read at tap time, so a listener set after construction through
            // setOnActionClickListener takes effect without rebinding.
            if (actionClickListener != null) {
                actionClickListener.onActionClick();
            }
        });
    }

    /**
     * Each call rebuilds the style and adapter from the mode. The existing OnViewClickListener is
     * carried over through bindItemClick, but previously bound items are dropped.
     */
    public void setConfig(StepRewardConfig config) {
        this.config = config;
        StepRewardConfig.Mode mode = config.mode;
        if (mode == StepRewardConfig.Mode.SMALL) {
            style = new StepRewardStyle(
                    R.drawable.bg_step_reward_small,
                    R.color.step_reward_title_small,
                    R.color.step_reward_action_text_small,
                    R.drawable.bg_step_reward_action_small,
                    R.color.step_reward_max_small,
                    R.color.step_reward_text_inactive_small,
                    R.drawable.bg_step_reward_item_active_small,
                    R.drawable.bg_step_reward_item_inactive_small,
                    R.drawable.bg_step_reward_badge_small,
                    R.color.step_reward_text_active_small,
                    R.color.step_reward_label_active_small,
                    R.color.step_reward_label_inactive_small
            );
        } else {
            style = new StepRewardStyle(
                    R.drawable.bg_common_card_gradient,
                    R.color.step_reward_title_normal,
                    R.color.step_reward_action_text_normal,
                    R.drawable.bg_step_reward_action_normal,
                    R.color.step_reward_max_normal,
                    R.color.step_reward_text_inactive_normal,
                    R.drawable.bg_step_reward_item_active_normal,
                    R.drawable.bg_step_reward_item_inactive_normal,
                    R.drawable.bg_step_reward_badge_normal,
                    R.color.step_reward_text_active_normal,
                    R.color.step_reward_label_active_normal,
                    R.color.step_reward_label_inactive_normal
            );
        }

        // A fresh adapter has a no-op item callback, so bindItemClick must run before any tap to
        // route item clicks to the current viewClickListener.
        adapter = new StepRewardAdapter(style, mode);
        bindItemClick();
        list.setAdapter(adapter);

        // apply labels and style
        title.setText(this.config.title);
        container.setBackgroundResource(style.cardBackground);
        title.setTextColor(AppResources.ColorResolver.resolve(getContext(), style.titleColor));
        action.setBackgroundResource(style.actionBackground);
        action.setTextColor(AppResources.getColorStateList(getContext(), style.actionTextColor));
        // The max icon is the same drawable in both modes, and only its background follows the
        // style.
        badge.setImageResource(R.drawable.step_reward_max_icon);
        badge.setBackgroundResource(style.badgeBackground);
        max.setTextColor(AppResources.ColorResolver.resolve(getContext(), style.maxTextColor));
        // The message always uses the inactive text color from the style.
        message.setTextColor(AppResources.ColorResolver.resolve(getContext(), style.inactiveTextColor));
        // Normal 模式需要额外的字体与尺寸调节
        if (this.config.mode == StepRewardConfig.Mode.NORMAL) {
            // 标题、max、按钮字体
            title.setTextSize(
                    TypedValue.COMPLEX_UNIT_PX,
                    getResources().getDimension(R.dimen.step_reward_normal_title_text_size)
            );
            max.setTextSize(
                    TypedValue.COMPLEX_UNIT_PX,
                    getResources().getDimension(R.dimen.step_reward_normal_max_text_size)
            );
            action.setTextSize(
                    TypedValue.COMPLEX_UNIT_PX,
                    getResources().getDimension(R.dimen.step_reward_normal_action_text_size)
            );

            // 让按钮文字垂直居中
            ViewGroup.LayoutParams btnLp = action.getLayoutParams();
            // The button height is fixed here, and vertical padding is zeroed below, so
            // CENTER_VERTICAL centers the text in that height.
            btnLp.height = getResources().getDimensionPixelSize(
                    R.dimen.step_reward_normal_action_height
            );
            action.setLayoutParams(btnLp);
            action.setGravity(Gravity.CENTER_VERTICAL);
            action.setPaddingRelative(
                    action.getPaddingStart(),
                    0,
                    action.getPaddingEnd(),
                    0
            );
        }

        // 列表容器：Normal 模式添加内边距与背景；Small 模式保持透明
        if (listWrapper != null && list != null) {
            // NORMAL mode gives the wrapper a background with vertical padding and pads the list
            // horizontally. SMALL mode clears the background and all padding. Both modes zero the
            // wrapper's start and end margins when it sits in a LinearLayout.
            if (this.config.mode == StepRewardConfig.Mode.NORMAL) {
                final int normalListPadding = getResources().getDimensionPixelSize(
                        R.dimen.step_reward_list_wrapper_v_padding
                );
                // 左右边距通过 RecyclerView paddingHorizontal 控制，wrapper 不加
                final int normalListRvPadding = getResources().getDimensionPixelSize(
                        R.dimen.step_reward_list_rv_h_padding
                );
                listWrapper.setBackgroundResource(R.drawable.bg_step_reward_list_bg);
                listWrapper.setPadding(0, normalListPadding, 0, normalListPadding);
                // 重置 layout_margin
                ViewGroup.LayoutParams wrapperLp = listWrapper.getLayoutParams();
                if (wrapperLp instanceof LinearLayout.LayoutParams) {
                    ((LinearLayout.LayoutParams) wrapperLp).setMarginStart(0);
                    ((LinearLayout.LayoutParams) wrapperLp).setMarginEnd(0);
                    listWrapper.setLayoutParams(wrapperLp);
                }
                // 列表左右内边距
                list.setPadding(normalListRvPadding, 0, normalListRvPadding, 0);
            } else {
                // Small 模式：列表容器透明，无内边距
                listWrapper.setBackground(null);
                listWrapper.setPadding(0, 0, 0, 0);
                ViewGroup.LayoutParams wrapperLp = listWrapper.getLayoutParams();
                if (wrapperLp instanceof LinearLayout.LayoutParams) {
                    ((LinearLayout.LayoutParams) wrapperLp).setMarginStart(0);
                    ((LinearLayout.LayoutParams) wrapperLp).setMarginEnd(0);
                    listWrapper.setLayoutParams(wrapperLp);
                }
                list.setPadding(0, 0, 0, 0);
            }
        }

        // 清空已有状态
        if (adapter != null) {
            // Leaves the list empty, so nothing shows until bindState supplies items for the new
            // config.
            adapter.items.clear();
            adapter.items.addAll(Collections.emptyList());
            adapter.notifyDataSetChanged();
        }
    }

    public void setContentPadding(int padding) {
        // Negative values are ignored, matching the -1 "unset" sentinel used in the constructor.
        if (container != null && padding >= 0) {
            container.setPadding(padding, padding, padding, padding);
        }
    }

    public void setOnViewClickListener(OnViewClickListener viewClickListener) {
        this.viewClickListener = viewClickListener;
        // Falls back to the whole view when the layout has no container.
        View target = container != null ? container : this;
        if (viewClickListener == null) {
            // Clearing the listener also makes the target non-clickable, so taps are no longer
            // consumed by the card.
            target.setOnClickListener(null);
            target.setClickable(false);
        } else {
            target.setClickable(true);
            target.setOnClickListener(v -> {
                if (this.viewClickListener != null) {
                    // Card-level taps carry no item, so listeners must handle a null item and
                    // position -1.
                    this.viewClickListener.onViewClick(null, -1);
                }
            });
        }
        // Re-routes adapter item taps so they reach the new listener, or become no-ops when it is
        // null.
        bindItemClick();
    }

    public void setOnActionClickListener(OnActionClickListener actionClickListener) {
        this.actionClickListener = actionClickListener;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        // Only re-runs bindItemClick, so item taps still go to the OnViewClickListener.
        bindItemClick();
    }

    public void setActionLabel(int textRes) {
        action.setText(textRes);
    }

    public void setActionEnabled(boolean enabled) {
        action.setEnabled(enabled);
    }

    /**
     * Replaces any style background drawable on the container with a flat color until the next
     * setConfig.
     */
    public void setCardBackgroundColor(int color) {
        if (container != null) {
            container.setBackgroundColor(color);
        }
    }

    /**
     * Binds the item click callback to the adapter; item-level clicks are forwarded
     * through viewClickListener with the item data.
     */
    public final void bindItemClick() {
        if (adapter == null) {
            return;
        }
        if (viewClickListener != null) {
            // The null check inside runs at tap time, so a listener cleared later is not called
            // even if this lambda is still installed.
            adapter.itemClickListener = (item, position) -> {
                if (viewClickListener != null) {
                    viewClickListener.onViewClick(item, position);
                }
            };
        } else {
            adapter.itemClickListener = (item, position) -> {
            };
        }
    }

    /**
     * Replaces every item rather than merging, then updates the message, max line and button from
     * the same state. config must already be set, as it is after construction.
     */
    public final void bindState(StepRewardState stepRewardState) {
        if (adapter != null) {
            adapter.items.clear();
            adapter.items.addAll(stepRewardState.items);
            adapter.notifyDataSetChanged();
        }

        // message
        String msg = stepRewardState.message;
        // The message shows only when it is non-null, non-empty and the config allows it, so an
        // empty string hides it like null does.
        if (msg != null && !msg.isEmpty() && config.messageVisible) {
            message.setVisibility(View.VISIBLE);
            message.setText(stepRewardState.message);
        } else {
            message.setVisibility(View.GONE);
        }

        // max
        int maxValue = stepRewardState.max;
        // Zero or negative max hides the whole max container. For example, 300 is formatted with
        // step_reward_max_format and shown.
        if (maxValue > 0) {
            max.setText(getResources().getString(R.string.step_reward_max_format, maxValue));
            maxContainer.setVisibility(View.VISIBLE);
        } else {
            maxContainer.setVisibility(View.GONE);
        }

        // action button
        if (!config.actionVisible) {
            action.setVisibility(View.GONE);
            // Returns early, so the button's text and enabled state are left as they were when the
            // config hides it.
            return;
        }
        action.setVisibility(View.VISIBLE);
        if (stepRewardState.signed) {
            action.setText(R.string.step_reward_action_signed);
            // A signed state disables the button so it cannot be pressed again, and an unsigned
            // state re-enables it with the sign-in label.
            action.setEnabled(false);
        } else {
            action.setText(R.string.step_reward_action_sign_in);
            action.setEnabled(true);
        }
    }

    public final void clear() {
        // Zero max, an empty message and unsigned together hide the max line and message, and
        // reset the button to sign-in when it is visible.
        StepRewardState emptyState = new StepRewardState(
                Collections.emptyList(),
                ZERO,
                "",
                false
        );
        bindState(emptyState);
        // Scrolls back to the first position so a later bindState starts from the start of the
        // list.
        list.scrollToPosition(ZERO);
    }
}
