package app.binding;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import app.common.ViewProvider;
import com.google.android.material.textfield.TextInputEditText;
import com.tiper.MaterialSpinner;

/**
 * Views of the screen that AddressFormFragment, AddressFragment inflates: the
 * fragment looks each one up and hands it to the constructor.
 */
public final class AddressFormBinding implements ViewProvider, ViewBinding {
    public final ConstraintLayout rootLayout;

    public final Button btnNext;

    public final TextInputEditText etAddressLine1;

    public final TextInputEditText etAddressLine2;

    public final TextInputEditText etCity;

    public final TextInputEditText etFirstName;

    public final TextInputEditText etLastName;

    public final TextInputEditText etZipcode;

    public final ImageView ivBack;

    public final MaterialSpinner spinnerCountry;

    public final MaterialSpinner spinnerState;

    public final EditText editAddressLine1;

    public final EditText editAddressLine2;

    public final EditText editCity;

    public final EditText editZipcode;

    public AddressFormBinding(ConstraintLayout rootView, Button btnNext, TextInputEditText etAddressLine1, TextInputEditText etAddressLine2, TextInputEditText etCity, TextInputEditText etFirstName, TextInputEditText etLastName, TextInputEditText etZipcode, ImageView ivBack, MaterialSpinner spinnerCountry, MaterialSpinner spinnerState) {
        this.rootLayout = rootView;
        this.btnNext = btnNext;
        this.etAddressLine1 = etAddressLine1;
        this.etAddressLine2 = etAddressLine2;
        this.etCity = etCity;
        this.etFirstName = etFirstName;
        this.etLastName = etLastName;
        this.etZipcode = etZipcode;
        this.ivBack = ivBack;
        this.spinnerCountry = spinnerCountry;
        this.spinnerState = spinnerState;
        this.editAddressLine1 = null;
        this.editAddressLine2 = null;
        this.editCity = null;
        this.editZipcode = null;
    }

    public AddressFormBinding(ConstraintLayout rootView, EditText editAddressLine1, EditText editAddressLine2, EditText editCity, EditText editZipcode, MaterialSpinner spinnerCountry, MaterialSpinner spinnerState) {
        this.rootLayout = rootView;
        this.btnNext = null;
        this.etAddressLine1 = null;
        this.etAddressLine2 = null;
        this.etCity = null;
        this.etFirstName = null;
        this.etLastName = null;
        this.etZipcode = null;
        this.ivBack = null;
        this.spinnerCountry = spinnerCountry;
        this.spinnerState = spinnerState;
        this.editAddressLine1 = editAddressLine1;
        this.editAddressLine2 = editAddressLine2;
        this.editCity = editCity;
        this.editZipcode = editZipcode;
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
