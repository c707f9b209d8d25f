package app.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import app.common.ViewProvider;

/**
 * Views of the screen that ScheduleSelectAutomationFragment inflates: the
 * fragment looks each one up and hands it to the constructor.
 */
public final class ScheduleSelectBinding implements ViewProvider, ViewBinding {
    public final ConstraintLayout rootLayout;

    public final ImageView closeButton;

    public final ConstraintLayout headerLayout;

    public final RecyclerView recyclerView;

    public final TextView emptyView;

    public final TextView confirmButton;

    public ScheduleSelectBinding(ConstraintLayout rootView, ImageView closeButton, ConstraintLayout headerLayout, RecyclerView recyclerView, TextView emptyView, TextView confirmButton) {
        this.rootLayout = rootView;
        this.closeButton = closeButton;
        this.headerLayout = headerLayout;
        this.recyclerView = recyclerView;
        this.emptyView = emptyView;
        this.confirmButton = confirmButton;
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
