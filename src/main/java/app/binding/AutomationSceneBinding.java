package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.common.ViewProvider;
import com.drarano.unify.R;

/**
 * Views of R.layout.fragment_automation_scene, read by AutomationSceneFragment.
 */
public final class AutomationSceneBinding implements ViewProvider, ViewBinding {
    public final ConstraintLayout rootLayout;

    public final Button enableButton;

    public final Button startButton;

    public final Button stopButton;

    public final TextView nameText;

    public AutomationSceneBinding(ConstraintLayout rootView, Button enableButton, Button startButton, Button stopButton, TextView nameText) {
        this.rootLayout = rootView;
        this.enableButton = enableButton;
        this.startButton = startButton;
        this.stopButton = stopButton;
        this.nameText = nameText;
    }

    @Override
    public View getView() {
        return rootLayout;
    }

    @Override
    public ConstraintLayout getRoot() {
        return rootLayout;
    }

    public static AutomationSceneBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.fragment_automation_scene, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    // Looks up every child; the first one missing is named in the exception.
    private static AutomationSceneBinding bind(View root) {
        int id;
        missingId:
        {
            id = R.id.enable_button;
            Button enableButton = ViewBindings.findChildViewById(root, id);
            if (enableButton == null) {
                break missingId;
            }
            id = R.id.start_button;
            Button startButton = ViewBindings.findChildViewById(root, id);
            if (startButton == null) {
                break missingId;
            }
            id = R.id.stop_button;
            Button stopButton = ViewBindings.findChildViewById(root, id);
            if (stopButton == null) {
                break missingId;
            }
            id = R.id.name_text;
            TextView nameText = ViewBindings.findChildViewById(root, id);
            if (nameText == null) {
                break missingId;
            }
            return new AutomationSceneBinding((ConstraintLayout) root, enableButton, startButton, stopButton, nameText);
        }
        String missingName = root.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingName));
    }
}
