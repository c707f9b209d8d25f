package app.viewbinding;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import app.common.ViewProvider;
import com.drarano.unify.view.RoundFrameLayout;

/**
 * Views of the screen that SharedDeviceSheet inflates: the
 * fragment looks each one up and hands it to the constructor.
 */
public final class DurationPickerBinding implements ViewProvider, ViewBinding {
    public final RoundFrameLayout rootLayout;

    public final Button button;

    public final RecyclerView recyclerView;

    public final TextView titleView;

    public final TextView closeView;

    public final int variant;

    public DurationPickerBinding(RoundFrameLayout rootView, Button button, RecyclerView recyclerView, TextView titleView, TextView closeView, int variant) {
        this.rootLayout = rootView;
        this.button = button;
        this.recyclerView = recyclerView;
        this.titleView = titleView;
        this.closeView = closeView;
        this.variant = variant;
    }

    @Override
    public View getView() {
        return rootLayout;
    }

    @Override
    public RoundFrameLayout getRoot() {
        return rootLayout;
    }
}
