package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.common.ViewProvider;
import com.drarano.unify.R;

/**
 * Views of R.layout.fragment_telde_dex, read by TeldeDexFragment, TeldeDexLambda.
 */
public final class TeldeDexBinding implements ViewProvider, ViewBinding {
    public final ConstraintLayout rootLayout;

    public final ImageView deviceImage;

    public TeldeDexBinding(ConstraintLayout rootView, ImageView deviceImage) {
        this.rootLayout = rootView;
        this.deviceImage = deviceImage;
    }

    @Override
    public View getView() {
        return rootLayout;
    }

    @Override
    public ConstraintLayout getRoot() {
        return rootLayout;
    }

    public static TeldeDexBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.fragment_telde_dex, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    // Looks up every child; the first one missing is named in the exception.
    private static TeldeDexBinding bind(View root) {
        int id;
        missingId:
        {
            id = R.id.deviceImage;
            ImageView deviceImage = ViewBindings.findChildViewById(root, id);
            if (deviceImage == null) {
                break missingId;
            }
            return new TeldeDexBinding((ConstraintLayout) root, deviceImage);
        }
        String missingName = root.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingName));
    }
}
