package app.binding;

import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import app.common.ViewProvider;

/**
 * Views of the screen that AddActionFragment inflates: the
 * fragment looks each one up and hands it to the constructor.
 */
public final class AddActionBinding implements ViewProvider, ViewBinding {
    public final ConstraintLayout rootLayout;

    public final RecyclerView recyclerView;

    public final TextView cancelButton;

    public final TextView saveButton;

    public final TextView emptyView;

    public AddActionBinding(ConstraintLayout rootView, RecyclerView recyclerView, TextView cancelButton, TextView saveButton, TextView emptyView) {
        this.rootLayout = rootView;
        this.recyclerView = recyclerView;
        this.cancelButton = cancelButton;
        this.saveButton = saveButton;
        this.emptyView = emptyView;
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
