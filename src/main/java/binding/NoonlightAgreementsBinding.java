package binding;

import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import app.common.ViewProvider;

/**
 * Views of the screen that WelbenorAgreementsFragment inflates: the
 * fragment looks each one up and hands it to the constructor.
 */
public final class NoonlightAgreementsBinding implements ViewProvider, ViewBinding {
    public final ConstraintLayout rootLayout;

    public final Button acceptButton;

    public final ImageView closeButton;

    public final LinearLayout layout;

    public final WebView webView;

    public NoonlightAgreementsBinding(ConstraintLayout rootView, Button acceptButton, ImageView closeButton, LinearLayout layout, WebView webView) {
        this.rootLayout = rootView;
        this.acceptButton = acceptButton;
        this.closeButton = closeButton;
        this.layout = layout;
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
