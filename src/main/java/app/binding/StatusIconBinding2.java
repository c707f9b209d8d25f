package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.common.ViewProvider;
import com.drarano.unify.R;

/**
 * Views of R.layout.fragment_summary, read by SummaryFragment, TextChangeHandler.
 */
public final class StatusIconBinding2 implements ViewProvider, ViewBinding {
    public final ConstraintLayout rootLayout;

    public final EditText etName;

    public final ImageView statusIcon;

    public final TextView summaryText;

    public final LinearLayout functionList;

    public final LinearLayout actionList;

    public final Button nextButton;

    public final Button moreButton;

    public StatusIconBinding2(ConstraintLayout rootView, EditText etName, ImageView statusIcon, TextView summaryText, LinearLayout functionList, LinearLayout actionList, Button nextButton, Button moreButton) {
        this.rootLayout = rootView;
        this.etName = etName;
        this.statusIcon = statusIcon;
        this.summaryText = summaryText;
        this.functionList = functionList;
        this.actionList = actionList;
        this.nextButton = nextButton;
        this.moreButton = moreButton;
    }

    @Override
    public View getView() {
        return rootLayout;
    }

    @Override
    public ConstraintLayout getRoot() {
        return rootLayout;
    }

    public static StatusIconBinding2 inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.fragment_summary, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    // Looks up every child; the first one missing is named in the exception.
    private static StatusIconBinding2 bind(View root) {
        int id;
        missingId:
        {
            id = R.id.et_name;
            EditText etName = ViewBindings.findChildViewById(root, id);
            if (etName == null) {
                break missingId;
            }
            id = R.id.status_icon;
            ImageView statusIcon = ViewBindings.findChildViewById(root, id);
            if (statusIcon == null) {
                break missingId;
            }
            id = R.id.summary_text;
            TextView summaryText = ViewBindings.findChildViewById(root, id);
            if (summaryText == null) {
                break missingId;
            }
            id = R.id.function_list;
            LinearLayout functionList = ViewBindings.findChildViewById(root, id);
            if (functionList == null) {
                break missingId;
            }
            id = R.id.actionList;
            LinearLayout actionList = ViewBindings.findChildViewById(root, id);
            if (actionList == null) {
                break missingId;
            }
            id = R.id.next_button;
            Button nextButton = ViewBindings.findChildViewById(root, id);
            if (nextButton == null) {
                break missingId;
            }
            id = R.id.more_button;
            Button moreButton = ViewBindings.findChildViewById(root, id);
            if (moreButton == null) {
                break missingId;
            }
            return new StatusIconBinding2((ConstraintLayout) root, etName, statusIcon, summaryText, functionList, actionList, nextButton, moreButton);
        }
        String missingName = root.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingName));
    }

    // The status icon is the name field's edit icon; DispatchLambda's kind 18 swaps it by this name.
    public ImageView getEditIcon() {
        return statusIcon;
    }
}
