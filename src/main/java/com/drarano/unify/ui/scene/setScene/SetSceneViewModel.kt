/*
 * Keeps three scene slots, selected, secondary and tertiary, each with a change LiveData holding
 * one device, one automation or null. combinedScenes listens to the three changes through
 * SceneObserver, notifySelected looks up the selected scene in sceneList by name, and mergeScenes
 * writes each slot's change into a copy of a scene list. mode gates canSave and picks which list a
 * null change filters.
 */
package com.drarano.unify.ui.scene.setScene

import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import app.media.removeMatching
import app.media.AppUtils.replaceMatching
import app.scene.ActionMatcher
import app.scene.SceneObserver
import app.viewmodel.NavigationHandler
import com.drarano.unify.model.UiScene
import com.drarano.unify.model.UiScene.SceneAutomation
import com.drarano.unify.model.UiScene.SceneDevice
import com.drarano.unify.ui.base.BaseViewModel

class SetSceneViewModel(onSceneSelected: NavigationHandler) : BaseViewModel() {

    val onSceneSelected: (Any?) -> Unit = onSceneSelected
    /**
     * Name of the scene mergeScenes appends when nothing matches selectedScene; the other two
     * slots name a new scene after their own LiveData.
     */
    var sceneName: String = "HOME"
    var deviceIndex: Int = -1
    var deviceMac: String = ""
    var automationIndex: Int = -1
    var sceneIndex: Int = -1
    var sceneLocation: String = ""
    var sceneDescription: String = ""
    var isNew: Boolean = true
    val sceneList = MutableLiveData<Any?>()
    /**
     * selectedScene, secondaryScene and tertiaryScene are read as UiScene and compared only by
     * name, so any scene with that name counts as the same scene.
     */
    val selectedScene = MutableLiveData<Any?>()
    /**
     * Each change LiveData holds a SceneDevice or SceneAutomation to write into its slot's scene,
     * or null to filter that scene's lists; in mergeScenes any other value leaves a found scene
     * untouched.
     */
    val primaryChange = MutableLiveData<Any?>()
    val secondaryScene = MutableLiveData<Any?>()
    val secondaryChange = MutableLiveData<Any?>()
    val tertiaryScene = MutableLiveData<Any?>()
    val tertiaryChange = MutableLiveData<Any?>()

    val combinedScenes: MediatorLiveData<Any?>

    init {
        // Each change source gets its own SceneObserver, built from the mediator, this model and
        // the slot index 0, 1 or 2; MediatorLiveData only observes its sources while it has an
        // active observer itself.
        combinedScenes = MediatorLiveData<Any?>().apply {
            addSource(primaryChange, SceneObserver(this, this@SetSceneViewModel, 0))
            addSource(secondaryChange, SceneObserver(this, this@SetSceneViewModel, 1))
            addSource(tertiaryChange, SceneObserver(this, this@SetSceneViewModel, 2))
        }
    }

    /**
     * Because run is called on the nullable result, onSceneSelected receives null when sceneList
     * is unset, empty, or holds no scene named like selectedScene; with several matches it gets
     * the first.
     */
    fun notifySelected(){
        (sceneList.value as List<UiScene>?)?.firstOrNull { scene ->
            scene.name == (selectedScene.value as UiScene?)?.name
        }.run {
            onSceneSelected.invoke(this)
        }

    }

    /**
     * At 1, canSave may be true and a null change filters the device list; any other value, null
     * included, blocks saving and makes a null change filter the automation list.
     */
    var mode: Int? = 0
    var isEdited = false
    var isDefault = false
    var isDirty = false
    var isEnabled = false
    /**
     * Example: with mode 1, isNew false, isEdited false, isDirty false and isDefault true, saving
     * is blocked; flipping any one of those four allows it, while any mode other than 1 always
     * blocks.
     */
    val canSave: Boolean
        get() = mode == 1 && (isNew || isEdited || isDirty || !isDefault)

    /** The model is locked while it loads; a locked model ignores taps (a new scene is saved too). */
    fun isLocked(): Boolean = isLoading.value == true

    /**
     * Applies the slots in order, primary, secondary, tertiary. Example: given [A with devices
     * [d1]], selectedScene named A and primaryChange a device d2, A's devices become
     * replaceMatching's result; a secondaryScene B not in the list with a null change appends B
     * with empty lists; a null tertiaryScene adds nothing, giving [A, B].
     */
    fun mergeScenes(updatedScenes: List<UiScene>): ArrayList<UiScene> {
        // toMutableList copies only the list: the UiScene objects are shared with updatedScenes,
        // so the device and automation lists set below also change the caller's scenes, while
        // updatedScenes keeps its size and order.
        val mutableScenes = updatedScenes.toMutableList()
        // All three lookups run before any scene is appended, so a scene added for one slot is
        // never a later slot's match; two slots naming the same scene both edit that one object in
        // turn.
        var targetScene = mutableScenes.firstOrNull { scene ->
            scene.name == (selectedScene.value as UiScene?)?.name
        }
        var secondaryMatch = mutableScenes.firstOrNull { scene ->
            scene.name == (secondaryScene.value as UiScene?)?.name
        }
        var tertiaryMatch = mutableScenes.firstOrNull { scene ->
            scene.name == (tertiaryScene.value as UiScene?)?.name
        }

        // Handle primary change
        if (targetScene == null) {
            // With no match the primary slot always appends a scene, even when the change is null,
            // which gives one with empty device and automation lists.
            val automations =
                if (primaryChange.value != null && primaryChange.value is SceneAutomation) {
                    listOf(primaryChange.value as SceneAutomation)
                } else {
                    emptyList()
                }
            val devices =
                if (primaryChange.value != null && primaryChange.value is SceneDevice) {
                    listOf(primaryChange.value as SceneDevice)
                } else {
                    emptyList()
                }
            mutableScenes.add(
                UiScene(
                    name = sceneName,
                    automationList = automations,
                    deviceList = devices
                )
            )
        } else if (primaryChange.value is SceneDevice) {
            // The device check comes before the automation check, and a non-null value of neither
            // type takes no branch, leaving the found scene as it was.
            targetScene.deviceList = targetScene.deviceList.replaceMatching(
                primaryChange.value as SceneDevice,
                ActionMatcher(this, 0)
            )
        } else if (primaryChange.value is SceneAutomation) {
            targetScene.automationList = targetScene.automationList.replaceMatching(
                primaryChange.value as SceneAutomation,
                ActionMatcher(this, 1)
            )
        } else if (primaryChange.value == null) {
            // A null change filters with removeMatching, the device list when mode is 1 and the
            // automation list otherwise; each branch in the method passes its own ActionMatcher
            // index, 0 to 11.
            if (1 == mode) {
                val updatedDevices =
                    targetScene.deviceList.removeMatching(ActionMatcher(this, 6))
                // An empty filtered list is stored as emptyList() rather than as the list
                // removeMatching returned.
                if (updatedDevices.isEmpty()) {
                    targetScene.deviceList = emptyList()
                } else {
                    targetScene.deviceList = updatedDevices
                }
            } else {
                val updatedAutomations =
                    targetScene.automationList.removeMatching(ActionMatcher(this, 7))
                if (updatedAutomations.isEmpty()) {
                    targetScene.automationList = emptyList()
                } else {
                    targetScene.automationList = updatedAutomations
                }
            }
        }

        // Handle secondary change
        if (secondaryMatch == null) {
            val automations =
                if (secondaryChange.value != null && secondaryChange.value is SceneAutomation) {
                    listOf(secondaryChange.value as SceneAutomation)
                } else {
                    emptyList()
                }
            val devices =
                if (secondaryChange.value != null && secondaryChange.value is SceneDevice) {
                    listOf(secondaryChange.value as SceneDevice)
                } else {
                    emptyList()
                }

            // Unlike the primary slot, the secondary and tertiary slots append a scene only while
            // their scene LiveData is set, and name it after that scene.
            if (secondaryScene.value != null) mutableScenes.add(
                UiScene(
                    name = (secondaryScene.value!! as UiScene).name,
                    automationList = automations,
                    deviceList = devices
                )
            )

        } else if (secondaryChange.value is SceneDevice) {
            secondaryMatch.deviceList = secondaryMatch.deviceList.replaceMatching(
                secondaryChange.value as SceneDevice,
                ActionMatcher(this, 2)
            )
        } else if (secondaryChange.value is SceneAutomation) {
            secondaryMatch.automationList = secondaryMatch.automationList.replaceMatching(
                secondaryChange.value as SceneAutomation,
                ActionMatcher(this, 3)
            )
        } else if (secondaryChange.value == null) {
            if (1 == mode) {
                val filteredDevices = secondaryMatch.deviceList.removeMatching(ActionMatcher(this, 8))
                if (filteredDevices.isEmpty()) {
                    secondaryMatch.deviceList = emptyList()
                } else {
                    secondaryMatch.deviceList = filteredDevices
                }
            } else {
                val filteredAutomations = secondaryMatch.automationList.removeMatching(ActionMatcher(this, 9))
                if (filteredAutomations.isEmpty()) {
                    secondaryMatch.automationList = emptyList()
                } else {
                    secondaryMatch.automationList = filteredAutomations
                }
            }
        }

        // Handle tertiary change
        if (tertiaryMatch == null) {
            val automations =
                if (tertiaryChange.value != null && tertiaryChange.value is SceneAutomation) {
                    listOf(tertiaryChange.value as SceneAutomation)
                } else {
                    emptyList()
                }
            val devices =
                if (tertiaryChange.value != null && tertiaryChange.value is SceneDevice) {
                    listOf(tertiaryChange.value as SceneDevice)
                } else {
                    emptyList()
                }
            if (tertiaryScene.value != null) mutableScenes.add(
                UiScene(
                    name = (tertiaryScene.value!! as UiScene).name,
                    automationList = automations,
                    deviceList = devices
                )
            )
        } else if (tertiaryChange.value is SceneDevice) {
            tertiaryMatch.deviceList = tertiaryMatch.deviceList.replaceMatching(
                tertiaryChange.value as SceneDevice,
                ActionMatcher(this, 4)
            )
        } else if (tertiaryChange.value is SceneAutomation) {
            tertiaryMatch.automationList = tertiaryMatch.automationList.replaceMatching(
                tertiaryChange.value as SceneAutomation,
                ActionMatcher(this, 5)
            )
        } else if (tertiaryChange.value == null) {
            if (1 == mode) {
                val filteredDevices = tertiaryMatch.deviceList.removeMatching(ActionMatcher(this, 10))
                if (filteredDevices.isEmpty()) {
                    tertiaryMatch.deviceList = emptyList()
                } else {
                    tertiaryMatch.deviceList = filteredDevices
                }
            } else {
                val filteredAutomations = tertiaryMatch.automationList.removeMatching(ActionMatcher(this, 11))
                if (filteredAutomations.isEmpty()) {
                    tertiaryMatch.automationList = emptyList()
                } else {
                    tertiaryMatch.automationList = filteredAutomations
                }
            }
        }

        return mutableScenes as ArrayList<UiScene>
    }
}
