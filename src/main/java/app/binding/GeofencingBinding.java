package app.binding;

import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import app.common.ViewProvider;

/**
 * Views of the screen that GeofencingFragment inflates: the
 * fragment looks each one up and hands it to the constructor.
 */
public final class GeofencingBinding implements ViewProvider, ViewBinding {
    public final ConstraintLayout rootLayout;

    public final Button locationButton;

    public final Button reloadButton;

    public final TextView descriptionText;

    public final WebView videoViewGeo;

    public GeofencingBinding(ConstraintLayout rootView, Button locationButton, Button reloadButton, TextView descriptionText, WebView videoViewGeo) {
        this.rootLayout = rootView;
        this.locationButton = locationButton;
        this.reloadButton = reloadButton;
        this.descriptionText = descriptionText;
        this.videoViewGeo = videoViewGeo;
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
