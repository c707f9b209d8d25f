package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.common.ViewProvider;
import com.drarano.unify.R;

/**
 * Views of R.layout.fragment_product_select, read by ProductSelectFragment.
 */
public final class ProductSelectBinding implements ViewProvider, ViewBinding {
    public final ConstraintLayout rootLayout;

    public final ImageView u;

    public final TextView w;

    public final View v;

    public final View t;

    public ProductSelectBinding(ConstraintLayout rootView, ImageView u, TextView w, View v, View t) {
        this.rootLayout = rootView;
        this.u = u;
        this.w = w;
        this.v = v;
        this.t = t;
    }

    @Override
    public View getView() {
        return rootLayout;
    }

    @Override
    public ConstraintLayout getRoot() {
        return rootLayout;
    }

    public static ProductSelectBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.fragment_product_select, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    // Looks up every child; the first one missing is named in the exception.
    private static ProductSelectBinding bind(View root) {
        int id;
        missingId:
        {
            id = R.id.u;
            ImageView u = ViewBindings.findChildViewById(root, id);
            if (u == null) {
                break missingId;
            }
            id = R.id.w;
            TextView w = ViewBindings.findChildViewById(root, id);
            if (w == null) {
                break missingId;
            }
            id = R.id.v;
            View v = ViewBindings.findChildViewById(root, id);
            if (v == null) {
                break missingId;
            }
            id = R.id.t;
            View t = ViewBindings.findChildViewById(root, id);
            if (t == null) {
                break missingId;
            }
            return new ProductSelectBinding((ConstraintLayout) root, u, w, v, t);
        }
        String missingName = root.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingName));
    }
}
