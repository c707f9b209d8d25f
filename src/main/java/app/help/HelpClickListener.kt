/*
 * Routes a tap on a help-screen card to one action chosen by the kind fixed at construction: kinds
 * 0 to 2 each call one view-model method, and every other kind asks for camera permission.
 */
package app.help

import android.view.View
import app.adapter.TaggedDelegate
import java.util.ArrayList
import kotlin.jvm.internal.Lambda

/** Click handler for the help screen; [kind] selects which entry was tapped. */
class HelpClickListener(private val fragment: HelpFragment, private val kind: Int) : Lambda<Unit>(1), (View) -> Unit {

    override fun invoke(view: View) {
        when (kind) {
            0 -> {
                fragment.viewModel.contactUs()
            }
            1 -> {
                fragment.viewModel.feedback()
            }
            2 -> {
                fragment.viewModel.faq()
            }
            else -> {
                val fragment = this.fragment
                val list = ArrayList<String>()
                list.add("android.permission.CAMERA")
                // Kind 3, and any value outside 0 to 2, lands here with a one-entry permission
                // list and request code 259.
                fragment.requestPermissionsFor(list, 259, TaggedDelegate(fragment, 10))
            }
        }
    }
}
