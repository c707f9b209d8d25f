/*
 * Gives one screen's root constraint layout and twenty-two child views typed, final handles. A
 * holder is built either by inflate, which reads the scene layout and finds every child by id, or
 * by passing all the views to the constructor directly. Either way getView returns the root.
 */
package app.binding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.common.ViewProvider;
import com.drarano.unify.R;
import android.view.LayoutInflater;
import android.view.ViewGroup;

public final class DetailBinding implements ViewProvider {
    public final ConstraintLayout rootLayout;

    public final Button firstButton;

    public final Button secondButton;

    public final Button thirdButton;

    public final Button fourthButton;

    public final ConstraintLayout topPanel;

    public final ConstraintLayout bottomPanel;

    public final ImageView mainImage;

    public final ImageView imageOne;

    public final ImageView imageTwo;

    public final ImageView imageThree;

    public final ImageView imageFour;

    public final ImageView imageFive;

    public final LinearLayout leftLayout;

    public final LinearLayout rightLayout;

    public final TextView labelOne;

    public final TextView labelTwo;

    public final TextView labelThree;

    public final TextView labelFour;

    public final TextView labelFive;

    public final TextView labelSix;

    public final TextView labelSeven;

    public final TextView labelEight;

    /**
     * Takes twenty-three arguments by position. Because of the runs of same-typed parameters (four
     * buttons, six images, eight labels), swapping two neighbours still compiles, so call sites
     * must keep the order of the field declarations.
     */
    public DetailBinding(ConstraintLayout rootView, Button firstButton, Button secondButton, Button thirdButton,
            Button fourthButton, ConstraintLayout topPanel, ConstraintLayout bottomPanel, ImageView mainImage,
            ImageView imageOne, ImageView imageTwo, ImageView imageThree, ImageView imageFour, ImageView imageFive,
            LinearLayout leftLayout, LinearLayout rightLayout, TextView labelOne, TextView labelTwo,
            TextView labelThree, TextView labelFour, TextView labelFive, TextView labelSix, TextView labelSeven,
            TextView labelEight) {
        // Each argument is stored as given, with no null checks. A holder built directly rather
        // than through inflate can therefore carry null fields.
        this.rootLayout = rootView;
        this.firstButton = firstButton;
        this.secondButton = secondButton;
        this.thirdButton = thirdButton;
        this.fourthButton = fourthButton;
        this.topPanel = topPanel;
        this.bottomPanel = bottomPanel;
        this.mainImage = mainImage;
        this.imageOne = imageOne;
        this.imageTwo = imageTwo;
        this.imageThree = imageThree;
        this.imageFour = imageFour;
        this.imageFive = imageFive;
        this.leftLayout = leftLayout;
        this.rightLayout = rightLayout;
        this.labelOne = labelOne;
        this.labelTwo = labelTwo;
        this.labelThree = labelThree;
        this.labelFour = labelFour;
        this.labelFive = labelFive;
        this.labelSix = labelSix;
        this.labelSeven = labelSeven;
        this.labelEight = labelEight;
    }

    @Override
    public final View getView() {
        return rootLayout;
    }

    /**
     * Inflates the scene layout unattached, adds it to parent only when attachToParent is true,
     * then resolves all twenty-two children in declaration order.
     */
    public static DetailBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // attachToRoot is false so that inflate returns the layout root itself, which the later
        // cast needs. Parent still provides the layout parameters.
        View root = inflater.inflate(R.layout.fragment_set_scene, parent, false);
        if (attachToParent) {
            // This line is reached only when attachToParent is true, and then parent must be
            // non-null.
            parent.addView(root);
        }
        // The ids must match the layout exactly, including the mixed spellings such as firstButton
        // beside fourth_button and labelSeven beside label_eight. The root must be a
        // ConstraintLayout or the cast throws ClassCastException.
        return new DetailBinding((ConstraintLayout) root,
                RequiredViews.find(root, R.id.firstButton),
                RequiredViews.find(root, R.id.secondButton),
                RequiredViews.find(root, R.id.thirdButton),
                RequiredViews.find(root, R.id.fourth_button),
                RequiredViews.find(root, R.id.top_panel),
                RequiredViews.find(root, R.id.bottom_panel),
                RequiredViews.find(root, R.id.main_image),
                RequiredViews.find(root, R.id.imageOne),
                RequiredViews.find(root, R.id.imageTwo),
                RequiredViews.find(root, R.id.imageThree),
                RequiredViews.find(root, R.id.imageFour),
                RequiredViews.find(root, R.id.imageFive),
                RequiredViews.find(root, R.id.left_layout),
                RequiredViews.find(root, R.id.right_layout),
                RequiredViews.find(root, R.id.labelOne),
                RequiredViews.find(root, R.id.labelTwo),
                RequiredViews.find(root, R.id.labelThree),
                RequiredViews.find(root, R.id.labelFour),
                RequiredViews.find(root, R.id.labelFive),
                RequiredViews.find(root, R.id.labelSix),
                RequiredViews.find(root, R.id.labelSeven),
                RequiredViews.find(root, R.id.label_eight));
    }
}
