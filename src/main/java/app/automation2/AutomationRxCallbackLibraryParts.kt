package app.automation2

import io.reactivex.rxjava3.functions.Consumer
import io.reactivex.rxjava3.functions.Function
import app.media.DebugLog
import com.drarano.uaprepository.activeAutomation
import com.drarano.uaprepository.getAutomation
import com.drarano.uaprepository.getDeviceList
import com.drarano.uaprepository.model.Policy
import com.drarano.uaprepository.utils.log
import com.drarano.unify.model.UiAutomation
import com.drarano.unify.ui.activity.SharedAutomationViewModel

/**
 * AutomationRxCallback step 19 (scene ids of automations), merged by R8: nothing in the app constructs these kinds, and they need members or classes of another version that the tree lacks, so they stay out of the build.
 */
fun AutomationRxCallback.applyLibraryParts(t: Any): Any {
        return when (n) {
            19 -> {
                val automation = t as List<UiAutomation?>
                val sceneIds = mutableListOf<String>()
                // Null automations and null scene ids are skipped, so the result can be shorter
                // than the input; an empty input gives an empty list.
                automation.forEach { a: UiAutomation? ->
                    a?.sceneId?.apply {
                        sceneIds.add(this)
                    }
                }
                // Scene ids reach the model before they are returned to the next step.
                model.updateSceneIds(sceneIds, true,false)
                return sceneIds
            }
            else -> t
        }
}
