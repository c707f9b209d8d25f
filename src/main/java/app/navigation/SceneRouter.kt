/*
 * Opens the scene creation screens. openScene replaces the current page with AddSceneFragment, and
 * openAddScene pushes SetSceneFragment with arguments picked by the list item type. The other
 * methods each build a ReceiverActionsB or OneArgActionRef and invoke it at once.
 */
package app.navigation

import com.drarano.unify.model.SceneType
import app.viewmodel.OneArgActionRef
import app.viewmodel.ReceiverActionsB
import android.os.Bundle
import app.auth2.BundleUtils
import app.navigator.ActivityHost
import app.navigator.FragmentHelper
import app.scene.SetSceneFragment
import app.ui.addscene.AddSceneDevice
import app.ui.addscene.AddSceneFragment
import app.ui.addscene.AutomationItem
import app.ui.addscene.SceneListItem

// dẫn đến màn hình tạo màn scene
class SceneRouter constructor(
    val navigator: ActivityHost
) {
    fun openScene(currentScene: String) {
        val fragment = AddSceneFragment()
        val bundle = Bundle()
        bundle.putString("sceneType", currentScene)
        fragment.arguments = bundle
        // Replaces the current fragment instead of pushing it as openAddScene does.
        FragmentHelper.replaceFragment(navigator, fragment)
    }
    /**
     * The key sceneType holds a String in openScene but an Int in the device branch here.
     */
    fun openAddScene(sceneType: String, addSceneInfo: SceneListItem, isEdit: Boolean) {
        val activity = navigator
        val fragment = SetSceneFragment()
        // A device item passes its identifiers and functionType with sceneType 1.
        if (addSceneInfo is AddSceneDevice) {
            val bundle = Bundle()
            bundle.putString("currentScene", sceneType)
            bundle.putInt("functionType", addSceneInfo.functionType)
            bundle.putString("mac", addSceneInfo.mac)
            bundle.putInt("uid", addSceneInfo.uid)
            bundle.putInt("idx", addSceneInfo.idx)
            bundle.putString("solsalixNo", addSceneInfo.solsalixNo)
            bundle.putInt("sceneType", 1)
            bundle.putBoolean("isEdit", isEdit)
            fragment.arguments = bundle
        } else if (addSceneInfo is AutomationItem) {
            // An automation item's bundle comes from BundleUtils.createBundle with the
            // currentScene key, 2, the given sceneType and the sceneType key, and then gets its
            // sceneId.
            val bundle = BundleUtils.createBundle("currentScene", 2, sceneType, "sceneType")
            bundle.putString("sceneId", addSceneInfo.automationInfo.sceneId)
            bundle.putBoolean("isEdit", isEdit)
            fragment.arguments = bundle
        }
        // An item of any other type still opens SetSceneFragment, but with no arguments.
        FragmentHelper.showFragment(activity, fragment, true)
    }

    fun toBedtimePage() {
        // The ReceiverActionsB takes no argument; its last number, 11 here, differs for each
        // method.
        ReceiverActionsB(0, this, SceneRouter::class.java, "toBedtimePage", "toBedtimePage()V", 0, 11).invoke()
    }

    fun toGeofencing() {
        ReceiverActionsB(0, this, SceneRouter::class.java, "toGeofencing", "toGeofencing()V", 0, 6).invoke()
    }

    fun toGeofencingSetting() {
        ReceiverActionsB(0, this, SceneRouter::class.java, "toGeofencingSetting", "toGeofencingSetting()V", 0, 7).invoke()
    }

    fun toOtherMobileDevicesManage() {
        ReceiverActionsB(0, this, SceneRouter::class.java, "toOtherMobileDevicesManage", "toOtherMobileDevicesManage()V", 0, 9).invoke()
    }

    fun backToScene() {
        ReceiverActionsB(0, this, SceneRouter::class.java, "backToScene", "backToScene()V", 0, 10).invoke()
    }

    fun toSceneDetail(sceneType: SceneType) {
        // One-argument form: the SceneType goes to invoke, with last number 29.
        OneArgActionRef(1, this, SceneRouter::class.java, "toSceneDetail", "toSceneDetail(Lcom/drarano/unify/model/SceneType;)V", 0, 29).invoke(sceneType)
    }
}
