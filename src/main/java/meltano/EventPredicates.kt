package meltano

import app.automation.addevent.AddEventFunction
import app.automation.addevent.FeatureMatchers
import com.drarano.unify.model.Feature
import com.drarano.unify.model.UiAutomation

/**
 * The event conflicts of the automation edit screen, the rules the add-event screen's
 * EventMatcher kinds hold: on one camera, events 8, 24 and 28 exclude each other, and so do 5 and
 * 25. checkForN tells whether a checked event of the camera conflicts with adding N, filterForN
 * picks the events that are replaced when N is added, eventFor5 finds an event 25 already in the
 * automation, and featureForN is the feature that lets auto tracking stay on with N.
 */
object EventPredicates {
    val eventFor5: (UiAutomation.Event) -> Boolean = { it.type == 25 }
    val filterFor5: (AddEventFunction) -> Boolean = { it.eventId == 25 }
    val checkFor8: (AddEventFunction) -> Boolean = { it.isCheck && (it.eventId == 24 || it.eventId == 28) }
    val filterFor8: (AddEventFunction) -> Boolean = { it.isCheck && (it.eventId == 24 || it.eventId == 28) }
    val checkFor24: (AddEventFunction) -> Boolean = { it.isCheck && it.eventId == 8 }
    val filterFor24: (AddEventFunction) -> Boolean = { it.isCheck && (it.eventId == 28 || it.eventId == 8) }
    val checkFor28: (AddEventFunction) -> Boolean = { it.isCheck && it.eventId == 8 }
    val filterFor28: (AddEventFunction) -> Boolean = { it.isCheck && (it.eventId == 24 || it.eventId == 8) }
    val featureFor24: (Feature?) -> Boolean = FeatureMatchers.matchesEvent24
    val featureFor28: (Feature?) -> Boolean = FeatureMatchers.matchesEvent28
}
