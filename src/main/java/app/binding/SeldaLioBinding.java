package app.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import app.common.ViewProvider;

/**
 * Views of the screen that SeldaLioFragment inflates: the
 * fragment looks each one up and hands it to the constructor.
 */
public final class SeldaLioBinding implements ViewProvider, ViewBinding {
    public final ConstraintLayout rootLayout;

    public final ImageView high2kCheck;

    public final ImageView highCheck;

    public final ImageView standardCheck;

    public final LinearLayout highOption;

    public final LinearLayout high2kOption;

    public final LinearLayout standardOption;

    public SeldaLioBinding(ConstraintLayout rootView, ImageView high2kCheck, ImageView highCheck, ImageView standardCheck, LinearLayout highOption, LinearLayout high2kOption, LinearLayout standardOption) {
        this.rootLayout = rootView;
        this.high2kCheck = high2kCheck;
        this.highCheck = highCheck;
        this.standardCheck = standardCheck;
        this.highOption = highOption;
        this.high2kOption = high2kOption;
        this.standardOption = standardOption;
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
