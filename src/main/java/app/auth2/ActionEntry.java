package app.auth2;

import android.os.Parcel;
import android.os.Parcelable;

import app.parcel.OpenGraphAction;
import app.parcel.OpenGraphObject;
import app.parcel.ShareLinkContent;
import app.parcel.ShareOpenGraphContent;
import app.parcel.SharePhoto;

/**
 * The Parcelable.Creator of the share contents; kind picks the class: 14 ShareLinkContent,
 * 15 OpenGraphAction, 16 ShareOpenGraphContent, 17 OpenGraphObject, 18 SharePhoto.
 */
@SuppressWarnings("unchecked")
public final class ActionEntry<T> implements Parcelable.Creator<T> {
    private final int kind;

    public ActionEntry(int kind) {
        this.kind = kind;
    }

    @Override
    public T createFromParcel(Parcel parcel) {
        switch (kind) {
            case 14: return (T) new ShareLinkContent(parcel);
            case 15: return (T) new OpenGraphAction(parcel);
            case 16: return (T) new ShareOpenGraphContent(parcel);
            case 17: return (T) new OpenGraphObject(parcel);
            case 18: return (T) new SharePhoto(parcel);
            default: throw new IllegalArgumentException("Unknown kind " + kind);
        }
    }

    @Override
    public T[] newArray(int size) {
        switch (kind) {
            case 14: return (T[]) new ShareLinkContent[size];
            case 15: return (T[]) new OpenGraphAction[size];
            case 16: return (T[]) new ShareOpenGraphContent[size];
            case 17: return (T[]) new OpenGraphObject[size];
            case 18: return (T[]) new SharePhoto[size];
            default: throw new IllegalArgumentException("Unknown kind " + kind);
        }
    }
}
