package task;

/**
 * 任务类型提供者接口
 */
public interface TaskTypeProvider {
    /**
     * 获取指定任务 ID 的类型
     * 
     * @param id 任务 ID
     * @return 任务类型
     */
    TaskType getTaskType(int id);
}
