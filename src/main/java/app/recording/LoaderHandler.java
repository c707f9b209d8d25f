package app.recording;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * A custom Handler that can have multiple distinct handling strategies.
 */
public class LoaderHandler extends Handler {
    /**
     * Picks the handleMessage strategy: 8 throws for what 0 or 8, and any other value uses
     * Handler's default (7, a loader's task results, is library code in LoaderHandlerLibraryParts.java).
     */
    public final int kind;

    // Constructors
    public LoaderHandler(Looper looper, int kind, boolean unused) {
        super(looper);
        this.kind = kind;
    }

    public LoaderHandler(Looper looper, Callback callback, int kind) {
        super(looper, callback);
        this.kind = kind;
    }

    public LoaderHandler(int kind) {
        super();
        this.kind = kind;
    }

    public LoaderHandler(Looper looper, int kind) {
        super(looper);
        this.kind = kind;
        switch (this.kind) {
            case 3:
                Looper.getMainLooper();
                break;
            default:
                Looper.getMainLooper();
                break;

        }

    }

    @Override
    public void handleMessage(Message msg) {
        switch (this.kind) {
            case 8:
                switch (msg.what) {
                    case 0:
                    case 8:
                        // throw null raises a NullPointerException for what 0 or 8.
                        throw null;
                }
                break;

            default:
                super.handleMessage(msg);
                break;
        }
    }


}
