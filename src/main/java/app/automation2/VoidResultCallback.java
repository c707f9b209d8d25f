/*
 * Reports a Callback2 outcome as a Boolean: true on success whatever the response, false on
 * timeout.
 */
package app.automation2;

import app.device2.Callback2;
import kotlin.jvm.functions.Function1;

public final class VoidResultCallback implements Callback2 {
    public final int kind;
    public final Function1<Boolean, ?> callback;

    public VoidResultCallback(int kind, Function1<Boolean, ?> callback) {
        this.kind = kind;
        this.callback = callback;
    }

    @Override
    public final void onTimeout() {
        final Function1<Boolean, ?> listener;
        // Both branches do the same, so any kind, 0 or not, sends false, and a null callback is
        // skipped.
        if (this.kind != 0) {
            listener = this.callback;
            if (listener != null) {
                listener.invoke(false);
            }
        } else {
            listener = this.callback;
            if (listener != null) {
                listener.invoke(false);
            }
        }
    }

    @Override
    public final void onSuccess(@org.jetbrains.annotations.Nullable Object response) {
        final Function1<Boolean, ?> listener;
        // The response is not inspected, so null, an empty list or any other object all send true.
        if (this.kind != 0) {
            listener = this.callback;
            if (listener != null) {
                listener.invoke(true);
            }
        } else {
            listener = this.callback;
            if (listener != null) {
                listener.invoke(true);
            }
        }
    }
}
