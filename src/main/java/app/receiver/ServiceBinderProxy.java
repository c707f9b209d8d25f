/*
 * Wraps a remote IBinder for ReceiverService callers; asBinder returns whatever remote holds,
 * which is null until it is assigned.
 */
package app.receiver;

import android.os.IBinder;

public final class ServiceBinderProxy implements ReceiverService {
    public IBinder remote;

    @Override
    public final IBinder asBinder() {
        return this.remote;
    }
}
