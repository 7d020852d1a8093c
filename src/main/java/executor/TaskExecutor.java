/*
 * Keeps one shared pool that runs submitted Runnables on two to four daemon background threads and
 * queues the rest without limit.
 */
package executor;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Runs work on a small pool of background threads.
 */
public class TaskExecutor {
    private static final TaskExecutor INSTANCE = new TaskExecutor();

    private final ExecutorService executor;

    private TaskExecutor() {
        // The processor count is clamped to 2..4, so one core gives 2 threads and eight cores give
        // 4.
        int threads = Math.max(2, Math.min(4, Runtime.getRuntime().availableProcessors()));
        final AtomicInteger count = new AtomicInteger();
        // Core and maximum sizes are equal and the queue is unbounded, so the pool never grows
        // beyond threads; extra work waits in arrival order.
        ThreadPoolExecutor pool = new ThreadPoolExecutor(threads, threads, 30, TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>(), new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread thread = new Thread(r, "task-" + count.incrementAndGet());
                // Daemon threads do not keep the process alive.
                thread.setDaemon(true);
                return thread;
            }
        });
        // Idle threads end after 30 seconds and new ones, named from the counter, start when work
        // arrives.
        pool.allowCoreThreadTimeOut(true);
        executor = pool;
    }

    public static TaskExecutor getInstance() {
        return INSTANCE;
    }

    public void execute(Runnable runnable) {
        executor.execute(runnable);
    }
}
