package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.common.ViewProvider;
import com.drarano.unify.R;

/**
 * Views of R.layout.fragment_video_monitoring, read by VideoMonitoringFragment.
 */
public final class VideoMonitoringBinding implements ViewProvider, ViewBinding {
    public final ConstraintLayout rootLayout;

    public final TextView remainingDaysText;

    public final TextView descriptionText;

    public final Button upgradeButton;

    public VideoMonitoringBinding(ConstraintLayout rootView, TextView remainingDaysText, TextView descriptionText, Button upgradeButton) {
        this.rootLayout = rootView;
        this.remainingDaysText = remainingDaysText;
        this.descriptionText = descriptionText;
        this.upgradeButton = upgradeButton;
    }

    @Override
    public View getView() {
        return rootLayout;
    }

    @Override
    public ConstraintLayout getRoot() {
        return rootLayout;
    }

    public static VideoMonitoringBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.fragment_video_monitoring, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    // Looks up every child; the first one missing is named in the exception.
    private static VideoMonitoringBinding bind(View root) {
        int id;
        missingId:
        {
            id = R.id.remaining_days_text;
            TextView remainingDaysText = ViewBindings.findChildViewById(root, id);
            if (remainingDaysText == null) {
                break missingId;
            }
            id = R.id.description_text;
            TextView descriptionText = ViewBindings.findChildViewById(root, id);
            if (descriptionText == null) {
                break missingId;
            }
            id = R.id.upgrade_button;
            Button upgradeButton = ViewBindings.findChildViewById(root, id);
            if (upgradeButton == null) {
                break missingId;
            }
            return new VideoMonitoringBinding((ConstraintLayout) root, remainingDaysText, descriptionText, upgradeButton);
        }
        String missingName = root.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingName));
    }
}
