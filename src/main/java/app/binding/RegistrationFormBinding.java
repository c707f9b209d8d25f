/*
 * Holds final references to the views of a registration form under a root ConstraintLayout: a
 * close button, a save button, two checkboxes, four text inputs, two icons, three input layouts
 * and an error text. The constructor stores each view as passed, and getView returns the root.
 */
package app.binding;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import app.common.ViewProvider;

public final class RegistrationFormBinding implements ViewProvider {

    public final ConstraintLayout rootLayout;

    public final ImageButton closeButton;

    public final Button saveButton;

    public final CheckBox checkOne;
    public final CheckBox checkTwo;

    public final TextInputEditText nameInput;
    public final TextInputEditText emailInput;
    public final TextInputEditText phoneInput;
    public final TextInputEditText passwordInput;

    public final ImageView iconOne;
    public final ImageView iconTwo;

    /**
     * There are three TextInputLayout fields, for name, email and phone, while the four
     * TextInputEditText fields also include passwordInput.
     */
    public final TextInputLayout nameLayout;
    public final TextInputLayout emailLayout;
    public final TextInputLayout phoneLayout;

    public final TextView errorText;

    /**
     * Parameters follow the field order. Several share a type, such as the four TextInputEditText
     * inputs, so a swapped pair still compiles and binds the wrong view. No argument is checked
     * for null.
     */
    public RegistrationFormBinding(ConstraintLayout rootLayout,
                                   ImageButton closeButton,
                                   Button saveButton,
                                   CheckBox checkOne,
                                   CheckBox checkTwo,
                                   TextInputEditText nameInput,
                                   TextInputEditText emailInput,
                                   TextInputEditText phoneInput,
                                   TextInputEditText passwordInput,
                                   ImageView iconOne,
                                   ImageView iconTwo,
                                   TextInputLayout nameLayout,
                                   TextInputLayout emailLayout,
                                   TextInputLayout phoneLayout,
                                   TextView errorText) {

        this.rootLayout = rootLayout;

        this.closeButton = closeButton;

        this.saveButton = saveButton;

        this.checkOne = checkOne;
        this.checkTwo = checkTwo;

        this.nameInput = nameInput;
        this.emailInput = emailInput;
        this.phoneInput = phoneInput;
        this.passwordInput = passwordInput;

        this.iconOne = iconOne;
        this.iconTwo = iconTwo;

        this.nameLayout = nameLayout;
        this.emailLayout = emailLayout;
        this.phoneLayout = phoneLayout;

        this.errorText = errorText;
    }

    @Override
    public View getView() {
        return rootLayout;
    }
}
