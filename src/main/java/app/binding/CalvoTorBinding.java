package app.binding;

import android.view.LayoutInflater;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.common.ViewProvider;
import com.drarano.unify.R;

/**
 * Views of R.layout.fragment_calvo_tor, read by CalvoTorFragment, OrientationController.
 */
public final class CalvoTorBinding implements ViewProvider, ViewBinding {
    public final ConstraintLayout rootLayout;

    public final TextureView cameraPreview;

    public final ImageView helpImage;

    public final Button backButton;

    public final ConstraintLayout levelLayout;

    public CalvoTorBinding(ConstraintLayout rootView, TextureView cameraPreview, ImageView helpImage, Button backButton, ConstraintLayout levelLayout) {
        this.rootLayout = rootView;
        this.cameraPreview = cameraPreview;
        this.helpImage = helpImage;
        this.backButton = backButton;
        this.levelLayout = levelLayout;
    }

    // The tilt readout OrientationController updates: the level area (the level layout), the
    // angle text and the card behind it.
    public ConstraintLayout getLevelArea() {
        return levelLayout;
    }

    public TextView getAngleText() {
        return rootLayout.findViewById(R.id.angle_text);
    }

    public CardView getAngleCard() {
        return rootLayout.findViewById(R.id.angle_card);
    }

    @Override
    public View getView() {
        return rootLayout;
    }

    @Override
    public ConstraintLayout getRoot() {
        return rootLayout;
    }

    public static CalvoTorBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.fragment_calvo_tor, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    // Looks up every child; the first one missing is named in the exception.
    private static CalvoTorBinding bind(View root) {
        int id;
        missingId:
        {
            id = R.id.camera_preview;
            TextureView cameraPreview = ViewBindings.findChildViewById(root, id);
            if (cameraPreview == null) {
                break missingId;
            }
            id = R.id.help_image;
            ImageView helpImage = ViewBindings.findChildViewById(root, id);
            if (helpImage == null) {
                break missingId;
            }
            id = R.id.backButton;
            Button backButton = ViewBindings.findChildViewById(root, id);
            if (backButton == null) {
                break missingId;
            }
            id = R.id.level_layout;
            ConstraintLayout levelLayout = ViewBindings.findChildViewById(root, id);
            if (levelLayout == null) {
                break missingId;
            }
            return new CalvoTorBinding((ConstraintLayout) root, cameraPreview, helpImage, backButton, levelLayout);
        }
        String missingName = root.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingName));
    }
}
