package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.common.ViewProvider;
import com.drarano.unify.R;

/**
 * Views of R.layout.fragment_welbenor_cameras, read by WelbenorCamerasFragment, WelbenorDevicesObserver.
 */
public final class WelbenorCamerasBinding implements ViewProvider, ViewBinding {
    public final ConstraintLayout rootLayout;

    public final RecyclerView cameraList;

    public final TextView textTitle;

    public final ImageView ivClose;

    public final Button buttonSkip;

    /** The number of cameras the location holds (WelbenorDevicesObserver cases 0 and 2). */
    public final TextView w;

    public WelbenorCamerasBinding(ConstraintLayout rootView, RecyclerView cameraList, TextView textTitle, ImageView ivClose, Button buttonSkip, TextView w) {
        this.rootLayout = rootView;
        this.cameraList = cameraList;
        this.textTitle = textTitle;
        this.ivClose = ivClose;
        this.buttonSkip = buttonSkip;
        this.w = w;
    }

    @Override
    public View getView() {
        return rootLayout;
    }

    @Override
    public ConstraintLayout getRoot() {
        return rootLayout;
    }

    public static WelbenorCamerasBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.fragment_welbenor_cameras, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    // Looks up every child; the first one missing is named in the exception.
    private static WelbenorCamerasBinding bind(View root) {
        int id;
        missingId:
        {
            id = R.id.camera_list;
            RecyclerView cameraList = ViewBindings.findChildViewById(root, id);
            if (cameraList == null) {
                break missingId;
            }
            id = R.id.textTitle;
            TextView textTitle = ViewBindings.findChildViewById(root, id);
            if (textTitle == null) {
                break missingId;
            }
            id = R.id.ivClose;
            ImageView ivClose = ViewBindings.findChildViewById(root, id);
            if (ivClose == null) {
                break missingId;
            }
            id = R.id.button_skip;
            Button buttonSkip = ViewBindings.findChildViewById(root, id);
            if (buttonSkip == null) {
                break missingId;
            }
            id = R.id.w;
            TextView w = ViewBindings.findChildViewById(root, id);
            if (w == null) {
                break missingId;
            }
            return new WelbenorCamerasBinding((ConstraintLayout) root, cameraList, textTitle, ivClose, buttonSkip, w);
        }
        String missingName = root.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingName));
    }
}
