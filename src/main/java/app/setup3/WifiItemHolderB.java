/*
 * Three public view references (ssidText, lockIcon, signalIcon) for a row, each null until
 * assigned.
 */
package app.setup3;

import android.widget.ImageView;
import android.widget.TextView;

public final class WifiItemHolderB {

    public TextView ssidText;
    public ImageView lockIcon;
    public ImageView signalIcon;
}
