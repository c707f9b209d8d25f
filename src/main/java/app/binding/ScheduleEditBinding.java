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

    public final ImageView ivBack;

    public final ConstraintLayout layRoot;

    public final RecyclerView rvApplianceList;

    public final TextView tvEmpty;

    public final TextView tvSaveButton;

    public ScheduleEditBinding(ConstraintLayout rootView, ImageView ivBack, ConstraintLayout layRoot, RecyclerView rvApplianceList, TextView tvEmpty, TextView tvSaveButton) {
        this.rootLayout = rootView;
        this.ivBack = ivBack;
        this.layRoot = layRoot;
        this.rvApplianceList = rvApplianceList;
        this.tvEmpty = tvEmpty;
        this.tvSaveButton = tvSaveButton;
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
