/*
 * Binds a PIN entry screen: a PinView, four digit TextViews, an icon, a message label and a submit
 * button, all set once by the constructor. getView returns the ConstraintLayout root.
 */
package app.binding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.chaos.view.PinView;

import app.common.ViewProvider;

public final class PinEntryBinding implements ViewProvider {
    public final ConstraintLayout root;
    public final TextView digitOne;
    public final PinView pinInput;
    public final TextView digitFour;
    public final TextView digitTwo;
    public final TextView digitThree;
    public final ImageView iconImage;
    public final Button submitButton;
    public final TextView messageLabel;
    /**
     * The four digit labels are taken in order, one to four, after the PinView; they share a type,
     * so only the caller keeps their order right.
     */
    public PinEntryBinding(ConstraintLayout rootView, Button submitButton, ImageView iconImage, PinView pinInput, TextView digitOne, TextView digitTwo, TextView digitThree, TextView digitFour, TextView messageLabel) {
        this.root = rootView;
        this.submitButton = submitButton;
        this.iconImage = iconImage;
        this.pinInput = pinInput;
        this.digitOne = digitOne;
        this.digitTwo = digitTwo;
        this.digitThree = digitThree;
        this.digitFour = digitFour;
        this.messageLabel = messageLabel;
    }
    @Override
    public View getView() {
        return root;
    }
}
