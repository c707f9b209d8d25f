package app.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import app.common.ViewProvider;

/**
 * Views of the screen that TelvoTorControlFragment inflates: the
 * fragment looks each one up and hands it to the constructor.
 */
public final class TelvoTorControlBinding implements ViewProvider, ViewBinding {
    public final ConstraintLayout rootLayout;

    public final ImageView imageView;

    public final ImageView imageView2;

    public final ImageView imageView3;

    public final LinearLayout linearLayout;

    public final LinearLayout linearLayout2;

    public final LinearLayout linearLayout3;

    public final Switch switchView;

    public final TextView textView;

    public final TextView textView2;

    public TelvoTorControlBinding(ConstraintLayout rootView, ImageView imageView, ImageView imageView2, ImageView imageView3, LinearLayout linearLayout, LinearLayout linearLayout2, LinearLayout linearLayout3, Switch switchView, TextView textView, TextView textView2) {
        this.rootLayout = rootView;
        this.imageView = imageView;
        this.imageView2 = imageView2;
        this.imageView3 = imageView3;
        this.linearLayout = linearLayout;
        this.linearLayout2 = linearLayout2;
        this.linearLayout3 = linearLayout3;
        this.switchView = switchView;
        this.textView = textView;
        this.textView2 = textView2;
    }

    @Override
    public View getView() {
        return rootLayout;
    }

    @Override
    public ConstraintLayout getRoot() {
        return rootLayout;
    }
}
