/*
 * Inflates one layout and binds three images, three text inputs and two text views to public final
 * fields, with the ConstraintLayout root as the exposed view. Each child is fetched by ID through
 * RequiredViews.find in constructor order.
 */
package app.binding;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.common.ViewProvider;
import com.drarano.unify.R;
import android.view.LayoutInflater;
import android.view.ViewGroup;

public final class FormBinding implements ViewProvider {
    public final ConstraintLayout root;

    public final ImageView imageOne;
    public final ImageView imageTwo;
    public final ImageView imageThree;
    public final EditText inputOne;
    public final EditText inputTwo;
    public final EditText inputThree;
    public final TextView textOne;
    public final TextView textTwo;

    public FormBinding(ConstraintLayout root, ImageView imageOne, ImageView imageTwo,
            ImageView imageThree, EditText inputOne, EditText inputTwo, EditText inputThree,
            TextView textOne, TextView textTwo) {
        this.root = root;
        this.imageOne = imageOne;
        this.imageTwo = imageTwo;
        this.imageThree = imageThree;
        this.inputOne = inputOne;
        this.inputTwo = inputTwo;
        this.inputThree = inputThree;
        this.textOne = textOne;
        this.textTwo = textTwo;
    }

    @Override
    public View getView() {
        return root;
    }

    public static FormBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // The view is inflated detached, so the parent only decides layout parameters. Attaching
        // is done by hand below when requested.
        View root = inflater.inflate(R.layout.fragment_change_password, parent, false);
        // When attachToParent is true, parent must be non-null because addView is called on it.
        if (attachToParent) {
            parent.addView(root);
        }
        // Each find result takes its type from the constructor parameter in the same position. So
        // the argument order decides which ID fills which field, and swapping two same-typed lines
        // would still compile.
        return new FormBinding((ConstraintLayout) root,
                RequiredViews.find(root, R.id.imageOne),
                RequiredViews.find(root, R.id.imageTwo),
                RequiredViews.find(root, R.id.imageThree),
                RequiredViews.find(root, R.id.input_one),
                RequiredViews.find(root, R.id.input_two),
                RequiredViews.find(root, R.id.input_three),
                RequiredViews.find(root, R.id.textOne),
                RequiredViews.find(root, R.id.textTwo));
    }
}
