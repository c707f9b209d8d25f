/*
 * Three public view references (ssidText, lockIcon, signalIcon), all null until something assigns
 * them.
 */
package app.setup3;

import android.widget.ImageView;
import android.widget.TextView;

public final class WifiItemHolder {

    public TextView ssidText;
    public ImageView lockIcon;
    public ImageView signalIcon;
}
