/*
 * Turns an IBinder into a ReceiverService. A null binder gives null. A local object registered
 * under the service descriptor that already implements ReceiverService is returned directly, and
 * anything else is wrapped in a ServiceBinderProxy that holds the binder.
 */
package app.receiver;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

public abstract class ReceiverServiceStub extends Binder implements ReceiverService {
    public static ReceiverService asInterface(IBinder binder) {
        if (binder == null) {
            return null;
        }
        IInterface queryLocalInterface = binder.queryLocalInterface("com.facebook.ppml.receiver.IReceiverService");
        if (queryLocalInterface != null && queryLocalInterface instanceof ReceiverService) {
            return (ReceiverService) queryLocalInterface;
        }
        ServiceBinderProxy proxy = new ServiceBinderProxy();
        proxy.remote = binder;
        return proxy;
    }
}
