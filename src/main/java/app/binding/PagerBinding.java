package app.binding;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewpager.widget.ViewPager;

import app.common.ViewProvider;

/**
 * Views of the screen that OnboardingFragment inflates: the
 * fragment looks each one up and hands it to the constructor.
 */
public final class PagerBinding implements ViewProvider, ViewBinding {
    public final ConstraintLayout rootLayout;

    public final Button button;

    public final TextView skipText;

    public final ViewPager pager;

    public PagerBinding(ConstraintLayout rootView, Button button, TextView skipText, ViewPager pager) {
        this.rootLayout = rootView;
        this.button = button;
        this.skipText = skipText;
        this.pager = pager;
    }

    /** The pager under the name the onboarding click handler reads. */
    public ViewPager getViewPager() {
        return pager;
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
