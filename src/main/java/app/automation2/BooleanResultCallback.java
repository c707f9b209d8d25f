/*
 * Turns a Callback2 result into a yes/no answer for a Kotlin Function1, with kind choosing the
 * rule. A timeout reports false for every kind. On success, kinds 0 and 1 report true whatever the
 * response holds. Kind 2 and every other kind report true only when the response is a List with at
 * least one element. Each path null-checks the callback, so a null callback means nothing is
 * reported.
 */
package app.automation2;

import app.device2.Callback2;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class BooleanResultCallback implements Callback2 {
    /**
     * Chooses the success rule in onSuccess; onTimeout gives the same false answer for every kind.
     */
    public final int kind;
    public final Function1<Boolean, Unit> callback;

    public BooleanResultCallback(int kind, Function1<Boolean, Unit> callback) {
        this.kind = kind;
        this.callback = callback;
    }

    @Override
    public final void onTimeout() {
        switch (kind) {
            case 0: {
                Function1<Boolean, Unit> listener = this.callback;
                if (listener != null) {
                    listener.invoke(false);
                }
                return;
            }
            case 1: {
                Function1<Boolean, Unit> listener = this.callback;
                if (listener != null) {
                    listener.invoke(false);
                }
                return;
            }
            case 2: {
                Function1<Boolean, Unit> listener = this.callback;
                if (listener != null) {
                    listener.invoke(false);
                }
                return;
            }
            default: {
                Function1<Boolean, Unit> listener = this.callback;
                if (listener != null) {
                    listener.invoke(false);
                }
                return;
            }
        }
    }

    @Override
    public final void onSuccess(@org.jetbrains.annotations.Nullable Object response) {
        List list;
        Function1<Boolean, Unit> listener;
        switch (this.kind) {
            case 0:
                listener = this.callback;
                if (listener != null) {
                    listener.invoke(true);
                }
                break;
            case 1:
                listener = this.callback;
                if (listener != null) {
                    listener.invoke(true);
                }
                break;
            case 2: {
                // A response that is not a List, null included, becomes null here and counts as
                // empty, so a String response and an empty list both lead to false.
                if (response instanceof List) {
                    list = (List) response;
                } else {
                    list = null;
                }

                listener = this.callback;
                boolean isEmpty;
                if (list != null && !list.isEmpty()) {
                    isEmpty = false;
                } else {
                    isEmpty = true;
                }

                if (!isEmpty) {
                    if (listener != null) {
                        listener.invoke(true);
                    }
                } else if (listener != null) {
                    listener.invoke(false);
                }
                break;
            }
            // Any kind other than 0, 1 or 2, such as 3 or -1, gets the same non-empty list test as
            // kind 2.
            default: {
                if (response instanceof List) {
                    list = (List) response;
                } else {
                    list = null;
                }

                listener = this.callback;
                boolean isEmpty;
                if (list != null && !list.isEmpty()) {
                    isEmpty = false;
                } else {
                    isEmpty = true;
                }

                if (!isEmpty) {
                    if (listener != null) {
                        listener.invoke(true);
                    }
                } else if (listener != null) {
                    listener.invoke(false);
                }
            }
        }

    }
}
