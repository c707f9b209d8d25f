/*
 * Pooled wrapper that delays recycling of an inner Resource while it is locked. recycle() marks
 * the wrapper as recycled, but recycles and clears the inner resource and returns the wrapper to
 * POOL only when it is unlocked. unlock() throws when not locked and completes any pending
 * recycle.
 */
package resource;

import androidx.biometric.x_2;

import factory.PooledObjectFactory;
import pool.Poolable;
import pool.Pools;
import pool.StateVerifier;

public final class LockedResource implements Resource, Poolable {
    public static final x_2 POOL = Pools.create(20, new PooledObjectFactory(10));
    public boolean isLocked;
    public boolean isRecycled;
    public Resource resource;
    public final StateVerifier stateVerifier = new StateVerifier();

    public synchronized void unlock() {
        this.stateVerifier.throwIfRecycled();
        if (!this.isLocked) {
            IllegalStateException exception = new IllegalStateException("Already unlocked");
            throw exception;
        } else {
            this.isLocked = false;
            if (this.isRecycled) {
                // A recycle requested while the wrapper was locked is finished here. isLocked is
                // false by now, so recycle() releases the inner resource.
                this.recycle();
            }
        }
    }

    @Override
    public int getSize() {
        return this.resource.getSize();
    }

    @Override
    public Class getResourceClass() {
        return this.resource.getResourceClass();
    }

    @Override
    public StateVerifier getStateVerifier() {
        return this.stateVerifier;
    }

    @Override
    public synchronized void recycle() {
        this.stateVerifier.throwIfRecycled();
        this.isRecycled = true;
        if (!this.isLocked) {
            // The inner reference is cleared after recycling, so calling get, getSize or
            // getResourceClass afterwards throws NullPointerException.
            this.resource.recycle();
            this.resource = null;
            POOL.a(this);
        }
    }

    @Override
    public Object get() {
        return this.resource.get();
    }
}
