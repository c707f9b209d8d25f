package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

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

    public final EditText deviceName;

    public final TextView deviceModel;

    public TeldeDexBinding(ConstraintLayout rootView, ImageView deviceImage, EditText deviceName, TextView deviceModel) {
        this.rootLayout = rootView;
        this.deviceImage = deviceImage;
        this.deviceName = deviceName;
        this.deviceModel = deviceModel;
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
            id = R.id.deviceName;
            EditText deviceName = ViewBindings.findChildViewById(root, id);
            if (deviceName == null) {
                break missingId;
            }
            id = R.id.deviceModel;
            TextView deviceModel = ViewBindings.findChildViewById(root, id);
            if (deviceModel == null) {
                break missingId;
            }
            return new TeldeDexBinding((ConstraintLayout) root, deviceImage, deviceName, deviceModel);
        }
        String missingName = root.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingName));
    }
}
