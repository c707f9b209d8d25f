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
 * Views of R.layout.welcome_layout, read by WelcomeFragment.
 */
public final class WelcomeBinding implements ViewProvider, ViewBinding {
    public final ConstraintLayout rootLayout;

    public final ImageView logo;

    public final Button exitButton;

    public final Button nextButton;

    public WelcomeBinding(ConstraintLayout rootView, ImageView logo, Button exitButton, Button nextButton) {
        this.rootLayout = rootView;
        this.logo = logo;
        this.exitButton = exitButton;
        this.nextButton = nextButton;
    }

    @Override
    public View getView() {
        return rootLayout;
    }

    @Override
    public ConstraintLayout getRoot() {
        return rootLayout;
    }

    // Looks up every child; the first one missing is named in the exception.
    public static WelcomeBinding bind(View root) {
        int id;
        missingId:
        {
            id = R.id.logo;
            ImageView logo = ViewBindings.findChildViewById(root, id);
            if (logo == null) {
                break missingId;
            }
            id = R.id.exit_button;
            Button exitButton = ViewBindings.findChildViewById(root, id);
            if (exitButton == null) {
                break missingId;
            }
            id = R.id.next_button;
            Button nextButton = ViewBindings.findChildViewById(root, id);
            if (nextButton == null) {
                break missingId;
            }
            return new WelcomeBinding((ConstraintLayout) root, logo, exitButton, nextButton);
        }
        String missingName = root.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingName));
    }
}
