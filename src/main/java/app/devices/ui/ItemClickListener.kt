/*
 * Forwards a click to the presenter's onPromptAction with the adapter's index. Both kinds make the
 * same call.
 */
package app.devices.ui

import android.view.View
import kotlin.jvm.functions.Function1

class ItemClickListener(
    val adapter: DeviceListAdapter,
    val kind: Int
) : Function1<View, Unit> {

    override fun invoke(view: View) {
        when (kind) {
            0 -> adapter.presenter.onPromptAction(adapter.index)
            else -> adapter.presenter.onPromptAction(adapter.index)
        }
    }
}
