package cn.cj.dl.listener;

import java.io.File;

import cn.cj.dl.model.DlProgress;

/**
 * What a download task tells its listener, on the main thread.
 */
public interface BaseDlListener {

    /** The task is queued and about to connect. */
    void onWait();

    /** Bytes arrived, or the task was paused (status 3) or failed (status 4). */
    void onProgress(DlProgress progress);

    /** The whole file is there. */
    void onFinish(File file);
}
