package app.binding;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import app.common.ViewProvider;

/**
 * Views of the event deletion screen that EventListFragment inflates: the event list (t), the two
 * delete actions (u, v) and the date (w).
 */
public final class ErrorCodeDismiss implements ViewProvider, ViewBinding {
    public final RelativeLayout rootLayout;

    public final RecyclerView t;

    public final TextView u;

    public final TextView v;

    public final TextView w;

    public ErrorCodeDismiss(RelativeLayout rootView, RecyclerView eventList, TextView firstAction, TextView secondAction, TextView date) {
        this.rootLayout = rootView;
        this.t = eventList;
        this.u = firstAction;
        this.v = secondAction;
        this.w = date;
    }

    @Override
    public View getView() {
        return rootLayout;
    }

    @Override
    public RelativeLayout getRoot() {
        return rootLayout;
    }
}
