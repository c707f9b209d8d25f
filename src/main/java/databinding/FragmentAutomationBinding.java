package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.common.ViewProvider;

import com.drarano.unify.R;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

/**
 * Views of R.layout.fragment_automation, the automation tab that AutomationFragment inflates.
 */
public final class FragmentAutomationBinding implements ViewProvider, ViewBinding {
    public final ConstraintLayout rootLayout;

    public final FloatingActionButton addButton;

    public final TextView hintText;

    public final RecyclerView automationList;

    public final Button addAutomationButton;

    public final LinearLayout emptyGroup;

    public FragmentAutomationBinding(ConstraintLayout rootView, FloatingActionButton addButton, TextView hintText, RecyclerView automationList, Button addAutomationButton, LinearLayout emptyGroup) {
        this.rootLayout = rootView;
        this.addButton = addButton;
        this.hintText = hintText;
        this.automationList = automationList;
        this.addAutomationButton = addAutomationButton;
        this.emptyGroup = emptyGroup;
    }

    @Override
    public View getView() {
        return rootLayout;
    }

    @Override
    public ConstraintLayout getRoot() {
        return rootLayout;
    }

    public static FragmentAutomationBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.fragment_automation, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    // Looks up every child; the first one missing is named in the exception.
    private static FragmentAutomationBinding bind(View root) {
        int id;
        missingId:
        {
            id = R.id.add_button;
            FloatingActionButton addButton = ViewBindings.findChildViewById(root, id);
            if (addButton == null) {
                break missingId;
            }
            id = R.id.hint_text;
            TextView hintText = ViewBindings.findChildViewById(root, id);
            if (hintText == null) {
                break missingId;
            }
            id = R.id.automation_list;
            RecyclerView automationList = ViewBindings.findChildViewById(root, id);
            if (automationList == null) {
                break missingId;
            }
            id = R.id.add_automation_button;
            Button addAutomationButton = ViewBindings.findChildViewById(root, id);
            if (addAutomationButton == null) {
                break missingId;
            }
            id = R.id.empty_group;
            LinearLayout emptyGroup = ViewBindings.findChildViewById(root, id);
            if (emptyGroup == null) {
                break missingId;
            }
            return new FragmentAutomationBinding((ConstraintLayout) root, addButton, hintText, automationList, addAutomationButton, emptyGroup);
        }
        String missingName = root.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingName));
    }
}
