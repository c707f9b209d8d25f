/*
 * Function object used by SelectBravoBexFragment both as a LiveData observer and as a click
 * listener; callbackId picks the branch that invoke runs. The subscribe branch seeds
 * selectedModeState from a device LiveData, then chains a select-mode handler to keep it updated.
 * The find branch turns the matching device's first mode into modeListState, and that state's
 * observer toggles the check icons. The click branches read selectedModeState and pass its mac,
 * uid and idx to one of three view-model option calls, but only when the related setting list is
 * present.
 */
package bravobex.ui

import app.media.AppUtils.observeLiveData
import androidx.lifecycle.MutableLiveData
import com.drarano.unify.model.UiDevice
import app.media.AppUtils

// Callbacks of the IVA mode screen; callbackId selects what is done with the value.
class BravoBexClickHandler(
    val fragment: SelectBravoBexFragment,
    val callbackId: Int
) : Function1<Any?, Unit> {

    /**
     * Runs only the branch for callbackId; data has a different expected type in each branch.
     */
    override operator fun invoke(data: Any?) {
        when (callbackId) {
            BravoBexClickHandler.CALLBACK_SELECT_MODE -> {
                // A null emission is ignored, so the last selection stays in place rather than
                // being cleared.
                data?.let { fragment.selectBravoBexViewModel.selectedModeState.value = (data as UiDevice?) }
            }
            BravoBexClickHandler.CALLBACK_SUBSCRIBE_DEVICE -> {
                // data must be the device MutableLiveData. Its current value is written first, so
                // the selection is set even before any new emission.
                val device = data as MutableLiveData<UiDevice>
                val initial = device.value
                fragment.selectBravoBexViewModel.selectedModeState.value = initial
                // Later emissions of the same LiveData go through a select-mode handler and keep
                // replacing the selection.
                device.observeLiveData(
                    fragment,
                    BravoBexClickHandler(
                        fragment,
                        BravoBexClickHandler.CALLBACK_SELECT_MODE
                    )
                )
            }
            BravoBexClickHandler.CALLBACK_FIND_DEVICE -> {
                val devices = data as List<UiDevice>
                // The device matching the mac, uid and idx passed in the arguments
                val mac = fragment.arguments?.getString("key_mac")
                val uid = fragment.arguments?.getInt("key_uid")
                val idx = fragment.arguments?.getInt("key_idx")
                // A device matches only when its mac equals the argument and both uid and idx are
                // non-null and equal. uid and idx are null only when the fragment has no
                // arguments, and then nothing matches.
                val device = devices.firstOrNull {
                    when {
                        it.mac != mac -> false
                        uid == null || it.uid != uid -> false
                        idx == null || it.idx != idx -> false
                        else -> true
                    }
                }
                // Only the first mode entry counts. The values 52, 53 and 54 are copied to
                // modeListState; null, or any other value, leaves it unchanged. For example, a
                // mode list of [53, 52] sets the state to 53.
                val modeValue: Int? = device?.setting?.bravoBex?.mode?.get(0)
                if (modeValue != null && modeValue == 52) {
                    fragment.selectBravoBexViewModel.modeListState.value = 52
                } else if (modeValue != null && modeValue == 53) {
                    fragment.selectBravoBexViewModel.modeListState.value =
                        53
                } else {
                    if (modeValue == null) return
                    if (modeValue == 54) {
                        fragment.selectBravoBexViewModel.modeListState
                            .value = 54
                    }
                }
            }
            BravoBexClickHandler.CALLBACK_SHOW_MIDDLE_IMAGE -> {
                // Only whether ivaMotionZone has a first element matters. If it is null or empty,
                // the progress bar shows and imageFour is hidden; otherwise it is the reverse.
                val modeStr = (data as UiDevice?)?.setting?.ivaMotionZone
                val textData = modeStr?.firstOrNull()
                val ivBinding = fragment.viewBinding.imageFour
                val pBinding = fragment.viewBinding.progressBar
                if (textData == null) {
                    AppUtils.showView(pBinding)
                    AppUtils.hideView(ivBinding)
                } else {
                    AppUtils.hideView(pBinding)
                    AppUtils.showView(ivBinding)
                }
            }
            BravoBexClickHandler.CALLBACK_UPDATE_CHECK_ICONS -> {
                // At most one icon is visible: 52 shows imageTwo, 53 shows imageOne and 54 shows
                // imageThree. A null or any other value hides all three.
                val intVal = data as Int?
                AppUtils.setViewVisible(
                    fragment.viewBinding.imageTwo,
                    intVal != null && intVal == 52
                )
                AppUtils.setViewVisible(
                    fragment.viewBinding.imageOne,
                    intVal != null && intVal == 53
                )
                AppUtils.setViewVisible(
                    fragment.viewBinding.imageThree,
                    intVal != null && intVal == 54
                )
            }
            BravoBexClickHandler.CALLBACK_MIDDLE_LAYOUT_CLICK -> {
                // The click data is ignored; the target comes entirely from the current selection.
                val selectedDevice = fragment.selectBravoBexViewModel.selectedModeState.value
                val setting = selectedDevice?.setting
                val needDataList = setting?.ivaMotionZone
                // Only the list's presence is checked, so an empty ivaMotionZone still triggers
                // firstModeOption.
                if (needDataList != null) {
                    val vm = fragment.selectBravoBexViewModel
                        val selectedMode = vm.selectedModeState.value
                        if (selectedMode != null) {
                            val mac = selectedMode.mac
                            val uid = selectedMode.uid
                            val idx = selectedMode.idx
                            vm.firstModeOption(
                                mac,
                                uid,
                                idx
                            )
                        }
                    }
            }
            // As with the middle layout, but gated on ivaVirtualBorder and emitting to
            // secondModeOption.
            BravoBexClickHandler.CALLBACK_TOP_LAYOUT_CLICK -> {
                val selectedDevice = fragment.selectBravoBexViewModel.selectedModeState.value
                val setting = selectedDevice?.setting
                // The gate is on presence only; an empty ivaVirtualBorder still passes.
                val needDataList = setting?.ivaVirtualBorder
                if (needDataList != null) {
                    val vm = fragment.selectBravoBexViewModel
                        val selectedMode = vm.selectedModeState.value
                        if (selectedMode != null) {
                            val mac = selectedMode.mac
                            val uid = selectedMode.uid
                            val idx = selectedMode.idx
                            vm.secondModeOption(
                                mac,
                                uid,
                                idx
                            )
                        }
                    }
            }
            else -> {
                // This branch handles CALLBACK_BOTTOM_LAYOUT_CLICK and every unlisted id. It is
                // gated on ivaElectricFence and emits to thirdModeOption.
                val selectedDevice = fragment.selectBravoBexViewModel.selectedModeState.value
                val setting = selectedDevice?.setting
                // As above, an empty but non-null ivaElectricFence still calls thirdModeOption.
                val needDataList = setting?.ivaElectricFence
                if (needDataList != null) {
                    val vm = fragment.selectBravoBexViewModel
                        val selectedMode = vm.selectedModeState.value
                        if (selectedMode != null) {
                            val mac = selectedMode.mac
                            val uid = selectedMode.uid
                            val idx = selectedMode.idx
                            vm.thirdModeOption(
                                mac,
                                uid,
                                idx
                            )
                        }
                    }
            }
        }
    }

    /**
     * Ids are passed as callbackId. 7 has no branch of its own and falls to the else branch of
     * invoke.
     */
    companion object {
        const val CALLBACK_SELECT_MODE = 0
        const val CALLBACK_SUBSCRIBE_DEVICE = 1
        const val CALLBACK_FIND_DEVICE = 2
        const val CALLBACK_SHOW_MIDDLE_IMAGE = 3
        const val CALLBACK_UPDATE_CHECK_ICONS = 4
        const val CALLBACK_MIDDLE_LAYOUT_CLICK = 5
        const val CALLBACK_TOP_LAYOUT_CLICK = 6
        const val CALLBACK_BOTTOM_LAYOUT_CLICK = 7
    }
}
