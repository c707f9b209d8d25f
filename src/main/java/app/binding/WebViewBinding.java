/*
 * Pairs a root ConstraintLayout with a WebView. Both are stored as passed, and getView returns the
 * root.
 */
package app.binding;

import android.view.View;
import android.webkit.WebView;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.common.ViewProvider;

public final class WebViewBinding implements ViewProvider {

    public final ConstraintLayout rootLayout;

    public final WebView webView;

    public WebViewBinding(ConstraintLayout rootLayout, WebView webView) {
        this.rootLayout = rootLayout;
        this.webView = webView;
    }

    @Override
    public View getView() {
        return rootLayout;
    }
}
