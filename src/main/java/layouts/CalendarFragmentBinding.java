package layouts;

import android.view.View;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import app.common.ViewProvider;
import com.drarano.unify.view.RoundFrameLayout;

/**
 * Views of the screen that NumberPickerFragment inflates: the
 * fragment looks each one up and hands it to the constructor.
 */
public final class CalendarFragmentBinding implements ViewProvider, ViewBinding {
    public final RoundFrameLayout rootLayout;

    public final NumberPicker numberPicker;

    public final TextView doneText;

    public final int variant;

    public CalendarFragmentBinding(RoundFrameLayout rootView, NumberPicker numberPicker, TextView doneText, int variant) {
        this.rootLayout = rootView;
        this.numberPicker = numberPicker;
        this.doneText = doneText;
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

    // NumberPickerFragment reads the picker as its first view and the done text as its second.
    public NumberPicker getFirstView() {
        return numberPicker;
    }

    public TextView getSecondView() {
        return doneText;
    }
}
