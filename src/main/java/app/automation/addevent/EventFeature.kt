package app.automation.addevent

import com.drarano.unify.model.Feature

/**
 * Device features that bear on an automation event. NON_EDITABLE matches the feature that makes a
 * device's event values non-editable: an economic camera's (as ActionPredicate's filter 0 tells
 * the automation detail screen).
 */
object EventFeature {
    val NON_EDITABLE: (Feature?) -> Boolean = { it == Feature.ECONOMIC_CAMERA }
}
