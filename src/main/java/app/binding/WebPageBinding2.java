/*
 * Holds a ConstraintLayout root with two buttons, an image, a RelativeLayout container, three text
 * views and a WebView as public final fields. The constructor stores each one unchanged, and
 * getView returns the root.
 */
package app.binding;

import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.common.ViewProvider;

public final class WebPageBinding2 implements ViewProvider {
    public final ConstraintLayout root;

    public final Button primaryButton;
    public final Button secondaryButton;
    public final ImageView imageView;
    public final RelativeLayout container;
    public final TextView textOne;
    public final TextView textTwo;
    public final TextView textThree;
    public final WebView webView;

    /**
     * Arguments are kept as passed, nulls included. The two Button parameters come first, so
     * passing them in swapped order compiles and binds each button under the other's name.
     */
    public WebPageBinding2(ConstraintLayout root, Button primaryButton, Button secondaryButton,
            ImageView imageView, RelativeLayout container, TextView textOne, TextView textTwo,
            TextView textThree, WebView webView) {
        this.root = root;
        this.primaryButton = primaryButton;
        this.secondaryButton = secondaryButton;
        this.imageView = imageView;
        this.container = container;
        this.textOne = textOne;
        this.textTwo = textTwo;
        this.textThree = textThree;
        this.webView = webView;
    }

    @Override
    public View getView() {
        return root;
    }
}
