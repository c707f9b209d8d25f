/*
 * Shows a bottom sheet that sums up how a subscription's device slots are used. onCreateView
 * inflates the layout, checks that each expected child exists and keeps the needed ones in
 * viewBinding. onViewCreated then reads that binding, matches the camera entries of devices
 * against subscription's deviceInPlan list, fills four count texts, and wires a close button and
 * an action row that asks the host to show a confirmation dialog. Callers must set subscription,
 * devices and mainActivity before the view is created, because onViewCreated reads them only once.
 */
package app.subscription.ui

import androidx.viewbinding.ViewBindings
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import app.actions.DialogActions
import app.automation2.Button2
import app.automation2.DialogCondition
import app.automation2.DialogHost2
import app.automation2.NeutralButton
import com.google.android.material.bottomsheet.BottomSheetDialogFragment as BaseDialogFragment
import app.layouts.DeviceSubscriptionBinding
import app.media.AppUtils
import com.drarano.unify.R
import com.drarano.unify.model.UiDevice
import com.drarano.unify.model.UiSubscription
import com.drarano.unify.ui.activity.MainActivity

class DeviceSubscriptionFragment : BaseDialogFragment() {
    /**
     * Set only after every lookup in onCreateView succeeds; if any child is missing, that method
     * throws and this stays null.
     */
    private var viewBinding: DeviceSubscriptionBinding? = null

    /**
     * Read once in onViewCreated; when null, the plan count and the other count both show the text
     * null.
     */
    var subscription : UiSubscription? = null
    var devices : List<UiDevice> = emptyList()
    /**
     * When non-null it must be a MainActivity, because the action row's click casts it; when null,
     * that click does nothing.
     */
    var mainActivity : DialogHost2? = null

    override fun onCreateView(inflater: LayoutInflater, container : ViewGroup?, savedInstanceState : Bundle?): View {
        val view = inflater.inflate(2131493305, container, false)
        // Id of the child looked up last; reported when that child is missing
        var id = 2131296516
        // Every lookup ends in return@run on a miss, which leaves the block while id still names
        // that child. Only a full pass reaches the return inside the block, so the lines after the
        // block run only when a view is missing. Lookups whose result is dropped only check that
        // the child is present.
        run {
            val imageButton = ViewBindings.findChildViewById<View>(view, id) as ImageButton? ?: return@run
            id = 2131297070
            ViewBindings.findChildViewById<View>(view, id) as ImageView? ?: return@run
            id = 2131297427
            ViewBindings.findChildViewById<View>(view, id) as LinearLayout? ?: return@run
            id = 2131297429
            ViewBindings.findChildViewById<View>(view, id) as LinearLayout? ?: return@run
            id = 2131297431
            val actionLayout = ViewBindings.findChildViewById<View>(view, id) as LinearLayout? ?: return@run
            id = 2131297619
            ViewBindings.findChildViewById<View>(view, id) as LinearLayout? ?: return@run
            id = 2131298086
            ViewBindings.findChildViewById<View>(view, id) as TextView? ?: return@run
            id = 2131298102
            ViewBindings.findChildViewById<View>(view, id) as TextView? ?: return@run
            id = 2131298261
            val deviceInPlanCountText = ViewBindings.findChildViewById<View>(view, id) as TextView? ?: return@run
            id = 2131298262
            val otherDeviceCountText = ViewBindings.findChildViewById<View>(view, id) as TextView? ?: return@run
            id = 2131298263
            val cameraCountText = ViewBindings.findChildViewById<View>(view, id) as TextView? ?: return@run
            id = 2131298630
            ViewBindings.findChildViewById<View>(view, id) as TextView? ?: return@run
            id = 2131298677
            val maxDeviceCountText = ViewBindings.findChildViewById<View>(view, id) as TextView? ?: return@run
            id = 2131298797
            ViewBindings.findChildViewById<View>(view, id) ?: return@run
            id = 2131298798
            ViewBindings.findChildViewById<View>(view, id) ?: return@run
            id = 2131298799
            ViewBindings.findChildViewById<View>(view, id) ?: return@run
            viewBinding = DeviceSubscriptionBinding(
                view as FrameLayout, imageButton, actionLayout, deviceInPlanCountText,
                otherDeviceCountText, cameraCountText, maxDeviceCountText
            )
            // The binding is kept in viewBinding, and onViewCreated reads it back from there.
            val binding = viewBinding!!
            return binding.root
        }
        // getResourceName turns the numeric id into its full package:type/entry name for the
        // message; it throws Resources.NotFoundException if the id has no name.
        val resourceName = view.resources.getResourceName(id)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    override fun onViewCreated(view : View, savedInstanceState : Bundle?) {
        val binding = viewBinding
            ?: throw UninitializedPropertyAccessException("lateinit property viewBinding has not been initialized")
        AppUtils.setDebouncedClick(binding.imageButton as ImageButton, 500L) {
            dismiss()
        }

        val planDeviceList: List<String>? = subscription?.deviceInPlan
        val filteredDevices: MutableList<UiDevice> = mutableListOf()
        val cameraDeviceList: List<UiDevice> = devices
        val filteredCameraDeviceList: MutableList<UiDevice> = mutableListOf()

        // Keeps only devices whose isCamera is true, so non-camera devices never count toward
        // cameraCountText or reduce the other count.
        for (element in cameraDeviceList) {
            if (element.isCamera) {
                filteredCameraDeviceList.add(element)
            }
        }

        // A camera matches a plan entry written as its solsaLixNo, a dot, then its uid. With plan
        // entries A.1, B.2 and C.3, and cameras A/1 and B/2, filteredDevices ends with 2 items.
        // Each matching entry adds the camera again, so a repeated entry counts that camera twice.
        for (cameraDevice in filteredCameraDeviceList) {
            if (planDeviceList != null) {
                for (planDevice in planDeviceList) {
                    if (planDevice == "${cameraDevice.solsaLixNo}.${cameraDevice.uid}") {
                        filteredDevices.add(cameraDevice)
                    }
                }
            }
        }

        // planDeviceList?.size is an Int?, and calling toString on null gives the text null, so a
        // missing subscription or list shows null here.
        binding.deviceInPlanCountText.setText(planDeviceList?.size.toString())
        binding.maxDeviceCountText.setText(subscription?.maxDeviceCount.toString())
        binding.cameraCountText.setText(filteredDevices.size.toString())
        // Plan entries that matched no camera: with the three entries and 2 matches above, the
        // text is 1; with no list it is the text null.
        binding.otherDeviceCountText.setText(
            planDeviceList?.let { it.size - filteredDevices.size }.toString()
        )

        // The click only asks the host to show the dialog; the proceed button carries
        // DialogActions built with this fragment and 10, and the cancel button has no action.
        AppUtils.setDebouncedClick(binding.actionLayout as LinearLayout, 500L) {
            mainActivity?.let { host ->
                (host as MainActivity).showDialog(
                    DialogCondition(
                        title = getString(R.string.are_you_sure),
                        message = getString(R.string.remove_device_alert),
                        right = Button2(
                            label = getString(R.string.proceed),
                            action = DialogActions(this, 10)
                        ),
                        left = NeutralButton(
                            label = getString(R.string.pop_btn_cancel),
                            action = null
                        )
                    )
                )
            }
        }
    }
}
