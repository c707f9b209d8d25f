package app.binding;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.viewbinding.ViewBinding;

import app.common.ViewProvider;

/**
 * Views of the screen that WifiOptionsFragment inflates: the
 * fragment looks each one up and hands it to the constructor.
 */
public final class WifiOptionsBinding implements ViewProvider, ViewBinding {
    public final RelativeLayout rootLayout;

    public final RelativeLayout openRow;

    public final RelativeLayout wpaRow;

    public final RelativeLayout wpaMixedRow;

    public final RelativeLayout wpa3Row;

    public final RelativeLayout wpa2Row;

    public WifiOptionsBinding(RelativeLayout rootView, RelativeLayout openRow, RelativeLayout wpaRow, RelativeLayout wpaMixedRow, RelativeLayout wpa3Row, RelativeLayout wpa2Row) {
        this.rootLayout = rootView;
        this.openRow = openRow;
        this.wpaRow = wpaRow;
        this.wpaMixedRow = wpaMixedRow;
        this.wpa3Row = wpa3Row;
        this.wpa2Row = wpa2Row;
    }

    @Override
    public View getView() {
        return rootLayout;
    }

    @Override
    public RelativeLayout getRoot() {
        return rootLayout;
    }
}
