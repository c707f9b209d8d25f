/*
 * Holds a search-style screen's root constraint layout and thirteen typed child views, all passed
 * in through the constructor. Besides the public fields it offers getters named after layout ids
 * that return the same objects. Either form reaches identical views, so a change made through one
 * is visible through the other.
 */
package app.binding;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.common.ViewProvider;

public final class SearchBinding implements ViewProvider {
    public final ConstraintLayout rootLayout;

    public final Button searchButton;

    public final Button clearButton;

    public final ConstraintLayout filterLayout;

    public final EditText queryInput;

    public final ImageView searchIcon;

    public final ImageView closeIcon;

    public final ImageView emptyIcon;

    public final LinearLayout resultsLayout;

    public final LinearLayout footerLayout;

    public final ScrollView resultsScroll;

    public final TextView titleText;

    public final TextView subtitleText;

    public final TextView countText;

    /**
     * Takes fourteen parameters by position, with same-typed runs (two buttons, three images, two
     * linear layouts, three text views). Swapping neighbours within a run compiles, so call sites
     * must keep the field order.
     */
    public SearchBinding(ConstraintLayout rootView, Button searchButton, Button clearButton,
            ConstraintLayout filterLayout, EditText queryInput, ImageView searchIcon, ImageView closeIcon,
            ImageView emptyIcon, LinearLayout resultsLayout, LinearLayout footerLayout, ScrollView resultsScroll,
            TextView titleText, TextView subtitleText, TextView countText) {
        this.rootLayout = rootView;
        this.searchButton = searchButton;
        this.clearButton = clearButton;
        this.filterLayout = filterLayout;
        this.queryInput = queryInput;
        this.searchIcon = searchIcon;
        this.closeIcon = closeIcon;
        this.emptyIcon = emptyIcon;
        this.resultsLayout = resultsLayout;
        this.footerLayout = footerLayout;
        this.resultsScroll = resultsScroll;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.countText = countText;
    }

    @Override
    public final View getView() {
        return rootLayout;
    }

    // The automation edit screen reads these views by their layout ids (btn_primary, et_name, ...).
    public Button getBtnPrimary() { return searchButton; }
    /**
     * Returns clearButton, the second Button passed to the constructor.
     */
    public Button getBtnSecondary() { return clearButton; }
    /**
     * Returns the queryInput EditText itself, so text read from it is whatever is currently in the
     * field.
     */
    public EditText getEtName() { return queryInput; }
    /**
     * Returns closeIcon, not searchIcon. Changing this getter changes which image every caller of
     * getIvEdit receives.
     */
    public ImageView getIvEdit() { return closeIcon; }
    public ScrollView getScrollView() { return resultsScroll; }
    public TextView getTvAction() { return titleText; }
    /**
     * Returns countText, not subtitleText.
     */
    public TextView getTvOption() { return countText; }
    // The device status badge in the filter row: the one image view no other name reads.
    public ImageView getIvStatus() { return emptyIcon; }

}
