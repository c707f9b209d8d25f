/*
 * Inflates a layout and binds its root, one button and one image into final fields; inflate is the
 * way in, and the constructor only stores what it gets.
 */
package app.binding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.common.ViewProvider;
import com.drarano.unify.R;
import android.view.LayoutInflater;
import android.view.ViewGroup;

public final class ImageButtonItemBinding implements ViewProvider {
    public final ConstraintLayout root;
    public final Button actionButton;
    public final ImageView iconImage;
    public ImageButtonItemBinding(ConstraintLayout rootView, Button actionButton, ImageView iconImage) {
        this.root = rootView;
        this.actionButton = actionButton;
        this.iconImage = iconImage;
    }
    @Override
    public View getView() {
        return root;
    }

    /**
     * attachToRoot is false, so parent, if given, only lends layout params. The root is added by
     * hand before its children are looked up, and a root that is not a ConstraintLayout fails the
     * cast.
     */
    public static ImageButtonItemBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.fragment_action_buttons, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return new ImageButtonItemBinding((ConstraintLayout) root,
                RequiredViews.find(root, R.id.actionButton),
                RequiredViews.find(root, R.id.iconImage));
    }
}
