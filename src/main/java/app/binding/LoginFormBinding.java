package app.binding;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputLayout;

import app.common.ViewProvider;
import com.drarano.unify.R;

/**
 * Holds a login form rooted at a RelativeLayout, with the password field wrapped in a
 * TextInputLayout.
 */
public final class LoginFormBinding implements ViewProvider {
    public final RelativeLayout root;
    public final RelativeLayout footerRow;
    public final RelativeLayout headerRow;
    public final ImageView iconImage;
    public final EditText passwordInput;
    public final TextView titleLabel;
    public final TextInputLayout passwordLayout;
    public final EditText usernameInput;
    public final LinearLayout optionRow;
    public final TextView errorLabel;
    public final Button submitButton;
    /**
     * usernameInput comes before passwordInput. Both are EditText, so swapping them compiles and
     * binds the fields the wrong way round.
     */
    public LoginFormBinding(RelativeLayout rootView, Button submitButton, ImageView iconImage, RelativeLayout headerRow, LinearLayout optionRow, RelativeLayout footerRow, TextInputLayout passwordLayout, TextView titleLabel, EditText usernameInput, EditText passwordInput, TextView errorLabel) {
        this.root = rootView;
        this.submitButton = submitButton;
        this.iconImage = iconImage;
        this.headerRow = headerRow;
        this.optionRow = optionRow;
        this.footerRow = footerRow;
        this.passwordLayout = passwordLayout;
        this.titleLabel = titleLabel;
        this.usernameInput = usernameInput;
        this.passwordInput = passwordInput;
        this.errorLabel = errorLabel;
    }
    @Override
    public View getView() {
        return root;
    }

    // The Wi-Fi password page reads the two fields as the network name and its password.
    public EditText getTxtSSID() {
        return usernameInput;
    }

    public EditText getTxtPassword() {
        return passwordInput;
    }

    // The first required child that is missing is named in the exception. login_form's root is
    // the sign-in page's ConstraintLayout: it is held in a RelativeLayout made for it, and the
    // network name field, the password's eye, the security row, the password's error line and the
    // submit button show in place of the sign-in page's own views.
    public static LoginFormBinding bind(View root) {
        RelativeLayout holder;
        if (root instanceof RelativeLayout) {
            holder = (RelativeLayout) root;
        } else {
            holder = new RelativeLayout(root.getContext());
            holder.addView(root, new RelativeLayout.LayoutParams(-1, -1));
            for (int id : new int[] {R.id.clear_button, R.id.back_button, R.id.email_input, R.id.connect_button, R.id.eDNSStatus, R.id.wa_logo_view}) {
                RequiredViews.find(root, id).setVisibility(View.GONE);
            }
            for (int id : new int[] {R.id.username_input, R.id.iconImage, R.id.footer_row, R.id.password_layout, R.id.submit_button}) {
                RequiredViews.find(root, id).setVisibility(View.VISIBLE);
            }
        }
        return new LoginFormBinding(holder,
                RequiredViews.find(root, R.id.submit_button),
                RequiredViews.find(root, R.id.iconImage),
                RequiredViews.find(root, R.id.header_row),
                RequiredViews.find(root, R.id.option_row),
                RequiredViews.find(root, R.id.footer_row),
                RequiredViews.find(root, R.id.password_layout),
                RequiredViews.find(root, R.id.titleLabel),
                RequiredViews.find(root, R.id.username_input),
                RequiredViews.find(root, R.id.password_input),
                RequiredViews.find(root, R.id.error_label));
    }
}
