/*
 * Forwards an incoming List, plus a Repository, an AtomicReference and an item list held since
 * construction, to one of two OpenApi___SubscriptionKt plan-change helpers. The same three objects
 * reach the helper on every call, so any value one call puts in them stays there for the next.
 */
package com.drarano.uaprepository;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

public final class ListSubscriptionMapper implements U9.f_2 {
    public final List items;
    public final int opCode;
    public final Repository repository;
    public final AtomicReference reference;

    public ListSubscriptionMapper(Repository repository, AtomicReference atomicReference, ArrayList arrayList, int opCode) {
        this.opCode = opCode;
        this.repository = repository;
        this.reference = atomicReference;
        // Accepting only ArrayList keeps the cast back to ArrayList in apply from failing.
        this.items = arrayList;
    }

    @Override
    public final Object apply(Object obj) {
        int opCode = this.opCode;
        List list = (List) obj;
        List items = this.items;
        Repository repository = this.repository;
        AtomicReference atomicReference = this.reference;
        // opCode 0 picks the added-devices helper; every other value, not just 1, picks the
        // removed one.
        switch (opCode) {
            case 0:
                return OpenApi___SubscriptionKt.changeAddedDevicesPlan(repository, atomicReference, (ArrayList) items, list);
            default:
                return OpenApi___SubscriptionKt.changeRemovedDevicesPlan(repository, atomicReference, (ArrayList) items, list);
        }
    }
}
