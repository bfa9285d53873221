package concurrent;

import kotlin.jvm.functions.Function0;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;

/**
 * Stand-in for the camera library's executor: runs camera operations one after another, in the
 * order given, on its own background thread.
 */
public final class CameraExecutor {
    /**
     * The future of every operation given to {@link #execute}, done or not, until the caller
     * clears the list (only the caller's thread touches it).
     */
    public final List<Future<?>> pendingFutures = new ArrayList<>();

    // A daemon thread, so a pending camera operation never keeps the process alive.
    private final ExecutorService thread = Executors.newSingleThreadExecutor(runnable -> {
        final Thread worker = new Thread(runnable, "CameraExecutor");
        worker.setDaemon(true);
        return worker;
    });

    /** Queues the operation and records its future in {@link #pendingFutures}. */
    public <T> Future<T> execute(Operation<T> operation) {
        final FutureTask<T> future = new FutureTask<T>(operation.function::invoke) {
            @Override
            public boolean cancel(boolean mayInterruptIfRunning) {
                // A pending operation is always dropped; a running one is interrupted only when
                // it is cancellable.
                return super.cancel(mayInterruptIfRunning && operation.cancellable);
            }
        };
        pendingFutures.add(future);
        thread.execute(future);
        return future;
    }

    /** One camera operation. */
    public static final class Operation<T> {
        public final boolean cancellable;
        public final Function0<T> function;

        public Operation(boolean cancellable, Function0<T> function) {
            this.cancellable = cancellable;
            this.function = function;
        }
    }
}
