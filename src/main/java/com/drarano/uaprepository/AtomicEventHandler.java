/*
 * Adapts the favorite paging helpers to a one-argument function by carrying a Repository, an
 * AtomicInteger and an AtomicBoolean. The two constructors take the same types in a different
 * order, and that order alone sets type: boolean before integer gives the save path, integer
 * before boolean gives the fetch path. The atomics are held by reference, so changes the helpers
 * make to them are seen by whoever passed them in.
 */
package com.drarano.uaprepository;

import com.drarano.uaprepository.model.JsonWrapper;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/** Runs one of two paging callbacks; the constructor used decides which one. */
public final class AtomicEventHandler implements U9.f_2 {
    /**
     * Set only to 0 or 1 by the constructors: 0 saves a JsonWrapper page, 1 fetches the page for
     * an Integer.
     */
    public final int type;
    public final AtomicInteger counter;
    public final AtomicBoolean flag;
    public final Repository repository;

    public AtomicEventHandler(Repository repository, AtomicBoolean atomicBoolean, AtomicInteger atomicInteger) {
        this.type = 0;
        this.repository = repository;
        this.flag = atomicBoolean;
        this.counter = atomicInteger;
    }

    public AtomicEventHandler(Repository repository, AtomicInteger atomicInteger, AtomicBoolean atomicBoolean) {
        this.type = 1;
        this.repository = repository;
        this.counter = atomicInteger;
        this.flag = atomicBoolean;
    }

    @Override
    public final Object apply(Object obj) {
        // Case 1 shares the default, so only type 0 takes the save branch.
        switch (this.type) {
            case 0:
                return OpenApi___EventKt.saveFavoritePage(this.repository, this.flag, this.counter, (JsonWrapper) obj);
            case 1:
            default:
                return OpenApi___EventKt.fetchFavoritePage(this.repository, this.counter, this.flag, (Integer) obj);
        }
    }
}
