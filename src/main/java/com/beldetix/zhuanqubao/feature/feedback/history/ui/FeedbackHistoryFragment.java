/*
 * Lists the user's feedback threads. A row can be slid left to reveal a delete button, and
 * deleting goes through a confirmation dialog. The first list comes from a JSON argument. onResume
 * then reloads through the ViewModel, and every list it publishes goes to the adapter, switches
 * the empty view and is handed to a FeedbackHomeFragment parent. Swipe state is shared by three
 * parts. SwipeCallback records the clamped offset and direction in onChildDraw and decides in
 * clearView whether the row opens. A touch listener turns a tap on an open row into the delete
 * dialog or closes the row. closeSwipe, openSwipe and closeSwipeInternal keep mSwipedPosition and
 * the adapter's selectedPosition equal.
 */
package com.beldetix.zhuanqubao.feature.feedback.history.ui;

import android.graphics.Canvas;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.ItemTouchHelper;

import analytics.Analytics;
import analytics.AnalyticsTracker;

import com.beldetix.zhuanqubao.core.ui.BaseBindingFragment;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.beldetix.zhuanqubao.feature.feedback.data.model.FeedbackThreadItem;
import com.beldetix.zhuanqubao.feature.feedback.history.viewmodel.FeedbackHistoryViewModel;
import com.beldetix.zhuanqubao.feature.feedback.home.ui.FeedbackHomeFragment;
import com.quguo.qumiao.R;

import dagger.hilt.android.AndroidEntryPoint;

import databinding.FeedbackHistoryBinding;

import app.dialog.CommonDialog;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.viewbinding.ViewBindings;

import app.ui.state.LoadState;

@AndroidEntryPoint
public class FeedbackHistoryFragment extends Hilt_FeedbackHistoryFragment<FeedbackHistoryBinding> {

    /**
     * The Bundle string under this key is the JSON array that parseItems turns into the first list
     * shown.
     */
    public static final String ARG_FEEDBACK_LIST_JSON = "arg_feedback_list_json";

    private FeedbackHistoryViewModel mViewModel;
    private FeedbackHistoryAdapter mAdapter;

    // ============ Swipe State ============
    // 最近一次拖动的方向（4 = 左，8 = 右，0 = 无）。
    private int mLastSwipeDirection;

    // 跟踪 onChildDraw 中的最终平移值，在 clearView 中读取。
    private float mLastSwipeTranslationX;
    // 删除按钮宽度（px）
    private float mDeleteWidth;
    // 当前展开项的 position，-1 表示无展开项
    private int mSwipedPosition = -1;
    // 最近一次拖动项的 position，-1 表示无
    private int mLastSwipePosition = -1;
    // 识别展开状态下的点击
    private GestureDetector mGestureDetector;

    // ============ Lifecycle ============

    @Override
    public FeedbackHistoryBinding createBinding(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.fragment_feedback_history, container, false);
        // id always holds the view being checked, so when a lookup returns null the exception
        // names the first missing view. For example, a layout without the icon reports
        // feedbackHistoryEmptyIcon.
        int id = R.id.feedbackHistoryEmpty;
        LinearLayout emptyLayout = (LinearLayout) ViewBindings.findChildViewById(view, R.id.feedbackHistoryEmpty);
        if (emptyLayout != null) {
            id = R.id.feedbackHistoryEmptyIcon;
            if ((ImageView) ViewBindings.findChildViewById(view, R.id.feedbackHistoryEmptyIcon) != null) {
                id = R.id.feedbackHistoryEmptyMessage;
                if ((TextView) ViewBindings.findChildViewById(view, R.id.feedbackHistoryEmptyMessage) != null) {
                    id = R.id.feedbackHistoryEmptyTitle;
                    if ((TextView) ViewBindings.findChildViewById(view, R.id.feedbackHistoryEmptyTitle) != null) {
                        id = R.id.feedbackHistoryList;
                        RecyclerView historyList = (RecyclerView) ViewBindings.findChildViewById(view, R.id.feedbackHistoryList);
                        if (historyList != null) {
                            // The icon, message and title must exist, but only the root, the empty
                            // layout and the list are kept in the binding.
                            FrameLayout rootView = (FrameLayout) view;
                            return new FeedbackHistoryBinding(rootView, emptyLayout, historyList);
                        }
                    }
                }
            }
        }
        // Reached only when one of the lookups above returned null.
        String resourceName = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override
    public int provideStateContentId() {
        return R.id.feedbackHistoryRoot;
    }

    @Override
    public LiveData<LoadState> provideLoadState() {
        // mViewModel is assigned in onViewCreated, so the base class must not ask for the load
        // state before then.
        return mViewModel.getLoadState();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The ViewModel is scoped to this fragment, not to the parent.
        mViewModel = new ViewModelProvider(this).get(FeedbackHistoryViewModel.class);

        // 解析首页传入的列表
        List<FeedbackThreadItem> initialItems = parseItems();

        mAdapter = new FeedbackHistoryAdapter();
        // A row tap opens the thread through the parent container; see openDetail.
        mAdapter.onItemClickListener = this::openDetail;
        binding().feedbackHistoryList.setLayoutManager(new LinearLayoutManager(requireContext()));
        binding().feedbackHistoryList.setAdapter(mAdapter);

        // setupSwipeToDelete reads mDeleteWidth. Both SwipeCallback and the tap listener added by
        // setupDeleteClick measure the button area with it.
        setupSwipeToDelete();
        setupDeleteClick();

        observeHistoryState();

        mViewModel.setInitialList(initialItems);

        // With a null or empty argument list the empty view shows at once. The reload started in
        // onResume later replaces whatever is shown here.
        boolean hasInitialList = initialItems != null && !initialItems.isEmpty();
        updateEmptyState(!hasInitialList);
        mAdapter.setItems(hasInitialList ? initialItems : Collections.<FeedbackThreadItem>emptyList());
    }

    /**
     * 每次页面可见时刷新反馈列表。
     */
    @Override
    public void onResume() {
        super.onResume();
        // This runs on every return to the screen, including the first display right after
        // onViewCreated, so the argument list is only a first paint.
        mViewModel.loadFeedbackList();
    }

    @Override
    public void onRetry() {
        mViewModel.loadFeedbackList();
    }

    // ============ Observations ============

    private void observeHistoryState() {
        // Observing is tied to the view's lifecycle, so updates stop when the view is destroyed
        // even if the fragment lives on.
        mViewModel.getThreadList().observe(getViewLifecycleOwner(), this::onThreadListChanged);
    }

    private void onThreadListChanged(List<FeedbackThreadItem> list) {
        // Null is treated as an empty list, so the adapter and the empty view stay in step.
        if (list == null) {
            list = Collections.emptyList();
        }
        mAdapter.setItems(list);
        updateEmptyState(list.isEmpty());
        // Only a FeedbackHomeFragment parent receives the list. Under any other parent the change
        // stays inside this fragment.
        if (getParentFragment() instanceof FeedbackHomeFragment) {
            ((FeedbackHomeFragment) getParentFragment()).updateHistoryArgs(list);
        }
    }

    // ============ Swipe & Delete ============

    /**
     * 将由 SwipeCallback 驱动的 ItemTouchHelper 挂载到历史列表上。
     */
    private void setupSwipeToDelete() {
        // Given in px. This width is the furthest a row can slide left, and half of it is the
        // distance that snaps a row open.
        mDeleteWidth = getResources().getDimension(R.dimen.feedback_swipe_delete_width);
        SwipeCallback callback = new SwipeCallback();
        new ItemTouchHelper(callback).attachToRecyclerView(binding().feedbackHistoryList);
    }

    private void setupDeleteClick() {
        // mGestureDetector 用于识别展开状态下的点击。
        mGestureDetector = new GestureDetector(requireContext(), new FeedbackSwipeGestureListener());
        binding().feedbackHistoryList.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(@androidx.annotation.NonNull RecyclerView rv, @androidx.annotation.NonNull MotionEvent e) {
                // With no row open, every touch passes through. With the listener below, the
                // detector returns true for the up event that ends a single tap, so downs, moves
                // and flings are never intercepted.
                if (mSwipedPosition == -1 || !mGestureDetector.onTouchEvent(e)) {
                    return false;
                }

                View child = rv.findChildViewUnder(e.getX(), e.getY());
                // A tap on empty space below the rows closes the open row.
                if (child == null) {
                    closeSwipe(true);
                    return false;
                }

                int position = rv.getChildAdapterPosition(child);
                // A tap on a different row closes the open one. Returning false leaves that tap to
                // the row underneath, so its own click still fires.
                if (position != mSwipedPosition) {
                    closeSwipe(true);
                    return false;
                }

                // 点击落在右侧删除按钮区域内时弹出删除确认框。
                float buttonLeft = rv.getWidth() - mDeleteWidth;
                // The button sits at the list's right edge. For example, with a 1080px list and a
                // 240px button, taps at x ≥ 840 hit it.
                if (e.getX() >= buttonLeft) {
                    showDeleteDialog(position);
                    // 消费该次点击
                    return true;
                }

                // 点击删除按钮以外区域关闭展开。
                closeSwipe(true);
                return false;
            }

            @Override
            public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
            }

            @Override
            public void onTouchEvent(@androidx.annotation.NonNull RecyclerView rv, @androidx.annotation.NonNull MotionEvent e) {
            }
        });

        // 列表开始滚动时收起展开项。
        binding().feedbackHistoryList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@androidx.annotation.NonNull RecyclerView recyclerView, int newState) {
                // Any state other than idle (0), meaning dragging or settling, closes the open
                // row.
                if (newState != 0) {
                    closeSwipe(true);
                }
            }
        });
    }

    private void showDeleteDialog(int position) {
        // 确认时先收起当前展开项，再进入删除流程。
        CommonDialog dialog = CommonDialog.newInstance(
                getString(R.string.dialog_common_title),
                getString(R.string.feedback_history_delete_confirm),
                getString(R.string.feedback_history_confirm),
                getString(R.string.feedback_history_cancel),
                true);
        dialog.listener = new CommonDialog.CommonDialogListener() {
            @Override
            public void onFlowStart() {
                // The item is read before anything is removed, because afterwards the same
                // position would point at the next row or lie past the end.
                FeedbackThreadItem targetItem = mAdapter.getItem(position);
                // 立即关闭滑动项（不刷新该项）
                // Force-close the swipe without refreshing the item.
                closeSwipe(false);

                // 通过动画移除 item，而不是立刻 setItems
                if (position >= 0 && position < mAdapter.items.size()) {
                    // The adapter's list is changed in place and one row is notified, so the rows
                    // below animate up. The bounds check skips a position that is no longer in the
                    // list.
                    mAdapter.items.remove(position);
                    mAdapter.notifyItemRangeRemoved(position, 1);
                }

                // 更新空视图状态
                updateEmptyState(mAdapter.items.size() == 0);

                // 发送删除请求，不等待结果
                if (targetItem != null) {
                    // The request is sent only when an item was found. The analytics event is
                    // still sent, with id 0 when there was no item.
                    mViewModel.deleteFeedbackThread(targetItem.getId());
                }
                // Analytics: deletion confirmed
                Analytics.get(requireContext()).trackFeedbackDelete(
                        targetItem != null ? targetItem.getId() : 0L, "confirm");
            }

            @Override
            public void onFlowEnd() {
                // Cancelling animates the row closed. Nothing was removed, so the position still
                // points at the same item for the analytics id.
                closeSwipe(true);
                // Analytics: deletion cancelled
                Analytics.get(requireContext()).trackFeedbackDelete(mAdapter.getItem(position) != null ? mAdapter.getItem(position).getId() : 0L, "cancel");
            }
        };
        // 确认按钮使用删除提示色。
        dialog.textColor = ContextCompat.getColor(requireContext(), R.color.feedback_dialog_delete);
        // Using the child fragment manager ties the dialog to this fragment's lifecycle.
        dialog.show(getChildFragmentManager(), "feedback_delete");
    }

    // ============ State Update ============

    private void updateEmptyState(boolean isEmpty) {
        // The empty view and the list are never visible together.
        binding().feedbackHistoryEmpty.setVisibility(isEmpty ? View.VISIBLE : View.GONE);
        binding().feedbackHistoryList.setVisibility(isEmpty ? View.GONE : View.VISIBLE);
    }

    // ============ Data Parsing ============

    private List<FeedbackThreadItem> parseItems() {
        Bundle args = getArguments();
        if (args == null) {
            // No arguments or an empty string gives null, which onViewCreated treats the same as
            // an empty list.
            return null;
        }
        String listJson = args.getString(ARG_FEEDBACK_LIST_JSON);
        if (TextUtils.isEmpty(listJson)) {
            return null;
        }
        // Building the List<FeedbackThreadItem> type at runtime lets Gson create
        // FeedbackThreadItem elements instead of generic maps.
        Type listType = TypeToken.getParameterized(List.class, FeedbackThreadItem.class).getType();
        return new Gson().fromJson(listJson, listType);
    }

    // ============ Open Detail ============

    private void openDetail(FeedbackThreadItem item) {
        // 详情由首页容器展示。
        if (getParentFragment() instanceof FeedbackHomeFragment) {
            ((FeedbackHomeFragment) getParentFragment()).showDetail(item.getId());
        }
        // Analytics: thread opened
        AnalyticsTracker tracker = Analytics.get(requireContext());
        // Analytics are recorded even when there is no FeedbackHomeFragment parent to open the
        // detail.
        long threadId = item.getId();
        int unreadCount = item.getUnreadForUser();
        HashMap<String, Object> params = new HashMap<>();
        params.put("thread_id", threadId);
        params.put("unread_count", unreadCount);
        tracker.trackEvent(new HashMap<>(params), "feedback_thread_open");
    }

    // ============ Swipe Open / Close ============

    private void closeSwipe(boolean animate) {
        // Does nothing when no row is open. Otherwise both the fragment's and the adapter's open
        // position are cleared.
        int lastPos = mSwipedPosition;
        if (lastPos == -1) return;

        mSwipedPosition = -1;
        mAdapter.selectedPosition = -1;

        // With animate false the row is not rebound; the delete path uses this because that row is
        // about to be removed. The bounds check skips a position that no longer exists.
        if (animate && lastPos >= 0 && lastPos < mAdapter.items.size()) {
            mAdapter.notifyItemChanged(lastPos);
        }
    }

    private void openSwipe(FeedbackHistoryAdapter.FeedbackItemViewHolder vh, int position) {
        int previous = mSwipedPosition;
        mSwipedPosition = position;
        mAdapter.selectedPosition = position;
        // The adapter gets the button width as the open offset, never less than 0.
        mAdapter.swipeOffset = Math.max(0f, mDeleteWidth);
        // Rebinding the row that was open before keeps at most one row open at a time.
        if (previous != -1 && previous != position) {
            mAdapter.notifyItemChanged(previous);
        }
    }

    private void closeSwipeInternal(int position) {
        // Only the row that is currently open is cleared. No rebind happens here, because
        // clearView animates the view back itself.
        if (position != mSwipedPosition) return;
        mSwipedPosition = -1;
        mAdapter.selectedPosition = -1;
    }

    // ============ Inner Class: SwipeCallback ============

    /**
     * 跟踪左滑偏移的 ItemTouchHelper 回调：松手时滑动超过删除按钮一半宽度则展开，否则回弹。
     * <p>
     * ItemTouchHelper callback tracking the swipe offset: on release, items snap
     * open once past half of the delete button width, and snap back otherwise.
     * </p>
     */
    public final class SwipeCallback extends ItemTouchHelper.Callback {

        // Rows slide left or right; they are never dragged to reorder.
        @Override
        public int getMovementFlags(@androidx.annotation.NonNull RecyclerView recyclerView, @androidx.annotation.NonNull RecyclerView.ViewHolder viewHolder) {
            return makeMovementFlags(0, ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT);
        }

        @Override
        public boolean onMove(@androidx.annotation.NonNull RecyclerView recyclerView, @androidx.annotation.NonNull RecyclerView.ViewHolder viewHolder, @androidx.annotation.NonNull RecyclerView.ViewHolder target) {
            return false;
        }

        // A row is never swiped away: it only opens to its delete button, so neither distance nor
        // speed completes a swipe.
        @Override
        public float getSwipeThreshold(@androidx.annotation.NonNull RecyclerView.ViewHolder viewHolder) {
            return Float.MAX_VALUE;
        }

        @Override
        public float getSwipeEscapeVelocity(float defaultValue) {
            return Float.MAX_VALUE;
        }

        @Override
        public void onSwiped(@androidx.annotation.NonNull RecyclerView.ViewHolder viewHolder, int direction) {
            // Should a swipe still be reported, the row is rebound rather than removed, so it
            // returns to its bound state.
            mAdapter.notifyItemChanged(viewHolder.getAbsoluteAdapterPosition());
        }

        // ============ ItemTouchHelper State ============

        @Override
        public void clearView(@androidx.annotation.NonNull RecyclerView recyclerView, @androidx.annotation.NonNull RecyclerView.ViewHolder viewHolder) {
            // clearView runs when ItemTouchHelper lets go of a row. It restores elevation and then
            // settles the row fully open or fully closed.
            FeedbackHistoryAdapter.FeedbackItemViewHolder vh = null;
            float currentDx = 0f;
            int position = -1;

            // 松手后恢复拖动前的 elevation，并清除记录，避免复用的 View 保留提升状态。
            View elevatedView = (viewHolder instanceof FeedbackHistoryAdapter.FeedbackItemViewHolder)
                    ? ((FeedbackHistoryAdapter.FeedbackItemViewHolder) viewHolder).foreground
                    : viewHolder.itemView;
            Object previousElevation = elevatedView.getTag(R.id.item_touch_helper_previous_elevation);
            if (previousElevation instanceof Float) {
                ViewCompat.setElevation(elevatedView, (Float) previousElevation);
            }
            // The tag is cleared so the next drag of this view, or of a recycled one, records its
            // elevation again.
            elevatedView.setTag(R.id.item_touch_helper_previous_elevation, null);

            if (viewHolder instanceof FeedbackHistoryAdapter.FeedbackItemViewHolder) {
                vh = (FeedbackHistoryAdapter.FeedbackItemViewHolder) viewHolder;
                position = vh.getAbsoluteAdapterPosition();
                // For the row dragged last, the clamped offset recorded in onChildDraw is used.
                // Any other row falls back to the view's current translation.
                currentDx = (position == mLastSwipePosition)
                        ? mLastSwipeTranslationX
                        : vh.foreground.getTranslationX();
            }
            // Other holder types, and rows no longer in the adapter (position -1), are left as
            // they are.
            if (vh == null || position == -1) return;

            // 以 onChildDraw 中记录的偏移和方向判断：超过删除按钮一半宽度则展开。
            float threshold = -mDeleteWidth / 2f;
            // For example, with a 200px button the threshold is -100. Releasing at -120 opens the
            // row and releasing at -80 snaps it back.
            boolean shouldOpen = currentDx <= threshold;
            // 8 = 向右拖动
            if (mLastSwipeDirection == 8) {
                // After a last move to the right, the comparison is strict, so a row released at
                // exactly -100 snaps back instead of opening.
                shouldOpen = (currentDx < -mDeleteWidth / 2f);
            }
            if (shouldOpen) {
                openSwipe(vh, position);
                vh.animateSwipe(-mDeleteWidth);
                // Tracking is reset in both branches, so the next drag does not reuse this
                // release's offset or direction.
                mLastSwipePosition = -1;
                mLastSwipeTranslationX = 0f;
                mLastSwipeDirection = 0;
            } else {
                // 回弹收起
                closeSwipeInternal(position);
                vh.animateSwipe(0f);
                mLastSwipePosition = -1;
                mLastSwipeTranslationX = 0f;
                mLastSwipeDirection = 0;
            }
        }

        @Override
        public void onChildDraw(@androidx.annotation.NonNull Canvas c, @androidx.annotation.NonNull RecyclerView recyclerView,
                                @androidx.annotation.NonNull RecyclerView.ViewHolder viewHolder,
                                float dX, float dY, int actionState, boolean isCurrentlyActive) {

            if (viewHolder instanceof FeedbackHistoryAdapter.FeedbackItemViewHolder) {
                FeedbackHistoryAdapter.FeedbackItemViewHolder vh =
                        (FeedbackHistoryAdapter.FeedbackItemViewHolder) viewHolder;
                View foreground = vh.foreground;
                // The position is compared with mSwipedPosition and mLastSwipePosition to choose
                // the starting offset.
                int position = viewHolder.getAbsoluteAdapterPosition();
                float effectiveDx;
                if (isCurrentlyActive) {
                    // 手指拖动时取消进行中的回弹/展开动画，避免其把 translation 拽回旧目标。
                    if (vh.swipeAnimator != null) {
                        vh.swipeAnimator.cancel();
                        vh.swipeAnimator = null;
                    }
                    // Record the direction from the current finger dX (4 = left, 8 = right).
                    mLastSwipePosition = position;
                    // A dX of 0 keeps the previous direction.
                    if (dX < 0) {
                        mLastSwipeDirection = 4;
                    } else if (dX > 0) {
                        mLastSwipeDirection = 8;
                    }
                    // 已展开项从 -deleteWidth 开始偏移，结果限制在 [-deleteWidth, 0]。
                    float adjustedDx = (position == mSwipedPosition) ? dX + (-mDeleteWidth) : dX;
                    // For example, with a 200px button on an open row, a finger dX of +50 gives
                    // -150. A dX of -30 gives -230, which is clamped to -200. A closed row can
                    // never move right of 0.
                    effectiveDx = Math.max(-mDeleteWidth, Math.min(0f, adjustedDx));
                    mLastSwipeTranslationX = effectiveDx;
                } else if (position == mLastSwipePosition) {
                    // Restore the last remembered translationX for non-active swipe
                    effectiveDx = mLastSwipeTranslationX;
                } else {
                    // Non-active, non-last-swiped - use real translationX
                    effectiveDx = foreground.getTranslationX();
                }

                // Clamp the translation to [-deleteWidth, 0].
                float fingerDx = Math.max(-mDeleteWidth, Math.min(0f, effectiveDx));

                // The button grows from 0 to mDeleteWidth as the row slides, so its width always
                // matches the gap that has opened.
                vh.setDeleteButtonWidth(-fingerDx);

                // 拖动中把前景提升到其他子 View 之上。
                if (isCurrentlyActive && foreground.getTag(R.id.item_touch_helper_previous_elevation) == null) {
                    // The row is raised one unit above its highest sibling. Its original elevation
                    // is stored in the tag, which clearView reads back, and the null check means
                    // this happens once per drag.
                    float originalElevation = ViewCompat.getElevation(foreground);
                    float maxElevation = 0f;
                    int childCount = recyclerView.getChildCount();
                    for (int i = 0; i < childCount; i++) {
                        View child = recyclerView.getChildAt(i);
                        if (child == foreground) continue;
                        float elevation = ViewCompat.getElevation(child);
                        if (elevation > maxElevation) {
                            maxElevation = elevation;
                        }
                    }
                    ViewCompat.setElevation(foreground, maxElevation + 1f);
                    foreground.setTag(R.id.item_touch_helper_previous_elevation, originalElevation);
                }

                // The clamped value is applied, so the row never moves past the button or to the
                // right.
                foreground.setTranslationX(fingerDx);
                foreground.setTranslationY(dY);
                return;
            }

            // 其他类型的 ViewHolder 直接跟随手指移动。
            View foregroundView = viewHolder.itemView;
            // Elevate the item so it is not drawn behind its neighbours while swiping.
            if (isCurrentlyActive) {
                Object elevationTag = foregroundView.getTag(R.id.item_touch_helper_previous_elevation);
                if (elevationTag == null) {
                    float originalElevation = ViewCompat.getElevation(foregroundView);
                    float maxElevation = 0f;
                    int childCount = recyclerView.getChildCount();
                    for (int i = 0; i < childCount; i++) {
                        View child = recyclerView.getChildAt(i);
                        if (child == foregroundView) continue;
                        float elevation = ViewCompat.getElevation(child);
                        if (elevation > maxElevation) {
                            maxElevation = elevation;
                        }
                    }
                    ViewCompat.setElevation(foregroundView, maxElevation + 1f);
                    foregroundView.setTag(R.id.item_touch_helper_previous_elevation, originalElevation);
                }
            }
            // Rows of other holder types follow the finger without clamping, and no delete button
            // is sized for them.
            foregroundView.setTranslationX(dX);
            foregroundView.setTranslationY(dY);
        }

        public final void g(RecyclerView.ViewHolder viewHolder, float dX) {
            // 计算限制后的偏移，但不应用到任何 View。
            if (viewHolder instanceof FeedbackHistoryAdapter.FeedbackItemViewHolder) {
                int position = viewHolder.getAbsoluteAdapterPosition();
                float adjustedDx = (position == mSwipedPosition) ? dX + (-mDeleteWidth) : dX;
                Math.max(-mDeleteWidth, Math.min(0f, adjustedDx));
                return;
            }
            View foreground = viewHolder.itemView;
        }
    }

    /**
     * Reports a completed tap (finger up without a scroll or fling), the only gesture that acts on
     * an open row.
     */
    private static final class FeedbackSwipeGestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            // Returning true makes GestureDetector.onTouchEvent report the tap to
            // onInterceptTouchEvent. The other callbacks keep SimpleOnGestureListener's false.
            return true;
        }
    }
}
