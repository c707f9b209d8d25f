package app.binding;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import app.common.ViewProvider;

/**
 * Views of the screen that WelbenorSettingsFragment inflates: the
 * fragment looks each one up and hands it to the constructor.
 */
public final class WelbenorSettingsBinding implements ViewProvider, ViewBinding {
    public final ConstraintLayout rootLayout;

    public final Button actionButton;

    public final LinearLayout disableRow;

    public final LinearLayout enableRow;

    public final LinearLayout settingsRow;

    public final LinearLayout selfMonitorLayout;

    public final LinearLayout statusRow;

    public final RelativeLayout locationsContainer;

    public final TextView address;

    public final TextView navigationRow;

    public final TextView deviceCount;

    public final TextView phoneNumber;

    public final TextView planTitle;

    public final TextView locationName;

    public final TextView ownerName;

    public WelbenorSettingsBinding(ConstraintLayout rootView, Button actionButton, LinearLayout disableRow, LinearLayout enableRow, LinearLayout settingsRow, LinearLayout selfMonitorLayout, LinearLayout statusRow, RelativeLayout locationsContainer, TextView address, TextView navigationRow, TextView deviceCount, TextView phoneNumber, TextView planTitle, TextView locationName, TextView ownerName) {
        this.rootLayout = rootView;
        this.actionButton = actionButton;
        this.disableRow = disableRow;
        this.enableRow = enableRow;
        this.settingsRow = settingsRow;
        this.selfMonitorLayout = selfMonitorLayout;
        this.statusRow = statusRow;
        this.locationsContainer = locationsContainer;
        this.address = address;
        this.navigationRow = navigationRow;
        this.deviceCount = deviceCount;
        this.phoneNumber = phoneNumber;
        this.planTitle = planTitle;
        this.locationName = locationName;
        this.ownerName = ownerName;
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
