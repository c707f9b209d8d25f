/*
 * Each instance serves one step of a pipeline on SharedAutomationViewModel, chosen by n when it is
 * built. apply steps refresh the cached or pending automation lists, call the repository, or save
 * a policy. accept steps switch the loading flag, publish automation lists and record errors. Each
 * step casts its input to the type that step expects, so an instance may only be placed where that
 * type flows.
 */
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

// Rx mapper and consumer for the automation screens; [n] selects which step this instance performs.
class AutomationRxCallback(val model: SharedAutomationViewModel, val n:Int): Function<Any, Any>, Consumer<Any> {
    /**
     * Codes 3, 6, 11, 14, 15 and 18 and every code not listed here cast the input to Policy and
     * save it, so those codes differ only in name.
     */
    override fun apply(t: Any):Any {
        when(n) {
            0 -> {
                val automations = t as List<UiAutomation>
                model.cachedAutomations.clear()
                // The list is cleared before addAll, so the cache holds exactly the latest
                // emission. The value passed downstream is the result of addAll, not the list.
                return model.cachedAutomations.addAll(automations)
            }
            2 -> {
                val sceneIds = t as List<String>
                // Steps 2 and 13 do the same thing: they pass the emitted scene ids to
                // activeAutomation.
                return model.repository.activeAutomation(sceneIds)
            }
            3 -> {
                val policy = t as Policy
                return model.savePolicy(policy)
            }
            4 -> {
                // Steps 4, 5 and 12 ignore their input and only start a repository call.
                return model.repository.getDeviceList()
            }
            5 -> {
                return model.repository.getAutomation()
            }
            6 -> {
                val policy = t as Policy
                return model.savePolicy(policy)
            }
            10 -> {
                val automations = t as List<UiAutomation>
                model.pendingAutomations.clear()
                return model.pendingAutomations.addAll(automations)
            }
            11 -> {
                val policy = t as Policy
                return model.savePolicy(policy)
            }
            12 -> {
                return model.repository.getAutomation()
            }
            13 -> {
                val sceneIds = t as List<String>
                return model.repository.activeAutomation(sceneIds)
            }
            14 -> {
                val policy = t as Policy
                return model.savePolicy(policy)
            }
            15 -> {
                val policy = t as Policy
                return model.savePolicy(policy)
            }
            18 -> {
                val policy = t as Policy
                return model.savePolicy(policy)
            }
            else -> {
                val policy = t as Policy
                return model.savePolicy(policy)
            }
        }
    }

    /**
     * isLoading is updated with postValue, which is queued for the main thread, while the other
     * fields use setValue, which applies at once. In steps 1 and 9 the error can therefore reach
     * observers before loading turns false.
     */
    override fun accept(t: Any) {
        when(n) {
            1 -> {
                model.isLoading.postValue(false)
                model.lastError.setValue(t as Throwable)
            }
            7 -> {
                // Step 7 and every unlisted code, such as 0, only switch the loading flag on.
                model.isLoading.postValue(true)
            }
            8 -> {
                model.isLoading.postValue(false)
                model.automationsLiveData.setValue(t as List<UiAutomation>)
            }
            9 -> {
                model.isLoading.postValue(false)
                model.lastError.setValue(t as Throwable)
            }
            16 -> {
                // Unlike step 8, step 16 publishes the list without clearing isLoading.
                model.automationsLiveData.setValue(t as List<UiAutomation>)
            }
            17 -> {
                (t as Throwable).log()
                // Step 17 logs the error and stores it but leaves isLoading unchanged.
                model.lastError.setValue(t)
            }
            // Success sets dataLoaded to true, while step 21 sets it to false on error.
            20 -> {
                // The whole list is logged before it is published.
                DebugLog.logDebug(t)
                model.automationsLiveData.setValue(t as List<UiAutomation>)
                model.dataLoaded.setValue(true)
            }
            21 -> {
                model.dataLoaded.setValue(false)
                (t as Throwable).log()
                model.lastError.setValue(t)
            }
            else -> model.isLoading.postValue(true)
        }
    }

}
