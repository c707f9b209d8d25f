package app.recording;

import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

import androidx.loader.app.b_2;

import app.scene2.DebounceClickListener;

import tasks.AddEventFilters;
import tasks.TaskResult;

import java.util.concurrent.CountDownLatch;

/**
 * Library code merged into LoaderHandler: kind 7 delivers a loader's background task results.
 * Nothing in the app creates a LoaderHandler of this kind, so it stays out of the build.
 */
final class LoaderHandlerLibraryParts {
    public int kind;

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

        }
    }
}
