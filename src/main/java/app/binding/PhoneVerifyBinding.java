package app.binding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import app.common.ViewProvider;
import com.google.android.material.textfield.TextInputEditText;

/**
 * Views of the screen that WelbenorPhoneVerifyFragment inflates: the
 * fragment looks each one up and hands it to the constructor.
 */
public final class PhoneVerifyBinding implements ViewProvider, ViewBinding {
    public final ConstraintLayout rootLayout;

    public final Button verifyButton;

    public final TextView resendText;

    public final Button skipButton;

    public final TextInputEditText etCode;

    public final ImageView statusIcon;

    public final ImageView closeButton;

    public final TextView subtitle;

    public final TextView errorText;

    public PhoneVerifyBinding(ConstraintLayout rootView, Button verifyButton, TextView resendText, Button skipButton, TextInputEditText etCode, ImageView statusIcon, ImageView closeButton, TextView subtitle, TextView errorText) {
        this.rootLayout = rootView;
        this.verifyButton = verifyButton;
        this.resendText = resendText;
        this.skipButton = skipButton;
        this.etCode = etCode;
        this.statusIcon = statusIcon;
        this.closeButton = closeButton;
        this.subtitle = subtitle;
        this.errorText = errorText;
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
