package databinding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import app.common.ViewProvider;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

/**
 * Views of the screen that SignInFragment inflates: the
 * fragment looks each one up and hands it to the constructor.
 */
public final class LoginFormBinding implements ViewProvider, ViewBinding {
    public final ConstraintLayout rootLayout;

    public final ImageButton backButton;

    public final ImageButton clearButton;

    public final Button submitButton;

    public final TextInputEditText emailInput;

    public final TextInputEditText passwordInput;

    public final ImageView logoView;

    public final TextInputLayout emailLayout;

    public final TextInputLayout valueLabel;

    public final TextView errorText;

    public LoginFormBinding(ConstraintLayout rootView, ImageButton backButton, ImageButton clearButton, Button submitButton, TextInputEditText emailInput, TextInputEditText passwordInput, ImageView logoView, TextInputLayout emailLayout, TextInputLayout valueLabel, TextView errorText) {
        this.rootLayout = rootView;
        this.backButton = backButton;
        this.clearButton = clearButton;
        this.submitButton = submitButton;
        this.emailInput = emailInput;
        this.passwordInput = passwordInput;
        this.logoView = logoView;
        this.emailLayout = emailLayout;
        this.valueLabel = valueLabel;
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
