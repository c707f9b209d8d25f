/*
 * Adapts a Callback2 outcome into a Boolean for a raw Function1, with five success rules picked by
 * kind. Kinds 0 and 3 report true on any success. Kinds 1 and 2, and any kind outside 0 to 3,
 * report true only for a non-empty List response and false otherwise. Timeouts report false for
 * every kind. Every path checks the callback for null before calling it, so a null callback turns
 * the instance into a no-op.
 */
package app.automation2;

import app.device2.Callback2;

import java.util.List;

public final class BooleanResultCallbackAlt implements Callback2 {
    public final int kind;
    /**
     * Raw Function1, so invoke receives a boxed Boolean and its return value is ignored; nothing
     * checks at compile time that the listener takes a Boolean.
     */
    public final kotlin.jvm.functions.Function1 callback;

    public BooleanResultCallbackAlt(int kind, kotlin.jvm.functions.Function1 callback) {
        this.kind = kind;
        this.callback = callback;
    }

    @Override
    public final void onTimeout() {
        // Every branch, default included, passes false, so kind makes no difference to a timeout.
        switch (kind) {
            case 0: {
                kotlin.jvm.functions.Function1 listener = this.callback;
                if (listener != null) {
                    listener.invoke(false);
                }
                return;
            }
            case 1: {
                kotlin.jvm.functions.Function1 listener = this.callback;
                if (listener != null) {
                    listener.invoke(false);
                }
                return;
            }
            case 2: {
                kotlin.jvm.functions.Function1 listener = this.callback;
                if (listener != null) {
                    listener.invoke(false);
                }
                return;
            }
            case 3: {
                kotlin.jvm.functions.Function1 listener = this.callback;
                if (listener != null) {
                    listener.invoke(false);
                }
                return;
            }
            default: {
                kotlin.jvm.functions.Function1 listener = this.callback;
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
        switch (this.kind) {
            case 0: {
                kotlin.jvm.functions.Function1 result = this.callback;
                if (result != null) {
                    result.invoke(true);
                }
                return;
            }
            case 1: {
                // Non-List responses, null among them, are treated like an empty list: a Map
                // response or an empty ArrayList both send false, while a list holding one element
                // sends true.
                if (response instanceof List) {
                    list = (List) response;
                } else {
                    list = null;
                }

                kotlin.jvm.functions.Function1 listener1 = this.callback;
                boolean isEmpty;
                if (list != null && !list.isEmpty()) {
                    isEmpty = false;
                } else {
                    isEmpty = true;
                }

                if (!isEmpty) {
                    if (listener1 != null) {
                        listener1.invoke(true);
                    }
                } else if (listener1 != null) {
                    listener1.invoke(false);
                }

                return;
            }
            case 2: {
                if (response instanceof List) {
                    list = (List) response;
                } else {
                    list = null;
                }

                kotlin.jvm.functions.Function1 listener = this.callback;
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
                return;
            }
            case 3: {
                // Kind 3 ignores the response entirely, as kind 0 does, so even a null response
                // reports true.
                kotlin.jvm.functions.Function1 result1 = this.callback;
                if (result1 != null) {
                    result1.invoke(true);
                }
                return;
            }
            // Reached for any kind outside 0 to 3, such as 4, and uses the list test rather than
            // the unconditional true of kinds 0 and 3.
            default: {
                if (response instanceof List) {
                    list = (List) response;
                } else {
                    list = null;
                }

                kotlin.jvm.functions.Function1 listener2 = this.callback;
                boolean isEmpty;
                if (list != null && !list.isEmpty()) {
                    isEmpty = false;
                } else {
                    isEmpty = true;
                }

                if (!isEmpty) {
                    if (listener2 != null) {
                        listener2.invoke(true);
                    }

                } else if (listener2 != null) {
                    listener2.invoke(false);
                }
                return;
            }
        }
    }
}
