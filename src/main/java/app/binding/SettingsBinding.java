/*
 * Holds the views of the fragment_multi_zone_motion_detection layout, whose root is a
 * CoordinatorLayout rather than a ConstraintLayout. inflate builds the tree and attaches it to the
 * parent if asked. It then looks up 47 views by id in the constructor's parameter order and passes
 * them along with the root. getView returns that root through ViewProvider.
 */
package app.binding;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;

import app.common.ViewProvider;

import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.drarano.unify.R;
import android.view.LayoutInflater;
import android.view.ViewGroup;

public final class SettingsBinding implements ViewProvider {
    /**
     * Bound from id button2; no view with an id named button is looked up.
     */
    @NonNull
    public final Button button;
    /**
     * panel1 to panel3 come from constraint_layout, constraint_layout2 and constraint_layout3.
     * Here the numbers are not shifted, because the root is a CoordinatorLayout and not one of
     * these parameters.
     */
    @NonNull
    public final ConstraintLayout panel1;
    @NonNull
    public final ConstraintLayout panel2;
    @NonNull
    public final ConstraintLayout panel3;
    /**
     * The inflated root itself. The cast in inflate requires the layout's top view to be a
     * CoordinatorLayout.
     */
    @NonNull
    public final CoordinatorLayout rootLayout;
    /**
     * Bound from id collapsing_toolbar_layout.
     */
    @NonNull
    public final CollapsingToolbarLayout toolbarLayout;
    /**
     * card1 comes from id cardView, and card2 to card6 from card_view2 to card_view6.
     */
    @NonNull
    public final CardView card1;
    @NonNull
    public final CardView card2;
    @NonNull
    public final CardView card3;
    @NonNull
    public final CardView card4;
    @NonNull
    public final CardView card5;
    @NonNull
    public final CardView card6;
    /**
     * divider1 comes from id view. divider2 and divider3 come from view2 and view3, which appear
     * much later in the parameter list, after the rows.
     */
    @NonNull
    public final View divider1;
    /**
     * Bound from id frameLayout.
     */
    @NonNull
    public final FrameLayout frame;
    /**
     * icon1 to icon8 use mixed ids: imageView, imageView2 and imageView6 are camel case, and the
     * rest are image_view3, image_view4, image_view5, image_view7 and image_view8.
     */
    @NonNull
    public final ImageView icon1;
    @NonNull
    public final ImageView icon2;
    @NonNull
    public final ImageView icon3;
    @NonNull
    public final ImageView icon4;
    @NonNull
    public final ImageView icon5;
    @NonNull
    public final ImageView icon6;
    @NonNull
    public final ImageView icon7;
    @NonNull
    public final ImageView icon8;
    /**
     * row1 comes from id linearLayout, and row2 to row5 from linear_layout2 to linear_layout5.
     */
    @NonNull
    public final LinearLayout row1;
    @NonNull
    public final LinearLayout row2;
    @NonNull
    public final LinearLayout row3;
    @NonNull
    public final LinearLayout row4;
    @NonNull
    public final LinearLayout row5;
    @NonNull
    public final View divider2;
    @NonNull
    public final View divider3;
    /**
     * Bound from id nested_scroll_view.
     */
    @NonNull
    public final NestedScrollView scrollView;
    /**
     * Bound from id toolbar2.
     */
    @NonNull
    public final Toolbar toolbar;
    /**
     * Bound from id relativeLayout2.
     */
    @NonNull
    public final RelativeLayout relativeLayout;
    /**
     * Bound from id switch_ref.
     */
    @NonNull
    public final Switch switch1;
    /**
     * text1 to text15 come from text_view, text_view2, text_view3, textView4 to textView11, and
     * text_view12 to text_view15.
     */
    @NonNull
    public final TextView text1;
    @NonNull
    public final TextView text2;
    @NonNull
    public final TextView text3;
    @NonNull
    public final TextView text4;
    @NonNull
    public final TextView text5;
    @NonNull
    public final TextView text6;
    @NonNull
    public final TextView text7;
    @NonNull
    public final TextView text8;
    @NonNull
    public final TextView text9;
    @NonNull
    public final TextView text10;
    @NonNull
    public final TextView text11;
    @NonNull
    public final TextView text12;
    @NonNull
    public final TextView text13;
    @NonNull
    public final TextView text14;
    @NonNull
    public final TextView text15;

    /**
     * The 48 parameters are positional: the root, the button, three panels, the toolbar layout,
     * six cards, divider1, the frame, eight images, five rows, divider2 and divider3, the scroll
     * view, the toolbar, the relative layout, the switch and fifteen texts. Runs of one type can
     * be swapped without a compile error, so keep this order matched with inflate.
     */
    public SettingsBinding(@NonNull CoordinatorLayout coordinatorLayout, @NonNull Button button2,
            @NonNull ConstraintLayout constraintLayout, @NonNull ConstraintLayout constraintLayout2,
            @NonNull ConstraintLayout constraintLayout3, @NonNull CollapsingToolbarLayout collapsingToolbarLayout,
            @NonNull CardView cardView, @NonNull CardView cardView2, @NonNull CardView cardView3,
            @NonNull CardView cardView4, @NonNull CardView cardView5, @NonNull CardView cardView6,
            @NonNull View view, @NonNull FrameLayout frameLayout, @NonNull ImageView imageView,
            @NonNull ImageView imageView2, @NonNull ImageView imageView3, @NonNull ImageView imageView4,
            @NonNull ImageView imageView5, @NonNull ImageView imageView6, @NonNull ImageView imageView7,
            @NonNull ImageView imageView8, @NonNull LinearLayout linearLayout, @NonNull LinearLayout linearLayout2,
            @NonNull LinearLayout linearLayout3, @NonNull LinearLayout linearLayout4, @NonNull LinearLayout linearLayout5,
            @NonNull View view2, @NonNull View view3, @NonNull NestedScrollView nestedScrollView,
            @NonNull Toolbar toolbar2, @NonNull RelativeLayout relativeLayout2, @NonNull Switch switchRef,
            @NonNull TextView textView, @NonNull TextView textView2,
            @NonNull TextView textView3, @NonNull TextView textView4, @NonNull TextView textView5, @NonNull TextView textView6,
            @NonNull TextView textView7, @NonNull TextView textView8, @NonNull TextView textView9, @NonNull TextView textView10,
            @NonNull TextView textView11, @NonNull TextView textView12, @NonNull TextView textView13, @NonNull TextView textView14,
            @NonNull TextView textView15) {
        this.button = button2;
        this.panel1 = constraintLayout;
        this.panel2 = constraintLayout2;
        this.panel3 = constraintLayout3;
        this.toolbarLayout = collapsingToolbarLayout;
        this.card1 = cardView;
        this.card2 = cardView2;
        this.card3 = cardView3;
        this.card4 = cardView4;
        this.card5 = cardView5;
        this.card6 = cardView6;
        this.divider1 = view;
        this.frame = frameLayout;
        this.icon1 = imageView;
        this.icon2 = imageView2;
        this.icon3 = imageView3;
        this.icon4 = imageView4;
        this.icon5 = imageView5;
        this.icon6 = imageView6;
        this.icon7 = imageView7;
        this.icon8 = imageView8;
        this.row1 = linearLayout;
        this.row2 = linearLayout2;
        this.row3 = linearLayout3;
        this.row4 = linearLayout4;
        this.row5 = linearLayout5;
        this.divider2 = view2;
        this.divider3 = view3;
        this.scrollView = nestedScrollView;
        this.toolbar = toolbar2;
        this.relativeLayout = relativeLayout2;
        this.switch1 = switchRef;
        // The root is assigned late, but all fields are final and set once, so the order of the
        // assignments is free.
        this.rootLayout = coordinatorLayout;
        this.text1 = textView;
        this.text2 = textView2;
        this.text3 = textView3;
        this.text4 = textView4;
        this.text5 = textView5;
        this.text6 = textView6;
        this.text7 = textView7;
        this.text8 = textView8;
        this.text9 = textView9;
        this.text10 = textView10;
        this.text11 = textView11;
        this.text12 = textView12;
        this.text13 = textView13;
        this.text14 = textView14;
        this.text15 = textView15;
    }

    /**
     * Returns the CoordinatorLayout root, so ViewProvider callers receive the whole tree.
     */
    @NonNull
    @Override
    public final View getView() {
        return this.rootLayout;
    }

    /**
     * Inflates, optionally attaches, then looks up every view. A true attachToParent requires a
     * non-null parent.
     */
    public static SettingsBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // attachToRoot is false, so parent only supplies layout params and may be null when not
        // attaching.
        View root = inflater.inflate(R.layout.fragment_multi_zone_motion_detection, parent, false);
        // addView is called on parent here. The lookups that follow search from root, so attaching
        // first does not change their results.
        if (attachToParent) {
            parent.addView(root);
        }
        // The cast requires a CoordinatorLayout root, or a ClassCastException is thrown. Each
        // lookup result goes to the constructor parameter at the same position, so a new view
        // needs its lookup inserted at the matching index.
        return new SettingsBinding((CoordinatorLayout) root,
                RequiredViews.find(root, R.id.button2),
                RequiredViews.find(root, R.id.constraint_layout),
                RequiredViews.find(root, R.id.constraint_layout2),
                RequiredViews.find(root, R.id.constraint_layout3),
                RequiredViews.find(root, R.id.collapsing_toolbar_layout),
                RequiredViews.find(root, R.id.cardView),
                RequiredViews.find(root, R.id.card_view2),
                RequiredViews.find(root, R.id.card_view3),
                RequiredViews.find(root, R.id.card_view4),
                RequiredViews.find(root, R.id.card_view5),
                RequiredViews.find(root, R.id.card_view6),
                RequiredViews.find(root, R.id.view),
                RequiredViews.find(root, R.id.frameLayout),
                RequiredViews.find(root, R.id.imageView),
                RequiredViews.find(root, R.id.imageView2),
                RequiredViews.find(root, R.id.image_view3),
                RequiredViews.find(root, R.id.image_view4),
                RequiredViews.find(root, R.id.image_view5),
                RequiredViews.find(root, R.id.imageView6),
                RequiredViews.find(root, R.id.image_view7),
                RequiredViews.find(root, R.id.image_view8),
                RequiredViews.find(root, R.id.linearLayout),
                RequiredViews.find(root, R.id.linear_layout2),
                RequiredViews.find(root, R.id.linear_layout3),
                RequiredViews.find(root, R.id.linear_layout4),
                RequiredViews.find(root, R.id.linear_layout5),
                RequiredViews.find(root, R.id.view2),
                RequiredViews.find(root, R.id.view3),
                RequiredViews.find(root, R.id.nested_scroll_view),
                RequiredViews.find(root, R.id.toolbar2),
                RequiredViews.find(root, R.id.relativeLayout2),
                RequiredViews.find(root, R.id.switch_ref),
                RequiredViews.find(root, R.id.text_view),
                RequiredViews.find(root, R.id.text_view2),
                RequiredViews.find(root, R.id.text_view3),
                RequiredViews.find(root, R.id.textView4),
                RequiredViews.find(root, R.id.textView5),
                RequiredViews.find(root, R.id.textView6),
                RequiredViews.find(root, R.id.textView7),
                RequiredViews.find(root, R.id.textView8),
                RequiredViews.find(root, R.id.textView9),
                RequiredViews.find(root, R.id.textView10),
                RequiredViews.find(root, R.id.textView11),
                RequiredViews.find(root, R.id.text_view12),
                RequiredViews.find(root, R.id.text_view13),
                RequiredViews.find(root, R.id.text_view14),
                RequiredViews.find(root, R.id.text_view15));
    }
}
