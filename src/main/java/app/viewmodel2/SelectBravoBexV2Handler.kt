/*
 * Routes each callback to the branch chosen at construction, reading and writing state on the
 * host's view model and its ProgressScreenBinding. Branches 0 and 1 keep selectedModeState in line
 * with a selected device. Branch 2 uses the device list to set modeListState and the layout
 * visibility. Branches 3 and 4 toggle images from the motion zone and the mode id. The last three
 * branches are clicks that send the selected device's mac, uid and idx with selectedModeId to a
 * view-model method. They only act after selectedModeState has been filled by branch 0 or 1.
 */
package app.viewmodel2

import androidx.lifecycle.MutableLiveData
import app.binding.ProgressScreenBinding
import app.device2.SettingType
import app.media.AppUtils.hideView
import app.media.AppUtils.observeLiveData
import app.media.AppUtils.setViewVisible
import app.media.AppUtils.showView
import com.drarano.unify.model.Setting
import com.drarano.unify.model.UiDevice

/**
 * One class serves eight callbacks. Any branch value other than 0 to 6, including negatives, runs
 * the electric-fence branch.
 */
internal class SelectBravoBexV2Handler(
    private val host: SelectBravoBexFragment,
    // 分支判別碼。對應 when(branch) 中的每個分支，從 0 到 7 排列
    private val branch: Int
) : (Any?) -> Unit {

    /**
     * The input is cast for each branch without a check, so a value of the wrong type throws
     * ClassCastException.
     */
    override fun invoke(o: Any?) { when(branch) {

        // Branch 0: 收到非空的 UiDevice 時，將其更新至選取狀態的變數
        0 -> { (o as UiDevice?)?.let { host.getBravoBexViewModel().selectedModeState.value = it } }

        // Branch 1: 接收 MutableLiveData<UiDevice>，同步目前的值並持續觀察
        1 -> {
            // The generic type is erased, so the cast only checks for MutableLiveData.
            val data = o as MutableLiveData<UiDevice>
            // The current value is copied at once, null included, so the state is set before the
            // first emission.
            host.getBravoBexViewModel().selectedModeState.value = data.value
            // Later emissions go to a branch-0 handler, which skips nulls, unlike the direct copy
            // above.
            data.observeLiveData(host, SelectBravoBexV2Handler(host, 0))
        }

        // Branch 2: 接收設備列表，尋找目標設備。依所選模式的 setMode 更新模式，再依 supMode 更新視圖的顯示狀態
        2 -> {
            val devices = o as List<UiDevice>
            val binding = host.viewBinding as ProgressScreenBinding

            // 找不到對應的 setMode 時視為 52
            val setMode = devices.firstOrNull { it.mac == host.arguments?.getString("key_mac") && it.uid == host.arguments?.getInt(
                "key_uid") && it.idx == host.arguments?.getInt("key_idx")
            }?.setting?.zalreTec?.find {
                // A MOTION_AND_HUMAN selection is looked up under the MOTION entry; any other id
                // is matched as it is.
                it.value == (if (host.getBravoBexViewModel().selectedModeId == Setting.ZalreTec.Mode.MOTION_AND_HUMAN.value) {
                    Setting.ZalreTec.Mode.MOTION
                } else {
                    host.getBravoBexViewModel().selectedModeId
                })
            }?.setMode?.firstOrNull() ?: 52

            // Only 52, 53 and 54 update modeListState; any other setMode leaves it unchanged.
            // Example: no matching device makes setMode 52, so modeListState becomes 52.
            when (setMode) {
                52 -> { host.getBravoBexViewModel().modeListState.value = 52 }
                53 -> { host.getBravoBexViewModel().modeListState.value = 53 }
                54 -> { host.getBravoBexViewModel().modeListState.value = 54 }
            }

            // The same device and entry lookup is repeated to read supMode. It is null when the
            // device, setting, entry or supMode is missing.
            val supMode = devices.firstOrNull { it.mac == host.arguments?.getString("key_mac") && it.uid == host.arguments?.getInt(
                "key_uid") && it.idx == host.arguments?.getInt("key_idx")
            }?.setting?.zalreTec?.find {
                it.value == (if (host.getBravoBexViewModel().selectedModeId == Setting.ZalreTec.Mode.MOTION_AND_HUMAN.value) {
                    Setting.ZalreTec.Mode.MOTION
                } else {
                    host.getBravoBexViewModel().selectedModeId
                })
            }?.supMode

            // After handleMissingModes the code goes on, and the null supMode hides all three
            // layouts.
            if (supMode == null) {
                host.handleMissingModes()
            }

            // Each layout is shown only when supMode lists its setting type.
            binding.middleLayout.setViewVisible(supMode?.contains(SettingType.setting_motion_zone) == true)
            binding.topLayout.setViewVisible(supMode?.contains(SettingType.setting_virtual_border) == true)
            binding.bottomLayout.setViewVisible(supMode?.contains(SettingType.setting_electric_fence) == true)
        }

        // Branch 3: 監聽設定區域，若發現當前選定模式，則觸發顯示/隱藏處理
        3 -> {
            // With a null selectedModeId the find matches a zone whose type is null.
            val ivaMotionZone = (o as UiDevice?)?.setting?.ivaMotionZone?.find {
                it.type == host.getBravoBexViewModel().selectedModeId?.let { modeId ->
                    if (modeId == Setting.ZalreTec.Mode.MOTION_AND_HUMAN.value) {
                        Setting.ZalreTec.Mode.MOTION
                    } else {
                        modeId
                    }
                }
            }
            (host.viewBinding as ProgressScreenBinding).run {
                // A null device or no matching zone shows the progress bar and hides imageFour.
                if (ivaMotionZone == null) {
                    progressBar.showView()
                    imageFour.hideView()
                } else {
                    progressBar.hideView()
                    imageFour.showView()
                }
            }

        }

        // Branch 4: 監聽當前模式 ID 變更，依據預設布林邏輯更新顯示
        4 -> { (host.viewBinding as ProgressScreenBinding).run {
            // At most one image is visible. Example: 53 shows only imageOne, and null or any other
            // value hides all three.
            val modeId = o as Int?

            imageTwo.setViewVisible(modeId == 52)
            imageOne.setViewVisible(modeId == 53)
            imageThree.setViewVisible(modeId == 54)
        } }

        // Branch 5: 點擊移動區域，設備有 ivaMotionZone 時送出設備與模式資訊
        5 -> {
            // Nothing is sent unless the selected device has a motion zone and selectedModeId is
            // not null.
            val setting = (host.getBravoBexViewModel().selectedModeState.value as UiDevice?)?.setting?.ivaMotionZone

            setting?.apply {
                val viewModel = host.getBravoBexViewModel()
                (viewModel.selectedModeState.value as UiDevice?)?.apply {
                    viewModel.selectedModeId?.let { modeId ->
                        viewModel.firstModeOption(mac, uid, idx, modeId)
                    }
                }
            }
        }

        // Branch 6: 點擊虛擬邊界，設備有 ivaVirtualBorder 時送出設備與模式資訊
        6 -> {
            // This branch requires a virtual border and a non-null selectedModeId, the same as
            // branch 5.
            val setting = (host.getBravoBexViewModel().selectedModeState.value as UiDevice?)?.setting?.ivaVirtualBorder

            setting?.apply {
                val viewModel = host.getBravoBexViewModel()
                (viewModel.selectedModeState.value as UiDevice?)?.apply {
                    viewModel.selectedModeId?.let { modeId ->
                        viewModel.secondModeOption(mac, uid, idx, modeId)
                    }
                }
            }
        }

        // Branch 7: 點擊電子圍籬，設備有 ivaElectricFence 時送出設備與模式資訊
        else -> {
            // Branch 7 and every other value, including negatives, end here, and an electric fence
            // is required.
            val setting = (host.getBravoBexViewModel().selectedModeState.value as UiDevice?)?.setting?.ivaElectricFence

            setting?.apply {
                val viewModel = host.getBravoBexViewModel()
                (viewModel.selectedModeState.value as UiDevice?)?.apply {
                    viewModel.selectedModeId?.let { modeId ->
                        viewModel.thirdModeOption(mac, uid, idx, modeId)
                    }
                }
            }
        }
    } }
}
