/*
 * Parcelable action whose property bundle lives in OpenGraphBase; it is built either from a
 * Callback2 builder or back from a Parcel through CREATOR.
 */
package app.parcel;

import app.auth2.ActionEntry;

import android.os.Parcel;
import android.os.Parcelable;

public final class OpenGraphAction extends OpenGraphBase
{

    public static final Parcelable.Creator<OpenGraphAction> CREATOR = new ActionEntry(15);

    public OpenGraphAction(Callback2 callback2)
    {
        super(callback2);
    }

    public OpenGraphAction(Parcel parcel)
    {
        super(parcel);
    }

}
