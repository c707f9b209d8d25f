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

    public final Button btnContinue;

    public final EditText inputDeviceName;

    public final ImageView inputLocation;

    public final ImageView inputName;

    public final LinearLayout layerTitle;

    public final TextView setupDeviceErrorMsg;

    public final TextView textWifi;

    public StatusIconBinding(ConstraintLayout rootView, Button btnContinue, EditText inputDeviceName, ImageView inputLocation, ImageView inputName, LinearLayout layerTitle, TextView setupDeviceErrorMsg, TextView textWifi) {
        this.rootLayout = rootView;
        this.btnContinue = btnContinue;
        this.inputDeviceName = inputDeviceName;
        this.inputLocation = inputLocation;
        this.inputName = inputName;
        this.layerTitle = layerTitle;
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
}
