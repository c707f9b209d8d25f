package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.common.ViewProvider;
import com.drarano.unify.R;

/**
 * Views of R.layout.fragment_account_link, the voice-assistant link screen that
 * accountlink.AccountLinkFragment binds under this name.
 */
public final class LiveViewFragment implements ViewProvider, ViewBinding {
    public final ConstraintLayout rootLayout;

    public final ImageButton hideableView;

    public final ImageView imgIcon;

    public final TextView label;

    public final TextView titleText;

    public final TextView headlineText;

    public final TextView secondaryText;

    public final TextView tertiaryText;

    public final TextView actionText;

    public final Button retryButton;

    public LiveViewFragment(ConstraintLayout rootView, ImageButton hideableView, ImageView imgIcon, TextView label,
            TextView titleText, TextView headlineText, TextView secondaryText, TextView tertiaryText,
            TextView actionText, Button retryButton) {
        this.rootLayout = rootView;
        this.hideableView = hideableView;
        this.imgIcon = imgIcon;
        this.label = label;
        this.titleText = titleText;
        this.headlineText = headlineText;
        this.secondaryText = secondaryText;
        this.tertiaryText = tertiaryText;
        this.actionText = actionText;
        this.retryButton = retryButton;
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
    public static LiveViewFragment inflate(LayoutInflater inflater, ViewGroup parent) {
        View root = inflater.inflate(R.layout.fragment_account_link, parent, false);
        return new LiveViewFragment((ConstraintLayout) root,
                ViewBindings.findChildViewById(root, R.id.hideableView),
                ViewBindings.findChildViewById(root, R.id.imgIcon),
                ViewBindings.findChildViewById(root, R.id.label),
                ViewBindings.findChildViewById(root, R.id.titleText),
                ViewBindings.findChildViewById(root, R.id.headlineText),
                ViewBindings.findChildViewById(root, R.id.secondaryText),
                ViewBindings.findChildViewById(root, R.id.tertiaryText),
                ViewBindings.findChildViewById(root, R.id.actionText),
                ViewBindings.findChildViewById(root, R.id.retryButton));
    }
}
