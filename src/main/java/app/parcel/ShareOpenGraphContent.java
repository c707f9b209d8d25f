/*
 * Share content whose parcel form adds an action and a preview name to ParcelableItem's fields. On
 * reading, the action is rebuilt into a fresh instance instead of keeping the unparcelled one.
 */
package app.parcel;

import app.auth2.ActionEntry;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

public final class ShareOpenGraphContent extends ParcelableItem
{

    public final int describeContents()
    {
        return 0;
    }

    public final void writeToParcel(Parcel parcel, int i)
    {
        super.writeToParcel(parcel, i);
        // Written as action then previewName, the same order the constructor reads them.
        parcel.writeParcelable(action, 0);
        parcel.writeString(previewName);
    }

    public static final Parcelable.Creator<ShareOpenGraphContent> CREATOR = new ActionEntry(16);
    public final String previewName;
    public final OpenGraphAction action;

    public ShareOpenGraphContent(Parcel parcel)
    {
        super(parcel);
        // The action is rebuilt through a Callback2 holding a new Bundle. The parcelled action's
        // bundle is cloned into it along with its og:type, and a null action yields an action over
        // an empty bundle.
        Callback2 builder = new Callback2(0, false);
        Bundle bundle;
        builder.value = (bundle = new Bundle());
        OpenGraphAction opengraphaction = (OpenGraphAction)parcel.readParcelable(OpenGraphAction.class.getClassLoader());
        if (opengraphaction != null)
        {
            Bundle bundle1 = opengraphaction.bundle;
            Bundle bundle2 = (Bundle)bundle1.clone();
            ((Bundle)builder.value).putAll(bundle2);
            bundle.putString("og:type", bundle1.getString("og:type"));
        }
        action = new OpenGraphAction(builder);
        previewName = parcel.readString();
    }
}
