/*
 * Keeps a layout root with one button and one image, set once in the constructor; getView returns
 * the root for ViewProvider callers.
 */
package app.binding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.common.ViewProvider;

public final class ImageActionBinding implements ViewProvider {
    public final ConstraintLayout root;
    public final Button actionButton;
    public final ImageView iconImage;
    /**
     * Arguments are stored as given, with no null check.
     */
    public ImageActionBinding(ConstraintLayout rootView, Button actionButton, ImageView iconImage) {
        this.root = rootView;
        this.actionButton = actionButton;
        this.iconImage = iconImage;
    }
    @Override
    public View getView() {
        return root;
    }
}
