package task;

/**
 * 任务结果监听器
 */
public interface TaskListener {
    /**
     * @param id 任务ID
     * @param type 任务类型
     */
    void onTaskResult(int id, TaskType type);
}
