package app.binding;

import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import app.common.ViewProvider;

/**
 * Views of the screen that ScheduleDeleteFragment inflates: the
 * fragment looks each one up and hands it to the constructor.
 */
public final class ScheduleDeleteBinding implements ViewProvider, ViewBinding {
    public final ConstraintLayout rootLayout;

    public final ConstraintLayout rootNav;

    public final RecyclerView recyclerView;

    public final TextView backText;

    public ScheduleDeleteBinding(ConstraintLayout rootView, ConstraintLayout rootNav, RecyclerView recyclerView, TextView backText) {
        this.rootLayout = rootView;
        this.rootNav = rootNav;
        this.recyclerView = recyclerView;
        this.backText = backText;
    }

    @Override
    public View getView() {
        return rootLayout;
    }

    @Override
    public ConstraintLayout getRoot() {
        return rootLayout;
    }
}
