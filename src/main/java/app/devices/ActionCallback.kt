/*
 * Zero-argument callback that, for action 0 or 1, calls planUseCase on the fragment's
 * activateCameraViewModel, and for any other code reloads the fragment.
 */
package app.devices

class ActionCallback(
    private val fragment: CameraSubscriptionFragment,
    private val action: Int
) : () -> Any {
    override fun invoke(): Any {
        when(action) {
            0 -> fragment.activateCameraViewModel.planUseCase()
            1 -> fragment.activateCameraViewModel.planUseCase()
            else -> fragment.reload()
        }
        return Unit
    }
}
