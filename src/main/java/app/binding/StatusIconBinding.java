package app.binding;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import app.common.ViewProvider;

/**
 * Views of the screen that DeviceNameFragment inflates: the
 * fragment looks each one up and hands it to the constructor.
 */
public final class StatusIconBinding implements ViewProvider, ViewBinding {
    public final ConstraintLayout rootLayout;

    public final Button continueButton;

    public final EditText input;

    public final ImageView icon1;

    public final ImageView icon2;

    public final LinearLayout title;

    public final TextView setupDeviceErrorMsg;

    public final TextView textWifi;

    public StatusIconBinding(ConstraintLayout rootView, Button continueButton, EditText input, ImageView icon1, ImageView icon2, LinearLayout title, TextView setupDeviceErrorMsg, TextView textWifi) {
        this.rootLayout = rootView;
        this.continueButton = continueButton;
        this.input = input;
        this.icon1 = icon1;
        this.icon2 = icon2;
        this.title = title;
        this.setupDeviceErrorMsg = setupDeviceErrorMsg;
        this.textWifi = textWifi;
    }

    @Override
    public View getView() {
        return rootLayout;
    }

    @Override
    public ConstraintLayout getRoot() {
        return rootLayout;
    }

    // The name input under the name DispatchLambda's kind 26 clears it by (the clear icon of
    // DeviceNameFragment).
    public EditText getAnalyticsCard() {
        return input;
    }
}
