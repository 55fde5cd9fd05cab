/*
 * Base view model that keeps its own paging flags and the next-page token, and publishes each
 * transition as a PagingEvent on pagingEvents for the UI. markLoading sets the loading flag that
 * canLoadMore checks, and markSuccess or markError clear it. Events are sent with setValue, so
 * these methods must run on the main thread.
 */
package com.beldetix.zhuanqubao.core.ui.paging;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.beldetix.zhuanqubao.core.ui.BaseViewModel;

/**
 * PagingViewModel：分页页面业务逻辑的基类。
 *
 * 维护是否有下一页、是否正在加载等分页状态，并通过 pagingEvents 通知界面。
 */
public abstract class PagingViewModel extends BaseViewModel {

    protected String nextPageInfo = null;

    /**
     * Starts with the same event that resetPagingState sends, so a new observer receives it at
     * once.
     */
    protected final MutableLiveData<PagingEvent> pagingEvents =
            new MutableLiveData<>(new PagingEvent(0, 0, true));

    public LiveData<PagingEvent> getPagingEvents() {
        return pagingEvents;
    }
    protected final Handler mainHandler = new Handler(Looper.getMainLooper());

    protected boolean hasNext = true;
    protected boolean loadingPage = false;

    public void markLoading() {
        loadingPage = true;
        pagingEvents.setValue(new PagingEvent(1, 0, true));
    }

    public void markSuccess(int addedCount, boolean hasNext, @Nullable String nextPageInfo) {
        this.loadingPage = false;
        this.hasNext = hasNext;
        this.nextPageInfo = nextPageInfo;
        // An empty page counts as the end even when the server reported more pages.
        if (addedCount == 0 || !hasNext) {
            // 已到底
            pagingEvents.setValue(new PagingEvent(3, 0, false));
        } else {
            pagingEvents.setValue(new PagingEvent(2, addedCount, hasNext));
        }
    }

    public void markError() {
        this.loadingPage = false;
        pagingEvents.setValue(new PagingEvent(4, 0, true));
    }

    public boolean canLoadMore() {
        return hasNext && !loadingPage;
    }

    public void resetPagingState() {
        this.loadingPage = false;
        this.hasNext = true;
        this.nextPageInfo = null;
        pagingEvents.setValue(new PagingEvent(0, 0, true));
    }

    @Override
    public void onCleared() {
        super.onCleared();
        // 避免 ViewModel 销毁后 Handler 仍持有旧任务导致回调堆积
        mainHandler.removeCallbacksAndMessages(null);
    }

}
