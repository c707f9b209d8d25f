/*
 * Creates PriorityThread workers named "glide-<name>-thread-<n>", numbered from 0 in creation
 * order, and passes itself along so each thread can read strictMode.
 */
package app.executor;

import java.util.concurrent.ThreadFactory;

public final class NamedThreadFactory
    implements ThreadFactory
{

    public int threadCount;
    public final String name;
    public final boolean strictMode;

    public NamedThreadFactory(String name, boolean flag)
    {
        this.name = name;
        strictMode = flag;
    }

    /**
     * Synchronized so concurrent calls cannot read and bump threadCount at the same time.
     */
    public synchronized Thread newThread(Runnable runnable)
    {
        Thread thread = new PriorityThread(this, runnable, (new StringBuilder("glide-")).append(name).append("-thread-").append(threadCount).toString());
        threadCount = 1 + threadCount;
        return thread;
    }
}
