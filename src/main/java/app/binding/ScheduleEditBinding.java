package app.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import app.common.ViewProvider;

/**
 * Views of the screen that ScheduleEditFragment inflates: the
 * fragment looks each one up and hands it to the constructor.
 */
public final class ScheduleEditBinding implements ViewProvider, ViewBinding {
    public final ConstraintLayout rootLayout;

    public final ImageView backButton;

    public final ConstraintLayout main;

    public final RecyclerView recyclerView;

    public final TextView emptyView;

    public final TextView saveButton;

    public ScheduleEditBinding(ConstraintLayout rootView, ImageView backButton, ConstraintLayout main, RecyclerView recyclerView, TextView emptyView, TextView saveButton) {
        this.rootLayout = rootView;
        this.backButton = backButton;
        this.main = main;
        this.recyclerView = recyclerView;
        this.emptyView = emptyView;
        this.saveButton = saveButton;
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
