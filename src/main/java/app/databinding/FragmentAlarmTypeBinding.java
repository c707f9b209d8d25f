package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.common.ViewProvider;
import com.drarano.unify.R;

/**
 * Views of R.layout.fragment_plans_bottom_sheet, read by PlansBottomSheetFragment.
 */
public final class FragmentAlarmTypeBinding implements ViewProvider, ViewBinding {
    public final ConstraintLayout rootLayout;

    public final ImageView imagePlan;

    public final TextView textTitle;

    public final TextView textDesc;

    public final Button buttonStart;

    public final CardView monthCard;

    public final CardView yearCard;

    public final TextView monthPrice;

    public final TextView yearPrice;

    public final Button closeButton;

    public FragmentAlarmTypeBinding(ConstraintLayout rootView, ImageView imagePlan, TextView textTitle, TextView textDesc, Button buttonStart, CardView monthCard, CardView yearCard, TextView monthPrice, TextView yearPrice, Button closeButton) {
        this.rootLayout = rootView;
        this.imagePlan = imagePlan;
        this.textTitle = textTitle;
        this.textDesc = textDesc;
        this.buttonStart = buttonStart;
        this.monthCard = monthCard;
        this.yearCard = yearCard;
        this.monthPrice = monthPrice;
        this.yearPrice = yearPrice;
        this.closeButton = closeButton;
    }

    @Override
    public View getView() {
        return rootLayout;
    }

    @Override
    public ConstraintLayout getRoot() {
        return rootLayout;
    }

    public static FragmentAlarmTypeBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.fragment_plans_bottom_sheet, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    // Looks up every child; the first one missing is named in the exception.
    private static FragmentAlarmTypeBinding bind(View root) {
        int id;
        missingId:
        {
            id = R.id.image_plan;
            ImageView imagePlan = ViewBindings.findChildViewById(root, id);
            if (imagePlan == null) {
                break missingId;
            }
            id = R.id.textTitle;
            TextView textTitle = ViewBindings.findChildViewById(root, id);
            if (textTitle == null) {
                break missingId;
            }
            id = R.id.text_desc;
            TextView textDesc = ViewBindings.findChildViewById(root, id);
            if (textDesc == null) {
                break missingId;
            }
            id = R.id.button_start;
            Button buttonStart = ViewBindings.findChildViewById(root, id);
            if (buttonStart == null) {
                break missingId;
            }
            id = R.id.month_card;
            CardView monthCard = ViewBindings.findChildViewById(root, id);
            if (monthCard == null) {
                break missingId;
            }
            id = R.id.year_card;
            CardView yearCard = ViewBindings.findChildViewById(root, id);
            if (yearCard == null) {
                break missingId;
            }
            id = R.id.month_price;
            TextView monthPrice = ViewBindings.findChildViewById(root, id);
            if (monthPrice == null) {
                break missingId;
            }
            id = R.id.year_price;
            TextView yearPrice = ViewBindings.findChildViewById(root, id);
            if (yearPrice == null) {
                break missingId;
            }
            id = R.id.closeButton;
            Button closeButton = ViewBindings.findChildViewById(root, id);
            if (closeButton == null) {
                break missingId;
            }
            return new FragmentAlarmTypeBinding((ConstraintLayout) root, imagePlan, textTitle, textDesc, buttonStart, monthCard, yearCard, monthPrice, yearPrice, closeButton);
        }
        String missingName = root.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingName));
    }
}
