/*
 * Inflates a web page layout and binds its root, two buttons, a content layout, two images, a
 * button bar, five labels and a WebView. The two-argument inflate looks up sixteen children in a
 * fixed order inside a labelled block, stops at the first missing one and throws with that id's
 * resource name. The three-argument inflate wraps it and optionally attaches the root. Three
 * getters hand out the buttons and the web view under other names.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.R;
import app.common.ViewProvider;
import androidx.viewbinding.ViewBindings;

public final class WebPageBinding implements ViewProvider {
    public final ConstraintLayout root;
    public final Button backButton;
    public final LinearLayout buttonBar;
    public final ConstraintLayout contentLayout;
    public final ImageView iconImage;
    public final TextView pageTitle;
    public final ImageView shareImage;
    public final TextView captionLabel;
    public final TextView footerLabel;
    public final Button forwardButton;
    public final TextView headerLabel;
    public final TextView subtitleLabel;
    public final WebView webView;
    /**
     * Parameter names differ from the fields they fill: titleLabel sets pageTitle, bodyLayout sets
     * contentLayout, logoImage sets iconImage, bannerImage sets shareImage and actionRow sets
     * buttonBar. labelOne to labelFour set headerLabel, subtitleLabel, captionLabel and
     * footerLabel, in that order.
     */
    public WebPageBinding(ConstraintLayout rootView, TextView titleLabel, Button backButton,
            Button forwardButton, ConstraintLayout bodyLayout, ImageView logoImage,
            ImageView bannerImage, LinearLayout actionRow, TextView labelOne, TextView labelTwo,
            TextView labelThree, TextView labelFour, WebView webView) {
        this.root = rootView;
        this.pageTitle = titleLabel;
        this.backButton = backButton;
        this.forwardButton = forwardButton;
        this.contentLayout = bodyLayout;
        this.iconImage = logoImage;
        this.shareImage = bannerImage;
        this.buttonBar = actionRow;
        this.headerLabel = labelOne;
        this.subtitleLabel = labelTwo;
        this.captionLabel = labelThree;
        this.footerLabel = labelFour;
        this.webView = webView;
    }
    @Override
    public View getView() {
        return root;
    }
    /** The page's two buttons under the names the payment page uses: button1 steps back, button2 leaves. */
    public Button getButton1() {
        return backButton;
    }
    public Button getButton2() {
        return forwardButton;
    }
    /** The page's web view, under the name the free trial screen plays its video in. */
    public WebView getYoutubePlayerView() {
        return webView;
    }
    /** As inflate(inflater, parent), adding the root to parent when attachToParent is set. */
    public static WebPageBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Every lookup finishes inside this call, so a missing child throws before anything is
        // added to parent; the add needs a non-null parent.
        WebPageBinding binding = inflate(inflater, parent);
        if (attachToParent) {
            parent.addView(binding.root);
        }
        return binding;
    }

    public static WebPageBinding inflate(LayoutInflater inflater, ViewGroup parent) {
        // parent only supplies layout params here; this overload never attaches.
        View rootView = inflater.inflate(R.layout.activity_webpage, parent, false);
        int id;
        // Each required child is looked up in turn; a missing one leaves the block with its id set.
        missingId:
        {
            id = R.id.btnHome;
            // btnHome is taken as a TextView and becomes pageTitle; ViewBindings.findChildViewById
            // returns null when no view under rootView carries the id.
            TextView titleLabel = ViewBindings.findChildViewById(rootView, id);
            if (titleLabel == null) {
                break missingId;
            }
            id = R.id.btnPrevious;
            Button backButton = ViewBindings.findChildViewById(rootView, id);
            if (backButton == null) {
                break missingId;
            }
            id = R.id.btnRefresh;
            Button forwardButton = ViewBindings.findChildViewById(rootView, id);
            if (forwardButton == null) {
                break missingId;
            }
            id = R.id.commentForm;
            ConstraintLayout bodyLayout = ViewBindings.findChildViewById(rootView, id);
            if (bodyLayout == null) {
                break missingId;
            }
            id = R.id.imageDrawable;
            ImageView logoImage = ViewBindings.findChildViewById(rootView, id);
            if (logoImage == null) {
                break missingId;
            }
            id = R.id.imgUser;
            ImageView bannerImage = ViewBindings.findChildViewById(rootView, id);
            if (bannerImage == null) {
                break missingId;
            }
            id = R.id.lyt_page;
            // lyt_page only has to be present: actionRow is reassigned from lytBottom below, so
            // the lytBottom view is what becomes buttonBar.
            LinearLayout actionRow = ViewBindings.findChildViewById(rootView, id);
            if (actionRow == null) {
                break missingId;
            }
            id = R.id.lytBottom;
            actionRow = ViewBindings.findChildViewById(rootView, id);
            if (actionRow == null) {
                break missingId;
            }
            id = R.id.navigation;
            // navigation, scrollView and owlcarousel are required but not kept; a layout without
            // them throws here even though the binding never uses them.
            if ((LinearLayout) ViewBindings.findChildViewById(rootView, id) == null) {
                break missingId;
            }
            id = R.id.scrollView;
            if ((ScrollView) ViewBindings.findChildViewById(rootView, id) == null) {
                break missingId;
            }
            id = R.id.owlcarousel;
            if ((RelativeLayout) ViewBindings.findChildViewById(rootView, id) == null) {
                break missingId;
            }
            id = R.id.rateNow;
            TextView labelOne = ViewBindings.findChildViewById(rootView, id);
            if (labelOne == null) {
                break missingId;
            }
            id = R.id.rateStatus;
            TextView labelTwo = ViewBindings.findChildViewById(rootView, id);
            if (labelTwo == null) {
                break missingId;
            }
            id = R.id.slider;
            TextView labelThree = ViewBindings.findChildViewById(rootView, id);
            if (labelThree == null) {
                break missingId;
            }
            id = R.id.text;
            TextView labelFour = ViewBindings.findChildViewById(rootView, id);
            if (labelFour == null) {
                break missingId;
            }
            id = R.id.webView;
            // webView is the last lookup, so reaching the constructor below means all sixteen were
            // found.
            WebView webView = ViewBindings.findChildViewById(rootView, id);
            if (webView == null) {
                break missingId;
            }
            // The cast to ConstraintLayout happens only after every lookup, so a wrong root type
            // shows as ClassCastException, not as the missing-view exception.
            return new WebPageBinding((ConstraintLayout) rootView, titleLabel, backButton, forwardButton, bodyLayout, logoImage, bannerImage, actionRow, labelOne, labelTwo, labelThree, labelFour, webView);
        }
        // Reached only by a break. For example, with btnHome and btnPrevious found but btnRefresh
        // absent, id still holds R.id.btnRefresh, and its full resource name ends the message.
        String missingResourceName = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingResourceName));
    }
}
