package clicks

import android.view.View
import app.binding.SearchBinding
import com.drarano.uaprepository.readAllDeviceInfo
import com.drarano.uaprepository.setAutomation
import com.drarano.unify.model.UiAutomation
import com.drarano.unify.ui.activity.SharedAutomationViewModel
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.schedulers.Schedulers
import meltano.MeltaNoFragment

/**
 * The automation edit screen's save (kind 23): the edited automation is saved under the name typed
 * in the name field (its own name when the field is empty). Once saved, the screen goes back
 * without the unsaved-edits question; a failure is reported through the view model.
 */
class ViewClickAction(
    private val fragment: MeltaNoFragment,
    private val kind: Int,
    private val binding: SearchBinding
) : (View) -> Unit {

    override fun invoke(view: View) {
        val model = fragment.sharedAutomationViewModel
        val edited = model.automationLiveData.value ?: return
        val automation = edited.copy(name = binding.etName.text.toString().ifEmpty { edited.name })
        model.saveAutomation(automation) {
            fragment.meltaNoViewModel.changed = true
            fragment.navigateBack()
        }
    }
}

/**
 * Saves an edited automation: it takes the place of its old version among the account's
 * automations (or joins them), and they are saved as the account's policy. The edited automation
 * and the list are published once the cloud has them; a failure goes to lastError.
 */
fun SharedAutomationViewModel.saveAutomation(automation: UiAutomation, onSaved: () -> Unit) {
    val others = automations.value.orEmpty()
    val saved = if (others.any { it.sceneId == automation.sceneId }) {
        others.map { if (it.sceneId == automation.sceneId) automation else it }
    } else {
        others + automation
    }
    val actionRules = automationConfig.enabledActionRules()
    isLoading.value = true
    disposables.add(
        repository.readAllDeviceInfo().take(1)
            .flatMap { devices -> repository.setAutomation(UiAutomation.toPolicy(saved, actionRules, devices)) }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doFinally { isLoading.value = false }
            .subscribe({
                automations.value = saved
                automationLiveData.value = automation
                onSaved()
            }, { lastError.value = it })
    )
}
