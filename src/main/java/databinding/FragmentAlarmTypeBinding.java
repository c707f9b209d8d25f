package databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import app.common.ViewProvider;

/**
 * Views of the screen that AlarmTypeDialogFragment inflates: the
 * fragment looks each one up and hands it to the constructor.
 */
public final class FragmentAlarmTypeBinding implements ViewProvider, ViewBinding {
    public final LinearLayout rootLayout;

    public final LinearLayout layout;

    public final TextView view1;

    public final TextView view2;

    public final TextView view3;

    public final TextView view4;

    public final TextView view5;

    public final TextView view6;

    public final TextView view7;

    public final TextView view8;

    public final int variant;

    public FragmentAlarmTypeBinding(LinearLayout rootView, LinearLayout layout, TextView view1, TextView view2, TextView view3, TextView view4, TextView view5, TextView view6, TextView view7, TextView view8, int variant) {
        this.rootLayout = rootView;
        this.layout = layout;
        this.view1 = view1;
        this.view2 = view2;
        this.view3 = view3;
        this.view4 = view4;
        this.view5 = view5;
        this.view6 = view6;
        this.view7 = view7;
        this.view8 = view8;
        this.variant = variant;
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
