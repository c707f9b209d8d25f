/*
 * Parcelable photo share that carries a parameters bundle, a bitmap, an image Uri, a
 * user-generated flag and a caption, written and read in that fixed order.
 */
package app.parcel;

import app.auth2.ActionEntry;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

public final class SharePhoto
    implements Parcelable
{

    /**
     * Writes only the bundle; writeToParcel calls it first, so the constructor's readBundle finds
     * it at the front.
     */
    public final void writeParameters(Parcel parcel, int i)
    {
        parcel.writeBundle(parameters);
    }

    public final int describeContents()
    {
        return 0;
    }

    public final void writeToParcel(Parcel parcel, int i)
    {
        writeParameters(parcel, i);
        parcel.writeParcelable(bitmap, 0);
        parcel.writeParcelable(imageUri, 0);
        // The flag travels as a single byte, 1 for true and 0 for false; the constructor turns any
        // nonzero byte back into true.
        parcel.writeByte((byte)(userGenerated ? 1 : 0));
        parcel.writeString(caption);
    }

    public static final Parcelable.Creator<SharePhoto> CREATOR = new ActionEntry(18);
    public final Bundle parameters;
    public final Bitmap bitmap;
    public final Uri imageUri;
    public final boolean userGenerated;
    public final String caption;

    public SharePhoto(Parcel parcel)
    {
        parameters = parcel.readBundle();
        // Bitmap and Uri each use their own class loader, so the nested Parcelables can be
        // recreated.
        bitmap = (Bitmap)parcel.readParcelable(Bitmap.class.getClassLoader());
        imageUri = (Uri)parcel.readParcelable(Uri.class.getClassLoader());
        boolean flag;
        if (parcel.readByte() != 0)
        {
            flag = true;
        } else
        {
            flag = false;
        }
        userGenerated = flag;
        caption = parcel.readString();
    }
}
