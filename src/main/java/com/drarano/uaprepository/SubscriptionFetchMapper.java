/*
 * Forwards an incoming List to changeEnabledDevicesPlan with two AtomicReferences, a Repository,
 * an item list and a refresh flag captured at construction; there is no opCode, so every call
 * takes this one path.
 */
package com.drarano.uaprepository;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

public final class SubscriptionFetchMapper implements U9.f_2 {
    public final AtomicReference firstReference;
    public final boolean forceRefresh;
    public final List items;
    public final Repository repository;
    public final AtomicReference secondReference;

    /**
     * Parameters keep the order the helper call uses, and taking ArrayList keeps the cast in apply
     * from failing.
     */
    public SubscriptionFetchMapper(AtomicReference firstReference, Repository repository, AtomicReference secondReference, ArrayList arrayList, boolean forceRefresh) {
        this.firstReference = firstReference;
        this.repository = repository;
        this.secondReference = secondReference;
        this.items = arrayList;
        this.forceRefresh = forceRefresh;
    }

    @Override
    public final Object apply(Object obj) {
        List list = (List) obj;
        return OpenApi___SubscriptionKt.changeEnabledDevicesPlan(this.firstReference, this.repository, this.secondReference, (ArrayList) this.items, this.forceRefresh, list);
    }
}
