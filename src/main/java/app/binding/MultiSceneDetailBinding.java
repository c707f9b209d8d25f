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
    public final TextView rootLayout;

    public final TextView titleText;

    public final ConstraintLayout view;

    public final RecyclerView recyclerView;

    public MultiSceneDetailBinding(TextView rootView, TextView titleText, ConstraintLayout view, RecyclerView recyclerView) {
        this.rootLayout = rootView;
        this.titleText = titleText;
        this.view = view;
        this.recyclerView = recyclerView;
    }

    @Override
    public View getView() {
        return rootLayout;
    }

    @Override
    public TextView getRoot() {
        return rootLayout;
    }
}
