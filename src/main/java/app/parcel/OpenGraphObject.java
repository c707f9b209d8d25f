/*
 * Parcelable counterpart of OpenGraphAction that can only be rebuilt from a Parcel, with all state
 * kept by OpenGraphBase.
 */
package app.parcel;

import app.auth2.ActionEntry;

import android.os.Parcel;
import android.os.Parcelable;

public final class OpenGraphObject extends OpenGraphBase
{

    public static final Parcelable.Creator<OpenGraphObject> CREATOR = new ActionEntry(17);

    public OpenGraphObject(Parcel parcel)
    {
        super(parcel);
    }

}
