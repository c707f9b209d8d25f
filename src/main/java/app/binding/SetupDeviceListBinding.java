package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.common.ViewProvider;
import com.drarano.unify.R;

/**
 * Views of R.layout.fragment_setup_device_list, read by the setup's device list page
 * (app.setup3.DeviceListFragment): back (u), the device list (v) and Continue (t).
 */
public final class SetupDeviceListBinding implements ViewProvider, ViewBinding {
    public final LinearLayout rootLayout;

    public final View u;

    public final ListView v;

    public final View t;

    public SetupDeviceListBinding(LinearLayout rootView, View u, ListView v, View t) {
        this.rootLayout = rootView;
        this.u = u;
        this.v = v;
        this.t = t;
    }

    @Override
    public View getView() {
        return rootLayout;
    }

    @Override
    public LinearLayout getRoot() {
        return rootLayout;
    }

    public static SetupDeviceListBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.fragment_setup_device_list, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        int id = R.id.u;
        View u = ViewBindings.findChildViewById(root, id);
        if (u != null) {
            id = R.id.v;
            ListView v = ViewBindings.findChildViewById(root, id);
            if (v != null) {
                id = R.id.t;
                View t = ViewBindings.findChildViewById(root, id);
                if (t != null) {
                    return new SetupDeviceListBinding((LinearLayout) root, u, v, t);
                }
            }
        }
        String missingName = root.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingName));
    }
}
