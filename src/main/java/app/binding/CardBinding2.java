/*
 * Builds a card's view holder in one of two ways: from views passed to the constructor, or by
 * inflating the card layout and picking out each child by id. Every field is final, so a holder
 * always points at the one view tree it was built from. The root constraint layout is what getView
 * returns.
 */
package app.binding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.common.ViewProvider;
import com.drarano.unify.R;
import android.view.LayoutInflater;
import android.view.ViewGroup;

/**
 * Binding for a card with an action button, two icons, a summary panel and
 * four text views.
 */
public final class CardBinding2 implements ViewProvider {
    public final ConstraintLayout rootLayout;

    public final Button actionButton;

    public final ImageView leftIcon;

    public final ImageView rightIcon;

    public final View summaryPanel;

    public final TextView nameText;

    public final TextView valueText;

    public final TextView statusText;

    public final TextView footerText;

    public CardBinding2(ConstraintLayout rootView, Button actionButton, ImageView leftIcon, ImageView rightIcon,
            View summaryPanel, TextView nameText, TextView valueText, TextView statusText,
            TextView footerText) {
        this.rootLayout = rootView;
        this.actionButton = actionButton;
        this.leftIcon = leftIcon;
        this.rightIcon = rightIcon;
        this.summaryPanel = summaryPanel;
        this.nameText = nameText;
        this.valueText = valueText;
        this.statusText = statusText;
        this.footerText = footerText;
    }

    @Override
    public final View getView() {
        return rootLayout;
    }

    /**
     * Inflates without attaching and then adds the root to parent only when asked. If
     * attachToParent is true, parent must be non-null or addView throws.
     */
    public static CardBinding2 inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Passing false makes inflate return the layout's own root rather than parent. The
        // ConstraintLayout cast below relies on that, and parent still supplies layout parameters.
        View root = inflater.inflate(R.layout.fragment_welbenor_plan_picker, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        // Java evaluates the arguments left to right, so the children are looked up in the listed
        // order. The cast throws ClassCastException if the layout root is not a ConstraintLayout.
        return new CardBinding2((ConstraintLayout) root,
                RequiredViews.find(root, R.id.actionButton),
                RequiredViews.find(root, R.id.left_icon),
                RequiredViews.find(root, R.id.right_icon),
                RequiredViews.find(root, R.id.summary_panel),
                RequiredViews.find(root, R.id.name_text),
                RequiredViews.find(root, R.id.value_text),
                RequiredViews.find(root, R.id.statusText),
                RequiredViews.find(root, R.id.footer_text));
    }
}
