/*
 * Buffers Runnables for the main thread until resume is called. post either sends a task straight
 * to a main-looper Handler or appends it to a static pending list, depending on the ready flag.
 * resume sets ready and posts the buffered tasks in insertion order, and pause switches back to
 * buffering. The instance is a lazily created singleton, while the handler and the pending list
 * are static.
 */
package mobi.oneway.export.core;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class MainThreadQueue {

    private static MainThreadQueue instance;
    private static Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Starts false, so every task posted before the first resume is buffered.
     */
    private volatile boolean ready;
    private long timeoutMs = 5 * 1000;
    private long lastFlushTime = 0;
    /**
     * Static and created lazily by post or pause.
     */
    private static List<Runnable> pendingTasks;

    private MainThreadQueue() {
    }

    public static synchronized MainThreadQueue getInstance() {
        if (instance == null) {
            instance = new MainThreadQueue();
        }
        return instance;
    }

    /**
     * Runs only while the lock is held, because resume is its only caller. Tasks keep their
     * insertion order, and the list is cleared after posting.
     */
    private static void flushPending() {
        if (pendingTasks != null) {
            for (Runnable runnable : pendingTasks) {
                mainHandler.post(runnable);
            }
            pendingTasks.clear();
        }
    }

    private void ensurePendingList() {
        if (pendingTasks == null) {
            pendingTasks = new ArrayList<>();
        }
    }

    /**
     * Any exception is swallowed, so the task is silently lost.
     */
    public synchronized void post(Runnable task) {
        try {
            if (ready) {
                mainHandler.post(task);
            } else {
                ensurePendingList();
                pendingTasks.add(task);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Not synchronized; it also creates the pending list so that later removeTask calls have a
     * list to work on.
     */
    public void pause() {
        ready = false;
        ensurePendingList();
    }

    /**
     * Affects only buffered tasks; a task already handed to the handler still runs.
     */
    public void removeTask(Runnable task) {
        try {
            pendingTasks.remove(task);
        } catch (Exception e) {
        }
    }

    /**
     * Holds the same lock as post, so no task is added to the list while it is flushed and
     * cleared; tasks posted afterwards go straight to the handler.
     */
    public synchronized void resume() {
        ready = true;
        flushPending();
    }

    /**
     * Skips both the ready flag and the buffer, so it can run ahead of tasks still waiting in the
     * queue.
     */
    public void postNow(Runnable runnable) {
        mainHandler.post(runnable);
    }

    public boolean isReady() {
        return ready;
    }
}
