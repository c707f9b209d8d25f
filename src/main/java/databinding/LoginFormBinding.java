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

    public final ImageButton popupWindow;

    public final ImageButton menuItem;

    public final Button menuPopupHelper;

    public final TextInputEditText statusText;

    public final TextInputEditText ipVerify;

    public final ImageView bol;

    public final TextInputLayout emailLayout;

    public final TextInputLayout valueLabel;

    public final TextView eDNSStatus;

    public LoginFormBinding(ConstraintLayout rootView, ImageButton popupWindow, ImageButton menuItem, Button menuPopupHelper, TextInputEditText statusText, TextInputEditText ipVerify, ImageView bol, TextInputLayout emailLayout, TextInputLayout valueLabel, TextView eDNSStatus) {
        this.rootLayout = rootView;
        this.popupWindow = popupWindow;
        this.menuItem = menuItem;
        this.menuPopupHelper = menuPopupHelper;
        this.statusText = statusText;
        this.ipVerify = ipVerify;
        this.bol = bol;
        this.emailLayout = emailLayout;
        this.valueLabel = valueLabel;
        this.eDNSStatus = eDNSStatus;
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
