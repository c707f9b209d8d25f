/*
 * Parcelable saved state for a pager, holding the current position and the adapter's own saved
 * state. The parcel constructor must read fields in the same order writeToParcel writes them: the
 * parent state first, then the position int, then adapterState.
 */
package paging;

import android.os.Parcel;
import android.os.Parcelable;

import app.base.StringUtilKt;
import parcel.StateCreator;
import state.AbstractSavedState;

public final class SavedState extends AbstractSavedState {
    public static final Parcelable.Creator<SavedState> CREATOR = new StateCreator(10);
    public int position;
    public Parcelable adapterState;

    public SavedState(Parcel parcel, ClassLoader classLoader) {
        super(parcel, classLoader);
        ClassLoader classLoader2;
        // A null loader falls back to this class's loader, so readParcelable still has one to work
        // with.
        if (classLoader == null) {
            classLoader2 = SavedState.class.getClassLoader();
        } else {
            classLoader2 = classLoader;
        }
        this.position = parcel.readInt();
        this.adapterState = parcel.readParcelable(classLoader2);
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        super.writeToParcel(parcel, i);
        parcel.writeInt(this.position);
        parcel.writeParcelable(this.adapterState, i);
    }

    /**
     * Wraps the superstate only; position stays 0 and adapterState stays null until they are set.
     */
    public SavedState(Parcelable parcelable) {
        super(parcelable);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("FragmentPager.SavedState{");
        // The identity hash in hex tells instances apart in logs.
        sb.append(Integer.toHexString(System.identityHashCode(this)));
        sb.append(" position=");
        return StringUtilKt.appendIntString(sb, this.position, "}");
    }
}
