/*
 * Holds typed references to the views of the fragment_plans layout, so callers can reach them
 * without looking them up again. The static inflate method builds the view tree and attaches it to
 * the parent if asked. It then looks up each required view by id and hands the results to the
 * constructor in a fixed positional order. The seven card_section views go through
 * CardSection.bind first, so each card index keeps a MaterialCardView and a CardSection side by
 * side. getView exposes the inflated root through ViewProvider.
 */
package app.binding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import app.callbacks.CardSection;
import app.common.ViewProvider;

import com.google.android.material.card.MaterialCardView;
import com.drarano.unify.R;
import android.view.LayoutInflater;
import android.view.ViewGroup;

public final class GridMenuBinding implements ViewProvider {
    /**
     * button1 to button7 are bound from the ids button and button2 to button7. The first id has no
     * numeral, so button1 comes from id button, not from an id named button1.
     */
    @NonNull
    public final Button button1;
    @NonNull
    public final Button button2;
    @NonNull
    public final Button button3;
    @NonNull
    public final Button button4;
    @NonNull
    public final Button button5;
    @NonNull
    public final Button button6;
    @NonNull
    public final Button button7;
    /**
     * Each card index pairs a MaterialCardView from material_card_view, material_card_view2 …
     * material_card_view7 with the CardSection built from card_section, card_section2 …
     * card_section7. Index 1 uses the ids without a numeral.
     */
    @NonNull
    public final MaterialCardView card1;
    @NonNull
    public final CardSection cardContent1;
    @NonNull
    public final MaterialCardView card2;
    @NonNull
    public final CardSection cardContent2;
    @NonNull
    public final MaterialCardView card3;
    @NonNull
    public final CardSection cardContent3;
    @NonNull
    public final MaterialCardView card4;
    @NonNull
    public final CardSection cardContent4;
    @NonNull
    public final MaterialCardView card5;
    @NonNull
    public final CardSection cardContent5;
    @NonNull
    public final MaterialCardView card6;
    @NonNull
    public final CardSection cardContent6;
    @NonNull
    public final MaterialCardView card7;
    @NonNull
    public final CardSection cardContent7;
    /**
     * Bound from id imageView. text1 and text2 below come from text_view and text_view2.
     */
    @NonNull
    public final ImageView icon;
    /**
     * The inflated root itself, never looked up by id. It is the value that inflate casts and that
     * getView returns.
     */
    @NonNull
    public final ConstraintLayout rootLayout;
    @NonNull
    public final TextView text1;
    @NonNull
    public final TextView text2;

    /**
     * Views arrive by position: the root, seven buttons, the icon, then seven card/section pairs
     * in alternating order, then two texts. Many parameters share a type, so swapping two of them
     * still compiles but binds the wrong view to a field.
     */
    public GridMenuBinding(@NonNull ConstraintLayout constraintLayout, @NonNull Button button,
            @NonNull Button button2, @NonNull Button button3, @NonNull Button button4,
            @NonNull Button button5, @NonNull Button button6, @NonNull Button button7,
            @NonNull ImageView imageView, @NonNull MaterialCardView materialCardView,
            @NonNull CardSection cardSection, @NonNull MaterialCardView materialCardView2,
            @NonNull CardSection cardSection2, @NonNull MaterialCardView materialCardView3,
            @NonNull CardSection cardSection3, @NonNull MaterialCardView materialCardView4,
            @NonNull CardSection cardSection4, @NonNull MaterialCardView materialCardView5,
            @NonNull CardSection cardSection5, @NonNull MaterialCardView materialCardView6,
            @NonNull CardSection cardSection6, @NonNull MaterialCardView materialCardView7,
            @NonNull CardSection cardSection7, @NonNull TextView textView, @NonNull TextView textView2) {
        this.button1 = button;
        this.button2 = button2;
        this.button3 = button3;
        this.button4 = button4;
        this.button5 = button5;
        this.button6 = button6;
        this.button7 = button7;
        this.icon = imageView;
        this.card1 = materialCardView;
        this.cardContent1 = cardSection;
        this.card2 = materialCardView2;
        this.cardContent2 = cardSection2;
        this.card3 = materialCardView3;
        this.cardContent3 = cardSection3;
        this.card4 = materialCardView4;
        this.cardContent4 = cardSection4;
        this.card5 = materialCardView5;
        this.cardContent5 = cardSection5;
        this.card6 = materialCardView6;
        this.cardContent6 = cardSection6;
        this.card7 = materialCardView7;
        this.cardContent7 = cardSection7;
        this.rootLayout = constraintLayout;
        this.text1 = textView;
        this.text2 = textView2;
    }

    @NonNull
    @Override
    public final View getView() {
        return this.rootLayout;
    }

    public static GridMenuBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // attachToRoot is false, so parent only supplies layout params here and attaching is done
        // separately below. parent may therefore be null when attachToParent is false.
        View root = inflater.inflate(R.layout.fragment_plans, parent, false);
        // addView is called on parent, so parent must be non-null whenever attachToParent is true.
        // The lookups after this search from root, so attaching first does not change what they
        // find.
        if (attachToParent) {
            parent.addView(root);
        }
        // The cast requires the layout's top view to be a ConstraintLayout, or a
        // ClassCastException is thrown. Each lookup result goes to the constructor parameter at
        // the same position, so these calls must stay in the constructor's parameter order.
        return new GridMenuBinding((ConstraintLayout) root,
                RequiredViews.find(root, R.id.button),
                RequiredViews.find(root, R.id.button2),
                RequiredViews.find(root, R.id.button3),
                RequiredViews.find(root, R.id.button4),
                RequiredViews.find(root, R.id.button5),
                RequiredViews.find(root, R.id.button6),
                RequiredViews.find(root, R.id.button7),
                RequiredViews.find(root, R.id.imageView),
                RequiredViews.find(root, R.id.material_card_view),
                CardSection.bind(RequiredViews.find(root, R.id.card_section)),
                RequiredViews.find(root, R.id.material_card_view2),
                CardSection.bind(RequiredViews.find(root, R.id.card_section2)),
                RequiredViews.find(root, R.id.material_card_view3),
                CardSection.bind(RequiredViews.find(root, R.id.card_section3)),
                RequiredViews.find(root, R.id.material_card_view4),
                CardSection.bind(RequiredViews.find(root, R.id.card_section4)),
                RequiredViews.find(root, R.id.material_card_view5),
                CardSection.bind(RequiredViews.find(root, R.id.card_section5)),
                RequiredViews.find(root, R.id.material_card_view6),
                CardSection.bind(RequiredViews.find(root, R.id.card_section6)),
                RequiredViews.find(root, R.id.material_card_view7),
                CardSection.bind(RequiredViews.find(root, R.id.card_section7)),
                RequiredViews.find(root, R.id.text_view),
                RequiredViews.find(root, R.id.text_view2));
    }
}
