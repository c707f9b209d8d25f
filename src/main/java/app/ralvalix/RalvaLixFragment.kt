/*
 * Runs a setup screen where the user renames a main device and reviews its sub-devices. When
 * listeners are set up, the arguments pick the main device and its sub-devices out of the shared
 * device list. That state then drives the name field, buttons and contact list. Back and Done both
 * leave the screen and call submitDevices, which sends the typed name and the selected contact to
 * the shared device view model. The shared contact view model is observed in setupViews to refresh
 * the status text and enable Done.
 */
package app.ralvalix

import androidx.viewbinding.ViewBindings
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.binding.RalvaLixBinding
import app.common.ViewProvider
import app.media.AppUtils.hideView as hide
import app.media.AppUtils.observeLiveData as observeChanges
import app.media.AppUtils.setDebouncedClick
import app.media.AppUtils.setViewVisible
import app.media.AppUtils.showView as show
import app.setup3.BaseSetupFragment
import app.ui.base.ScreenCallbacks

import com.drarano.uaprepository.model.MetaInfo
import com.drarano.unify.R
import com.drarano.unify.model.Feature
import com.drarano.unify.model.UiDevice
import com.drarano.unify.model.UiMetaInfo
import com.drarano.unify.ui.activity.SharedDesignateContactViewModel
import com.drarano.unify.ui.activity.SharedDeviceViewModel

import org.koin.androidx.viewmodel.ext.android.sharedViewModel

/** The device's MAC, under the argument key the device screens read it by. */
private const val MDV_ID = "key_mac"

class RalvaLixFragment : BaseSetupFragment<RalvaLixBinding>() , ScreenCallbacks{
    /**
     * Starts as the model plus the last 4 characters of displayMac, then follows every edit of the
     * name field, so submitDevices always sends the latest text.
     */
    private var deviceName = ""
    /**
     * Passed under MDV_ID on every navigation from this screen; it stays empty when no solsalixId
     * argument arrives.
     */
    private var mac = ""
    var device: UiDevice? = null
    private var uid: Int = 0
    private var idx: Int = 0

    private val deviceViewModel: SharedDeviceViewModel by sharedViewModel()
    private val contactViewModel: SharedDesignateContactViewModel by sharedViewModel()

    /**
     * Sub-devices only (uid != 0) of the chosen solsalixId, filled in setupListeners and read by
     * submitDevices and the list.
     */
    val devices = arrayListOf<UiDevice>()
    private val adapter = MultiTypeAdapter(this)

    /**
     * Builds one UiMetaInfo per sub-device, keeping each sub-device's own name, and then appends
     * the main device last with the edited name. For example, two sub-devices give a list of
     * three. Nothing is sent when device is null.
     */
    private fun submitDevices() {
        val list = arrayListOf<UiMetaInfo>()
        devices.forEach {
            val deviceInfo =  UiMetaInfo(it.solsaLixNo,it.uid, it.idx,it.type)
            deviceInfo.name = it.name
            var contacts: List<MetaInfo.Contact> = emptyList()
            // Contacts are attached only once a status message exists and a contact is selected;
            // every sub-device then gets the same single selected contact.
            if(contactViewModel.editedContacts.value?.isNotEmpty() == true && contactViewModel.selectedContacts.value != null) {
                val contact = contactViewModel.selectedContacts.value
                contacts = listOf(MetaInfo.Contact(contact?.name.toString(),contact?.phone.toString()))
            }
             // Assigned on every pass, so a sub-device gets an empty list whenever the contact
             // condition fails.
             deviceInfo.contacts = contacts
            list.add(deviceInfo)
        }

        device?.let {
            // Unlike the sub-device entries, the main device's entry gets no contacts list here.
            val metaInfo =  UiMetaInfo(it.solsaLixNo,it.uid, it.idx,it.type)
            metaInfo.name = deviceName

            list.add(metaInfo)
            deviceViewModel.updateMetaInfoList(it.solsaLixNo,
                list,
                null
            )
        }

    }
    override fun createViewBinding(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): RalvaLixBinding {
        // Only the root view is inflated here; the children are looked up by id below.
        val view = inflater.inflate(R.layout.designated_contact, container, false)

        // Resolve every required child view; the id of the first missing one is reported
        var id = 0
        // Each step stores the id before its lookup, so a null result that exits through
        // return@run leaves id naming the missing view. Views found but not passed to the binding
        // are still required to exist.
        run {
            id = 2131296440
            val btnContactAction = ViewBindings.findChildViewById<Button>(view, id) ?: return@run
            id = 2131296598
            val clearText = ViewBindings.findChildViewById<ConstraintLayout>(view, id) ?: return@run
            id = 2131296776
            val llAppInfo = ViewBindings.findChildViewById<View>(view, id) ?: return@run
            id = 2131296818
            val inputName = ViewBindings.findChildViewById<EditText>(view, id) ?: return@run
            id = 2131296890
            ViewBindings.findChildViewById<FrameLayout>(view, id) ?: return@run
            id = 2131296990
            ViewBindings.findChildViewById<ImageView>(view, id) ?: return@run
            id = 2131297058
            val ivEdit = ViewBindings.findChildViewById<ImageView>(view, id) ?: return@run
            id = 2131297090
            ViewBindings.findChildViewById<ImageView>(view, id) ?: return@run
            id = 2131297107
            ViewBindings.findChildViewById<ImageView>(view, id) ?: return@run
            id = 2131297467
            val llRalvaLixOn = ViewBindings.findChildViewById<LinearLayout>(view, id) ?: return@run
            id = 2131297468
            val btnDoneAction = ViewBindings.findChildViewById<LinearLayout>(view, id) ?: return@run
            id = 2131297482
            val llContactGroup = ViewBindings.findChildViewById<LinearLayout>(view, id) ?: return@run
            id = 2131297888
            ViewBindings.findChildViewById<RelativeLayout>(view, id) ?: return@run
            id = 2131297908
            val rvContactList = ViewBindings.findChildViewById<RecyclerView>(view, id) ?: return@run
            id = 2131298184
            ViewBindings.findChildViewById<View>(view, id) ?: return@run
            id = 2131298236
            val tvRalvaLixInfo = ViewBindings.findChildViewById<TextView>(view, id) ?: return@run
            id = 2131298310
            val tvContactStatus = ViewBindings.findChildViewById<TextView>(view, id) ?: return@run
            id = 2131298311
            val tvNameError = ViewBindings.findChildViewById<TextView>(view, id) ?: return@run
            id = 2131298334
            ViewBindings.findChildViewById<TextView>(view, id) ?: return@run
            id = 2131298354
            val tvbtnSkip = ViewBindings.findChildViewById<TextView>(view, id) ?: return@run
            id = 2131298433
            val btnBack = ViewBindings.findChildViewById<TextView>(view, id) ?: return@run
            id = 2131298503
            val llSettingsGroup = ViewBindings.findChildViewById<TextView>(view, id) ?: return@run
            id = 2131298625
            ViewBindings.findChildViewById<TextView>(view, id) ?: return@run
            id = 2131298674
            ViewBindings.findChildViewById<TextView>(view, id) ?: return@run
            return RalvaLixBinding(view as ConstraintLayout, btnContactAction,
                clearText, llAppInfo, inputName, ivEdit, llRalvaLixOn,
                btnDoneAction, llContactGroup, rvContactList, tvRalvaLixInfo, tvContactStatus,
                tvNameError, tvbtnSkip, btnBack, llSettingsGroup)
        }
        // Reached only when a lookup failed; the id is turned into its resource name for the
        // message.
        val resourceName = view.resources.getResourceName(id)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    override fun setupListeners(): Unit = with(viewBinding) {
        // Must run before the views are filled, because the name field, the branch on devices and
        // the adapter all read the state set here.
        arguments?.let { args ->
            val solsalixId = args.getString("solsalixId")
            solsalixId?.let {
                uid = args.getInt("uid", 0)
                idx = args.getInt("idx", 0)
                val deviceList = deviceViewModel.deviceList.value
                // The main device is the entry with uid 0 and idx 0 under the given solsalixId.
                device = deviceList?.find { device ->
                    device.solsaLixNo == solsalixId && device.uid == 0 && device.idx == 0
                }

                // A displayMac of 12 characters gives a start index of 8, so its last 4 characters
                // follow the model and a dash.
                deviceName = "${device?.model}-${device?.displayMac?.substring((device?.displayMac?.length ?: 4) - 4)}"
                mac = device?.mac.toString()
                // When arguments carry solsalixId, deviceList must already hold a value or this
                // throws. Only sub-devices (uid != 0) of the same solsalixId are collected; the
                // main device is kept separately in device.
                devices.clear()
                deviceList!!.forEach { uiDevice ->
                    if(uiDevice.solsaLixNo == solsalixId && uiDevice.uid != 0){
                        devices.add(uiDevice)
                    }
                }
            }
        }
        // Set before the TextWatcher is added, so this initial text does not run afterTextChanged
        // or change whether Done is enabled.
        inputName.setText(deviceName)
        inputName.onFocusChangeListener =
            View.OnFocusChangeListener { view, hasFocus ->
                view.post {
                    if (hasFocus) {
                        inputName.postDelayed({
                        }, 100)
                    }
                }
            }
        // submitDevices runs before navigateUp, so the edits are sent while the view models are
        // still reachable.
        btnBack.setDebouncedClick(500) {
            submitDevices()
            findNavController().navigateUp()
        }
        ivEdit.setDebouncedClick(500) {
            inputName.requestFocus()
            showKeyboard(inputName)
        }

        inputName.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // The clear button shows only while the field has focus and holds non-blank text.
                clearText.isVisible = s?.trim()?.isNotEmpty() == true && inputName.hasFocus()
            }

            override fun afterTextChanged(s: Editable?) {

                deviceName = s.toString()
                // A blank name disables Done and keeps the error line hidden and empty; any other
                // text enables Done.
                if(deviceName.trim().isEmpty()){
                    tvNameError.setText("")
                    tvNameError.visibility = View.INVISIBLE
                    btnDoneAction.isEnabled = false

                } else {
                    tvNameError.clearAnimation()
                    btnDoneAction.isEnabled = true
                    tvNameError.visibility = View.INVISIBLE

                }
            }

        })
        inputName.setDebouncedClick(500) {
            inputName.requestFocus()
        }
        clearText.setDebouncedClick(500) {
            inputName.setText("")
        }


        btnDoneAction.setDebouncedClick(500) {
            hideKeyboard()

            // This only leaves the screen; submitDevices runs after the navigation call inside the
            // same click.
            deviceViewModel.navigateToSecondFragment()
            deviceViewModel.deviceList.value.let {
                submitDevices()
            }
        }
        // The on-row is shown only if at least one sub-device offers the designated-contact
        // feature.
        val designatedDevice = devices.find { it.feature.contains(Feature.DESIGNATED_CONTACT) }
        llRalvaLixOn.setViewVisible(designatedDevice != null)

        // With no sub-devices, the list is hidden. The action button goes to the notify settings,
        // and Skip moves on to the next setup step.
        if(devices.isEmpty()){
            rvContactList.hide()
            btnContactAction.setText(getString(R.string.designated_contact_text))
            tvRalvaLixInfo.setText(getString(R.string.trigger_above_settings))
            btnContactAction.setDebouncedClick(500) {
               findNavController().navigate(R.id.action_designated_homeFragment_to_notifySettingsFragment,bundleOf(MDV_ID to this@RalvaLixFragment.mac))
            }
            tvbtnSkip.setDebouncedClick(500) {
                findNavController().navigate(R.id.action_designated_homeFragment_to_addDlink, bundleOf(MDV_ID to this@RalvaLixFragment.mac))
            }
            tvRalvaLixInfo.show()

        }else {
            llSettingsGroup.hide()
            llAppInfo.hide()
            tvbtnSkip.hide()
            tvRalvaLixInfo.setText(getString(R.string.solsalix_app_contact))
            btnContactAction.setDebouncedClick(500) {
                findNavController().navigate(R.id.action_designated_homeFragment_to_addDlink, bundleOf(MDV_ID to this@RalvaLixFragment.mac))
            }
        }

        rvContactList.layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, false)
        rvContactList.adapter = adapter
        // A copy is submitted, so later changes to devices do not reach the adapter's list.
        adapter.submitList(devices.toList())

    }



    override fun setupViews() {
        // Any non-null contact list enables Done, even when the name field is blank.
        contactViewModel.editedContacts.observeChanges(this) {
            it?.let {
                binding.tvDesigatedContactStatus.setText(getString(getStatus(it)))
                binding.btnDoneAction.isEnabled = true
            }
        }
        contactViewModel.selectedContacts.observeChanges(this) {
            it?.let {
                // Only the text before the first "<" is shown, so "Home <1>" shows as "Home ".
                binding.tvDesingatedContactInfo.text = it.name.substringBefore("<")
            }
        }

    }

    override fun reload() {
    }

    /** Done leaves the screen, as Back does (the edits are sent right after). */
    private fun SharedDeviceViewModel.navigateToSecondFragment() = findNavController().navigateUp()

    /** The designated-contact status line: on while any contact is designated, else off. */
    private fun getStatus(contacts: List<*>) = if (contacts.isEmpty()) R.string.item_off else R.string.item_on
}
