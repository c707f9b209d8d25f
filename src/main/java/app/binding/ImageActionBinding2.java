/*
 * Holds a ConstraintLayout root with a button and an image view as public final fields. The
 * constructor stores them as given, and getView returns the root.
 */
package app.binding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.common.ViewProvider;

public final class ImageActionBinding2 implements ViewProvider {
    public final ConstraintLayout root;

    public final Button button;
    public final ImageView imageView;

    public ImageActionBinding2(ConstraintLayout root, Button button, ImageView imageView) {
        this.root = root;
        this.button = button;
        this.imageView = imageView;
    }

    @Override
    public View getView() {
        return root;
    }
}
