package cn.cj.dl.model;

import java.io.File;

import cn.cj.dl.task.DlManager;

/**
 * A file to download: its id, its URL and where it goes.
 */
public class DlTask {

    public final long id;
    public final String url;
    public final File file;

    public DlTask(long id, String url, File file) {
        this.id = id;
        this.url = url;
        this.file = file;
    }

    /** The task added earlier under this id, null when there is none. */
    public static DlTask getTask(long id) {
        return DlManager.TASKS.get(id);
    }
}
