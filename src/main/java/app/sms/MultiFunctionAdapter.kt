package app.sms

import android.os.Bundle
import capture.NumberPickerFragment as ResultDialog
import java.util.ArrayList

/**
 * The app calls only newStringListDialog; the library roles R8 merged into this class, whose
 * branches the mode value picks, stand in MultiFunctionAdapterLibraryParts.
 */
open class MultiFunctionAdapter(@JvmField val mode: Int) {

    companion object {

        /** [newStringListDialog] for the event filter's day strings, which it holds as a MutableList. */
        @JvmStatic
        fun newStringListDialog(strList: List<String>, posValue: Int, okCallback: (Any?) -> Unit): ResultDialog =
            newStringListDialog(ArrayList(strList), posValue, okCallback)

        @JvmStatic
        fun newStringListDialog(strList: ArrayList<String>, posValue: Int, okCallback: (Any?) -> Unit): ResultDialog {
            val sdf = ResultDialog()
            val bundle = Bundle()
            bundle.putInt("KEY_MIN_VALUE", 0)
            bundle.putInt("KEY_MAX_VALUE", 0)
            bundle.putInt("KEY_POS", posValue)
            bundle.putStringArray("KEY_STRING_LIST", strList.toTypedArray())
            sdf.arguments = bundle
            sdf.valueListener = okCallback
            return sdf
        }

    }
}
