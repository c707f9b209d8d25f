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

    public final LinearLayout tapButton;

    public final LinearLayout swipeButton;

    public final LinearLayout linearLayout3;

    public final Switch swtReverse;

    public final TextView textView;

    public final TextView featureText;

    public TelvoTorControlBinding(ConstraintLayout rootView, ImageView imageView, ImageView imageView2, ImageView imageView3, LinearLayout tapButton, LinearLayout swipeButton, LinearLayout linearLayout3, Switch swtReverse, TextView textView, TextView featureText) {
        this.rootLayout = rootView;
        this.imageView = imageView;
        this.imageView2 = imageView2;
        this.imageView3 = imageView3;
        this.tapButton = tapButton;
        this.swipeButton = swipeButton;
        this.linearLayout3 = linearLayout3;
        this.swtReverse = swtReverse;
        this.textView = textView;
        this.featureText = featureText;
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
