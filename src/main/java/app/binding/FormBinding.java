package app.binding;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.common.ViewProvider;

/**
 * Three images, three inputs and two texts, each fixed at construction.
 */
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

    /**
     * No checks are made; views of one type are matched to fields only by argument order, which
     * the compiler cannot verify.
     */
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
}
