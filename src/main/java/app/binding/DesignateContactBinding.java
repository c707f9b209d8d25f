package app.binding;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import app.common.ViewProvider;

/**
 * Views of the screen that DesignateContactFragment2 inflates: the
 * fragment looks each one up and hands it to the constructor.
 */
public final class DesignateContactBinding implements ViewProvider, ViewBinding {
    public final ConstraintLayout rootLayout;

    public final Button saveButton;

    public final EditText nameInput;

    public final EditText phoneInput;

    public final ImageView nameClear;

    public final ImageView phoneClear;

    public DesignateContactBinding(ConstraintLayout rootView, Button saveButton, EditText nameInput, EditText phoneInput, ImageView nameClear, ImageView phoneClear) {
        this.rootLayout = rootView;
        this.saveButton = saveButton;
        this.nameInput = nameInput;
        this.phoneInput = phoneInput;
        this.nameClear = nameClear;
        this.phoneClear = phoneClear;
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
