package app.auth

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import app.common.ViewProvider

import com.drarano.unify.R
import com.drarano.unify.view.RoundFrameLayout

/**
 * Holds six untyped slots whose meaning is set by kind; the app uses it as a view holder (root,
 * three views, two texts). Every slot is cast where it is read, so a slot read on the wrong kind
 * fails with a ClassCastException. The library roles merged into it stand in AuthDialogHelperLibraryParts.
 */
class AuthDialogHelper : ViewProvider {
    // Selects which of the roles this holder plays; the six slots are read according to it.
    @JvmField
    val kind: Int

    @JvmField
    var first: Any? = null
    @JvmField
    var second: Any? = null
    @JvmField
    var third: Any? = null
    @JvmField
    var fourth: Any? = null
    @JvmField
    var fifth: Any? = null
    @JvmField
    var sixth: Any? = null

    /**
     * Leaves all six slots null, and callers fill the ones their kind needs. marker is not stored.
     */
    constructor(marker: Byte, kind: Int) {
        this.kind = kind
    }

    /**
     * view returns root as a LinearLayout when kind is 1 and as a RoundFrameLayout for any other
     * kind.
     */
    constructor(
        root: ViewGroup,
        firstView: View,
        secondView: View,
        thirdView: View,
        firstText: TextView,
        secondText: TextView,
        kind: Int
    ) {
        this.kind = kind
        first = root
        second = firstView
        third = secondView
        fourth = thirdView
        fifth = firstText
        sixth = secondText
    }

    override fun getView(): View = when (kind) {
            1 -> first as LinearLayout
            else -> first as RoundFrameLayout
        }

    /** The root view, as the dialog fragments return it from onCreateView. */
    val root: View get() = getView()

    // The firmware reminder sheet (kind 1): its four choices and cancel, top to bottom.
    val dontRemindText get() = second as TextView
    val before5MinutesText get() = third as TextView
    val before15MinutesText get() = fourth as TextView
    val before3HoursText get() = fifth as TextView
    val cancelText get() = sixth as TextView

    companion object {
        /** Inflates the firmware reminder sheet as a kind 1 holder. */
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): AuthDialogHelper {
            val root = inflater.inflate(R.layout.dialog_firmware_reminder, parent, false) as LinearLayout
            if (attachToParent) parent?.addView(root)
            return AuthDialogHelper(
                root,
                root.findViewById(R.id.dont_remind_text),
                root.findViewById(R.id.before_5_minutes_text),
                root.findViewById(R.id.before_15_minutes_text),
                root.findViewById(R.id.before_3_hours_text),
                root.findViewById(R.id.cancel_text),
                1
            )
        }
    }
}
