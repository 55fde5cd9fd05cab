/*
 * Calls a task flow makes back to its host: it delivers task data, rewards, progress and errors,
 * drives dialogs, toasts, refresh and closing, and asks canShow whether it may show anything.
 */
package task;

/**
 * 任务回调接口
 */
public interface TaskCallback {
    void onTaskData(com.google.gson.JsonElement response, String id, String type, String interval, String key);

    void showDialog(String id, String type, String redirect);

    void onRewardReceived(String id, com.google.gson.JsonElement response, String code);

    void showError(String msg);

    void onTaskClicked(int id, TaskType type);

    void dismiss();

    void refresh();

    void showToast(String msg);

    void close();

    boolean canShow();

    void onTaskProgress( int id, String msg,String url);

    void onTaskCompleted(int id,String action);


}
