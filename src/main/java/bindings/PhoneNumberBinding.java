package bindings;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import app.common.ViewProvider;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

/**
 * Views of the screen that WelbenorPhoneNumberFragment inflates: the
 * fragment looks each one up and hands it to the constructor.
 */
public final class PhoneNumberBinding implements ViewProvider, ViewBinding {
    public final ConstraintLayout rootLayout;

    public final Button sendButton;

    public final Button nextButton;

    public final TextInputEditText etPhone;

    public final ImageView closeButton;

    public final TextInputLayout phoneLayout;

    public final TextView subtitle;

    public PhoneNumberBinding(ConstraintLayout rootView, Button sendButton, Button nextButton, TextInputEditText etPhone, ImageView closeButton, TextInputLayout phoneLayout, TextView subtitle) {
        this.rootLayout = rootView;
        this.sendButton = sendButton;
        this.nextButton = nextButton;
        this.etPhone = etPhone;
        this.closeButton = closeButton;
        this.phoneLayout = phoneLayout;
        this.subtitle = subtitle;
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
