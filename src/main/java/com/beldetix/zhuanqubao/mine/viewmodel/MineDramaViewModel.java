/*
 * Loads two drama lists, watch history and followed series, on the loader's executor and exposes
 * them with a one-shot error event. Each refresh cancels the earlier tokens, then submits a
 * DramaHistoryTask and a DramaFavoriteTask, each with its own CancelToken and callback. It keeps
 * the tokens so that cancel and onCleared can stop them. When the environment's drama tab flag is
 * off, both lists are cleared and nothing is loaded. At most one error message is dispatched per
 * refresh.
 */
package com.beldetix.zhuanqubao.mine.viewmodel;

import app.runner.GeneralUtils;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import environment.AppEnvironment;

import com.beldetix.zhuanqubao.core.ui.BaseViewModel;

import dagger.hilt.android.lifecycle.HiltViewModel;

import auth.Event;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.inject.Inject;

import app.download.mine.AppListLoader;
import minedata.DramaFavoriteTask;
import minedata.DramaHistoryTask;

import drama.HistoryItem;

import callback.ResultCallback;

@HiltViewModel
public class MineDramaViewModel extends BaseViewModel {

  private final AppListLoader repository;

  /** 观看记录 */
  private final MutableLiveData<List<HistoryItem>> history =
      new MutableLiveData<>(Collections.emptyList());

  /** 追剧列表 */
  private final MutableLiveData<List<HistoryItem>> favorite =
      new MutableLiveData<>(Collections.emptyList());

  private final MutableLiveData<Event<String>> errorEvent = new MutableLiveData<>();
  private final List<AppListLoader.Cancellable> subscriptions = new ArrayList<>();
  /**
   * Reset by each refresh and set once an error has been posted, so the failures of both sections
   * produce at most one event.
   */
  private boolean errorDispatched = false;

  @Inject
  public MineDramaViewModel(AppListLoader repository) {
    this.repository = repository;
  }

  public LiveData<List<HistoryItem>> getHistory() {
    return history;
  }

  public LiveData<List<HistoryItem>> getFavorite() {
    return favorite;
  }

  public LiveData<Event<String>> getErrorEvent() {
    return errorEvent;
  }

  public void refresh(boolean isSilentRefresh) {
    // Cancels the tokens of the previous refresh before any new task is submitted.
    cancel();
    errorDispatched = false;
    // With the drama tab disabled, both sections are emptied and no task is submitted.
    if (!AppEnvironment.INSTANCE.tabFlags.ixdaTraEnabled) {
      history.setValue(Collections.emptyList());
      favorite.setValue(Collections.emptyList());
      showContent();
      return;
    }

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
    AppListLoader.CancelToken historySubscription =
        repository.new CancelToken();
    repository.executor.submit(
        new DramaHistoryTask(repository, historySubscription, historyCallback));
    subscriptions.add(historySubscription);

    ResultCallback<List<HistoryItem>> favoriteCallback =
        new ResultCallback<List<HistoryItem>>() {
          @Override
          public void onSuccess(List<HistoryItem> items) {
            publishSection(favorite, items, isSilentRefresh);
          }

          @Override
          public void onError(Throwable err) {
            handleError(favorite, err, isSilentRefresh);
          }
        };
    AppListLoader.CancelToken favoriteSubscription =
        repository.new CancelToken();
    repository.executor.submit(
        new DramaFavoriteTask(repository, favoriteSubscription, favoriteCallback));
    subscriptions.add(favoriteSubscription);
    // Content is shown at once; each list fills in when its callback arrives, in either order.
    showContent();
  }

  private void handleError(
      MutableLiveData<List<HistoryItem>> section, Throwable err, boolean isSilentRefresh) {
    // A silent refresh leaves the existing list in place and raises no error event.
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
    // postValue, unlike setValue, may be called from any thread; the value is delivered on the
    // main thread.
    errorEvent.postValue(new Event<>(message));
  }

  private void publishSection(
      MutableLiveData<List<HistoryItem>> section,
      List<HistoryItem> items,
      boolean isSilentRefresh) {
    List<HistoryItem> snapshot =
        items.isEmpty() ? Collections.emptyList() : new ArrayList<>(items);
    // On a silent refresh an unchanged list is not published again; List.equals compares the lists
    // element by element, so an equal list from a new load is skipped.
    if (isSilentRefresh && snapshot.equals(section.getValue())) return;
    section.setValue(snapshot);
    showContent();
  }

  // region Clear
  @Override
  public void onCleared() {
    cancel();
    super.onCleared();
  }
  // endregion Clear
}
