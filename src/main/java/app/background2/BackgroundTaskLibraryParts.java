package app.background2;

import androidx.emoji2.text.i_2;
import androidx.recyclerview.widget.RecyclerView;
import androidx.work.impl.foreground.SystemForegroundService;
import app.dispatch2.ProgressListener;
import app.navigator.FragmentHelper;
import app.parcel.Callback2;
import app.task.ProgressSink;
import com.google.android.material.datepicker.j_2;
import java.util.ArrayList;
import java.util.List;

/**
 * Library code merged into BackgroundTask: kind 0 cancels a work manager foreground notification,
 * 1 and 6 report a library's progress, 4 runs an emoji loader's init callbacks, 5 moves a date picker's pager and 8 (the default)
 * scrolls a list. Nothing in the app creates a BackgroundTask of these kinds, so they stay out of
 * the build.
 */
final class BackgroundTaskLibraryParts {
    public int kind;
    public Object target;
    public int arg;

    /**
     * Kind 8 has no case of its own; the default branch handles it and casts target to
     * RecyclerView.
     */
    public void BackgroundTask(int arg, RecyclerView target) {
        this.kind = 8;
        this.arg = arg;
        this.target = target;
    }

    /**
     * The list is copied, so changes the caller makes to it later don't change which callbacks
     * kind 4 runs.
     */
    public void BackgroundTask(List list, int arg, Throwable throwable) {
        this.kind = 4;
        FragmentHelper.checkNotNull(list, "initCallbacks cannot be null");
        this.target = new ArrayList(list);
        this.arg = arg;
    }

    public final void run() {
        switch (this.kind) {
            case 1:
                ProgressListener progressListener = (ProgressListener) ((Callback2) this.target).listener;
                if (progressListener != null) {
                    progressListener.onProgress(this.arg);
                    break;
                }
                break;
            case 6:
                ((ProgressSink) this.target).setProgress(this.arg);
                break;
            case 0:
                ((SystemForegroundService) this.target).v.cancel(this.arg);
                break;
            case 4:
                ArrayList arrayList = (ArrayList) this.target;
                int size = arrayList.size();
                int status = this.arg;
                int index = 0;
                // Status 1 calls b() on every callback; any other status calls a().
                if (status != 1) {
                    while (index < size) {
                        ((i_2) arrayList.get(index)).a();
                        index++;
                    }
                    break;
                } else {
                    while (index < size) {
                        ((i_2) arrayList.get(index)).b();
                        index++;
                    }
                    break;
                }
            case 5:
                ((j_2) this.target).t0.g0(this.arg);
                break;
            // Covers kind 8 and any other kind not listed above.
            default:
                ((RecyclerView) this.target).g0(this.arg);
                break;
        }
    }
}
