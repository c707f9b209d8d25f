package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.common.ViewProvider;
import com.drarano.unify.R;

/**
 * Views of R.layout.fragment_connection_type, read by setupflow.ConnectionTypeFragment: the Wi-Fi and
 * Ethernet choices.
 */
public final class ConnectionTypeBinding implements ViewProvider, ViewBinding {
    public final LinearLayout rootLayout;
    public final TextView wifiRow;
    public final TextView ethernetRow;

    public ConnectionTypeBinding(LinearLayout rootView, TextView wifiRow, TextView ethernetRow) {
        this.rootLayout = rootView;
        this.wifiRow = wifiRow;
        this.ethernetRow = ethernetRow;
    }

    @Override
    public View getView() {
        return rootLayout;
    }

    @Override
    public LinearLayout getRoot() {
        return rootLayout;
    }

    public static ConnectionTypeBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.fragment_connection_type, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        int id = R.id.wifi_row;
        TextView wifiRow = ViewBindings.findChildViewById(root, id);
        if (wifiRow != null) {
            id = R.id.ethernet_row;
            TextView ethernetRow = ViewBindings.findChildViewById(root, id);
            if (ethernetRow != null) {
                return new ConnectionTypeBinding((LinearLayout) root, wifiRow, ethernetRow);
            }
        }
        String missingName = root.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingName));
    }
}
