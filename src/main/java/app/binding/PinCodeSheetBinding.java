package app.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import app.common.ViewProvider;
import com.chaos.view.PinView;

/**
 * Views of the screen that VoiceAssistPinFragment inflates: the
 * fragment looks each one up and hands it to the constructor.
 */
public final class PinCodeSheetBinding implements ViewProvider, ViewBinding {
    public final CardView rootLayout;

    public final ConstraintLayout layout;

    public final ImageView imageView;

    public final PinView pinView;

    public final TextView textView;

    public PinCodeSheetBinding(CardView rootView, ConstraintLayout layout, ImageView imageView, PinView pinView, TextView textView) {
        this.rootLayout = rootView;
        this.layout = layout;
        this.imageView = imageView;
        this.pinView = pinView;
        this.textView = textView;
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
