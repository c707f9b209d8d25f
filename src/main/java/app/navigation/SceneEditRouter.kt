/*
 * Opens the scene and schedule editor, passing its inputs as a Bundle of arguments. The other
 * methods each build a ReceiverActionsA or OneArgActionRef and invoke it at once.
 */
package app.navigation

import app.viewmodel.OneArgActionRef
import app.viewmodel.ReceiverActionsA
import android.os.Bundle
import app.automation2.BaseModel
import app.automation2.UiScheduleSettingAutomation as ScheduleSettingAutomation
import app.automation2.UiScheduleSettingDevice
import app.navigator.ActivityHost
import app.navigator.FragmentHelper
import app.rule.ScheduleEditFragment

// điều hướng edit scene

class SceneEditRouter (val navigator: ActivityHost) {
    /**
     * Edit mode is true exactly when sceneId is non-null, and scene_index is added only when
     * given.
     */
    fun openEditScene(sceneId: String?, canEditName: Boolean, model: BaseModel?, sceneIndex: Int?) {
        val activity = navigator
        val fragment = ScheduleEditFragment()
        val bundle = Bundle()
        bundle.putString("key_scene_id", sceneId)
        bundle.putBoolean("key_can_edit_name", canEditName)
        bundle.putBoolean("isEditMode", sceneId != null)
        if (sceneIndex != null) {
            bundle.putInt("scene_index", sceneIndex)
        }
        // A device model adds its ids and setting with type 1, and an automation model adds its
        // policy id with type 2. Any other model, like a null one, adds no type key.
        if (model != null) {
            val type: Int?
            if (model is UiScheduleSettingDevice) {
                bundle.putString("device_id", model.deviceID)
                bundle.putInt("device_uid", model.uid)
                bundle.putInt("device_idx", model.idx)
                // A null setting is stored as 0, so a device with no setting yields device_setting
                // 0.
                bundle.putInt("device_setting", model.setting ?: 0)
                type = 1
                bundle.putInt("type", type)
            } else if (model is ScheduleSettingAutomation) {
                val policyId = model.policyId
                bundle.putString("automation_sceneId", policyId)
                type = 2
                bundle.putInt("type", type)
            }
        }
        fragment.arguments = bundle
        // Passes true as the third argument, unlike AppRouter's firmware dialog, which passes
        // false.
        FragmentHelper.showFragment(activity, fragment, true)
    }

    fun start() {
        // The first number matches the target's arity (0 here, 1 for the id methods), followed by
        // this router, the method name and its JVM signature. The last number differs for each
        // method, 20 here.
        ReceiverActionsA(0, this, SceneEditRouter::class.java, "start", "start()V", 0, 20).invoke()
    }

    fun toSelectDevicePage(id: String) {
        // Same pattern with one argument: the id is passed to invoke.
        OneArgActionRef(1, this, SceneEditRouter::class.java, "toSelectDevicePage", "toSelectDevicePage(Ljava/lang/String;)V", 0, 21).invoke(id)
    }

    fun toSelectAutomationPage(id: String) {
        OneArgActionRef(1, this, SceneEditRouter::class.java, "toSelectAutomationPage", "toSelectAutomationPage(Ljava/lang/String;)V", 0, 22).invoke(id)
    }

    fun toDeletePage() {
        ReceiverActionsA(0, this, SceneEditRouter::class.java, "toDeletePage", "toDeletePage()V", 0, 1).invoke()
    }

    fun toProfilePage(id: String) {
        OneArgActionRef(1, this, SceneEditRouter::class.java, "toProfilePage", "toProfilePage(Ljava/lang/String;)V", 0, 7).invoke(id)
    }

    fun toSpecialDeviceSchedulePage(id: String) {
        OneArgActionRef(1, this, SceneEditRouter::class.java, "toSpecialDeviceSchedulePage", "toSpecialDeviceSchedulePage(Ljava/lang/String;)V", 0, 8).invoke(id)
    }

    fun toSelectTpyePage() {
        ReceiverActionsA(0, this, SceneEditRouter::class.java, "toSelectTpyePage", "toSelectTpyePage()V", 0, 0).invoke()
    }

    /** Opens the schedule editor for a new schedule (ReceiverActionsA's kind 25). */
    fun openAddAndEditSchedule() {
        ReceiverActionsA(0, this, SceneEditRouter::class.java, "openAddAndEditSchedule", "openAddAndEditSchedule()V", 0, 25).invoke()
    }
}
