/*
 * Inflates a list item layout and binds its root, an image, a RecyclerView and a title. inflate
 * checks six children in a fixed order inside a labelled block. Each child that is found lets
 * control go on; the first missing one breaks out with its id still held, and that id is turned
 * into its resource name for the thrown exception. Three of the six are only checked for presence
 * and are not kept.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import app.R;
import app.common.ViewProvider;
import androidx.viewbinding.ViewBindings;

public final class ImageListBinding implements ViewProvider {
    public final ConstraintLayout root;
    public final ImageView iconImage;
    public final RecyclerView itemList;
    public final TextView titleLabel;
    public ImageListBinding(ConstraintLayout rootView, ImageView iconImage, RecyclerView itemList, TextView titleLabel) {
        this.root = rootView;
        this.iconImage = iconImage;
        this.itemList = itemList;
        this.titleLabel = titleLabel;
    }
    @Override
    public View getView() {
        return root;
    }
    public static ImageListBinding inflate(LayoutInflater inflater, ViewGroup parent) {
        // attachToRoot is false and this class has no overload that attaches, so the caller adds
        // the root to a parent itself; parent still supplies the layout params.
        View rootView = inflater.inflate(R.layout.item_list_image, parent, false);
        int id;
        // Each required child is looked up in turn; a missing one leaves the block with its id set.
        missingId:
        {
            id = R.id.imageDrawable;
            ImageView iconImage = ViewBindings.findChildViewById(rootView, id);
            if (iconImage == null) {
                break missingId;
            }
            id = R.id.lay_res;
            // lay_res, owlcarousel and text_progress must exist but are not stored; a layout
            // without them throws even though the binding never uses them.
            if ((FrameLayout) ViewBindings.findChildViewById(rootView, id) == null) {
                break missingId;
            }
            id = R.id.owlcarousel;
            if ((RelativeLayout) ViewBindings.findChildViewById(rootView, id) == null) {
                break missingId;
            }
            id = R.id.recycler;
            RecyclerView itemList = ViewBindings.findChildViewById(rootView, id);
            if (itemList == null) {
                break missingId;
            }
            id = R.id.text_progress;
            if ((TextView) ViewBindings.findChildViewById(rootView, id) == null) {
                break missingId;
            }
            id = R.id.title;
            TextView titleLabel = ViewBindings.findChildViewById(rootView, id);
            if (titleLabel == null) {
                break missingId;
            }
            // Reached only when all six lookups succeed; the cast throws ClassCastException if the
            // layout's root is not a ConstraintLayout.
            return new ImageListBinding((ConstraintLayout) rootView, iconImage, itemList, titleLabel);
        }
        // Reached only by a break. For example, with the image, lay_res and owlcarousel found but
        // recycler absent, id is R.id.recycler and the message ends with that id's full resource
        // name.
        String missingResourceName = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingResourceName));
    }
}
