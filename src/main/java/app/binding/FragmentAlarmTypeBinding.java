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
 * Views of R.layout.fragment_alarm_type, read by PlanDetailsSheet.
 */
public final class FragmentAlarmTypeBinding implements ViewProvider, ViewBinding {
    public final ConstraintLayout rootLayout;

    public final Button buttonMonthly;

    public final Button buttonYearly;

    public final TextView textTitle;

    public final ImageView imagePlan;

    public final TextView textViewPlanIntro;

    public final TextView textViewCostMonthly;

    public final TextView textViewCostYearly;

    public final TextView textViewOfferTerms;

    public final ImageView imageButtonClose;

    public FragmentAlarmTypeBinding(ConstraintLayout rootView, Button buttonMonthly, Button buttonYearly, TextView textTitle, ImageView imagePlan, TextView textViewPlanIntro, TextView textViewCostMonthly, TextView textViewCostYearly, TextView textViewOfferTerms, ImageView imageButtonClose) {
        this.rootLayout = rootView;
        this.buttonMonthly = buttonMonthly;
        this.buttonYearly = buttonYearly;
        this.textTitle = textTitle;
        this.imagePlan = imagePlan;
        this.textViewPlanIntro = textViewPlanIntro;
        this.textViewCostMonthly = textViewCostMonthly;
        this.textViewCostYearly = textViewCostYearly;
        this.textViewOfferTerms = textViewOfferTerms;
        this.imageButtonClose = imageButtonClose;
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
        View root = inflater.inflate(R.layout.fragment_alarm_type, parent, false);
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
            id = R.id.button_monthly;
            Button buttonMonthly = ViewBindings.findChildViewById(root, id);
            if (buttonMonthly == null) {
                break missingId;
            }
            id = R.id.button_yearly;
            Button buttonYearly = ViewBindings.findChildViewById(root, id);
            if (buttonYearly == null) {
                break missingId;
            }
            id = R.id.textTitle;
            TextView textTitle = ViewBindings.findChildViewById(root, id);
            if (textTitle == null) {
                break missingId;
            }
            id = R.id.image_plan;
            ImageView imagePlan = ViewBindings.findChildViewById(root, id);
            if (imagePlan == null) {
                break missingId;
            }
            id = R.id.text_view_plan_intro;
            TextView textViewPlanIntro = ViewBindings.findChildViewById(root, id);
            if (textViewPlanIntro == null) {
                break missingId;
            }
            id = R.id.text_view_cost_monthly;
            TextView textViewCostMonthly = ViewBindings.findChildViewById(root, id);
            if (textViewCostMonthly == null) {
                break missingId;
            }
            id = R.id.text_view_cost_yearly;
            TextView textViewCostYearly = ViewBindings.findChildViewById(root, id);
            if (textViewCostYearly == null) {
                break missingId;
            }
            id = R.id.text_view_offer_terms;
            TextView textViewOfferTerms = ViewBindings.findChildViewById(root, id);
            if (textViewOfferTerms == null) {
                break missingId;
            }
            id = R.id.image_button_close;
            ImageView imageButtonClose = ViewBindings.findChildViewById(root, id);
            if (imageButtonClose == null) {
                break missingId;
            }
            return new FragmentAlarmTypeBinding((ConstraintLayout) root, buttonMonthly, buttonYearly, textTitle, imagePlan, textViewPlanIntro, textViewCostMonthly, textViewCostYearly, textViewOfferTerms, imageButtonClose);
        }
        String missingName = root.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingName));
    }
}
