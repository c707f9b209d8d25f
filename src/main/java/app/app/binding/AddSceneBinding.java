package app.app.binding;

import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import app.common.ViewProvider;

/**
 * Views of the screen that AddSceneFragment inflates: the
 * fragment looks each one up and hands it to the constructor.
 */
public final class AddSceneBinding implements ViewProvider, ViewBinding {
    public final ConstraintLayout rootLayout;

    public final TextView addSceneLeftBn;

    public final TextView nextBtn;

    public final RecyclerView recyclerView;

    public AddSceneBinding(TextView addSceneLeftBn, TextView nextBtn, ConstraintLayout rootView, RecyclerView recyclerView) {
        this.rootLayout = rootView;
        this.addSceneLeftBn = addSceneLeftBn;
        this.nextBtn = nextBtn;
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
