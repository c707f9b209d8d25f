/*
 * Handles the two clicks on the device-category screen. Kind 0 turns the selected list row into a
 * model choice. It finds the row in the fragment's listItems, looks up that model's hardware
 * versions in the map for the current category, and then either shows a dialog, routes straight on
 * for a single version, or opens HwVersionFragment to pick one. Any other kind only shows an
 * information dialog with an OK button.
 */
package app.setup3

import android.os.Bundle
import android.view.View
import app.automation2.Button2
import app.automation2.DialogCondition
import app.automation2.NeutralButton
import app.automation2.PositiveButton
import app.navigator.FragmentHelper
import com.drarano.unify.R
import com.drarano.unify.model.SetupData
import com.drarano.unify.ui.activity.MainActivity

class SetupClickAction(
    private val fragment: DeviceCategoryFragment,
    private val kind: Int
) : Function1<View, Unit> {

    override fun invoke(view: View) {
        when (kind) {
            0 -> {
                val modelIdx = fragment.selectedIndex
                // Skip the two blank rows at the top of the list
                val listIdx = modelIdx + 2
                if (listIdx >= fragment.listItems.size || listIdx < 0) {
                    return
                }
                val selectedItem = fragment.listItems[listIdx]
                val modelName = selectedItem["model"] as String
                val hwMap = if (fragment.category.equals("Camera", ignoreCase = true as Boolean)) {
                    fragment.cameraModels
                } else if (fragment.category.equals("Plug", ignoreCase = true as Boolean)) {
                    fragment.plugModels
                } else if (fragment.category.equals("Sensor", ignoreCase = true as Boolean)) {
                    fragment.sensorModels
                } else if (fragment.category.equals("Gateway", ignoreCase = true as Boolean)) {
                    fragment.gatewayModels
                } else {
                    return
                }

                // Works on a copy of the model's version map, so removing "SocketList" below
                // leaves the fragment's map intact. A model missing from the current category's
                // map ends the click silently.
                val hwParams = (hwMap[modelName] ?: return).toMutableMap()
                if (hwParams.isEmpty()) return

                // Only socket rows carry "icon"; plain model rows give null here, which becomes ""
                // further down.
                var socketIcon = selectedItem["icon"] as String?
                hwParams.remove("SocketList")

                // "SocketList" is removed first so that only hardware-version keys remain. The map
                // is a copy, so the one stored in the fragment keeps its socket list.
                val hwVerList: List<String> = hwParams.keys.toList()
                // When selectModel returns true, the OK dialog is shown and the click ends. When
                // it returns false, the manual-setup check runs next.
                if (!fragment.getSetupViewModel().selectModel(modelName, hwVerList)) {
                    val deviceParam = hwParams[hwVerList[0]] as SetupData.DeviceParameter
                    val manualList = deviceParam.setupqig["manual"]
                    // The version's setupqig "manual" entry must be a list containing
                    // "unsupported" to stop here; otherwise the normal flow below runs.
                    val hasUnsupported = manualList is List<*> && manualList.contains("unsupported")
                    if (hasUnsupported) {
                        // Manual setup is unsupported for this hardware version
                        val dialogController = fragment.dialogController
                        val title = fragment.getString(R.string.text_0427)
                        val message = fragment.getString(R.string.text_0167)
                        val cancelText = fragment.getString(R.string.pop_btn_cancel)
                        val cancelBtn = NeutralButton(cancelText)
                        val scannerText = fragment.getString(R.string.scan)
                        val scannerBtn = PositiveButton(CameraPermissionAction(
                            fragment, 1), scannerText)
                        val dialog = DialogCondition(title, message, scannerBtn, cancelBtn)
                        (dialogController as MainActivity).showDialog(dialog)
                        return
                    }
                } else {
                    val dialogController = fragment.dialogController
                    val title = fragment.getString(R.string.text_0334)
                    val message = fragment.getString(R.string.text_0244)
                    val okText = fragment.getString(R.string.pop_btn_ok)
                    val okBtn = Button2(CameraPermissionAction(
                        fragment, 0), okText)
                    val dialog = DialogCondition(title, message, okBtn)
                    (dialogController as MainActivity).showDialog(dialog)
                    return
                }

                // Normal flow - set device params
                val parcelables = fragment.getSetupViewModel()
                // A null icon is stored as "".
                if (socketIcon == null) socketIcon = ""
                val maybe = fragment.category
                val vmCoordinator = parcelables.setupCoordinator
                val setupData = vmCoordinator.getSetupData()

                // Three named kit models are stored under a shared base model name and flagged as
                // bundle-kit flow. Every other model is stored as is, with the flag cleared.
                if (!modelName.equals("DCS-2802KT", ignoreCase = true as Boolean)) {
                    if (!modelName.equals("DCH-S1621KT", ignoreCase = true as Boolean) &&
                        !modelName.equals("DCH-S1622KT", ignoreCase = true as Boolean)) {
                        setupData.mSelectModel = modelName
                        setupData.isBundleKitFlow = false
                    } else {
                        setupData.mSelectModel = "DCH-S162"
                        setupData.isBundleKitFlow = true
                    }
                } else {
                    setupData.mSelectModel = "DCS-H100"
                    setupData.isBundleKitFlow = true
                }

                // The screen's category is stored first. With a single version it is then replaced
                // by the matching parameter's own category before routing.
                setupData.mCategory = maybe
                setupData.mSocketIcon = socketIcon

                // With one version it is selected directly, and routing happens only if setupData
                // finds a parameter for the chosen model and version. With several, the user picks
                // in HwVersionFragment, which gets the list as "hwList".
                if (hwVerList.size == 1) {
                    setupData.mSelectHwVer = hwVerList[0]
                    if (setupData.findSelectParameter() != null) {
                        val param = setupData.findSelectParameter()
                        setupData.mCategory = param!!.category
                        parcelables.routeByCategory()
                    }
                } else {
                    val mainAct = vmCoordinator.navigator
                    val hwFragment = HwVersionFragment()
                    val fragBundle = Bundle()
                    fragBundle.putStringArrayList("hwList", ArrayList(hwVerList))
                    hwFragment.setArguments(fragBundle)
                    FragmentHelper.showFragment(mainAct, hwFragment, true)
                }
            }
            else -> {
                val dialogController = fragment.dialogController
                val title = fragment.getString(R.string.text_0418)
                val message = fragment.getString(R.string.text_0167)
                val okText = fragment.getString(R.string.pop_btn_ok)
                val okBtn = Button2(label = okText)
                val dialog = DialogCondition(title, message, okBtn)
                (dialogController as MainActivity).showDialog(dialog)
            }
        }
    }
}
