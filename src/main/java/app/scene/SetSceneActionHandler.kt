/*
 * Routes each callback of the scene editor to one of fifteen branches, chosen by the index fixed
 * at construction, and any other index reloads the fragment. The branches read the fragment's
 * setSceneModel and sharedSceneModel. Most of them also write into its viewBinding, cast to
 * DetailBinding, so they can run only once that binding exists. Dialogs and page changes go
 * through fragment controllers cast to MainActivity. Applying scene changes runs on an RxJava io
 * thread, and its subscription is kept in the model's disposables.
 */
package app.scene

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Single
import app.binding.DetailBinding
import app.callbacks2.ActionLambda
import app.automation2.DialogCondition
import app.automation2.NegativeButton
import app.automation2.NeutralButton
import app.automation2.PositiveButton
import app.automation2.SettingsPage
import app.devices.ui.BackgroundTask
import app.managemain.MultiHandler
import app.media.AppUtils.setViewEnabled
import com.drarano.unify.R
import com.drarano.unify.model.UiScene
import com.drarano.unify.ui.activity.MainActivity
import io.reactivex.rxjava3.schedulers.Schedulers

class SetSceneActionHandler(private val fragment: SetSceneFragment, private val index: Int) :
    Function1<Any?, Unit> {
    override fun invoke(obj: Any?) {
        when (index) {
            0 -> {
                // The checks run in order, and only the first that holds shows a dialog: enabled
                // beats new, new beats dirty, and a clean non-default scene comes last. A clean
                // default scene shows nothing.
                if (fragment.setSceneModel.isEnabled) {
                    val dialogController = fragment.dialogController
                    val string = fragment.getString(R.string.scene_name_enabled)
                    val string2 = fragment.getString(R.string.scene_default_disabled_description)
                    val string3 = fragment.getString(R.string.pop_btn_ok)
                    // Here the OK button carries the shared no-op action, so pressing it runs no
                    // code of its own.
                    val cc = DialogCondition(string,string2, right = PositiveButton(NoOpAction.NOOP, string3))
                    (dialogController as MainActivity).showDialog(cc)
                } else if (fragment.setSceneModel.isNew) {
                    val dialogController2 = fragment.dialogController
                    val string4 = fragment.getString(R.string.scene_warning_changes_description)
                    val string5 = fragment.getString(R.string.no_actions_selected)
                    val string6 = fragment.getString(R.string.pop_btn_ok)
                    val cc = DialogCondition(title = string4,message = string5, right = PositiveButton(label = string6))
                    (dialogController2 as MainActivity).showDialog(cc)
                } else if (fragment.setSceneModel.isDirty) {
                    val dialogController3 = fragment.dialogController
                    val string7 = fragment.getString(R.string.scene_warning_changes_description)
                    val string8 = fragment.getString(R.string.scene_warning_changes_no_save_description)
                    val string9 = fragment.getString(R.string.pop_btn_ok)
                    val cc = DialogCondition(string7,message = string8, right = PositiveButton(label = string9))
                    (dialogController3 as MainActivity).showDialog(cc)
                } else if (!fragment.setSceneModel.isDefault) {
                    val dialogController4 = fragment.dialogController as MainActivity
                    val string10 = fragment.getString(R.string.scene_warning_changes_description)
                    val string11 = fragment.getString(R.string.scene_warning_not_default_description)
                    val string12 = fragment.getString(R.string.pop_btn_ok)
                    val cc = DialogCondition(string10,message = string11, right = PositiveButton(label = string12))
                    (dialogController4 as MainActivity).showDialog(cc)
                }
            }
            1 -> {
                // obj must be a List here, and its elements are treated as UiScene without a check
                // on each one.
                val commands = obj as List<*>
                val model = fragment.setSceneModel
                // fromCallable runs BackgroundTask with the scenes and the model on the io
                // scheduler, and the outcome is delivered on the Android main thread.
                val flowable = Single.fromCallable(BackgroundTask(commands as List<UiScene>, model)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                // The task posts the changes itself; its result (true) needs no handling.
                val subscriber = flowable.subscribe({ }, MultiHandler(28))
                // Keeping the subscription in the model's disposables lets it be disposed along
                // with the model's other subscriptions.
                model.disposables.add(subscriber)
            }
            2 -> {
                // Indexes 2, 4 and 6 fill the first, second and third scene slots from a UiScene.
                // The type's string labels each slot and the icon comes from the scene name, and
                // only the first slot also sets labelOne with the prefixed type text.
                val t: UiScene = (obj as UiScene)
                val x = fragment.viewBinding as DetailBinding
                x.labelThree.text = fragment.getString(t.type.stringResId)
                val sceneIconRes = SetSceneFragment.getSceneIconRes(t.name)
                x.imageOne.setImageResource(sceneIconRes)
                x.labelOne.text = fragment.getString(R.string.intuition_prefix, fragment.getString(t.type.stringResId))
            }
            3 -> {
                // Indexes 3, 5 and 7 set the texts of the three action buttons: a null value shows
                // the Apply text, and anything else shows the label from getActionLabel.
                val u = (fragment.viewBinding as DetailBinding).firstButton
                if (obj == null) {
                    u.text = fragment.getString(R.string.apply)
                } else {
                    u.text = fragment.getActionLabel(obj)
                }
            }
            4 -> {
                val t: UiScene = (obj as UiScene)
                val x = fragment.viewBinding as DetailBinding
                x.labelSix.text = fragment.getString(t.type.stringResId)
                x.imageTwo.setImageResource(SetSceneFragment.getSceneIconRes(t.name))
            }
            5 -> {
                val u = (fragment.viewBinding as DetailBinding).secondButton
                if (obj == null) {
                    u.text = fragment.getString(R.string.apply)
                } else {
                    u.text = fragment.getActionLabel(obj)
                }
            }
            6 -> {
                val t: UiScene = (obj as UiScene)
                val x = fragment.viewBinding as DetailBinding
                x.labelSeven.text = fragment.getString(t.type.stringResId)
                val sceneIconRes = SetSceneFragment.getSceneIconRes(t.name)
                x.imageThree.setImageResource(sceneIconRes)
            }
            7 -> {
                val u = (fragment.viewBinding as DetailBinding).thirdButton
                if (obj == null) {
                    u.text = fragment.getString(R.string.apply)
                } else {
                    u.text = fragment.getActionLabel(obj)
                }
            }
            8 -> {
                // obj must be a non-null Boolean, or the cast throws, and the value enables or
                // disables labelEight.
                val valueOf = java.lang.Boolean.valueOf(obj as Boolean)
                (fragment.viewBinding as DetailBinding).labelEight.setViewEnabled(valueOf)
            }
            9 -> {
                // Indexes 9, 10 and 11 open the action sheet for the primary, secondary and
                // tertiary change, and they do nothing while the model is locked.
                if (!fragment.setSceneModel.isLocked()) {
                    SetSceneFragment.showSelectActionSheet(fragment, fragment.setSceneModel.primaryChange)
                }
            }
            10 -> {
                if (!fragment.setSceneModel.isLocked()) {
                    SetSceneFragment.showSelectActionSheet(
                        fragment,
                        fragment.setSceneModel.secondaryChange
                    )
                }
            }
            11 -> {
                if (!fragment.setSceneModel.isLocked()) {
                    SetSceneFragment.showSelectActionSheet(
                        fragment,
                        fragment.setSceneModel.tertiaryChange
                    )
                }
            }
            12 -> {
                if (!fragment.setSceneModel.isLocked()) {
                    val sharedSceneViewModel = fragment.sharedSceneModel
                    val setSceneViewModel = fragment.setSceneModel
                    // The scene list may not be loaded yet, and when it is null nothing is saved
                    // and no selection is notified. With a loaded list, the model's mergeScenes
                    // result for that list is saved, and only then is notifySelected called.
                    val scenes = fragment.sharedSceneModel.sceneListLiveData.value as List<UiScene>?
                    if (scenes != null) {
                        sharedSceneViewModel.saveScene(setSceneViewModel.mergeScenes(scenes), null)
                        fragment.setSceneModel.notifySelected()
                    }
                }
            }
            13 -> {
                (fragment.progressController as MainActivity).selectPage(SettingsPage.Scene)
                fragment.setSceneModel.notifySelected()
            }
            14 -> {
                val dialogController5 = fragment.dialogController
                val string13 = fragment.getString(R.string.dialog_delete_scene)
                val string14 = fragment.getString(R.string.device_delete_confirmation_message)
                val string15 = fragment.getString(R.string.nav_left_cancel)
                val string16 = fragment.getString(R.string.pop_btn_remove)
                // The remove button runs ActionLambda with the fragment and index 11, while the
                // cancel button is given no action.
                val dd = ActionLambda(fragment, 11)
                val cc = DialogCondition(string13,string14, right = NegativeButton(string16) { dd() }, left = NeutralButton(string15))
                (dialogController5 as MainActivity).showDialog(cc)
            }
            else -> {
                // Any index above 14, or a negative one, reloads the fragment.
                fragment.reload()
            }
        }
    }
}
