/*
 * Shows one scene setting screen, for either a device action or an automation, and lets the user
 * pick actions for up to three scenes. onCreateViewHook copies the fragment arguments into the
 * fragment-scoped SetSceneViewModel and seeds primaryChange. setupViews fills the panels from the
 * activity-scoped device, automation and scene models, and it observes the view model's scene and
 * change LiveData. Picking in SelectActionBottomSheet writes into primaryChange, secondaryChange
 * or tertiaryChange, and their observers relabel the matching button through getActionLabel. Scene
 * updates and button clicks are passed to SetSceneActionHandler together with a case number.
 */
package app.scene

import app.media.AppUtils.setViewEnabled
import app.media.AppUtils.hideView
import app.media.AppUtils.observeLiveData
import app.media.AppUtils.setViewVisible
import app.media.AppUtils.showView
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.lifecycle.MutableLiveData

import app.automation.addevent.getEventIconRes
import app.binding.DetailBinding
import app.media.AppUtils.dpToPx
import app.media.AppUtils.getDeviceIconResWithDefaults
import app.media.AppUtils.getSettingIconRes
import app.media.AppUtils.setDebouncedClick
import app.scene.detail.SceneDetailIcons
import app.ui.base.BaseFragment

import com.drarano.unify.R
import com.drarano.unify.model.UiScene
import com.drarano.unify.ui.activity.SharedAutomationViewModel
import com.drarano.unify.ui.activity.SharedDeviceViewModel
import com.drarano.unify.ui.activity.SharedSceneViewModel
import com.drarano.unify.ui.scene.setScene.SetSceneViewModel

import org.koin.androidx.viewmodel.ext.android.activityViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel

import timber.log.Timber

class SetSceneFragment : BaseFragment<DetailBinding>() {
   /**
    * Koin creates setSceneModel for this fragment alone, while the three shared models come from
    * the activity through activityViewModel and are reused by every fragment of that activity.
    */
   val setSceneModel by viewModel<SetSceneViewModel>()
   val sharedSceneModel by activityViewModel<SharedSceneViewModel>()
   private val sharedDeviceModel by activityViewModel<SharedDeviceViewModel>()
   private val sharedAutomationModel by activityViewModel<SharedAutomationViewModel>()

   override fun createViewBinding(inflater: LayoutInflater, container: ViewGroup?): DetailBinding {
      return DetailBinding.inflate(inflater, container, false)
   }

   override fun setupViews() = with(viewBinding) {
      // the scene name argument is mandatory
      arguments?.getString("currentScene")!!
      // Each value falls back to 0 or an empty string when there are no arguments, and
      // Bundle.getInt also returns 0 for a missing key.
      val functionType = arguments?.getInt("functionType") ?: 0
      val mac = arguments?.getString("mac") ?: ""
      val uid = arguments?.getInt("uid") ?: 0
      val idx = arguments?.getInt("idx") ?: 0
      val sceneId = arguments?.getString("sceneId") ?: ""

      val bottomPanel = this.bottomPanel
      val imageOne = this.imageOne

      // Only sceneType 1 takes the device path. Every other value, including 2 and unknown ones,
      // takes the automation branch below.
      val isSetSceneMode = arguments?.getInt("sceneType") == 1
      if (isSetSceneMode) {
         // The callback fills labelTwo with the fetched device's name, and a null value leaves the
         // label text null.
         sharedDeviceModel.fetchDevice(mac, uid, idx) { deviceName ->
            labelTwo.text = deviceName.value?.name
         }

         // The bottom panel opens the same sheet as firstButton, so either one edits
         // primaryChange.
         bottomPanel.setDebouncedClick(500L) {
            showSelectActionSheet(setSceneModel.primaryChange)
         }

         val isNewScene = setSceneModel.isNew

         labelEight.apply {
            // The indicator is shown and the controls are disabled when the scene is new, enabled,
            // dirty or not default. A new scene gets selection_off, and a non-default or dirty one
            // gets selection_partial. When only isEnabled holds, neither branch sets an image, so
            // imageFive keeps its previous drawable.
            if (isNewScene || setSceneModel.isEnabled || setSceneModel.isDirty || !setSceneModel.isDefault) {
               labelEight.setViewEnabled(false)
               imageFive.showView()
               
               if (setSceneModel.isNew) {
                  imageFive.setImageResource(R.drawable.selection_off)
               } else if (!setSceneModel.isDefault || setSceneModel.isDirty) {
                  imageFive.setImageResource(R.drawable.selection_partial)
               }

               rightLayout.setViewEnabled(false)
            } else {
               imageFive.hideView()
               rightLayout.setViewEnabled(true)
               labelEight.setViewEnabled(true)
            }
         }

          // The lambda parameter shadows the outer functionType and is called with that same
          // value. Types 513, 16 and 19 get their own labels, and any other type gets an empty
          // string.
          val getDefaultLabel5: (Int) -> String = { functionType ->
         when (functionType) {
            513 -> getString(R.string.privacy_mode)
            16 -> getString(R.string.setup_type_plug)
            19 -> getString(R.string.item_siren_on)
            else -> ""
               }
         }
            labelFive.setText(getDefaultLabel5(functionType))

         imageOne.setImageResource(SceneDetailIcons.getFunctionIconRes(functionType))

         // Device mode hides the top panel, while automation mode hides the bottom panel further
         // down.
         topPanel.hideView()

      } else {
         // The first automation whose sceneId matches is used. If the list is not loaded yet or
         // nothing matches, the left layout, label and icon are left as they are.
         val automation = sharedAutomationModel.automations.value
            ?.firstOrNull { it.sceneId == sceneId }

         automation?.let {
            // The old icons are cleared first so that rebuilding the row does not duplicate them.
            leftLayout.removeAllViews()

            // Each event's state is looked up by the automation's solsaLixId, uid, idx and the
            // event type, and the icon is then chosen by the event value.
            it.event.forEach { event ->
               val eventIcon = sharedDeviceModel.getEventState(
                  it.solsaLixId, it.uid, it.idx, event.type
               ).getEventIconRes(event.value)
               leftLayout.addView(createIconView(eventIcon))
            }

            // The arrow separates the event icons from the action icons that follow.
            leftLayout.addView(createIconView(R.drawable.scene_symbol_sigle_arrow))

            // one icon per action type, in the order the types first appear
            it.action.distinctBy { action -> action.type }.forEach { action ->
               leftLayout.addView(createIconView(getSettingIconRes(action.type)))
            }

            labelTwo.setText(it.name)

            // The device type and model, both looked up by uid, idx and solsaLixId, pick the icon
            // for the main image.
            val deviceType =
               sharedDeviceModel.getDeviceType(it.uid, it.idx, it.solsaLixId)
            val deviceModelName =
               sharedDeviceModel.getDeviceModel(it.uid, it.idx, it.solsaLixId)
            imageOne.setImageResource(
               getDeviceIconResWithDefaults(
                  deviceModelName,
                  deviceType,
                  idx = it.idx
               )
            )
         }

         bottomPanel.hideView()
      }

      // Each emission re-enables the bottom panel, and a null list is logged but not handled.
      sharedSceneModel.sceneListLiveData.observe(viewLifecycleOwner) {
         bottomPanel.isEnabled = true
         Timber.e("SharedSceneViewModel@sceneListLiveData $it")
         // The scene picked and the other two, with this device's or automation's action in each.
         it?.let { scenes -> SetSceneActionHandler(this@SetSceneFragment, 1)(scenes) }
      }

      // Each non-null selectedScene goes to the handler with case 2, just as secondaryScene uses 4
      // and tertiaryScene uses 6 below.
      observeLiveData(setSceneModel.selectedScene, viewLifecycleOwner) {
         Timber.e("SetSceneViewModel@selectedScene $it")
         it?.let { scene -> SetSceneActionHandler(this@SetSceneFragment, 2)(scene) }
      }

      observeLiveData(setSceneModel.primaryChange, viewLifecycleOwner) {
         // A change that is neither a device nor an automation, such as an unset one, clears the
         // button text.
         firstButton.text = when (it) {
            is UiScene.SceneDevice -> getActionLabel(it)
            is UiScene.SceneAutomation -> getActionLabel(it)
            else -> null
         }
      }

      observeLiveData(setSceneModel.secondaryScene, viewLifecycleOwner) {
         Timber.e("SetSceneViewModel@secondaryScene $it")
         it?.let { scene -> SetSceneActionHandler(this@SetSceneFragment, 4)(scene) }
      }

      observeLiveData(setSceneModel.secondaryChange, viewLifecycleOwner) {
         secondButton.text = when (it) {
            is UiScene.SceneDevice -> getActionLabel(it)
            is UiScene.SceneAutomation -> getActionLabel(it)
            else -> null
         }
      }

      observeLiveData(setSceneModel.tertiaryScene, viewLifecycleOwner) {
         Timber.e("SetSceneViewModel@tertiaryScene $it")
         it?.let { scene -> SetSceneActionHandler(this@SetSceneFragment, 6)(scene) }
      }

      observeLiveData(setSceneModel.tertiaryChange, viewLifecycleOwner) {
         thirdButton.text = when (it) {
            is UiScene.SceneDevice -> getActionLabel(it)
            is UiScene.SceneAutomation -> getActionLabel(it)
            else -> null
         }

      }

      // combinedScenes is only logged here.
      observeLiveData(setSceneModel.combinedScenes, viewLifecycleOwner) {
         Timber.e("SetSceneViewModel@combinedScenes $it")
      }
   }

   override fun setupListeners() = with(viewBinding) {
      firstButton.setDebouncedClick(500L) {
         showSelectActionSheet(setSceneModel.primaryChange)
      }

      secondButton.setDebouncedClick(500L) {
         showSelectActionSheet(setSceneModel.secondaryChange)
      }

      thirdButton.setDebouncedClick(500L) {
         showSelectActionSheet(setSceneModel.tertiaryChange)
      }

      // Tapping only changes the indicator image. A new scene shows off, a default and clean scene
      // shows on, and any other scene shows partial. For example, isDefault true with isDirty
      // false gives selection_on.
      labelEight.setDebouncedClick(500L) {
         if (setSceneModel.isNew) {
            imageFive.setImageResource(R.drawable.selection_off)
         } else {
            val isOn: Boolean = setSceneModel.isDefault && !setSceneModel.isDirty

            imageFive.setImageResource(if (isOn) R.drawable.selection_on else R.drawable.selection_partial)
         }
      }

      // deleting is only offered for an existing scene
      fourthButton.setViewVisible(setSceneModel.isEdited)
      // The click checks isEdited again before passing case 14 to the handler with no payload.
      fourthButton.setDebouncedClick(500L) {
         if (setSceneModel.isEdited) {
            SetSceneActionHandler(this@SetSceneFragment, 14)(null)
         }
      }

      imageFour.setDebouncedClick(500L) {
         if (setSceneModel.isEdited) {
            SetSceneActionHandler(this@SetSceneFragment, 12)(null)
         } else {
            SetSceneActionHandler(this@SetSceneFragment, 12)(null)
         }
      }
   }

   override fun onCreateViewHook() {
      // The fragment model starts from whatever scene list the activity already holds, which is
      // null if that list has not loaded yet.
      setSceneModel.sceneList.value = sharedSceneModel.sceneListLiveData.value

      // Keys map onto differently named fields: functionType→deviceIndex, uid→automationIndex,
      // idx→sceneIndex, solsalixNo→sceneLocation, sceneId→sceneDescription.
      arguments?.let { args ->
         setSceneModel.sceneName = args.getString("currentScene").orEmpty()
         setSceneModel.deviceIndex = args.getInt("functionType")
         setSceneModel.deviceMac = args.getString("mac").orEmpty()
         setSceneModel.automationIndex = args.getInt("uid")
         setSceneModel.sceneIndex = args.getInt("idx")
         setSceneModel.sceneLocation = args.getString("solsalixNo").orEmpty()
         setSceneModel.sceneDescription = args.getString("sceneId").orEmpty()
         // sceneType 1 maps to DEVICE and 2 maps to AUTOMATION. Any other value leaves mode null,
         // so no primaryChange is seeded below.
         setSceneModel.mode = when (args.getInt("sceneType")) {
            1 -> SceneMode.DEVICE
            2 -> SceneMode.AUTOMATION
            else -> null
         }
         // isEdit defaults to false, which keeps the delete button hidden.
         setSceneModel.isEdited = args.getBoolean("isEdit", false)
      }

      // The first change is seeded from the arguments just copied. A device gets action 0 when its
      // type is 513 and 1 otherwise, and an automation gets action 1. The early return skips
      // seeding when mode is null.
      setSceneModel.primaryChange.value = when (setSceneModel.mode) {
         SceneMode.DEVICE -> UiScene.SceneDevice(
            setSceneModel.sceneLocation,
            setSceneModel.automationIndex,
            setSceneModel.sceneIndex,
            setSceneModel.deviceIndex,
            if (setSceneModel.deviceIndex == 513) 0 else 1
         )
         SceneMode.AUTOMATION -> UiScene.SceneAutomation(
            setSceneModel.sceneDescription,
            1
         )
         else -> return
      }
   }

   private fun createIconView(resId: Int): ImageView {
      val view = ImageView(requireContext())
      // Each icon is 24dp square with an 8dp right margin, so the icons added to leftLayout sit
      // spaced in a row.
      val params = LinearLayout.LayoutParams(dpToPx(24), dpToPx(24))
      params.setMargins(0, 0, dpToPx(8), 0)
      view.layoutParams = params
      view.setImageResource(resId)
      return view
   }

   // type 513 reports its on/off state inverted
   fun getActionLabel(item: Any?): String? = when (item) {
      is UiScene.SceneDevice -> {
         // A null action counts as not 1. Tracing the seeded defaults: type 513 with action 0 and
         // any other device with action 1 both resolve to string 2131756528, the same string that
         // an automation with action 1 gets.
         val action = item.action
         if (action == null || action != 1) {
            if (item.type == 513) getString(2131756528) else getString(2131756526)
         } else {
            if (item.type == 513) getString(2131756526) else getString(2131756528)
         }
      }
      is UiScene.SceneAutomation -> if (item.action == 1) getString(2131756528) else getString(2131756526)
      else -> null
   }

   /**
    * The sheet is shown through childFragmentManager, and its selection is written straight into
    * the given LiveData, whose observer then relabels the matching button.
    */
   private fun showSelectActionSheet(data: MutableLiveData<Any?>) {
      val sheet = SelectActionBottomSheet()
      sheet.onActionSelected = { action -> data.value = action }
      sheet.show(childFragmentManager, "SelectActionBottomSheet")
   }

   companion object {
      // unknown scene types fall back to the home icon
      @JvmStatic
      fun getSceneIconRes(sceneType: String): Int = when {
         // Matching ignores case, so "Away" and "AWAY" both return the second id.
         sceneType.equals("home", ignoreCase = true) -> 2131231484
         sceneType.equals("away", ignoreCase = true) -> 2131231481
         sceneType.equals("bedtime", ignoreCase = true) -> 2131231489
         else -> 2131231484
      }

      // The form SetSceneActionHandler calls, on the fragment whose sheet it opens.
      @JvmStatic
      fun showSelectActionSheet(fragment: SetSceneFragment, data: MutableLiveData<Any?>) = fragment.showSelectActionSheet(data)
   }
}
