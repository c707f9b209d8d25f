/*
 * Passes an incoming Optional, together with one AtomicReference held since construction, to the
 * add, remove or enable subscription-id helper in OpenApi___SubscriptionKt, chosen by opCode.
 */
package com.drarano.uaprepository;

import java.util.concurrent.atomic.AtomicReference;

public final class OptionalReferenceMapper implements U9.f_2 {
    public final int opCode;
    /**
     * The same reference reaches the helper on every call, so any value one call puts in it stays
     * for later calls.
     */
    public final AtomicReference reference;

    public OptionalReferenceMapper(AtomicReference atomicReference, int opCode) {
        this.opCode = opCode;
        this.reference = atomicReference;
    }

    @Override
    public final Object apply(Object obj) {
        switch (this.opCode) {
            case 0:
                return OpenApi___SubscriptionKt.storeAddSubscriptionId(this.reference, (Optional) obj);
            case 1:
                return OpenApi___SubscriptionKt.storeRemoveSubscriptionId(this.reference, (Optional) obj);
            // Covers 2 and every other code besides 0 and 1.
            default:
                return OpenApi___SubscriptionKt.storeEnableSubscriptionId(this.reference, (Optional) obj);
        }
    }
}
