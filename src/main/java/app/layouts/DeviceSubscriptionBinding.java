package app.layouts;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import app.common.ViewProvider;

/**
 * Views of the screen that DeviceSubscriptionFragment inflates: the
 * fragment looks each one up and hands it to the constructor.
 */
public final class DeviceSubscriptionBinding implements ViewProvider, ViewBinding {
    public final FrameLayout rootLayout;

    public final ImageButton imageButton;

    public final LinearLayout actionLayout;

    public final TextView deviceInPlanCountText;

    public final TextView otherDeviceCountText;

    public final TextView cameraCountText;

    public final TextView maxDeviceCountText;

    public DeviceSubscriptionBinding(FrameLayout rootView, ImageButton imageButton, LinearLayout actionLayout, TextView deviceInPlanCountText, TextView otherDeviceCountText, TextView cameraCountText, TextView maxDeviceCountText) {
        this.rootLayout = rootView;
        this.imageButton = imageButton;
        this.actionLayout = actionLayout;
        this.deviceInPlanCountText = deviceInPlanCountText;
        this.otherDeviceCountText = otherDeviceCountText;
        this.cameraCountText = cameraCountText;
        this.maxDeviceCountText = maxDeviceCountText;
    }

    @Override
    public View getView() {
        return rootLayout;
    }

    @Override
    public FrameLayout getRoot() {
        return rootLayout;
    }
}
