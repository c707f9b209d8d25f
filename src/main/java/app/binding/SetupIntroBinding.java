package app.binding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import app.common.ViewProvider;

/**
 * Views of the screen that SetupIntroFragment inflates: the
 * fragment looks each one up and hands it to the constructor.
 */
public final class SetupIntroBinding implements ViewProvider, ViewBinding {
    public final ConstraintLayout rootLayout;

    public final Button nextButton;

    public final ImageView introImage;

    public final TextView introText;

    public SetupIntroBinding(ConstraintLayout rootView, Button nextButton, ImageView introImage, TextView introText) {
        this.rootLayout = rootView;
        this.nextButton = nextButton;
        this.introImage = introImage;
        this.introText = introText;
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
