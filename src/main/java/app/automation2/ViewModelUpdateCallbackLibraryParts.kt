package app.automation2

import io.reactivex.rxjava3.functions.Consumer
import com.drarano.uaprepository.model.AccountInfo
import com.drarano.uaprepository.model.Policy
import com.drarano.uaprepository.model.Promotion
import com.drarano.unify.model.UiAutomation
import com.drarano.unify.ui.activity.SharedAutomationViewModel
import com.drarano.unify.ui.activity.SharedPromotionViewModel
import com.drarano.unify.ui.base.BaseViewModel

/**
 * ViewModelUpdateCallback kind 0 (automations with a scene label), merged by R8: nothing in the app constructs these kinds, and they need members or classes of another version that the tree lacks, so they stay out of the build.
 */
fun ViewModelUpdateCallback.acceptLibraryParts(t: Any) {
        when (d) {
            0 -> {
                with(model as SharedAutomationViewModel) {
                    updateSceneIds(list as ArrayList<String>, true)
                    isLoading.postValue(false)
                    val scene = data as Policy.Scene?
                    labelLiveData.value = if(ended) {
                        // ended selects WorkaroundItem, otherwise PureScene; a null scene yields
                        // an empty id and name.
                        WorkaroundItem(scene?.sceneId ?: "", scene?.name?: "")
                    } else {
                        PureScene(scene?.sceneId ?: "", scene?.name?: "")
                    }
                    automationsLiveData.value = t as List<UiAutomation>
                }
            }
            else -> Unit
        }
}
