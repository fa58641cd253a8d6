/*
 * Keeps each task's state in static concurrent maps shared by every caller. addTask starts at most
 * one thread per id, guarded by RUNNING. pauseTask only marks PAUSING, which the loop checks under
 * the class lock between reads. An IOException leaves status 3. Status goes 1, then 2, then 3 or
 * 5, and a task at 5 is never restarted in this process.
 */
package cn.cj.dl.task;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Consumer;

import cn.cj.dl.listener.BaseDlListener;
import cn.cj.dl.model.DlProgress;
import cn.cj.dl.model.DlTask;

/**
 * Stand-in for the cn.cj.dl download library (not served): each task downloads over HTTP to its
 * file on a thread of its own; a paused task stops between two reads and goes on from the bytes it
 * has (a Range request) when it is added again; a failed task stands as paused. The listener
 * registered under the task's id hears of it on the main thread. Tasks live as long as the process.
 */
public final class DlManager {

    public static final Map<Long, DlTask> TASKS = new ConcurrentHashMap<>();
    public static final Map<Long, DlProgress> PROGRESS = new ConcurrentHashMap<>();
    private static final Map<Long, BaseDlListener> LISTENERS = new ConcurrentHashMap<>();
    private static final Set<Long> RUNNING = ConcurrentHashMap.newKeySet();
    private static final Set<Long> PAUSING = ConcurrentHashMap.newKeySet();

    private DlManager() {
    }

    /** Starts the task, or resumes it; a running or finished task goes on as it is. */
    public static void addTask(DlTask task) {
        DlProgress progress;
        synchronized (DlManager.class) {
            TASKS.put(task.id, task);
            progress = PROGRESS.computeIfAbsent(task.id, id -> new DlProgress());
            if (progress.status == 5) {
                return;
            }
            if (!RUNNING.add(task.id)) {
                if (PAUSING.remove(task.id)) {
                    progress.status = 2;
                }
                return;
            }
            progress.status = 1;
        }
        tell(task.id, BaseDlListener::onWait);
        DlProgress p = progress;
        new Thread(() -> download(task, p), "dl-" + task.id).start();
    }

    public static void pauseTask(long id) {
        synchronized (DlManager.class) {
            if (RUNNING.contains(id)) {
                PAUSING.add(id);
                PROGRESS.get(id).status = 3;
            }
        }
    }

    public static void register(long id, BaseDlListener listener) {
        LISTENERS.put(id, listener);
    }

    public static void unRegister(long id) {
        LISTENERS.remove(id);
    }

    /** Where the task's file goes, null for an unknown task. */
    public static File getDlFile(long id) {
        DlTask task = TASKS.get(id);
        return task == null ? null : task.file;
    }

    private static void download(DlTask task, DlProgress p) {
        boolean paused = false;
        try {
            long have = task.file.exists() ? task.file.length() : 0;
            HttpURLConnection connection = (HttpURLConnection) new URL(task.url).openConnection();
            if (have > 0) {
                connection.setRequestProperty("Range", "bytes=" + have + "-");
            }
            boolean append = connection.getResponseCode() == HttpURLConnection.HTTP_PARTIAL;
            if (!append) {
                have = 0;
            }
            p.size = have + connection.getContentLengthLong();
            p.current = have;
            task.file.getParentFile().mkdirs();
            try (InputStream in = connection.getInputStream();
                 OutputStream out = new FileOutputStream(task.file, append)) {
                byte[] buffer = new byte[8192];
                long told = 0;
                while (true) {
                    synchronized (DlManager.class) {
                        paused = PAUSING.remove(task.id);
                        if (paused) {
                            RUNNING.remove(task.id);
                            break;
                        }
                        p.status = 2;
                    }
                    int n = in.read(buffer);
                    if (n < 0) {
                        break;
                    }
                    out.write(buffer, 0, n);
                    p.current += n;
                    if (System.currentTimeMillis() - told > 100) {
                        told = System.currentTimeMillis();
                        tell(task.id, l -> l.onProgress(p));
                    }
                }
            }
            if (paused) {
                tell(task.id, l -> l.onProgress(p));
                return;
            }
            synchronized (DlManager.class) {
                p.size = p.current;
                p.status = 5;
                RUNNING.remove(task.id);
            }
            tell(task.id, l -> l.onProgress(p));
            tell(task.id, l -> l.onFinish(task.file));
        } catch (IOException e) {
            synchronized (DlManager.class) {
                p.status = 3;
                RUNNING.remove(task.id);
                PAUSING.remove(task.id);
            }
            tell(task.id, l -> l.onProgress(p));
        }
    }

    private static void tell(long id, Consumer<BaseDlListener> call) {
        new Handler(Looper.getMainLooper()).post(() -> {
            BaseDlListener listener = LISTENERS.get(id);
            if (listener != null) {
                call.accept(listener);
            }
        });
    }
}
