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

    public final ImageView imageView2;

    public final ImageView imageView3;

    public final ImageView imageView4;

    public final LinearLayout linearLayout1;

    public final LinearLayout linearLayout2;

    public final LinearLayout linearLayout3;

    public SirenSettingBinding(ConstraintLayout rootView, ImageView imageView2, ImageView imageView3, ImageView imageView4, LinearLayout linearLayout1, LinearLayout linearLayout2, LinearLayout linearLayout3) {
        this.rootLayout = rootView;
        this.imageView2 = imageView2;
        this.imageView3 = imageView3;
        this.imageView4 = imageView4;
        this.linearLayout1 = linearLayout1;
        this.linearLayout2 = linearLayout2;
        this.linearLayout3 = linearLayout3;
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
