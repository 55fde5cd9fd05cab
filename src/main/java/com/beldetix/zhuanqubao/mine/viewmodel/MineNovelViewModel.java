/*
 * Loads two novel lists, reading history and bookshelf, on the loader's executor and exposes them
 * with a one-shot error event. Each refresh cancels the earlier tokens, submits a NovelHistoryTask
 * and a NovelShelfTask with their own CancelToken and callback, and keeps the tokens for cancel
 * and onCleared. Unlike the drama lists, loading is not gated by an environment flag. At most one
 * error message is dispatched per refresh.
 */
package com.beldetix.zhuanqubao.mine.viewmodel;

import app.runner.GeneralUtils;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.beldetix.zhuanqubao.core.ui.BaseViewModel;

import dagger.hilt.android.lifecycle.HiltViewModel;

import auth.Event;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.inject.Inject;

import app.download.mine.AppListLoader;
import minedata.NovelHistoryTask;
import minedata.NovelShelfTask;

import minemodel.HistoryItem;

import callback.ResultCallback;

@HiltViewModel
public class MineNovelViewModel extends BaseViewModel {

  private final AppListLoader repository;

  /** 阅读记录 */
  private final MutableLiveData<List<HistoryItem>> history =
      new MutableLiveData<>(Collections.emptyList());

  /** 书架 */
  private final MutableLiveData<List<HistoryItem>> shelf =
      new MutableLiveData<>(Collections.emptyList());

  private final MutableLiveData<Event<String>> errorEvent = new MutableLiveData<>();
  private final List<AppListLoader.Cancellable> subscriptions = new ArrayList<>();
  /**
   * Reset by each refresh and set once an error has been posted, so the failures of both sections
   * produce at most one event.
   */
  private boolean errorDispatched = false;

  @Inject
  public MineNovelViewModel(AppListLoader repository) {
    this.repository = repository;
  }

  public LiveData<List<HistoryItem>> getHistory() {
    return history;
  }

  public LiveData<List<HistoryItem>> getShelf() {
    return shelf;
  }

  public LiveData<Event<String>> getErrorEvent() {
    return errorEvent;
  }

  /**
   * Cancels earlier subscriptions, resets the error flag and loads both sections from the novel
   * plugin; each section fills in when its callback arrives.
   */
  public void refresh(boolean isSilentRefresh) {
    cancel();
    errorDispatched = false;
    ResultCallback<List<HistoryItem>> historyCallback =
        new ResultCallback<List<HistoryItem>>() {
          @Override
          public void onSuccess(List<HistoryItem> items) {
            publishSection(history, items, isSilentRefresh);
          }

          @Override
          public void onError(Throwable err) {
            handleError(history, err, isSilentRefresh);
          }
        };
    // The token is an inner-class instance bound to this loader, and it is kept so that cancel can
    // stop this load.
    AppListLoader.CancelToken historySubscription = repository.new CancelToken();
    repository.executor.submit(new NovelHistoryTask(repository, historySubscription, historyCallback));
    subscriptions.add(historySubscription);

    ResultCallback<List<HistoryItem>> shelfCallback =
        new ResultCallback<List<HistoryItem>>() {
          @Override
          public void onSuccess(List<HistoryItem> items) {
            publishSection(shelf, items, isSilentRefresh);
          }

          @Override
          public void onError(Throwable err) {
            handleError(shelf, err, isSilentRefresh);
          }
        };
    AppListLoader.CancelToken shelfSubscription = repository.new CancelToken();
    repository.executor.submit(new NovelShelfTask(repository, shelfSubscription, shelfCallback));
    subscriptions.add(shelfSubscription);
    // Content is shown right away rather than waiting for either section to load.
    showContent();
  }

  private void handleError(
      MutableLiveData<List<HistoryItem>> section, Throwable err, boolean isSilentRefresh) {
    // A silent refresh keeps the current list and raises no error event.
    if (isSilentRefresh) return;
    section.setValue(Collections.emptyList());
    dispatchError(err);
    showContent();
  }

  public void cancel() {
    if (subscriptions.isEmpty()) return;
    for (AppListLoader.Cancellable subscription : subscriptions) {
      subscription.cancel();
    }
    subscriptions.clear();
  }

  private void dispatchError(Throwable err) {
    if (errorDispatched) return;
    String message = err.getMessage();
    // A blank message posts no event and leaves the flag unset, so a later error that has text can
    // still be reported.
    if (message == null || message.trim().isEmpty()) return;
    errorDispatched = true;
    // postValue may be called from any thread; the event is delivered on the main thread.
    errorEvent.postValue(new Event<>(message));
  }

  private void publishSection(
      MutableLiveData<List<HistoryItem>> section,
      List<HistoryItem> items,
      boolean isSilentRefresh) {
    List<HistoryItem> snapshot =
        items.isEmpty() ? Collections.emptyList() : new ArrayList<>(items);
    // On a silent refresh the new list is skipped when GeneralUtils.areItemsEqual reports it equal
    // to the current value.
    if (isSilentRefresh && GeneralUtils.areItemsEqual(section.getValue(), snapshot)) return;
    section.setValue(snapshot);
    showContent();
  }

  // region Clear
  @Override
  public void onCleared() {
    // Cancels any running loads before the ViewModel is discarded.
    cancel();
    super.onCleared();
  }
  // endregion Clear
}
