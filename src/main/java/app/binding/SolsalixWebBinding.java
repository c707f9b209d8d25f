package app.binding;

import android.view.View;
import android.webkit.WebView;
import android.widget.Button;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import app.common.ViewProvider;

/**
 * Views of the screen that SolsalixWebFragment inflates: the
 * fragment looks each one up and hands it to the constructor.
 */
public final class SolsalixWebBinding implements ViewProvider, ViewBinding {
    public final ConstraintLayout rootLayout;

    public final Button deleteButton;

    public final Button helpButton;

    public final WebView webView;

    public SolsalixWebBinding(ConstraintLayout rootView, Button deleteButton, Button helpButton, WebView webView) {
        this.rootLayout = rootView;
        this.deleteButton = deleteButton;
        this.helpButton = helpButton;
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
