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
 * Views of R.layout.fragment_welbenor_change_plan, read by WelbenorChangePlanFragment.
 */
public final class AdvancedPlanBinding implements ViewProvider, ViewBinding {
    public final ConstraintLayout rootLayout;

    public final WelbenorPlanCardBinding layoutCurrentPlan;

    public final View linePlan;

    public final Button buttonChangePlan;

    public final View layoutPlanPending;

    public final TextView textPlanPending;

    public final TextView titleToolbar;

    public AdvancedPlanBinding(ConstraintLayout rootView, WelbenorPlanCardBinding layoutCurrentPlan, View linePlan, Button buttonChangePlan, View layoutPlanPending, TextView textPlanPending, TextView titleToolbar) {
        this.rootLayout = rootView;
        this.layoutCurrentPlan = layoutCurrentPlan;
        this.linePlan = linePlan;
        this.buttonChangePlan = buttonChangePlan;
        this.layoutPlanPending = layoutPlanPending;
        this.textPlanPending = textPlanPending;
        this.titleToolbar = titleToolbar;
    }

    @Override
    public View getView() {
        return rootLayout;
    }

    @Override
    public ConstraintLayout getRoot() {
        return rootLayout;
    }

    public static AdvancedPlanBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.fragment_welbenor_change_plan, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    // Looks up every child; the first one missing is named in the exception.
    private static AdvancedPlanBinding bind(View root) {
        int id;
        missingId:
        {
            id = R.id.layout_current_plan;
            View layoutCurrentPlan = ViewBindings.findChildViewById(root, id);
            if (layoutCurrentPlan == null) {
                break missingId;
            }
            id = R.id.line_plan;
            View linePlan = ViewBindings.findChildViewById(root, id);
            if (linePlan == null) {
                break missingId;
            }
            id = R.id.button_change_plan;
            Button buttonChangePlan = ViewBindings.findChildViewById(root, id);
            if (buttonChangePlan == null) {
                break missingId;
            }
            id = R.id.layout_plan_pending;
            View layoutPlanPending = ViewBindings.findChildViewById(root, id);
            if (layoutPlanPending == null) {
                break missingId;
            }
            id = R.id.text_plan_pending;
            TextView textPlanPending = ViewBindings.findChildViewById(root, id);
            if (textPlanPending == null) {
                break missingId;
            }
            id = R.id.title_toolbar;
            TextView titleToolbar = ViewBindings.findChildViewById(root, id);
            if (titleToolbar == null) {
                break missingId;
            }
            return new AdvancedPlanBinding((ConstraintLayout) root, WelbenorPlanCardBinding.bind(layoutCurrentPlan), linePlan, buttonChangePlan, layoutPlanPending, textPlanPending, titleToolbar);
        }
        String missingName = root.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingName));
    }
}
