package app.binding;

import android.view.View;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import app.common.ViewProvider;

/**
 * Views of the screen that ManageMainFragment inflates: the
 * fragment looks each one up and hands it to the constructor.
 */
public final class PlanCardBinding implements ViewProvider, ViewBinding {
    public final ConstraintLayout rootLayout;

    public final CardView statusBarView;

    public final ConstraintLayout clContainer;

    public final RecyclerView recyclerView;

    public final TextView actionButton;

    public PlanCardBinding(ConstraintLayout rootView, CardView statusBarView, ConstraintLayout clContainer, RecyclerView recyclerView, TextView actionButton) {
        this.rootLayout = rootView;
        this.statusBarView = statusBarView;
        this.clContainer = clContainer;
        this.recyclerView = recyclerView;
        this.actionButton = actionButton;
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
