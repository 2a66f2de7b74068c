/*
 * Runs one piece of work on a shared pool of daemon threads and posts the outcome to the main
 * looper. A result goes to onPostExecute unless the task was cancelled first, and an exception
 * goes to onBackgroundError. The caller, the pool thread and the main thread all share the
 * cancelled and finished flags, which is why they are volatile.
 */
package org.cocos2dx.cpp.async;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The project's replacement for Android's deprecated AsyncTask: onPreExecute on the calling thread,
 * doInBackground off the main thread, onPostExecute and onProgress on the main thread.
 */
public abstract class AsyncTask<Params, Progress, Result> {

    /**
     * The cached pool makes threads as tasks arrive and reuses idle ones. Daemon threads don't
     * keep the JVM alive, so a run can end while work is still pending.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(runnable -> {
        Thread thread = new Thread(runnable, "AsyncTask");
        thread.setDaemon(true);
        return thread;
    });

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private volatile boolean cancelled = false;
    private volatile boolean finished = false;

    protected void onPreExecute() {
    }

    protected abstract Result doInBackground(Params params);

    protected abstract void onBackgroundError(Exception e);

    protected void onPostExecute(Result result) {
    }

    protected void onProgress(Progress progress) {
    }

    protected void onCancelled() {
        cancelled = true;
    }

    public AsyncTask<Params, Progress, Result> execute() {
        return execute(null);
    }

    public AsyncTask<Params, Progress, Result> execute(Params params) {
        onPreExecute();
        EXECUTOR.execute(() -> {
            try {
                Result result = doInBackground(params);
                // finished is set before the result is posted, so a cancel() that comes after the
                // work is done returns early and never calls onCancelled.
                finished = true;
                mainHandler.post(() -> {
                    if (!isCancelled()) {
                        onPostExecute(result);
                    }
                });
            } catch (Exception e) {
                finished = true;
                // Only Exception subclasses reach this path; the thread's work ends here, and the
                // caller hears of the failure only through onBackgroundError.
                mainHandler.post(() -> onBackgroundError(e));
            }
        });
        return this;
    }

    protected void publishProgress(Progress progress) {
        mainHandler.post(() -> onProgress(progress));
    }

    public synchronized void cancel() {
        if (finished || cancelled) {
            return;
        }
        onCancelled();
        cancelled = true;
    }

    public boolean isCancelled() {
        return cancelled;
    }
}
