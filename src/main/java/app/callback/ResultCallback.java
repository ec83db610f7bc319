package app.callback;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Runs posted work on background threads and keeps the last delivered result. */
public final class ResultCallback {
    public final ExecutorService executor;
    public boolean result;

    public ResultCallback(int threads, boolean result) {
        this.executor = Executors.newFixedThreadPool(threads);
        this.result = result;
    }

    public void post(Runnable task) {
        executor.execute(task);
    }

    public void deliver(boolean granted) {
        result = granted;
    }
}
