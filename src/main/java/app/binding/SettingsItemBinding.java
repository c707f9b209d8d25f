/*
 * Inflates a card layout and binds its root CardView with a button, a content layout, a divider,
 * an icon, two side panels, a SwitchCompat and five labels. inflate is the entry point: it
 * inflates, optionally attaches, then looks up each child in constructor order and builds the
 * binding. The constructor alone does no lookup.
 */
package app.binding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;

import app.common.ViewProvider;
import com.drarano.unify.R;
import android.view.LayoutInflater;
import android.view.ViewGroup;

public final class SettingsItemBinding implements ViewProvider {
    public final CardView root;
    public final Button actionButton;
    public final androidx.constraintlayout.widget.ConstraintLayout contentLayout;
    public final View divider;
    public final ImageView iconImage;
    public final RelativeLayout leftPanel;
    public final RelativeLayout rightPanel;
    public final SwitchCompat toggleSwitch;
    public final TextView titleLabel;
    public final TextView subtitleLabel;
    public final TextView valueLabel;
    public final TextView hintLabel;
    public final TextView statusLabel;
    public SettingsItemBinding(CardView rootView, Button actionButton, androidx.constraintlayout.widget.ConstraintLayout contentLayout, View divider, ImageView iconImage, RelativeLayout leftPanel, RelativeLayout rightPanel, SwitchCompat toggleSwitch, TextView titleLabel, TextView subtitleLabel, TextView valueLabel, TextView hintLabel, TextView statusLabel) {
        this.root = rootView;
        this.actionButton = actionButton;
        this.contentLayout = contentLayout;
        this.divider = divider;
        this.iconImage = iconImage;
        this.leftPanel = leftPanel;
        this.rightPanel = rightPanel;
        this.toggleSwitch = toggleSwitch;
        this.titleLabel = titleLabel;
        this.subtitleLabel = subtitleLabel;
        this.valueLabel = valueLabel;
        this.hintLabel = hintLabel;
        this.statusLabel = statusLabel;
    }
    @Override
    public View getView() {
        return root;
    }

    public static SettingsItemBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // attachToRoot is false, so parent, if given, only supplies layout params; the later
        // addView needs a non-null parent when attachToParent is set.
        View root = inflater.inflate(R.layout.fragment_player, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        // The cast runs first, so a root that is not a CardView throws before any lookup. The
        // twelve children are then looked up left to right, actionButton through status_label, so
        // the root is already in parent if one of them fails.
        return new SettingsItemBinding((CardView) root,
                RequiredViews.find(root, R.id.actionButton),
                RequiredViews.find(root, R.id.contentLayout),
                RequiredViews.find(root, R.id.divider),
                RequiredViews.find(root, R.id.iconImage),
                RequiredViews.find(root, R.id.left_panel),
                RequiredViews.find(root, R.id.right_panel),
                RequiredViews.find(root, R.id.toggle_switch),
                RequiredViews.find(root, R.id.titleLabel),
                RequiredViews.find(root, R.id.subtitle_label),
                RequiredViews.find(root, R.id.value_label),
                RequiredViews.find(root, R.id.hint_label),
                RequiredViews.find(root, R.id.status_label));
    }
}
