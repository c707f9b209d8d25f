package app.automation3

import android.os.Parcel
import android.os.Parcelable
import android.view.View

/**
 * Saved view state that also stores the arrow position.
 */
public class ArrowSavedState : View.BaseSavedState {

    /**
     * Horizontal position of the arrow indicator at the time of save.
     */
    public var arrowX: Float = 0f

    /**
     * Vertical position of the arrow indicator at the time of save.
     */
    public var arrowY: Float = 0f

    /**
     * Constructor for a state being saved.
     */
    constructor(parcelable: Parcelable) : super(parcelable)

    /**
     * Constructor for a state read back from a parcel, in the order writeToParcel writes it.
     */
    constructor(source: Parcel) : super(source) {
        arrowX = source.readFloat()
        arrowY = source.readFloat()
    }

    /**
     * Writes the superclass state followed by the arrow position.
     * @param out Target parcel for serialization operation.
     * @param flags Additional flags for marshalling operation.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        super.writeToParcel(out, flags)
        // Write order is superclass state, then arrowX, then arrowY. Any reader must follow the
        // same order.
        out.writeFloat(arrowX)
        out.writeFloat(arrowY)
    }

    override fun describeContents(): Int {
        // No file descriptors are written, so this returns 0.
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ArrowSavedState> = object : Parcelable.Creator<ArrowSavedState> {
            override fun createFromParcel(source: Parcel) = ArrowSavedState(source)

            override fun newArray(size: Int) = arrayOfNulls<ArrowSavedState>(size)
        }
    }

}
