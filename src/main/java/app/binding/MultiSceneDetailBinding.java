package app.binding;

import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import app.common.ViewProvider;

/**
 * Views of the screen that MultiSceneDetailFragment inflates: the
 * fragment looks each one up and hands it to the constructor.
 */
public final class MultiSceneDetailBinding implements ViewProvider, ViewBinding {
    public final ConstraintLayout rootLayout;

    public final TextView actionText;

    public final TextView titleText;

    public final RecyclerView recyclerView;

    public MultiSceneDetailBinding(TextView actionText, TextView titleText, ConstraintLayout rootView, RecyclerView recyclerView) {
        this.rootLayout = rootView;
        this.actionText = actionText;
        this.titleText = titleText;
        this.recyclerView = recyclerView;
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
