package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.common.ViewProvider;
import com.drarano.unify.R;

/**
 * Views of R.layout.fragment_select_other_hub, read by DeviceListFragment, SelectOtherHubFragment, SelectZigbeeHubFragment.
 */
public final class ImageListBinding2 implements ViewProvider, ViewBinding {
    public final ConstraintLayout rootLayout;

    public final ImageView imageView;

    public final Button button;

    public final Button confirmButton;

    public ImageListBinding2(ConstraintLayout rootView, ImageView imageView, Button button, Button confirmButton) {
        this.rootLayout = rootView;
        this.imageView = imageView;
        this.button = button;
        this.confirmButton = confirmButton;
    }

    @Override
    public View getView() {
        return rootLayout;
    }

    @Override
    public ConstraintLayout getRoot() {
        return rootLayout;
    }

    // The hub list; the hub selection screens read it as recyclerView.
    public androidx.recyclerview.widget.RecyclerView getRecyclerView() {
        return rootLayout.findViewById(R.id.recyclerView);
    }

    // The parent only supplies layout parameters; the caller attaches the view.
    public static ImageListBinding2 inflate(LayoutInflater inflater, ViewGroup parent) {
        return bind(inflater.inflate(R.layout.fragment_select_other_hub, parent, false));
    }

    // Looks up every child; the first one missing is named in the exception.
    private static ImageListBinding2 bind(View root) {
        int id;
        missingId:
        {
            id = R.id.imageView;
            ImageView imageView = ViewBindings.findChildViewById(root, id);
            if (imageView == null) {
                break missingId;
            }
            id = R.id.button;
            Button button = ViewBindings.findChildViewById(root, id);
            if (button == null) {
                break missingId;
            }
            id = R.id.confirmButton;
            Button confirmButton = ViewBindings.findChildViewById(root, id);
            if (confirmButton == null) {
                break missingId;
            }
            return new ImageListBinding2((ConstraintLayout) root, imageView, button, confirmButton);
        }
        String missingName = root.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingName));
    }
}
