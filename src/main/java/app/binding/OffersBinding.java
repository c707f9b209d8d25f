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
 * Views of R.layout.offers, read by OffersFragment.
 */
public final class OffersBinding implements ViewProvider, ViewBinding {
    public final ConstraintLayout rootLayout;

    public final Button buttonPrimary;

    public final View sheet;

    public final Button buttonSecondary;

    public final TextView textViewOfferTerms;

    public final TextView textViewOfferClarification;

    public final TextView textViewLogin;

    public final TextView textViewOfferSummary;

    public OffersBinding(ConstraintLayout rootView, Button buttonPrimary, View sheet, Button buttonSecondary, TextView textViewOfferTerms, TextView textViewOfferClarification, TextView textViewLogin, TextView textViewOfferSummary) {
        this.rootLayout = rootView;
        this.buttonPrimary = buttonPrimary;
        this.sheet = sheet;
        this.buttonSecondary = buttonSecondary;
        this.textViewOfferTerms = textViewOfferTerms;
        this.textViewOfferClarification = textViewOfferClarification;
        this.textViewLogin = textViewLogin;
        this.textViewOfferSummary = textViewOfferSummary;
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
    public static OffersBinding bind(View root) {
        int id;
        missingId:
        {
            id = R.id.button_primary;
            Button buttonPrimary = ViewBindings.findChildViewById(root, id);
            if (buttonPrimary == null) {
                break missingId;
            }
            id = R.id.sheet;
            View sheet = ViewBindings.findChildViewById(root, id);
            if (sheet == null) {
                break missingId;
            }
            id = R.id.button_secondary;
            Button buttonSecondary = ViewBindings.findChildViewById(root, id);
            if (buttonSecondary == null) {
                break missingId;
            }
            id = R.id.text_view_offer_terms;
            TextView textViewOfferTerms = ViewBindings.findChildViewById(root, id);
            if (textViewOfferTerms == null) {
                break missingId;
            }
            id = R.id.text_view_offer_clarification;
            TextView textViewOfferClarification = ViewBindings.findChildViewById(root, id);
            if (textViewOfferClarification == null) {
                break missingId;
            }
            id = R.id.text_view_login;
            TextView textViewLogin = ViewBindings.findChildViewById(root, id);
            if (textViewLogin == null) {
                break missingId;
            }
            id = R.id.text_view_offer_summary;
            TextView textViewOfferSummary = ViewBindings.findChildViewById(root, id);
            if (textViewOfferSummary == null) {
                break missingId;
            }
            return new OffersBinding((ConstraintLayout) root, buttonPrimary, sheet, buttonSecondary, textViewOfferTerms, textViewOfferClarification, textViewLogin, textViewOfferSummary);
        }
        String missingName = root.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingName));
    }
}
