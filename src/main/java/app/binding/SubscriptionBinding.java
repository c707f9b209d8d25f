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
 * Views of R.layout.fragment_special_offer, read by AutomationSubscriptionHandler, SpecialOfferAction, SpecialOfferFragment.
 */
public final class SubscriptionBinding implements ViewProvider, ViewBinding {
    public final ConstraintLayout rootLayout;

    public final TextView tvTitle;

    public final TextView tvSubtitle;

    public final TextView tvMessage;

    public final ImageView ivCenter;

    public final View priceView;

    public final View badgeView;

    public final Button primaryButton;

    public final View successView;

    public final Button tvButton;

    public final TextView expirationText;

    public final TextView firstLinkText;

    public final TextView secondLinkText;

    public SubscriptionBinding(ConstraintLayout rootView, TextView tvTitle, TextView tvSubtitle, TextView tvMessage, ImageView ivCenter, View priceView, View badgeView, Button primaryButton, View successView, Button tvButton, TextView expirationText, TextView firstLinkText, TextView secondLinkText) {
        this.rootLayout = rootView;
        this.tvTitle = tvTitle;
        this.tvSubtitle = tvSubtitle;
        this.tvMessage = tvMessage;
        this.ivCenter = ivCenter;
        this.priceView = priceView;
        this.badgeView = badgeView;
        this.primaryButton = primaryButton;
        this.successView = successView;
        this.tvButton = tvButton;
        this.expirationText = expirationText;
        this.firstLinkText = firstLinkText;
        this.secondLinkText = secondLinkText;
    }

    /** The screen's title, as SpecialOfferFragment names it. */
    public TextView getTitleText() {
        return tvTitle;
    }

    /** The offer button (its text follows the offer state), as SpecialOfferFragment names it. */
    public Button getActionButton() {
        return tvButton;
    }

    @Override
    public View getView() {
        return rootLayout;
    }

    @Override
    public ConstraintLayout getRoot() {
        return rootLayout;
    }

    public static SubscriptionBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.fragment_special_offer, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    // Looks up every child; the first one missing is named in the exception.
    private static SubscriptionBinding bind(View root) {
        int id;
        missingId:
        {
            id = R.id.tvTitle;
            TextView tvTitle = ViewBindings.findChildViewById(root, id);
            if (tvTitle == null) {
                break missingId;
            }
            id = R.id.tv_subtitle;
            TextView tvSubtitle = ViewBindings.findChildViewById(root, id);
            if (tvSubtitle == null) {
                break missingId;
            }
            id = R.id.tv_message;
            TextView tvMessage = ViewBindings.findChildViewById(root, id);
            if (tvMessage == null) {
                break missingId;
            }
            id = R.id.iv_center;
            ImageView ivCenter = ViewBindings.findChildViewById(root, id);
            if (ivCenter == null) {
                break missingId;
            }
            id = R.id.price_view;
            View priceView = ViewBindings.findChildViewById(root, id);
            if (priceView == null) {
                break missingId;
            }
            id = R.id.badge_view;
            View badgeView = ViewBindings.findChildViewById(root, id);
            if (badgeView == null) {
                break missingId;
            }
            id = R.id.primary_button;
            Button primaryButton = ViewBindings.findChildViewById(root, id);
            if (primaryButton == null) {
                break missingId;
            }
            id = R.id.success_view;
            View successView = ViewBindings.findChildViewById(root, id);
            if (successView == null) {
                break missingId;
            }
            id = R.id.tv_button;
            Button tvButton = ViewBindings.findChildViewById(root, id);
            if (tvButton == null) {
                break missingId;
            }
            id = R.id.expiration_text;
            TextView expirationText = ViewBindings.findChildViewById(root, id);
            if (expirationText == null) {
                break missingId;
            }
            id = R.id.first_link_text;
            TextView firstLinkText = ViewBindings.findChildViewById(root, id);
            if (firstLinkText == null) {
                break missingId;
            }
            id = R.id.second_link_text;
            TextView secondLinkText = ViewBindings.findChildViewById(root, id);
            if (secondLinkText == null) {
                break missingId;
            }
            return new SubscriptionBinding((ConstraintLayout) root, tvTitle, tvSubtitle, tvMessage, ivCenter, priceView, badgeView, primaryButton, successView, tvButton, expirationText, firstLinkText, secondLinkText);
        }
        String missingName = root.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingName));
    }
}
