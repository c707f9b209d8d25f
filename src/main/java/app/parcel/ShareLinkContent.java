/*
 * Link share content that extends ParcelableItem's parcel form with a title, a description, an
 * image Uri and an extra string.
 */
package app.parcel;

import app.auth2.ActionEntry;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

public final class ShareLinkContent extends ParcelableItem
{

    public final int describeContents()
    {
        return 0;
    }

    /**
     * Fields follow the superclass data in the exact order the Parcel constructor reads them back;
     * reordering either side shifts every later value.
     */
    public final void writeToParcel(Parcel parcel, int i)
    {
        super.writeToParcel(parcel, i);
        parcel.writeString(title);
        parcel.writeString(description);
        parcel.writeParcelable(imageUri, 0);
        parcel.writeString(extraInfo);
    }

    public static final Parcelable.Creator<ShareLinkContent> CREATOR = new ActionEntry(14);
    public final String title;
    public final String description;
    public final Uri imageUri;
    public final String extraInfo;

    public ShareLinkContent(Parcel parcel)
    {
        super(parcel);
        title = parcel.readString();
        description = parcel.readString();
        // Uri's own class loader lets the nested Parcelable be found when the Parcel is unpacked.
        imageUri = (Uri)parcel.readParcelable(Uri.class.getClassLoader());
        extraInfo = parcel.readString();
    }

}
