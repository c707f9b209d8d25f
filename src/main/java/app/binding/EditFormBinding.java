/*
 * Holds the views of a form with three text inputs, three icons and two labels, all under one
 * root. The getters hand out icons and inputs under other names, pairing the first icon with the
 * first input, then the second pair and the third pair. Nothing here ties an icon to its input
 * except that shared position.
 */
package app.binding;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.common.ViewProvider;

public final class EditFormBinding implements ViewProvider {
    public final ConstraintLayout root;
    public final ImageView firstIcon;
    public final TextView firstLabel;
    public final ImageView secondIcon;
    public final EditText firstInput;
    public final EditText secondInput;
    public final EditText thirdInput;
    public final TextView secondLabel;
    public final ImageView thirdIcon;
    /**
     * Parameters are grouped by type (icons, inputs, labels) rather than following the field
     * order. The three icons share one type and so do the three inputs, so a misordered call still
     * compiles and the getters would then return the wrong view.
     */
    public EditFormBinding(ConstraintLayout rootView, ImageView firstIcon, ImageView secondIcon, ImageView thirdIcon, EditText firstInput, EditText secondInput, EditText thirdInput, TextView firstLabel, TextView secondLabel) {
        this.root = rootView;
        this.firstIcon = firstIcon;
        this.secondIcon = secondIcon;
        this.thirdIcon = thirdIcon;
        this.firstInput = firstInput;
        this.secondInput = secondInput;
        this.thirdInput = thirdInput;
        this.firstLabel = firstLabel;
        this.secondLabel = secondLabel;
    }
    /** OnvifPasswordFragment.createViewBinding passes its views in this order: the delete icons of the confirm, new and old password fields, then those fields. */
    public ImageView getBtnConfirmEtDelete() {
        return firstIcon;
    }

    public ImageView getBtnNewEtDelete() {
        return secondIcon;
    }

    public ImageView getBtnOldEtDelete() {
        return thirdIcon;
    }

    /**
     * Each getter returns its field with no check, so a null passed to the constructor comes back
     * as null.
     */
    public EditText getEtConfirmPassword() {
        return firstInput;
    }

    public EditText getEtNewPassword() {
        return secondInput;
    }

    public EditText getEtOldPassword() {
        return thirdInput;
    }

    @Override
    public View getView() {
        return root;
    }
}
