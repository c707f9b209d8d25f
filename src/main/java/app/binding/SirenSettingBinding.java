package app.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import app.common.ViewProvider;

/**
 * Views of the screen that SirenSettingFragment inflates: the
 * fragment looks each one up and hands it to the constructor.
 */
public final class SirenSettingBinding implements ViewProvider, ViewBinding {
    public final ConstraintLayout rootLayout;

    public final ImageView duration30Check;

    public final ImageView duration60Check;

    public final ImageView duration90Check;

    public final LinearLayout duration30Row;

    public final LinearLayout duration60Row;

    public final LinearLayout duration90Row;

    public SirenSettingBinding(ConstraintLayout rootView, ImageView duration30Check, ImageView duration60Check, ImageView duration90Check, LinearLayout duration30Row, LinearLayout duration60Row, LinearLayout duration90Row) {
        this.rootLayout = rootView;
        this.duration30Check = duration30Check;
        this.duration60Check = duration60Check;
        this.duration90Check = duration90Check;
        this.duration30Row = duration30Row;
        this.duration60Row = duration60Row;
        this.duration90Row = duration90Row;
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
