package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.common.ViewProvider;
import com.drarano.unify.R;

/**
 * Views of R.layout.fragment_reset_setup, read by ResetSetupFragment.
 */
public final class ResetSetupBinding implements ViewProvider, ViewBinding {
    public final ConstraintLayout rootLayout;

    public final View secondImageView;

    public final ImageView imageView;

    public final TextView titleText;

    public final Button button;

    public final TextView actionText;

    public ResetSetupBinding(ConstraintLayout rootView, View secondImageView, ImageView imageView, TextView titleText, Button button, TextView actionText) {
        this.rootLayout = rootView;
        this.secondImageView = secondImageView;
        this.imageView = imageView;
        this.titleText = titleText;
        this.button = button;
        this.actionText = actionText;
    }

    @Override
    public View getView() {
        return rootLayout;
    }

    @Override
    public ConstraintLayout getRoot() {
        return rootLayout;
    }

    public static ResetSetupBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.fragment_reset_setup, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    // Looks up every child; the first one missing is named in the exception.
    private static ResetSetupBinding bind(View root) {
        int id;
        missingId:
        {
            id = R.id.second_image_view;
            View secondImageView = ViewBindings.findChildViewById(root, id);
            if (secondImageView == null) {
                break missingId;
            }
            id = R.id.imageView;
            ImageView imageView = ViewBindings.findChildViewById(root, id);
            if (imageView == null) {
                break missingId;
            }
            id = R.id.titleText;
            TextView titleText = ViewBindings.findChildViewById(root, id);
            if (titleText == null) {
                break missingId;
            }
            id = R.id.button;
            Button button = ViewBindings.findChildViewById(root, id);
            if (button == null) {
                break missingId;
            }
            id = R.id.action_text;
            TextView actionText = ViewBindings.findChildViewById(root, id);
            if (actionText == null) {
                break missingId;
            }
            return new ResetSetupBinding((ConstraintLayout) root, secondImageView, imageView, titleText, button, actionText);
        }
        String missingName = root.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingName));
    }
}
