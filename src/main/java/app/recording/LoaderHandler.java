package app.recording;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

import androidx.loader.app.b_2;

import app.scene2.DebounceClickListener;

import tasks.AddEventFilters;
import tasks.TaskResult;

import java.util.concurrent.CountDownLatch;

/**
 * A custom Handler that can have multiple distinct handling strategies.
 */
public class LoaderHandler extends Handler {
    /**
     * Picks the handleMessage strategy: 7 delivers task results, 8 throws for what 0 or 8, and any
     * other value uses Handler's default.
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
            case 7:
                TaskResult result = (TaskResult) msg.obj;
                int what = msg.what;
                // Only what 1 delivers a result. what 2 is accepted without effect, and every
                // other value is ignored.
                if (what != 1) {
                    if (what != 2) {
                        return;
                    }
                    result.task.getClass();
                    return;
                }

                AddEventFilters task = result.task;
                Object obj = result.results[0];

                // A cancelled task's result is never published. If it is still the target's
                // pending task, the pending slot is cleared and the target dispatches.
                if (task.cancelled.get()) {
                    CountDownLatch latch = task.latch;
                    try {
                        DebounceClickListener debounceClickListener = task.target;
                        if (debounceClickListener.pendingTask == task) {
                            SystemClock.uptimeMillis();
                            debounceClickListener.pendingTask = null;
                            debounceClickListener.dispatch();
                        }
                    } finally {
                        // The countdown is in finally, so threads waiting on the latch are
                        // released even if dispatch throws.
                        latch.countDown();
                    }
                    task.state = 3;
                    break;
                }

                try {
                    DebounceClickListener target = task.target;
                    // The result is published only while this task is still the target's active
                    // task and the target is not closed.
                    if (target.activeTask != task) {
                        if (target.pendingTask == task) {
                            SystemClock.uptimeMillis();
                            target.pendingTask = null;
                            target.dispatch();
                        }
                    } else if (!target.closed) {
                        SystemClock.uptimeMillis();
                        target.activeTask = null;
                        b_2 liveData = target.liveData;
                        if (liveData != null) {
                            // setValue is used when already on the main looper, and postValue
                            // otherwise.
                            if (Looper.myLooper() == Looper.getMainLooper()) {
                                liveData.setValue(obj);
                            } else {
                                liveData.postValue(obj);
                            }
                        }
                    }
                } finally {
                    task.latch.countDown();
                }
                task.state = 3;
                break;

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
