package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.common.ViewProvider;
import com.drarano.unify.R;

/**
 * Views of R.layout.fragment_recovery_select_wi_fi, read by RecoverySelectWiFiFragment.
 */
public final class RecoverySelectWifiBinding implements ViewProvider, ViewBinding {
    public final ConstraintLayout rootLayout;

    public final LinearLayout llRefreshAction;

    public final TextView tvConnectedSsid;

    public final ImageView ivReload;

    public RecoverySelectWifiBinding(ConstraintLayout rootView, LinearLayout llRefreshAction, TextView tvConnectedSsid, ImageView ivReload) {
        this.rootLayout = rootView;
        this.llRefreshAction = llRefreshAction;
        this.tvConnectedSsid = tvConnectedSsid;
        this.ivReload = ivReload;
    }

    @Override
    public View getView() {
        return rootLayout;
    }

    @Override
    public ConstraintLayout getRoot() {
        return rootLayout;
    }

    // The list of Wi-Fi networks the device sees.
    public androidx.recyclerview.widget.RecyclerView getRvWiFi() {
        return rootLayout.findViewById(R.id.rv_wi_fi);
    }

    public static RecoverySelectWifiBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.fragment_recovery_select_wi_fi, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    // Looks up every child; the first one missing is named in the exception.
    private static RecoverySelectWifiBinding bind(View root) {
        int id;
        missingId:
        {
            id = R.id.ll_refresh_action;
            LinearLayout llRefreshAction = ViewBindings.findChildViewById(root, id);
            if (llRefreshAction == null) {
                break missingId;
            }
            id = R.id.tv_connected_ssid;
            TextView tvConnectedSsid = ViewBindings.findChildViewById(root, id);
            if (tvConnectedSsid == null) {
                break missingId;
            }
            id = R.id.iv_reload;
            ImageView ivReload = ViewBindings.findChildViewById(root, id);
            if (ivReload == null) {
                break missingId;
            }
            return new RecoverySelectWifiBinding((ConstraintLayout) root, llRefreshAction, tvConnectedSsid, ivReload);
        }
        String missingName = root.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingName));
    }
}
