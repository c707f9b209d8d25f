/*
 * Edits the threshold of an event condition. Any kind other than 0 opens a ContentHelper dialog
 * whose callback is a kind 0 updater; that updater sets the condition to greater-than with the
 * chosen number, writes it into the matching event of a copied automation and of copied edit info,
 * then posts both.
 */
package app.automation5

import app.automation.addevent.AddEventFunction
import app.automation.addevent.ContentHelper
import com.drarano.unify.model.UiAutomation
import kotlin.jvm.internal.Lambda

class EventValueUpdater(
    private val pf: AddEventFunction,
    private val fragment: MeltaNoFragment,
    private val kind: Int
) : Lambda<Unit>(1), Function1<Any, Unit> {

    override fun invoke(p1: Any) {
        when (kind) {
            0 -> {
                // p1 must be a Number; a fractional value is truncated, so 7.9 becomes 7.
                val value = (p1 as Number).toInt()
                pf.operator = UiAutomation.Event.Operator.GreaterThan
                pf.value = value
                val meltaNoViewModel = fragment.meltaNoViewModel
                val currentDevice = fragment.sharedAutomationViewModel.deviceApi.value
                val newValue = pf.value
                val deyedOperator = pf.operator
                val updateAction = MeltaNoLambda(fragment, 19)
                val deyedCurrentDevice = currentDevice?.copy()
                val eventId = pf.eventId

                // The first event whose type is the eventId and whose operator is GreaterThan
                // takes the value; with no match the automation copy is posted unchanged.
                val selectedCandidate = deyedCurrentDevice?.event?.find { e ->
                    e.type == eventId && e.operator == deyedOperator
                }
                selectedCandidate?.let { it.value = newValue }

                val currentEditInfo = meltaNoViewModel.newEditInfo.value
                val deyedCurrentEditInfo = currentEditInfo?.copy()
                val editInfoSelectedCandidate = deyedCurrentEditInfo?.event?.functions?.find { e ->
                    e.eventId == eventId && e.operator == deyedOperator
                }
                editInfoSelectedCandidate?.let { it.value = newValue }
                meltaNoViewModel.newEditInfo.value = deyedCurrentEditInfo
                // A null edit info makes the test null != true, so hasEvents becomes true; an
                // empty action list makes it false.
                meltaNoViewModel.hasEvents.value = deyedCurrentEditInfo?.action?.isEmpty() != true
                deyedCurrentDevice?.let { updateAction(it) }
            }

            else -> {
                val rv = ContentHelper.create(pf, EventValueUpdater(pf, fragment, 0))
                rv.show(fragment.parentFragmentManager, "")
            }
        }
    }
}
