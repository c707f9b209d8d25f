/*
 * Inflates the item list layout, checks that every view it requires is present, and then wraps the
 * root, the list, the title and the empty-state text. inflate walks its lookups one at a time and
 * updates an ID variable before each, so the thrown exception names the first missing view.
 * getView later returns the root layout.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import app.common.ViewProvider;
import androidx.viewbinding.ViewBindings;
import com.drarano.unify.R;

public final class ItemListBinding implements ViewProvider {

    public final ConstraintLayout rootLayout;
    public final RecyclerView listView;
    public final TextView titleText;
    public final TextView emptyText;

    /**
     * Takes titleText and emptyText first and the root and list after, unlike the field order, so
     * argument order matters when this is called directly.
     */
    public ItemListBinding(TextView titleText, TextView emptyText,
            ConstraintLayout rootLayout, RecyclerView listView) {
        this.rootLayout = rootLayout;
        this.listView = listView;
        this.titleText = titleText;
        this.emptyText = emptyText;
    }

    public static ItemListBinding inflate(LayoutInflater inflater, ViewGroup parent) {

        // Passes false for attachToRoot, so the returned view is the layout's own root, not the
        // parent. The parent only supplies layout parameters, and adding the view to it is left to
        // the caller.
        View view = inflater.inflate(R.layout.fragment_item_list, parent, false);

        // The layout root must be a ConstraintLayout. Any other root type makes this cast throw a
        // ClassCastException before any lookup runs.
        ConstraintLayout rootLayout = (ConstraintLayout) view;

        // ID of the view currently looked up, reported if it is missing
        int missingId = R.id.layout;
        // The views found here and in the checks for imageView, panelTwo and middleLayoutContainer
        // are only tested for presence. They are not stored in the binding.
        ConstraintLayout layout = (ConstraintLayout) ViewBindings.findChildViewById(view, R.id.layout);
        if (null != layout) {
            missingId = R.id.imageView;
            if (null != (ImageView) ViewBindings.findChildViewById(view, R.id.imageView)) {
                missingId = R.id.panelTwo;
                if (null != (RelativeLayout) ViewBindings.findChildViewById(view, R.id.panelTwo)) {

                    missingId = R.id.listView;
                    RecyclerView listView = (RecyclerView) ViewBindings.findChildViewById(view, R.id.listView);
                    if (null != listView) {

                        missingId = R.id.middleLayoutContainer;
                        if (null != ViewBindings.findChildViewById(view, R.id.middleLayoutContainer)) {

                            missingId = R.id.listTitleText;
                            TextView titleText = (TextView)ViewBindings.findChildViewById(view, R.id.listTitleText);
                            if (null != titleText) {

                                missingId = R.id.emptyText;
                                TextView  emptyText = (TextView) ViewBindings.findChildViewById(view, R.id.emptyText);
                                if(emptyText != null) {
                                    return new ItemListBinding(titleText, emptyText, rootLayout, listView);
                                }
                             }
                        }
                    }
                }
            }
        }

        // Reached only when a lookup returned null. For example, if every view through listView is
        // found but middleLayoutContainer is not, missingId holds R.id.middleLayoutContainer, and
        // its resource name is appended to the message.
        throw new NullPointerException("Missing required view with ID: "
                .concat(view.getResources().getResourceName(missingId)));
    }

    @Override
    public View getView() {
        return rootLayout;
    }
}
