/*
 * Click listener that forwards a row's schedule to a ScheduleCallback. Selector 0 reports removal,
 * 1 reports an addition, and any other value reports an update with the row's idx.
 */
package app.schedule3

import android.view.View

class ViewClickHandler(


    private val host: ScheduleCallback,
    private val item: SpecialDeviceItem,
    private val selector: Int



) : (View) -> Unit {

    override fun invoke(view: View) {

        when (selector) {

            0 ->

                host.onScheduleRemoved(
                    item.uiScene
                )

            1 ->

                host.onScheduleAdded(
                    item.uiScene
                )

            else ->
                host.onScheduleUpdated(
                    item.uiScene,
                    item.idx
                )
        }
    }
}
