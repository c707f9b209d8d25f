package app.binding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import app.common.ViewProvider;

/**
 * Views of the screen that LoginFragment inflates: the
 * fragment looks each one up and hands it to the constructor.
 */
public final class LoginFragmentBinding implements ViewProvider, ViewBinding {
    public final ConstraintLayout rootLayout;

    public final Button btnLogin;

    public final TextView btnSignIn;

    public final TextView btnSignUp;

    public final ImageView imgFloatFirst;

    public final ImageView imgFloatSecond;

    public final ImageView imgFloatThird;

    public LoginFragmentBinding(ConstraintLayout rootView, Button btnLogin, TextView btnSignIn, TextView btnSignUp, ImageView imgFloatFirst, ImageView imgFloatSecond, ImageView imgFloatThird) {
        this.rootLayout = rootView;
        this.btnLogin = btnLogin;
        this.btnSignIn = btnSignIn;
        this.btnSignUp = btnSignUp;
        this.imgFloatFirst = imgFloatFirst;
        this.imgFloatSecond = imgFloatSecond;
        this.imgFloatThird = imgFloatThird;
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
