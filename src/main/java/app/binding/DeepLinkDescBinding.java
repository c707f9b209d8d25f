package app.binding;

import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import app.common.ViewProvider;

/**
 * Views of the screen that DeepLinkDescFragment inflates: the
 * fragment looks each one up and hands it to the constructor.
 */
public final class DeepLinkDescBinding implements ViewProvider, ViewBinding {
    public final ConstraintLayout rootLayout;

    public final WebView deepLinkYoutubeView;

    public final TextView iconB;

    public final TextView tvTitle;

    public DeepLinkDescBinding(ConstraintLayout rootView, WebView deepLinkYoutubeView, TextView iconB, TextView tvTitle) {
        this.rootLayout = rootView;
        this.deepLinkYoutubeView = deepLinkYoutubeView;
        this.iconB = iconB;
        this.tvTitle = tvTitle;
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
