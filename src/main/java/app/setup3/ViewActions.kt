/*
 * Maps an integer kind to one action on a BarcodeScanFragment, so one class can serve several
 * callbacks. Kinds 0 and 1 show the exit confirmation, 2 opens the mode page, 4 reloads, and 3 or
 * any other value starts the camera.
 */
package app.setup3

class ViewActions(val owner: BarcodeScanFragment, val kind: Int) :
    Function0<Unit> {
    override fun invoke() {

        when (kind) {
            0 -> {
                BaseSetupFragment.showExitConfirm(owner)
                return Unit
            }

            1 -> {
                BaseSetupFragment.showExitConfirm(owner)
                return Unit
            }

            2 -> {
                owner.viewModel.openModePage()
                return Unit
            }

            3 -> {
                owner.startCamera()
                return Unit
            }

            4 -> {
                owner.reload()
                return Unit
            }

            else -> {
                owner.startCamera()
                return Unit
            }
        }
    }
}
