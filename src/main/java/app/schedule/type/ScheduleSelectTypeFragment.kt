/*
 * Lets the user pick one of two schedule types, device or automation, and then moves on through
 * the view model's navigators. createViewBinding inflates the layout and checks that every
 * expected view is present before it builds the binding. setupListeners then sizes the header,
 * restores the tick icons from selectedType and sets up debounced clicks. The two cards store a
 * tag taken from sharedViewModel in selectedType and swap which tick shows the active drawable.
 * Next compares that tag with keys on viewModel to choose a navigator, so the selection lives only
 * in selectedType.
 */
package app.schedule.type

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout

import app.binding.ScheduleSelectTypeBinding
import app.common.ViewProvider
import app.media.AppUtils
import app.support2.MapsSupport
import app.ui.base.BaseFragment
import app.util.DeviceCommands
import app.viewmodel2.ViewModelResolver
import app.viewmodel2.ViewModelStoreProvider

import com.drarano.unify.R
import com.drarano.unify.ui.activity.SharedScheduleViewModel
import com.drarano.unify.ui.schedule.selectType.ScheduleSelectTypeViewModel

class ScheduleSelectTypeFragment :
    BaseFragment<ScheduleSelectTypeBinding>() {

    /**
     * Supplied through a property delegate from DeviceCommands, and read only inside the Next and
     * Back click handlers.
     */
    private val viewModel: ScheduleSelectTypeViewModel by DeviceCommands.createLazyByMode(
        3,
        ViewModelResolver(
            owner = this,
            provider = ViewModelStoreProvider(
                23,
                this
            ),
            __index = 23
        )
    )

    /**
     * Built the same way as viewModel but with 22 in place of 23. Its deviceTypeTag and
     * automationTypeTag are the values that get stored in selectedType.
     */
    val sharedViewModel: SharedScheduleViewModel by DeviceCommands.createLazyByMode(
        3,
        ViewModelResolver(
            owner = this,
            provider = ViewModelStoreProvider(
                22,
                this
            ),
            __index = 22
        )
    )

    /**
     * Holds the tag of the currently selected schedule type, or null while nothing is selected.
     */
    var selectedType: String? = null

    /**
     * Inflates the layout without attaching it to container, then looks up each view by ID in a
     * fixed order through MapsSupport.findViewByIdRecursive. The binding is returned only when all
     * fourteen lookups find their view, and the first missing view ends the chain.
     */
    override fun createViewBinding(inflater: LayoutInflater, container: ViewGroup?): ScheduleSelectTypeBinding {
        val layout = inflater.inflate(R.layout.schedule_select_type, container, false)
        
        // lastId is set just before each lookup, so when a lookup fails it still holds that view's
        // ID. For example, a layout lacking txtBack leaves lastId at R.id.txtBack, and the
        // exception names it.
        var lastId = R.id.cvAutomation
        val cvAutomation = MapsSupport.findViewByIdRecursive(layout, R.id.cvAutomation) as CardView?
        if (cvAutomation != null) {
            lastId = R.id.cvDevice
            val cvDevice = MapsSupport.findViewByIdRecursive(layout, R.id.cvDevice) as CardView?
            if (cvDevice != null) {
                lastId = R.id.ivAutomationTick
                val ivAutomationTick = MapsSupport.findViewByIdRecursive(layout, R.id.ivAutomationTick) as ImageView?
                if (ivAutomationTick != null) {
                    lastId = R.id.ivDeviceTick
                    val ivDeviceTick = MapsSupport.findViewByIdRecursive(layout, R.id.ivDeviceTick) as ImageView?
                    if (ivDeviceTick != null) {
                        lastId = R.id.ivAutomation
                        // ivAutomation, ivDevice, titleAutomation, titleDevice, txtAutomation,
                        // txtDevice and txtTitle are only checked for presence and are not passed
                        // into the binding.
                        if (MapsSupport.findViewByIdRecursive(layout, R.id.ivAutomation) as ImageView? != null) {
                            lastId = R.id.ivDevice
                            if (MapsSupport.findViewByIdRecursive(layout, R.id.ivDevice) as ImageView? != null) {
                                lastId = R.id.layoutHeader
                                val layoutHeader = MapsSupport.findViewByIdRecursive(layout, R.id.layoutHeader) as ConstraintLayout?
                                if (layoutHeader != null) {
                                    lastId = R.id.txtBack
                                    val txtBack = MapsSupport.findViewByIdRecursive(layout, R.id.txtBack) as TextView?
                                    if (txtBack != null) {
                                        lastId = R.id.titleAutomation
                                        if (MapsSupport.findViewByIdRecursive(layout, R.id.titleAutomation) as TextView? != null) {
                                            lastId = R.id.titleDevice
                                            if (MapsSupport.findViewByIdRecursive(layout, R.id.titleDevice) as TextView? != null) {
                                                lastId = R.id.txtAutomation
                                                if (MapsSupport.findViewByIdRecursive(layout, R.id.txtAutomation) as TextView? != null) {
                                                    lastId = R.id.txtDevice
                                                    if (MapsSupport.findViewByIdRecursive(layout, R.id.txtDevice) as TextView? != null) {
                                                        lastId = R.id.txtNext
                                                        val txtNext = MapsSupport.findViewByIdRecursive(layout, R.id.txtNext) as TextView?
                                                        if (txtNext != null) {
                                                            lastId = R.id.txtTitle
                                                            if (MapsSupport.findViewByIdRecursive(layout, R.id.txtTitle) as TextView? != null) {
                                                                // The root is cast to LinearLayout, so the layout's
                                                                // top-level view must be one. The binding keeps the
                                                                // root plus seven of the views found.
                                                                return ScheduleSelectTypeBinding(
                                                                    layout as LinearLayout,
                                                                    cvAutomation,
                                                                    cvDevice,
                                                                    ivAutomationTick,
                                                                    ivDeviceTick,
                                                                    layoutHeader,
                                                                    txtBack,
                                                                    txtNext
                                                                )
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        
        // Reached only when a lookup returned null. getResourceName turns lastId into the resource
        // name shown in the message.
        throw NullPointerException("Missing required view with ID: ${layout.getResources().getResourceName(lastId)}")
    }


    /**
     * Left empty; all view setup is done in setupListeners.
     */
    override fun setupViews() {
    }

    /**
     * Besides setting up clicks, this sizes the header and restores the selection UI, so it relies
     * on viewBinding already holding the binding built by createViewBinding.
     */
    override fun setupListeners() {
        val binding = viewBinding

        // Extend the header below the status bar
        val view = binding.layoutHeader
        val layoutParams = view.layoutParams
        // The same status bar height is added to the header's height and then set as its top
        // padding, so the added space is taken up by padding.
        layoutParams.height += AppUtils.getStatusBarHeight(requireContext())
        view.layoutParams = layoutParams
        view.setPadding(0, AppUtils.getStatusBarHeight(requireContext()), 0, 0)

        // Restore the indicators for the current selection
        val current = selectedType
        // selectedType is kept on the fragment, so a rebuilt view shows the earlier choice. Null
        // disables Next. A match with deviceTypeTag or automationTypeTag makes that card's tick
        // active and enables Next. Any other value leaves the icons and Next as the layout defines
        // them.
        if (current == null) {
            AppUtils.setViewEnabled(binding.txtNext, false)
        } else if (current == sharedViewModel.deviceTypeTag) {
            binding.ivAutomationTick.setImageResource(R.drawable.ic_circle_selector)
            binding.ivDeviceTick.setImageResource(R.drawable.ic_circle_selector_active)
            AppUtils.setViewEnabled(binding.txtNext, true)
        } else if (selectedType == sharedViewModel.automationTypeTag) {
            binding.ivAutomationTick.setImageResource(R.drawable.ic_circle_selector_active)
            binding.ivDeviceTick.setImageResource(R.drawable.ic_circle_selector)
            AppUtils.setViewEnabled(binding.txtNext, true)
        }

        // Tapping the card that is already chosen does nothing. Otherwise the device tag is
        // stored, Next is enabled, and the device tick gets the active drawable while the
        // automation tick is reset. The automation card below mirrors this.
        AppUtils.setDebouncedClick(binding.cvDevice, 500L) {
            if (selectedType != sharedViewModel.deviceTypeTag) {
                selectedType = sharedViewModel.deviceTypeTag
                AppUtils.setViewEnabled(binding.txtNext, true)
                binding.ivAutomationTick.setImageResource(R.drawable.ic_circle_selector)
                binding.ivDeviceTick.setImageResource(R.drawable.ic_circle_selector_active)
            }
        }

        AppUtils.setDebouncedClick(binding.cvAutomation, 500L) {
            if (selectedType != sharedViewModel.automationTypeTag) {
                selectedType = sharedViewModel.automationTypeTag
                AppUtils.setViewEnabled(binding.txtNext, true)
                binding.ivAutomationTick.setImageResource(R.drawable.ic_circle_selector_active)
                binding.ivDeviceTick.setImageResource(R.drawable.ic_circle_selector)
            }
        }

        // Next does nothing while selectedType is null. Otherwise the stored tag, which came from
        // sharedViewModel, must equal deviceTypeKey or automationTypeKey on viewModel for a
        // navigator to run. A tag that matches neither key is ignored.
        AppUtils.setDebouncedClick(binding.txtNext, 500L) {
            val type = selectedType
            if (type != null) {
                val vm = viewModel
                if (type == vm.deviceTypeKey) vm.deviceNavigator.invoke()
                else if (type == vm.automationTypeKey) vm.automationNavigator.invoke()
            }
        }

        // Back invokes typeNavigator whatever the selection is, and leaves selectedType unchanged.
        AppUtils.setDebouncedClick(binding.txtBack, 500L) {
            viewModel.typeNavigator.invoke()
        }
    }
}
