package databinding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;

import app.common.ViewProvider;

/**
 * Views of the screen that HelpFragment inflates: the
 * fragment looks each one up and hands it to the constructor.
 */
public final class FragmentHelpBinding implements ViewProvider, ViewBinding {
    public final LinearLayout rootLayout;

    public final CardView clOfflineMenu;

    public final CardView clProSwitch;

    public final CardView clWifi;

    public final CardView clWifiCustomization;

    public FragmentHelpBinding(LinearLayout rootView, CardView clOfflineMenu, CardView clProSwitch, CardView clWifi, CardView clWifiCustomization) {
        this.rootLayout = rootView;
        this.clOfflineMenu = clOfflineMenu;
        this.clProSwitch = clProSwitch;
        this.clWifi = clWifi;
        this.clWifiCustomization = clWifiCustomization;
    }

    @Override
    public View getView() {
        return rootLayout;
    }

    @Override
    public LinearLayout getRoot() {
        return rootLayout;
    }
}
