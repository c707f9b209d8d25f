package app.binding;

import android.view.View;
import android.widget.Switch;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import app.common.ViewProvider;

/**
 * Views of the screen that GeofencingSettingFragment2 inflates: the
 * fragment looks each one up and hands it to the constructor.
 */
public final class FragmentGeofencingSettingBinding implements ViewProvider, ViewBinding {
    public final ConstraintLayout rootLayout;

    public final Switch btnToggle;

    public final RecyclerView recyclerView;

    public final TextView countText;

    public final TextView emptyView;

    public FragmentGeofencingSettingBinding(ConstraintLayout rootView, Switch btnToggle, RecyclerView recyclerView, TextView countText, TextView emptyView) {
        this.rootLayout = rootView;
        this.btnToggle = btnToggle;
        this.recyclerView = recyclerView;
        this.countText = countText;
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
