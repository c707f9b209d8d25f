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
 * Views of R.layout.fragment_continue_recording, read by ContinueRecordingFragment.
 */
public final class ContinueRecordingBinding implements ViewProvider, ViewBinding {
    public final ConstraintLayout rootLayout;

    public final ImageView continueIcon;

    public final ImageView eventIcon;

    public final Button stopButton;

    public final Button enableButton;

    public ContinueRecordingBinding(ConstraintLayout rootView, ImageView continueIcon, ImageView eventIcon, Button stopButton, Button enableButton) {
        this.rootLayout = rootView;
        this.continueIcon = continueIcon;
        this.eventIcon = eventIcon;
        this.stopButton = stopButton;
        this.enableButton = enableButton;
    }

    @Override
    public View getView() {
        return rootLayout;
    }

    @Override
    public ConstraintLayout getRoot() {
        return rootLayout;
    }

    public static ContinueRecordingBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.fragment_continue_recording, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    // Looks up every child; the first one missing is named in the exception.
    private static ContinueRecordingBinding bind(View root) {
        int id;
        missingId:
        {
            id = R.id.continue_icon;
            ImageView continueIcon = ViewBindings.findChildViewById(root, id);
            if (continueIcon == null) {
                break missingId;
            }
            id = R.id.event_icon;
            ImageView eventIcon = ViewBindings.findChildViewById(root, id);
            if (eventIcon == null) {
                break missingId;
            }
            id = R.id.stop_button;
            Button stopButton = ViewBindings.findChildViewById(root, id);
            if (stopButton == null) {
                break missingId;
            }
            id = R.id.enable_button;
            Button enableButton = ViewBindings.findChildViewById(root, id);
            if (enableButton == null) {
                break missingId;
            }
            return new ContinueRecordingBinding((ConstraintLayout) root, continueIcon, eventIcon, stopButton, enableButton);
        }
        String missingName = root.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingName));
    }
}
