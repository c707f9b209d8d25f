/*
 * Runs a no-argument Kotlin callback for every outcome it is told of. Callback2 delivers success
 * and timeout, and NetworkCallbacks delivers network timeout, finish and retry. The response value
 * is never read, and kind changes nothing because each branch does the same thing.
 */
package app.automation2;

import app.device2.Callback2;
import app.liveview2.NetworkCallbacks;

public final class VoidCallback implements Callback2, NetworkCallbacks {
    public final int kind;
    public final kotlin.jvm.functions.Function0 callback;

    public VoidCallback(int kind, kotlin.jvm.functions.Function0 callback) {
        this.kind = kind;
        this.callback = callback;
    }

    /**
     * Every kind null-checks the callback, so on this path a null callback is simply ignored.
     */
    @Override
    public void onTimeout() {
        final kotlin.jvm.functions.Function0 listener;
        switch (kind) {
            case 0: {
                listener = this.callback;
                if (listener != null) {
                    listener.invoke();
                }
                return;
            }
            case 1: {
                listener = this.callback;
                if (listener != null) {
                    listener.invoke();
                }
                return;
            }
            default: {
                listener = this.callback;
                if (listener != null) {
                    listener.invoke();
                }
                return;
            }
        }
    }

    @Override
    public void onNetworkTimeout() {
        // No null check here, unlike the Callback2 methods, so the callback must be non-null when
        // the object is used as NetworkCallbacks.
        this.callback.invoke();
    }

    @Override
    public void onFinish() {
        this.callback.invoke();
    }

    @Override
    public void onRetry() {
        this.callback.invoke();
    }

    /**
     * Success and timeout run the same callback, so a listener cannot tell them apart.
     */
    @Override
    public void onSuccess(@org.jetbrains.annotations.Nullable Object response) {
        final kotlin.jvm.functions.Function0 listener;
        switch (this.kind) {
            case 0: {
                listener = this.callback;
                if (listener != null) {
                    listener.invoke();
                }
                return;
            }
            case 1: {
                listener = this.callback;
                if (listener != null) {
                    listener.invoke();
                }
                return;
            }
            default: {
                listener = this.callback;
                if (listener != null) {
                    listener.invoke();
                }
                return;
            }
        }
    }
}
