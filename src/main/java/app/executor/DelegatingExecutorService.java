/*
 * Wraps a ThreadPoolExecutor behind the plain ExecutorService interface and forwards each
 * lifecycle, execute, submit and invoke call unchanged to the one delegate, returning its result.
 * Callers holding the wrapper see only interface methods. Shutdown state, termination and queued
 * tasks all live in the delegate.
 */
package app.executor;

import java.util.Collection;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public final class DelegatingExecutorService
    implements ExecutorService
{
    /**
     * Set once in the constructor and read by every method, so all calls on one wrapper reach the
     * same pool.
     */
    public final ExecutorService delegate;

    public DelegatingExecutorService(ThreadPoolExecutor executorservice)
    {
        delegate = executorservice;
    }

    public final boolean awaitTermination(long timeout, TimeUnit timeunit)
        throws InterruptedException
    {
        return delegate.awaitTermination(timeout, timeunit);
    }

    public final void execute(Runnable runnable)
    {
        delegate.execute(runnable);
    }

    public final boolean isShutdown()
    {
        return delegate.isShutdown();
    }

    public final boolean isTerminated()
    {
        return delegate.isTerminated();
    }

    public final void shutdown()
    {
        delegate.shutdown();
    }

    public final List shutdownNow()
    {
        return delegate.shutdownNow();
    }

    /**
     * Returns the pool's own description, so logs show the delegate's state and not this wrapper's
     * identity.
     */
    public final String toString()
    {
        return delegate.toString();
    }

    public final List invokeAll(Collection collection)
        throws InterruptedException
    {
        return delegate.invokeAll(collection);
    }

    public final Object invokeAny(Collection collection)
        throws InterruptedException, ExecutionException
    {
        return delegate.invokeAny(collection);
    }

    public final Future submit(Runnable runnable)
    {
        return delegate.submit(runnable);
    }

    public final List invokeAll(Collection collection, long timeout, TimeUnit timeunit)
        throws InterruptedException
    {
        return delegate.invokeAll(collection, timeout, timeunit);
    }

    public final Object invokeAny(Collection collection, long timeout, TimeUnit timeunit)
        throws InterruptedException, ExecutionException, TimeoutException
    {
        return delegate.invokeAny(collection, timeout, timeunit);
    }

    public final Future submit(Runnable runnable, Object result)
    {
        return delegate.submit(runnable, result);
    }

    public final Future submit(Callable callable)
    {
        return delegate.submit(callable);
    }

    /**
     * Ten seconds in milliseconds, 10000, computed once when the class loads.
     */
    public static final long KEEP_ALIVE_MILLIS = TimeUnit.SECONDS.toMillis(10L);
    public static volatile int counter;

}
