package app.devices

import app.automation2.ErrorMessage

/**
 * Outcome of activating cameras on the subscription, observed by [CameraSubscriptionFragment].
 */
sealed class ActivateCamera {
    /** [activeCamera] is the number of cameras active on the plan afterwards. */
    data class ActivateSuccess(val activeCamera: Int) : ActivateCamera()

    data class ActivateFailed(val error: ErrorMessage) : ActivateCamera()
}
