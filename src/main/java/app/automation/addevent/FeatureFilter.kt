package app.automation.addevent

import com.drarano.unify.model.Feature

/**
 * Predicate over Feature chosen by kind. Kinds 0 and 1 both match
 * AUTO_TRACKING_AND_PERSON_ENABLE_ON_SAME_TIME, and any other kind matches ECONOMIC_CAMERA.
 */
class FeatureFilter(
    private val kind: Int
) : Function1<Feature, Boolean> {
    override fun invoke(feature: Feature): Boolean {
        return when (kind) {
            0 -> { // autoTracking
                feature == Feature.AUTO_TRACKING_AND_PERSON_ENABLE_ON_SAME_TIME
            }
            1 -> { // autoTrackingPerson
                feature == Feature.AUTO_TRACKING_AND_PERSON_ENABLE_ON_SAME_TIME
            }
            2 -> { // economicCamera
                feature == Feature.ECONOMIC_CAMERA
            }
            else -> {
                feature == Feature.ECONOMIC_CAMERA
            }
        }
    }

    companion object {
        val autoTracking = FeatureFilter(0)
        val autoTrackingPerson = FeatureFilter(1)
        val economicCamera = FeatureFilter(2)
    }
}

/**
 * The camera features that let auto tracking stay on when motion event 24 or 28 is added; the
 * add-event screens offer to turn auto tracking off when the camera has neither.
 */
object FeatureMatchers {
    val matchesEvent24: (Feature?) -> Boolean = { it != null && FeatureFilter.autoTrackingPerson(it) }
    val matchesEvent28: (Feature?) -> Boolean = { it != null && FeatureFilter.autoTracking(it) }
}
