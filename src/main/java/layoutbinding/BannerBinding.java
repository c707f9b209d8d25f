package layoutbinding;

import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import app.common.ViewProvider;

/**
 * Views of the screen that BannerFragment inflates: the
 * fragment looks each one up and hands it to the constructor.
 */
public final class BannerBinding implements ViewProvider, ViewBinding {
    public final ConstraintLayout rootLayout;

    public final int variant;

    public BannerBinding(ConstraintLayout rootView, int variant) {
        this.rootLayout = rootView;
        this.variant = variant;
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
