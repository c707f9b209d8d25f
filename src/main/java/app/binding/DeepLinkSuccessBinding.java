package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.common.ViewProvider;
import com.drarano.unify.R;

/**
 * Views of R.layout.fragment_deep_link_success, read by DeepLinkSuccessFragment.
 */
public final class DeepLinkSuccessBinding implements ViewProvider, ViewBinding {
    public final ConstraintLayout rootLayout;

    public final ImageButton backButton;

    public final TextView titleText;

    public final TextView subtitleText;

    public final TextView secondaryText;

    public final TextView primaryText;

    public final TextView descriptionText;

    public final Button actionButton;

    public DeepLinkSuccessBinding(ConstraintLayout rootView, ImageButton backButton, TextView titleText,
            TextView subtitleText, TextView secondaryText, TextView primaryText, TextView descriptionText,
            Button actionButton) {
        this.rootLayout = rootView;
        this.backButton = backButton;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.secondaryText = secondaryText;
        this.primaryText = primaryText;
        this.descriptionText = descriptionText;
        this.actionButton = actionButton;
    }

    @Override
    public View getView() {
        return rootLayout;
    }

    @Override
    public ConstraintLayout getRoot() {
        return rootLayout;
    }

    // The parent only supplies layout parameters; the caller attaches the view.
    public static DeepLinkSuccessBinding inflate(LayoutInflater inflater, ViewGroup parent) {
        return bind(inflater.inflate(R.layout.fragment_deep_link_success, parent, false));
    }

    private static DeepLinkSuccessBinding bind(View root) {
        return new DeepLinkSuccessBinding((ConstraintLayout) root,
                ViewBindings.findChildViewById(root, R.id.backButton),
                ViewBindings.findChildViewById(root, R.id.titleText),
                ViewBindings.findChildViewById(root, R.id.subtitleText),
                ViewBindings.findChildViewById(root, R.id.secondaryText),
                ViewBindings.findChildViewById(root, R.id.primaryText),
                ViewBindings.findChildViewById(root, R.id.descriptionText),
                ViewBindings.findChildViewById(root, R.id.actionButton));
    }
}
