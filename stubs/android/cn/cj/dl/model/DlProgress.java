package cn.cj.dl.model;

import cn.cj.dl.task.DlManager;

/**
 * How far a task has come. Status: 0 new, 1 waiting, 2 downloading, 3 paused, 4 failed, 5 finished.
 */
public class DlProgress {

    public volatile int status;
    public volatile long size;
    public volatile long current;

    /** The progress of the task with this id, null when no task has it. */
    public static DlProgress get(long id) {
        return DlManager.PROGRESS.get(id);
    }

    public long getSize() {
        return size;
    }

    public long getCurrent() {
        return current;
    }
}
