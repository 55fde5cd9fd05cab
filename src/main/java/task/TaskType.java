/*
 * Three task kinds, each carrying the string held in value.
 */
package task;

/**
 * 任务类型枚举
 * 用于区分不同类型的任务
 */
public enum TaskType {
    /** 普通任务 **/
    NORMAL("normal"),

    /** 新手任务 **/
    NEWBIE("newbie"),

    /** 每日任务 **/
    DAILY_TASK("dailyTask");

    public final String value;

    TaskType(String value) {
        this.value = value;
    }
}
