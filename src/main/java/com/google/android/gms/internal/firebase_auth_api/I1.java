/*
 * Subclass whose constructor only passes its argument to the superclass constructor.
 */
package com.google.android.gms.internal.firebase_auth_api;

public final class I1 extends B5_2 {
    public I1(C5_2 base) {
        super(base);
    }
}
