/*
 * Lets the user rename a device and attach a designated contact, then writes the result back as
 * meta info through the shared device view model. Four view models come from the host activity:
 * the setup one supplies the selected model, hardware version, socket icon and MAC; the device one
 * holds the loaded device list and performs the writes; the contact one reports contact edits; the
 * profile one holds the chosen device and the list of related entries. Within setupListeners,
 * profileDevice is picked from the arguments before the picture, title and device list are built,
 * and the save and rename handlers read that same field later. Saving takes one of two paths: one
 * entry for a lone device, or a batch covering the entries that share the setup MAC. In the
 * write's callback the screen goes back up the navigation stack, or starts DeviceSetupLauncher
 * when there is nothing to go back to.
 */
package app.device.name

import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import app.binding.NameInputBinding
import app.ralvalix.MultiTypeAdapter
import app.media.AppUtils
import app.ui.base.BaseFragment
import app.ui.base.ScreenCallbacks
import com.drarano.uaprepository.model.MetaInfo
import com.drarano.unify.R
import com.drarano.unify.model.UiDevice
import com.drarano.unify.model.UiMetaInfo
import com.drarano.unify.ui.activity.SharedDesignateContactViewModel
import com.drarano.unify.ui.activity.SharedDeviceViewModel
import com.drarano.unify.ui.setup.SharedSetupViewModel
import com.drarano.unify.ui.setup.setupDeviceProfile.DeviceProfileViewModel
import io.reactivex.rxjava3.core.Observable
import org.koin.androidx.viewmodel.ext.android.activityViewModel

/**
 * BaseFragment drives the screen through the binding, view and listener hooks overridden here;
 * reload does nothing.
 */
class DeviceProfileFragment : BaseFragment<NameInputBinding>(), ScreenCallbacks {
    /**
     * activityViewModel scopes each view model to the host activity, so these instances are shared
     * with the activity's other fragments, including the contact designation screen this fragment
     * opens.
     */
    val setupViewModel by activityViewModel<SharedSetupViewModel>()
    val designateContactViewModel by activityViewModel<SharedDesignateContactViewModel>()
    val deviceViewModel by activityViewModel<SharedDeviceViewModel>()
    val deviceProfileViewModel by activityViewModel<DeviceProfileViewModel>()
    /**
     * A single adapter serves the fragment's lifetime; setupListeners attaches it to
     * recyclerDevices, and it is fed from profileLiveData.
     */
    val adapter = MultiTypeAdapter(this)
    /**
     * Either contact observer sets this to true, and nothing here resets it; hasUnsavedChanges
     * counts it as a change even when the name is unchanged.
     */
    private var contactsChanged = false

    override fun reload() = Unit

    /**
     * Passing false leaves attaching the inflated view to the container to the fragment machinery.
     */
    override fun createViewBinding(inflater: LayoutInflater, container: ViewGroup?): NameInputBinding {
        return NameInputBinding.inflate(inflater, container, false)
    }

    override fun setupViews() {
        // toList hands the adapter a fresh copy, so a later in-place edit of the view model's
        // mutable list does not alter what the adapter already holds; a null value becomes
        // submitList(null), which empties the list.
        AppUtils.observeLiveData(deviceProfileViewModel.profileLiveData, this) {
            adapter.submitList(it?.toList())
        }
        // Any emission from the edited or selected contact streams counts as a contact change and
        // enables save, whatever the value.
        AppUtils.observeLiveData(designateContactViewModel.editedContacts, this) {
            contactsChanged = true
            binding.buttonSave.isEnabled = true
        }
        AppUtils.observeLiveData(designateContactViewModel.selectedContacts, this) {
            contactsChanged = true
            binding.buttonSave.isEnabled = true
        }
    }

    override fun setupListeners() {
        // The device is chosen only when key_solsalixId is present. uid and idx default to 0. With
        // no loaded list or no match, profileDevice becomes null and the title falls back to the
        // selected model.
        arguments?.let {
            // key_solsalixId, key_uid and key_idx together identify one entry in uiDevices.
            val solsalixId = it.getString("key_solsalixId")
            if (solsalixId != null) {
                val uid = it.getInt("key_uid", 0)
                val idx = it.getInt("key_idx", 0)
                // All three parts must match, and find returns the first entry that does.
                deviceProfileViewModel.profileDevice = deviceViewModel.uiDevices.value?.find {
                    it.solsaLixNo == solsalixId && it.uid == uid && it.idx == idx
                }
                deviceProfileViewModel.saveLiveData.value =
                    getDeviceTitle(deviceProfileViewModel.profileDevice)

            }
        }

        // Setting Done each time the field gains focus means the keyboard offers Done once the
        // user enters the field, whichever branch below ran.
        binding.editName.setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                binding.editName.imeOptions = EditorInfo.IME_ACTION_DONE
            }
        }

        binding.editName.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit

            override fun afterTextChanged(s: Editable?) {
                // Save is enabled only while the field holds text, so clearing it through
                // imageClear disables save; the contact observers can enable it again even when
                // the field is empty.
                binding.buttonSave.isEnabled = s?.isNotEmpty() == true
            }
        })

        AppUtils.setDebouncedClick(binding.imageClear, 500L) {
            binding.editName.setText("")
        }

        binding.recyclerDevices.run {
            // Inside run the receiver is the RecyclerView, whose own adapter property would shadow
            // the field, so the fragment's adapter is named through a qualified this.
            adapter =  this@DeviceProfileFragment.adapter
            layoutManager = LinearLayoutManager(requireContext())

        }

        // Pick the device picture from the selected model
        val setupData = setupViewModel.setupCoordinator.getSetupData()
        // The checks run top to bottom with case-insensitive substring matching, so the first
        // contained name wins. Longer names sit above their prefixes, e.g. "DCS-8000lhv2" before
        // "DCS-8000" and "DCS-7000" before "DCS-700"; otherwise the shorter name would catch them.
        // A model that matches no listed name falls through to the outfit checks and then to the
        // default picture.
        val imageRes = when {
            setupData.mSelectModel.contains("DCH-B112", true) -> R.drawable.display_device_p100
            setupData.mSelectModel.contains("DCH-B122", true) -> R.drawable.display_device_p200_front
            setupData.mSelectModel.contains("DCH-Z112", true) -> R.drawable.display_device_z100_front
            setupData.mSelectModel.contains("DCH-Z122", true) -> R.drawable.display_device_z200_front
            setupData.mSelectModel.contains("DCH-Z510", true) -> R.drawable.display_device_z510_front
            setupData.mSelectModel.contains("DCS-2132", true) -> R.drawable.default_model_dcs_2132l
            setupData.mSelectModel.contains("DCS-2136", true) -> R.drawable.default_model_dcs_2136l
            setupData.mSelectModel.contains("DCS-2210", true) -> R.drawable.default_model_dcs_2210l
            setupData.mSelectModel.contains("DCS-2230", true) -> R.drawable.default_model_dcs_2230l
            setupData.mSelectModel.contains("DCS-2310", true) -> R.drawable.default_model_dcs_2310l
            setupData.mSelectModel.contains("DCS-2330", true) -> R.drawable.default_model_dcs_2330l
            setupData.mSelectModel.contains("DCS-2332", true) -> R.drawable.default_model_dcs_2332l
            setupData.mSelectModel.contains("DCS-2530", true) -> R.drawable.default_model_dcs_2530l
            setupData.mSelectModel.contains("DCS-2630", true) -> R.drawable.default_model_dcs_2630l
            setupData.mSelectModel.contains("DCS-2670", true) -> R.drawable.default_model_dcs_2670l
            setupData.mSelectModel.contains("DCS-2800", true) -> R.drawable.default_model_dcs_2800l
            setupData.mSelectModel.contains("DCS-2802", true) -> R.drawable.default_model_dcs_2802l
            setupData.mSelectModel.contains("DCS-5000", true) -> R.drawable.default_model_dcs_5000l
            setupData.mSelectModel.contains("DCS-5009", true) -> R.drawable.default_model_dcs_5009l
            setupData.mSelectModel.contains("DCS-5010", true) -> R.drawable.default_model_dcs_5010l
            setupData.mSelectModel.contains("DCS-5020", true) -> R.drawable.default_model_dcs_5020l
            setupData.mSelectModel.contains("DCS-5025", true) -> R.drawable.default_model_dcs_5025l
            setupData.mSelectModel.contains("DCS-5029", true) -> R.drawable.default_model_dcs_5029l
            setupData.mSelectModel.contains("DCS-5030", true) -> R.drawable.default_model_dcs_5030l
            setupData.mSelectModel.contains("DCS-5211", true) -> R.drawable.default_model_dcs_5211l
            setupData.mSelectModel.contains("DCS-5222", true) -> R.drawable.default_model_dcs_5222l
            setupData.mSelectModel.contains("DCS-5350", true) -> R.drawable.default_model_dcs_5350l
            setupData.mSelectModel.contains("DCS-6004", true) -> R.drawable.default_model_dcs_6004l
            setupData.mSelectModel.contains("DCS-6005", true) -> R.drawable.default_model_dcs_6005l
            setupData.mSelectModel.contains("DCS-6010", true) -> R.drawable.default_model_dcs_6010l
            setupData.mSelectModel.contains("DCS-6045", true) -> R.drawable.default_model_dcs_6045l
            setupData.mSelectModel.contains("DCS-6100", true) -> R.drawable.default_model_dcs_6100l
            setupData.mSelectModel.contains("DCS-6012", true) -> R.drawable.default_model_dcs_6012l
            setupData.mSelectModel.contains("DCS-6013", true) -> R.drawable.default_model_dcs_6013l
            setupData.mSelectModel.contains("DCS-6101", true) -> R.drawable.default_model_dcs_6101l
            setupData.mSelectModel.contains("DCS-6212", true) -> R.drawable.default_model_dcs_6212l
            setupData.mSelectModel.contains("DCS-6500", true) -> R.drawable.default_model_dcs_6500l
            // The hardware version picks between two pictures: any "c" in mSelectHwVer, in either
            // case, selects the _c variant.
            setupData.mSelectModel.contains("DCS-6501", true) ->
                if (setupData.mSelectHwVer.contains("c", true)) {
                    R.drawable.default_model_dcs_6501_c
                } else {
                    R.drawable.default_model_dcs_6501
                }

            setupData.mSelectModel.contains("DCS-7000", true) -> R.drawable.default_model_dcs_7000l
            setupData.mSelectModel.contains("DCS-7010", true) -> R.drawable.default_model_dcs_7010l
            setupData.mSelectModel.contains("DCS-8000lhv2", true) -> R.drawable.default_model_dcs_8000lhw2l
            setupData.mSelectModel.contains("DCS-8000lhv3", true) -> R.drawable.default_model_dcs_8000lhw3l
            setupData.mSelectModel.contains("DCS-8000", true) -> R.drawable.default_model_dcs_8000l
            setupData.mSelectModel.contains("DCS-8010", true) -> R.drawable.default_model_dcs_8010l
            setupData.mSelectModel.contains("DCS-8100", true) -> R.drawable.default_model_dcs_8100l
            setupData.mSelectModel.contains("DCS-8300lhv2", true) -> R.drawable.default_model_dcs_8300lhw2l
            setupData.mSelectModel.contains("DCS-8300", true) -> R.drawable.default_model_dcs_8300lhw3l
            setupData.mSelectModel.contains("DCS-8301", true) -> R.drawable.default_model_dcs_8300lhvl
            setupData.mSelectModel.contains("DCS-8302", true) -> R.drawable.default_model_dcs_8302l
            setupData.mSelectModel.contains("DCS-6530", true) -> R.drawable.default_model_dcs_6530l
            setupData.mSelectModel.contains("DCS-8325", true) -> R.drawable.default_model_dcs_8325l
            setupData.mSelectModel.contains("DCS-8330", true) -> R.drawable.default_model_dcs_8330l
            setupData.mSelectModel.contains("DCS-8350", true) -> R.drawable.default_model_dcs_8350lh
            setupData.mSelectModel.contains("DCS-8515", true) -> R.drawable.default_model_dcs_8515l
            setupData.mSelectModel.contains("DCS-8525", true) -> R.drawable.default_model_dcs_8525l
            // Either of these two models gets the same picture.
            setupData.mSelectModel.contains("DCS-8526", true)
                    || setupData.mSelectModel.contains("DCS-8610", true) -> R.drawable.default_model_dcs_8526l

            setupData.mSelectModel.contains("DCS-8600", true) -> R.drawable.default_model_dcs_8600l
            setupData.mSelectModel.contains("DCS-8627", true) -> R.drawable.default_model_dcs_8627l
            setupData.mSelectModel.contains("DCS-8620", true) -> R.drawable.default_model_dcs_8620lh
            setupData.mSelectModel.contains("DCS-8630", true) -> R.drawable.default_model_dcs_8630lh
            setupData.mSelectModel.contains("DCS-8635", true) -> R.drawable.default_model_dcs_8635lh
            setupData.mSelectModel.contains("DCS-8530", true) -> R.drawable.default_model_dcs_8530lh
            setupData.mSelectModel.contains("DCS-P6000", true) -> R.drawable.default_model_dcs_p6000l
            setupData.mSelectModel.contains("DCS-700", true) -> R.drawable.default_model_dsp_700
            setupData.mSelectModel.contains("DCS-800", true) -> R.drawable.default_model_dsp_800
            setupData.mSelectModel.contains("DCS-820", true) -> R.drawable.default_model_dsp_820
            setupData.mSelectModel.contains("DCS-825", true) -> R.drawable.default_model_dsp_825
            setupData.mSelectModel.contains("DCS-850", true) -> R.drawable.default_model_dsp_850
            setupData.mSelectModel.contains("DCS-855", true) -> R.drawable.default_model_dsp_855
            setupData.mSelectModel.contains("DCS-930", true) -> R.drawable.default_model_dsp_930
            setupData.mSelectModel.contains("DCS-932", true) -> R.drawable.default_model_dsp_932
            setupData.mSelectModel.contains("DCS-933", true) -> R.drawable.default_model_dsp_933
            setupData.mSelectModel.contains("DCS-935", true) -> R.drawable.default_model_dsp_935
            setupData.mSelectModel.contains("DCS-936", true) -> R.drawable.default_model_dsp_936
            setupData.mSelectModel.contains("DCS-942", true) -> R.drawable.default_model_dsp_942
            setupData.mSelectModel.contains("DCS-960", true) -> R.drawable.default_model_dsp_960
            // ignoreCase lets these lower-case names also match upper-case model strings.
            setupData.mSelectModel.contains("h100", true) -> R.drawable.display_device_h100
            setupData.mSelectModel.contains("g022", true) -> R.drawable.display_device_g022
            setupData.mSelectModel.contains("p113", true) -> R.drawable.display_device_p113_front
            setupData.mSelectModel.contains("s161", true) -> R.drawable.display_device_s161_front
            setupData.mSelectModel.contains("s162", true) -> R.drawable.display_device_s162_front
            setupData.mSelectModel.contains("s163", true) -> R.drawable.display_device_s163_front
            setupData.mSelectModel.contains("w218", true) -> R.drawable.display_device_w218
            // For these models the socket icon picks the picture variant, and icons not listed
            // here go to the else picture.
            setupData.mSelectModel.contains("w245", true) -> when {
                setupData.mSocketIcon.equals("EU", true) -> R.drawable.display_device_w245_eu
                setupData.mSocketIcon.equals("UK", true) -> R.drawable.display_device_w245_uk
                else -> R.drawable.display_device_w245_uk
            }

            setupData.mSelectModel.contains("W118", true) -> when {
                setupData.mSocketIcon.equals("EU", true) -> R.drawable.display_device_w118_eu
                setupData.mSocketIcon.equals("AU", true) -> R.drawable.display_device_w118_au
                setupData.mSocketIcon.equals("UK", true) -> R.drawable.display_device_w118_uk
                else -> R.drawable.display_device_w118_us
            }

            setupData.mSelectModel.contains("W115", true) -> when {
                setupData.mSocketIcon.equals("EU", true) -> R.drawable.display_device_w115_eu
                setupData.mSocketIcon.equals("FR", true) -> R.drawable.display_device_w115_fr
                setupData.mSocketIcon.equals("UK", true) -> R.drawable.display_device_w115_uk
                else -> R.drawable.display_device_w115_us
            }

            setupData.mSelectModel.contains("W320", true) -> R.drawable.display_device_w320
            setupData.mSelectModel.contains("W11M", true) -> R.drawable.display_device_w11m_xx
            // Outfit names compare with ignoreCase = false, so the case must match exactly, and
            // findSelectParameter is called again for each outfit case until one matches. A null
            // parameter matches none of them, and the default picture is used.
            setupData.findSelectParameter()?._outfit.equals("outfit_alien", ignoreCase = false) ->
                R.drawable.solsalix_device_solsalix_mask
            setupData.findSelectParameter()?._outfit.equals("outfit_bullet", ignoreCase = false) ->
                R.drawable.solsalix_device_solsalix_bullet
            setupData.findSelectParameter()?._outfit.equals("outfit_cube", ignoreCase = false) ->
                R.drawable.solsalix_device_solsalix_cube
            setupData.findSelectParameter()?._outfit.equals("outfit_dome", ignoreCase = false) ->
                R.drawable.solsalix_device_solsalix_dome
            setupData.findSelectParameter()?._outfit.equals("outfit_lollipop", ignoreCase = false) ->
                R.drawable.solsalix_device_solsalix_lollipop
            setupData.findSelectParameter()?._outfit.equals("outfit_powderbox", ignoreCase = false) ->
                R.drawable.solsalix_device_solsalix_powderbox
            setupData.findSelectParameter()?._outfit.equals("outfit_sopher", ignoreCase = false) ->
                R.drawable.solsalix_device_solsalix_sopher
            setupData.findSelectParameter()?._outfit.equals("outfit_telescope", ignoreCase = false) ->
                R.drawable.solsalix_device_solsalix_telescope
            else -> R.drawable.solsalix_device_solsalix
        }
        binding.imageDevice.setImageResource(imageRes)

        // The text watcher is already attached, so this setText runs afterTextChanged and enables
        // save whenever the title is non-empty.
        binding.editName.setText(getDeviceTitle(deviceProfileViewModel.profileDevice))

        val layoutDevices = binding.layoutDevices
        // The plug branch applies only when profileDevice is a plug and at least one loaded entry
        // is a sub item.
        if (deviceProfileViewModel.profileDevice?.isPlug == true && deviceViewModel.uiDevices.value.orEmpty().filter {
                it.isMeshDevice
            }.isNotEmpty()) {
            // These are the entries with the setup MAC and uid 0. The list is shown only when
            // there is more than one of them.
            val rootDevices = deviceViewModel.uiDevices.value?.filter {
                it.mac == setupViewModel.getDeviceMacOrId() && it.uid == 0
            }
            if (rootDevices != null && rootDevices.size > 1) {
                // This branch requires isPlug to be true, so profileDevice is non-null here, and
                // the fallbacks only satisfy the types.
                val mac = deviceProfileViewModel.profileDevice?.mac ?: ""
                val uid = deviceProfileViewModel.profileDevice?.uid ?: 0
                // No scheduler is set, so the chain runs synchronously inside subscribe. It takes
                // the entries that share the profile device's MAC and uid, wraps each as
                // UiTeldeDex(false, device) and orders them by idx, so idx 2, 0, 1 come out as 0,
                // 1, 2. postValue delivers the list to profileLiveData later on the main thread,
                // where the setupViews observer submits it.
                val disposable = Observable.fromIterable(deviceViewModel.uiDevices.value.orEmpty())
                    .filter { it.mac == mac && it.uid == uid }
                    .map { UiTeldeDex(false, it) }
                    .toList()
                    .map { items -> items.sortedBy { it.uiDevice.idx } }
                    .map { items -> items.toMutableList() }
                    .subscribe(
                        { deviceProfileViewModel.profileLiveData.postValue(it) },
                        { it.printStackTrace() }
                    )
                // The subscription is handed to the view model's disposable container instead of
                // being kept by the fragment.
                deviceProfileViewModel.disposables.add(disposable)
                // postValue has not landed yet at this point, so this submits whatever
                // profileLiveData held before, such as a list from an earlier visit; the fresh
                // list follows through the observer.
                adapter.submitList(deviceProfileViewModel.profileLiveData.value?.toList())
                AppUtils.showView(layoutDevices)
            } else {
                AppUtils.hideView(layoutDevices)
            }

        } else if (deviceViewModel.uiDevices.value.orEmpty().filter {
                it.isMeshSatellite
            }.isNotEmpty()) {
            val mac = deviceProfileViewModel.profileDevice?.mac ?: ""
            // This collects every entry with the profile device's MAC, whatever its uid, ordered
            // by uid with the lowest first, so uids 2, 0, 1 give 0, 1, 2. A null profileDevice
            // filters on an empty MAC.
            val disposable = Observable.fromIterable(deviceViewModel.uiDevices.value.orEmpty())
                .filter { it.mac == mac }
                .map { UiTeldeDex(false, it) }
                .toList()
                .map { items -> items.sortedBy { it.uiDevice.uid } }
                .map { items -> items.toMutableList() }
                .subscribe(
                    { deviceProfileViewModel.profileLiveData.postValue(it) },
                    { it.printStackTrace() }
                )
            deviceProfileViewModel.disposables.add(disposable)
            adapter.submitList(deviceProfileViewModel.profileLiveData.value?.toList())
            // Only this branch shows the mesh hint, and the other branches here do not hide it.
            AppUtils.showView(binding.layoutMeshHint)
            AppUtils.showView(layoutDevices)
        } else {
            // No mesh members: hide the list and change the soft keyboard button to done.
            binding.editName.imeOptions = EditorInfo.IME_ACTION_DONE
            AppUtils.hideView(layoutDevices)
        }



        // Both the rich action row and its text follow hasRichActionForModel.
        AppUtils.setViewVisible(binding.layoutRichAction, setupViewModel.hasRichActionForModel())
        AppUtils.setViewVisible(binding.textRichAction, setupViewModel.hasRichActionForModel())
        // This opens the contact designation screen, whose edits come back through the shared
        // contact view model observed in setupViews.
        AppUtils.setDebouncedClick(binding.layoutContact, 500L) {
            findNavController().navigate(R.id.action_nameInputFragment_to_designationContactFragment)
        }

        AppUtils.setDebouncedClick(binding.layoutAction, 500L) {
            val profileDevice = deviceProfileViewModel.profileDevice
            if (profileDevice != null) {
                // This only updates the in-memory list entry; nothing is written through the
                // device view model here.
                renameDevice(profileDevice, binding.editName.text.toString())
            }
            // In setup the profile page is its graph's start: with nothing to go up to, setup goes on to the tip page, as the save does.
            if (!findNavController().navigateUp() && profileDevice != null) DeviceSetupLauncher(this, profileDevice, 1)()
        }

        AppUtils.setDebouncedClick(binding.buttonSave, 500L) {
            // When there are no changes or no profile device, save only navigates back.
            val profileDevice = deviceProfileViewModel.profileDevice
            if (profileDevice != null && hasUnsavedChanges()) {
                saveDevice(profileDevice)
            } else {
                findNavController().navigateUp()
            }
        }
    }

    fun hasUnsavedChanges(): Boolean {
        // Compare current values with initial values
        val isSameName = deviceProfileViewModel.profileDevice?.name == binding.editName.text.toString()
        // When any mesh satellite is in the device list, this always reports a change, so save
        // always goes through saveDevice. Otherwise a name differing from profileDevice.name or a
        // contact change counts. A null profileDevice compares null to the text and so reports a change.
        return if (deviceViewModel.uiDevices.value.orEmpty().filter { it.isMeshSatellite }.isEmpty()) {
            !isSameName || contactsChanged
        } else {
            true
        }
    }

    /*
       Show Profile list with name, do not perform actual rename
    */
    fun renameDevice(device: UiDevice, displayName: String) {
        // Update the name in your saved meshDeviceList
        deviceProfileViewModel.profileLiveData.value
            ?.find {
                // The entry is matched on solsaLixNo, uid and idx, the same key used to pick
                // profileDevice; a null list or no match leaves everything unchanged.
                it.uiDevice.solsaLixNo == device.solsaLixNo &&
                it.uiDevice.uid == device.uid &&
                        it.uiDevice.idx == device.idx
            }?.uiDevice?.apply {
                // The name is changed on the shared UiDevice object in place, and no new value is
                // set on profileLiveData, so its observers are not notified.
                this.name = displayName
            }
    }

    fun saveDevice(profileDevice: UiDevice) {
        // Without a loaded device list nothing is saved, and the screen stays open.
        val devices = deviceViewModel.uiDevices.value ?: return
        val changedComponents = mutableListOf<UiMetaInfo>()
        // This holds every entry that shares the setup MAC, across all uid and idx values.
        val meshDevices = devices.filter {
            it.mac == setupViewModel.getDeviceMacOrId()
        }

        // This is true when the setup MAC has more than one uid 0 entry, as in the plug case of
        // setupListeners.
        val isRootExisted = devices.filter {
            it.mac == setupViewModel.getDeviceMacOrId() && it.uid == 0
        }.size > 1

        // The batch path needs more than one entry on the MAC and a profile device at uid 0; a
        // device with uid above 0, or a lone device, takes the single-entry path. For example,
        // entries (uid 0, idx 0), (uid 0, idx 1) and (uid 1, idx 0) with a profile at uid 0 take
        // this path.
        if(meshDevices.size > 1 &&
            profileDevice.uid == 0) {

            if(isRootExisted) {
                // This entry is keyed by the profile device's solsaLixNo, uid and idx, with type 0
                // and the typed name.
                val rootDevice = UiMetaInfo(
                    profileDevice.solsaLixNo,
                    profileDevice.uid,
                    profileDevice.idx,
                    0
                )
                rootDevice.name = binding.editName.text.toString()
                rootDevice.contacts =
                    if (!designateContactViewModel.editedContacts.value.isNullOrEmpty() && designateContactViewModel.selectedContacts.value != null) {

                        listOf(
                            MetaInfo.Contact(
                                designateContactViewModel.selectedContacts.value?.name.toString(),
                                designateContactViewModel.selectedContacts.value?.phone.toString()
                            )
                        )
                    } else {
                        emptyList()
                    }

                // It is added before the loop, so it comes first in the batch.
                changedComponents.add(rootDevice)
            }

            // single mesh device for profileDevice Uid 0
            meshDevices.forEach { meshDevice ->
                if(meshDevice.uid > 0) {
                    // A satellite keeps its own solsaLixNo, uid, idx and type.
                    val satelliteDevice = UiMetaInfo(
                        meshDevice.solsaLixNo,
                        meshDevice.uid,
                        meshDevice.idx,
                        meshDevice.type
                    )
                    // The name is looked up by uid alone in the profile list.
                    val profileItem = deviceProfileViewModel.profileLiveData.value
                        ?.find {
                            it.uiDevice.uid == meshDevice.uid
                        }
                    // Without a list entry, the satellite is named from its model: the plain model
                    // when its displayMac equals the profile device's MAC, otherwise the model
                    // plus the last four characters, e.g. model "M" with displayMac "001122AABBCC"
                    // gives "M-BBCC".
                    satelliteDevice.name = if (profileItem == null) {
                        if (meshDevice.displayMac == profileDevice.mac) {
                            meshDevice.model
                        } else {
                            meshDevice.model + "-" + meshDevice.displayMac.substring(
                                meshDevice.displayMac.length - 4
                            )
                        }
                    } else {
                        profileItem.uiDevice.name
                    }

                    satelliteDevice.contacts =
                        if (!designateContactViewModel.editedContacts.value.isNullOrEmpty() && designateContactViewModel.selectedContacts.value != null) {

                            listOf(
                                MetaInfo.Contact(
                                    designateContactViewModel.selectedContacts.value?.name.toString(),
                                    designateContactViewModel.selectedContacts.value?.phone.toString()
                                )
                            )
                        } else {
                            emptyList()
                        }

                    changedComponents.add(satelliteDevice)
                } else {
                    // uid 0 entries are written with the profile device's solsaLixNo rather than
                    // their own.
                    val satelliteDevice = UiMetaInfo(
                        profileDevice.solsaLixNo,
                        meshDevice.uid,
                        meshDevice.idx,
                        meshDevice.type
                    )
                    // When there are several uid 0 entries, each takes its listed name, found by
                    // idx. Failing that, it takes the model, the last four MAC characters and idx
                    // + 1, e.g. model "M", MAC "001122AABBCC" and idx 1 give "M-BBCC-2". With a
                    // single uid 0 entry it takes the typed name.
                    satelliteDevice.name = if(isRootExisted) {
                        val profileItem = deviceProfileViewModel.profileLiveData.value
                            ?.find {
                                it.uiDevice.idx == meshDevice.idx
                            }
                        if (profileItem == null) {
                            profileDevice.model + "-" + profileDevice.mac.substring(
                                profileDevice.mac.length - 4
                            ) + "-" + (meshDevice.idx + 1)
                        } else {
                            profileItem.uiDevice.name
                        }
                    } else {
                        binding.editName.text.toString()
                    }

                    satelliteDevice.contacts =
                        if (!designateContactViewModel.editedContacts.value.isNullOrEmpty() && designateContactViewModel.selectedContacts.value != null) {
                            listOf(
                                MetaInfo.Contact(
                                    designateContactViewModel.selectedContacts.value?.name.toString(),
                                    designateContactViewModel.selectedContacts.value?.phone.toString()
                                )
                            )
                        } else {
                            emptyList()
                        }
                    changedComponents.add(satelliteDevice)
                }
            }

            // The whole batch goes in one call under the profile device's solsaLixNo. The callback
            // updates the in-memory name and then leaves the screen.
            deviceViewModel.updateMetaInfoList(profileDevice.solsaLixNo, changedComponents) {
                renameDevice(profileDevice, binding.editName.text.toString())
                // In setup the profile page is its graph's start: with nothing to go up to, setup goes on to the tip page.
                if (!findNavController().navigateUp()) DeviceSetupLauncher(this, profileDevice, 0)()
            }
        } else {

            // Single-component save: type 0 with the typed name, keyed by the device's solsaLixNo,
            // uid and idx.
            val componentLAN = UiMetaInfo(
                profileDevice.solsaLixNo,
                profileDevice.uid,
                profileDevice.idx,
                0
            )
            // On this path only the typed name is sent; list entries for other components are not
            // included.
            componentLAN.name = binding.editName.text.toString()
            componentLAN.contacts =
                if (!designateContactViewModel.editedContacts.value.isNullOrEmpty() && designateContactViewModel.selectedContacts.value != null) {

                    listOf(
                        MetaInfo.Contact(
                            designateContactViewModel.selectedContacts.value?.name.toString(),
                            designateContactViewModel.selectedContacts.value?.phone.toString()
                        )
                    )
                } else {
                    emptyList()
                }

            // The callback mirrors the batch path: it updates the in-memory name and leaves the
            // screen, starting DeviceSetupLauncher when nothing is above it.
            deviceViewModel.updateMetaInfo(componentLAN) {
                renameDevice(profileDevice, binding.editName.text.toString())
                if (!findNavController().navigateUp()) DeviceSetupLauncher(this, profileDevice, 1)()
            }
        }

    }

    /**
     * This title seeds both the text field and saveLiveData, while hasUnsavedChanges compares the
     * text with profileDevice.name. So an untouched field still counts as a change whenever the
     * stored name differs from this title.
     */
    fun getDeviceTitle(deviceInfo: UiDevice?): String {
        return deviceInfo?.let {
            // Title is the model plus the last four characters of displayMac. For example, model
            // "X" with displayMac "001122AABBCC" gives "X-BBCC". A shorter displayMac is used
            // whole. A null device falls back to the selected
            // setup model.
            it.model + "-" + it.displayMac.takeLast(4)
        } ?: setupViewModel.setupCoordinator.getSetupData().mSelectModel
    }
}

/** The device list block of the profile screen (shown for multi-channel plugs and mesh satellites). */
private val NameInputBinding.layoutDevices get() = listContent

/** A unit listed under another entry's MAC (a plug's further outlet or a mesh node). */
private val UiDevice.isMeshDevice get() = isSubItem

/** A mesh node with its own hardware address (the device list shows it as displayMac, its sub id). */
private val UiDevice.isMeshSatellite get() = displayMac.isNotEmpty() && displayMac != mac
