package app.binding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import app.common.ViewProvider;

/**
 * Views of the screen that FirmwareUpgradeDialog inflates: the
 * fragment looks each one up and hands it to the constructor.
 */
public final class ItemRowBinding implements ViewProvider, ViewBinding {
    public final CardView rootLayout;

    public final Button button;

    public final ConstraintLayout layout;

    public final LinearLayout linearLayout;

    public final ImageView imageView;

    public final LinearLayout secondLinearLayout;

    public final TextView textView;

    public final TextView secondTextView;

    public ItemRowBinding(CardView rootView, Button button, ConstraintLayout layout, LinearLayout linearLayout, ImageView imageView, LinearLayout secondLinearLayout, TextView textView, TextView secondTextView) {
        this.rootLayout = rootView;
        this.button = button;
        this.layout = layout;
        this.linearLayout = linearLayout;
        this.imageView = imageView;
        this.secondLinearLayout = secondLinearLayout;
        this.textView = textView;
        this.secondTextView = secondTextView;
    }

    @Override
    public View getView() {
        return rootLayout;
    }

    @Override
    public CardView getRoot() {
        return rootLayout;
    }
}
