package app.binding;

import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import app.common.ViewProvider;

/**
 * Views of the screen that AgreementsFragment inflates: the
 * fragment looks each one up and hands it to the constructor.
 */
public final class AgreementBinding implements ViewProvider, ViewBinding {
    public final ConstraintLayout rootLayout;

    public final Button button;

    public final Button declineButton;

    public final ImageView checkIcon;

    public final LinearLayout checkboxLayout;

    public final WebView webView;

    public AgreementBinding(ConstraintLayout rootView, Button button, Button declineButton, ImageView checkIcon, LinearLayout checkboxLayout, WebView webView) {
        this.rootLayout = rootView;
        this.button = button;
        this.declineButton = declineButton;
        this.checkIcon = checkIcon;
        this.checkboxLayout = checkboxLayout;
        this.webView = webView;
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
