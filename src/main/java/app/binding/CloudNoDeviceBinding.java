package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.common.ViewProvider;
import com.drarano.unify.R;

/**
 * Views of R.layout.fragment_cloud_no_device, read by app.cloud.nodevice.CloudNoDeviceFragment: the
 * message that no device of the account records to the cloud.
 */
public final class CloudNoDeviceBinding implements ViewProvider, ViewBinding {
    public final FrameLayout rootLayout;
    public final TextView messageText;

    public CloudNoDeviceBinding(FrameLayout rootView, TextView messageText) {
        this.rootLayout = rootView;
        this.messageText = messageText;
    }

    @Override
    public View getView() {
        return rootLayout;
    }

    @Override
    public FrameLayout getRoot() {
        return rootLayout;
    }

    public static CloudNoDeviceBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.fragment_cloud_no_device, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        int id = R.id.message_text;
        TextView messageText = ViewBindings.findChildViewById(root, id);
        if (messageText != null) {
            return new CloudNoDeviceBinding((FrameLayout) root, messageText);
        }
        String missingName = root.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingName));
    }
}
