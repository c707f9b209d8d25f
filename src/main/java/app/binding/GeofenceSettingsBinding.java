/*
 * Holds seventeen public final child views around a GeofenceMap: a switch, a name input, three
 * images, an inner ConstraintLayout, three rows and seven text views. The constructor stores each
 * argument as given, with no lookups or null checks. The named getters are aliases that return the
 * same objects as the fields.
 */
package app.binding;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.common.ViewProvider;

import com.drarano.unify.ui.scene.Geofencing.GeofenceMap;

public final class GeofenceSettingsBinding implements ViewProvider {
    public final ConstraintLayout root;

    public final Switch toggleSwitch;
    public final EditText nameInput;
    public final ImageView imageOne;
    public final ImageView imageTwo;
    public final ImageView imageThree;
    public final ConstraintLayout innerLayout;
    public final LinearLayout rowOne;
    public final LinearLayout rowTwo;
    public final LinearLayout rowThree;
    public final GeofenceMap geofenceMap;
    public final TextView textOne;
    public final TextView textTwo;
    public final TextView textThree;
    public final TextView textFour;
    public final TextView textFive;
    public final TextView textSix;
    public final TextView textSeven;

    /**
     * Arguments are stored in parameter order. Two same-typed views passed in swapped positions
     * would compile and end up under each other's names.
     */
    public GeofenceSettingsBinding(ConstraintLayout root, Switch toggleSwitch, EditText nameInput,
            ImageView imageOne, ImageView imageTwo, ImageView imageThree,
            ConstraintLayout innerLayout, LinearLayout rowOne, LinearLayout rowTwo,
            LinearLayout rowThree, GeofenceMap geofenceMap, TextView textOne, TextView textTwo,
            TextView textThree, TextView textFour, TextView textFive, TextView textSix,
            TextView textSeven) {
        this.root = root;
        this.toggleSwitch = toggleSwitch;
        this.nameInput = nameInput;
        this.imageOne = imageOne;
        this.imageTwo = imageTwo;
        this.imageThree = imageThree;
        this.innerLayout = innerLayout;
        this.rowOne = rowOne;
        this.rowTwo = rowTwo;
        this.rowThree = rowThree;
        this.geofenceMap = geofenceMap;
        this.textOne = textOne;
        this.textTwo = textTwo;
        this.textThree = textThree;
        this.textFour = textFour;
        this.textFive = textFive;
        this.textSix = textSix;
        this.textSeven = textSeven;
    }

    @Override
    public View getView() {
        // Returns root, not any of the child views.
        return root;
    }

    // The names GeofencingSettingFragment reads these views by, in the order its inflateBinding
    // passes them to the constructor.
    public Switch getBtnToggle() { return toggleSwitch; }
    /**
     * Returns nameInput itself, so text read or set through either name is the same.
     */
    public EditText getGeoFenceSearchLabel() { return nameInput; }
    public ImageView getGeoFenceAlertsContainer() { return imageOne; }
    public ImageView getGeoFenceEditIcon() { return imageTwo; }
    public ImageView getGeoFenceDeleteButton() { return imageThree; }
    public ConstraintLayout getGeoFenceSensitivityContainer() { return innerLayout; }
    public LinearLayout getLocationContainer() { return rowOne; }
    public LinearLayout getGeoFenceSizeContainer() { return rowTwo; }
    /**
     * Both size getters return LinearLayouts: rowTwo for the container and rowThree for the
     * button.
     */
    public LinearLayout getGeoFenceSizeButton() { return rowThree; }
    public GeofenceMap getMap() { return geofenceMap; }
    public TextView getGeoFenceAddressText() { return textOne; }
    public TextView getManageLayout() { return textTwo; }
    public TextView getManageButton() { return textThree; }
    /**
     * The aliases skip textFour and textSix, which can be reached only through their public
     * fields. getSearchHintText returns textFive.
     */
    public TextView getSearchHintText() { return textFive; }
    public TextView getGeoFenceAlertsTitle() { return textSeven; }
}
