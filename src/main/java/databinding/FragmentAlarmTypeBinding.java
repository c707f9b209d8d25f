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

    public final TextView textView1;

    public final TextView textView2;

    public final TextView textView3;

    public final TextView textView4;

    public final TextView textView5;

    public final TextView textView6;

    public final TextView textView7;

    public final TextView textView8;

    public final int variant;

    public FragmentAlarmTypeBinding(LinearLayout rootView, LinearLayout layout, TextView textView1, TextView textView2, TextView textView3, TextView textView4, TextView textView5, TextView textView6, TextView textView7, TextView textView8, int variant) {
        this.rootLayout = rootView;
        this.layout = layout;
        this.textView1 = textView1;
        this.textView2 = textView2;
        this.textView3 = textView3;
        this.textView4 = textView4;
        this.textView5 = textView5;
        this.textView6 = textView6;
        this.textView7 = textView7;
        this.textView8 = textView8;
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
