/*
 * Holds the views of a login form: back and clear image buttons, a submit button, email and
 * password inputs with their Material TextInputLayout wrappers, a logo and an error text. All ten
 * views are passed in and kept in final fields, and getView returns the root ConstraintLayout.
 */
package app.binding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import app.common.ViewProvider;

public final class LoginFormBinding2 implements ViewProvider {

    public final ConstraintLayout rootLayout;

    public final ImageButton backButton;
    public final ImageButton clearButton;

    public final Button submitButton;

    public final TextInputEditText emailInput;
    public final TextInputEditText passwordInput;

    public final ImageView logoView;

    public final TextInputLayout emailLayout;
    public final TextInputLayout passwordLayout;

    public final TextView errorText;

    /**
     * Stores each argument without checks. The email and password layouts are passed separately
     * from their edit texts, so the caller must supply matching pairs itself.
     */
    public LoginFormBinding2(ConstraintLayout rootLayout,
                             ImageButton backButton,
                             ImageButton clearButton,
                             Button submitButton,
                             TextInputEditText emailInput,
                             TextInputEditText passwordInput,
                             ImageView logoView,
                             TextInputLayout emailLayout,
                             TextInputLayout passwordLayout,
                             TextView errorText) {

        this.rootLayout = rootLayout;

        this.backButton = backButton;
        this.clearButton = clearButton;

        this.submitButton = submitButton;

        this.emailInput = emailInput;
        this.passwordInput = passwordInput;

        this.logoView = logoView;

        this.emailLayout = emailLayout;
        this.passwordLayout = passwordLayout;

        this.errorText = errorText;
    }

    @Override
    public View getView() {
        return rootLayout;
    }
}
