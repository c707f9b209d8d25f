package app.binding;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import app.common.ViewProvider;

/**
 * Views of the screen that DesignateContactFragment inflates: the
 * fragment looks each one up and hands it to the constructor.
 */
public final class FragmentDesignateContactBinding implements ViewProvider, ViewBinding {
    public final ConstraintLayout rootLayout;

    public final EditText nameInput;

    public final EditText phoneInput;

    public final ImageView clearNameIcon;

    public final ImageView clearPhoneIcon;

    public FragmentDesignateContactBinding(ConstraintLayout rootView, EditText nameInput, EditText phoneInput, ImageView clearNameIcon, ImageView clearPhoneIcon) {
        this.rootLayout = rootView;
        this.nameInput = nameInput;
        this.phoneInput = phoneInput;
        this.clearNameIcon = clearNameIcon;
        this.clearPhoneIcon = clearPhoneIcon;
    }

    @Override
    public View getView() {
        return rootLayout;
    }

    @Override
    public ConstraintLayout getRoot() {
        return rootLayout;
    }
}
