package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Switch;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.common.ViewProvider;
import com.drarano.unify.R;

/**
 * Views of R.layout.fragment_firmware, read by FirmwareFragment.
 */
public final class FirmwareBinding implements ViewProvider, ViewBinding {
    public final ConstraintLayout rootLayout;

    public final Switch autoUpgradeSwitch;

    public final TextView upToDateText;

    public final TextView updateAvailableText;

    public final ConstraintLayout latestVersionLayout;

    public final Button manualUpgradeButton;

    public final TextView manualUpgradeText;

    public final TextView currentVersionText;

    public final TextView latestVersionText;

    public final ConstraintLayout autoUpgradeLayout;

    public final ConstraintLayout remindLayout;

    public final ConstraintLayout timeLayout;

    public final TextView remindText;

    /** The upgrade time of the time row, as "1:30 PM". */
    public final TextView timeText;

    public FirmwareBinding(ConstraintLayout rootView, Switch autoUpgradeSwitch, TextView upToDateText, TextView updateAvailableText, ConstraintLayout latestVersionLayout, Button manualUpgradeButton, TextView manualUpgradeText, TextView currentVersionText, TextView latestVersionText, ConstraintLayout autoUpgradeLayout, ConstraintLayout remindLayout, ConstraintLayout timeLayout, TextView remindText, TextView timeText) {
        this.rootLayout = rootView;
        this.autoUpgradeSwitch = autoUpgradeSwitch;
        this.upToDateText = upToDateText;
        this.updateAvailableText = updateAvailableText;
        this.latestVersionLayout = latestVersionLayout;
        this.manualUpgradeButton = manualUpgradeButton;
        this.manualUpgradeText = manualUpgradeText;
        this.currentVersionText = currentVersionText;
        this.latestVersionText = latestVersionText;
        this.autoUpgradeLayout = autoUpgradeLayout;
        this.remindLayout = remindLayout;
        this.timeLayout = timeLayout;
        this.remindText = remindText;
        this.timeText = timeText;
    }

    @Override
    public View getView() {
        return rootLayout;
    }

    @Override
    public ConstraintLayout getRoot() {
        return rootLayout;
    }

    public static FirmwareBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.fragment_firmware, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    // Looks up every child; the first one missing is named in the exception.
    private static FirmwareBinding bind(View root) {
        int id;
        missingId:
        {
            id = R.id.auto_upgrade_switch;
            Switch autoUpgradeSwitch = ViewBindings.findChildViewById(root, id);
            if (autoUpgradeSwitch == null) {
                break missingId;
            }
            id = R.id.up_to_date_text;
            TextView upToDateText = ViewBindings.findChildViewById(root, id);
            if (upToDateText == null) {
                break missingId;
            }
            id = R.id.update_available_text;
            TextView updateAvailableText = ViewBindings.findChildViewById(root, id);
            if (updateAvailableText == null) {
                break missingId;
            }
            id = R.id.latest_version_layout;
            ConstraintLayout latestVersionLayout = ViewBindings.findChildViewById(root, id);
            if (latestVersionLayout == null) {
                break missingId;
            }
            id = R.id.manual_upgrade_button;
            Button manualUpgradeButton = ViewBindings.findChildViewById(root, id);
            if (manualUpgradeButton == null) {
                break missingId;
            }
            id = R.id.manual_upgrade_text;
            TextView manualUpgradeText = ViewBindings.findChildViewById(root, id);
            if (manualUpgradeText == null) {
                break missingId;
            }
            id = R.id.current_version_text;
            TextView currentVersionText = ViewBindings.findChildViewById(root, id);
            if (currentVersionText == null) {
                break missingId;
            }
            id = R.id.latest_version_text;
            TextView latestVersionText = ViewBindings.findChildViewById(root, id);
            if (latestVersionText == null) {
                break missingId;
            }
            id = R.id.auto_upgrade_layout;
            ConstraintLayout autoUpgradeLayout = ViewBindings.findChildViewById(root, id);
            if (autoUpgradeLayout == null) {
                break missingId;
            }
            id = R.id.remind_layout;
            ConstraintLayout remindLayout = ViewBindings.findChildViewById(root, id);
            if (remindLayout == null) {
                break missingId;
            }
            id = R.id.time_layout;
            ConstraintLayout timeLayout = ViewBindings.findChildViewById(root, id);
            if (timeLayout == null) {
                break missingId;
            }
            id = R.id.remind_text;
            TextView remindText = ViewBindings.findChildViewById(root, id);
            if (remindText == null) {
                break missingId;
            }
            id = R.id.time_text;
            TextView timeText = ViewBindings.findChildViewById(root, id);
            if (timeText == null) {
                break missingId;
            }
            return new FirmwareBinding((ConstraintLayout) root, autoUpgradeSwitch, upToDateText, updateAvailableText, latestVersionLayout, manualUpgradeButton, manualUpgradeText, currentVersionText, latestVersionText, autoUpgradeLayout, remindLayout, timeLayout, remindText, timeText);
        }
        String missingName = root.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingName));
    }
}
