package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.common.ViewProvider;
import com.drarano.unify.R;

/**
 * Views of R.layout.fragment_device_settings, read by DeviceSettingsFragment, NightVisionFragment.
 */
public final class DeviceSettingsBinding implements ViewProvider, ViewBinding {
    public final ConstraintLayout rootLayout;

    public final ImageView statusImage;

    public final Switch enableSwitch;

    public final TextView notificationText;

    public final TextView settingsLink;

    public final Button okButton;

    public final ImageView statusIcon;

    public final TextView titleText;

    public final TextView messageText;

    public final TextView learnMore;

    public DeviceSettingsBinding(ConstraintLayout rootView, ImageView statusImage, Switch enableSwitch) {
        this.rootLayout = rootView;
        this.statusImage = statusImage;
        this.enableSwitch = enableSwitch;
        this.notificationText = null;
        this.settingsLink = null;
        this.okButton = null;
        this.statusIcon = null;
        this.titleText = null;
        this.messageText = null;
        this.learnMore = null;
    }

    public DeviceSettingsBinding(ConstraintLayout rootView, ImageView statusImage, Switch enableSwitch, TextView notificationText, TextView settingsLink, Button okButton, ImageView statusIcon, TextView titleText, TextView messageText, TextView learnMore) {
        this.rootLayout = rootView;
        this.statusImage = statusImage;
        this.enableSwitch = enableSwitch;
        this.notificationText = notificationText;
        this.settingsLink = settingsLink;
        this.okButton = okButton;
        this.statusIcon = statusIcon;
        this.titleText = titleText;
        this.messageText = messageText;
        this.learnMore = learnMore;
    }

    @Override
    public View getView() {
        return rootLayout;
    }

    @Override
    public ConstraintLayout getRoot() {
        return rootLayout;
    }

    public static DeviceSettingsBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.fragment_device_settings, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    // Looks up every child; the first one missing is named in the exception.
    private static DeviceSettingsBinding bind(View root) {
        int id;
        missingId:
        {
            id = R.id.statusImage;
            ImageView statusImage = ViewBindings.findChildViewById(root, id);
            if (statusImage == null) {
                break missingId;
            }
            id = R.id.enableSwitch;
            Switch enableSwitch = ViewBindings.findChildViewById(root, id);
            if (enableSwitch == null) {
                break missingId;
            }
            id = R.id.notification_text;
            TextView notificationText = ViewBindings.findChildViewById(root, id);
            if (notificationText == null) {
                break missingId;
            }
            id = R.id.settings_link;
            TextView settingsLink = ViewBindings.findChildViewById(root, id);
            if (settingsLink == null) {
                break missingId;
            }
            id = R.id.ok_button;
            Button okButton = ViewBindings.findChildViewById(root, id);
            if (okButton == null) {
                break missingId;
            }
            id = R.id.status_icon;
            ImageView statusIcon = ViewBindings.findChildViewById(root, id);
            if (statusIcon == null) {
                break missingId;
            }
            id = R.id.titleText;
            TextView titleText = ViewBindings.findChildViewById(root, id);
            if (titleText == null) {
                break missingId;
            }
            id = R.id.message_text;
            TextView messageText = ViewBindings.findChildViewById(root, id);
            if (messageText == null) {
                break missingId;
            }
            id = R.id.learn_more;
            TextView learnMore = ViewBindings.findChildViewById(root, id);
            if (learnMore == null) {
                break missingId;
            }
            return new DeviceSettingsBinding((ConstraintLayout) root, statusImage, enableSwitch, notificationText, settingsLink, okButton, statusIcon, titleText, messageText, learnMore);
        }
        String missingName = root.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingName));
    }
}
