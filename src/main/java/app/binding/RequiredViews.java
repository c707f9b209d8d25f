package app.binding;

import android.view.View;

import androidx.viewbinding.ViewBindings;

/**
 * Child lookup for the bindings' inflate and bind methods: a missing child fails with its
 * resource name, as in the bindings that check each view in turn.
 */
public final class RequiredViews {
    private RequiredViews() {
    }

    public static <T extends View> T find(View root, int id) {
        T view = ViewBindings.findChildViewById(root, id);
        if (view == null) {
            String missingId = root.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }
        return view;
    }
}
