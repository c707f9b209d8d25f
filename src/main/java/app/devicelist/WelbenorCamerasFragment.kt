/*
 * Lets the user choose which cameras belong to one location of the Welbenor settings, picked by
 * profileId, and sends the changed list back to the server. The activity-scoped view models supply
 * the settings and the per-camera checked states, and their observers feed the list. Leaving
 * through close or an update event runs reload. When a loaded camera's check differs from its
 * current state, reload first saves through saveWelbenorSettings and only then runs the base
 * reload. The save marks the status timer false, and its observer in setupViews stops the progress
 * for this page.
 */
package app.devicelist

import app.automation2.SettingsPage
import app.automation2.WelbenorRxMapper
import app.automation2.WelbenorStepHandler
import app.binding.WelbenorCamerasBinding
import app.ralvalix.MultiTypeAdapter
import app.media.AppUtils.dpToPx
import app.media.AppUtils.hideView
import app.media.AppUtils.observeLiveData as observeData
import app.media.AppUtils.setDebouncedClick
import app.media.AppUtils.showView
import app.ui.base.BaseFragment
import app.ui.base.ScreenCallbacks
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.drarano.uaprepository.model.WelbenorSettings
import com.drarano.uaprepository.setWelbenorSettings
import com.drarano.unify.R
import com.drarano.unify.model.UiDevice
import com.drarano.unify.model.UiWelbenorSettings
import com.drarano.unify.ui.activity.SharedDeviceViewModel
import com.drarano.unify.ui.activity.SharedSubscriptionViewModel
import com.drarano.unify.ui.activity.SharedWelbenorViewModel
import org.koin.androidx.viewmodel.ext.android.activityViewModel
import com.drarano.unify.ui.welbenor.devices.WelbenorConnectedCameraViewModel
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.schedulers.Schedulers

/**
 * Acts as a screen callback target as well as a bound fragment.
 */
class WelbenorCamerasFragment :
    BaseFragment<WelbenorCamerasBinding>(),
    ScreenCallbacks {

    /**
     * Set from the arguments; when true, reload does nothing and the skip button stays visible as
     * the only way to save.
     */
    var isAfterSubscribe = false
    /**
     * Matched against Location.idx; a value that matches no location makes the save resend the
     * locations unchanged.
     */
    var profileId = 0
    /**
     * Both lazies use the activity's store, so they share state with the activity's other pages.
     * They must first be read after the fragment is attached, because requireActivity throws
     * before that.
     */
    val connectedCameraViewModel: WelbenorConnectedCameraViewModel by lazy(LazyThreadSafetyMode.NONE) {
        ViewModelProvider(requireActivity())[WelbenorConnectedCameraViewModel::class.java]
    }
    val sharedViewModel: SharedWelbenorViewModel by lazy(LazyThreadSafetyMode.NONE) {
        ViewModelProvider(requireActivity())[SharedWelbenorViewModel::class.java]
    }
    /**
     * Bound to cameraList in setupListeners.
     */
    val cameraAdapter = MultiTypeAdapter(this)
    /**
     * Compared with cameraState in reload; while it is empty, reload skips the comparison and goes
     * straight to the base reload.
     */
    var cameras: List<DeviceListItem> = listOf()
    /** The activity's device list, which the camera rows' observer and remove action read. */
    val lazyCameraPicker: Lazy<SharedDeviceViewModel> = activityViewModel()
    /** The activity's cloud subscription, whose plan tells which cameras it holds. */
    val lazyLocationEditor: Lazy<SharedSubscriptionViewModel> = activityViewModel()

    /** Whether the location lists the device, under the id form saveWelbenorSettings writes. */
    fun isDeviceInLocation(location: WelbenorSettings.Location, device: UiDevice): Boolean =
        location.devices.contains(if (device.uid > 0) "${device.solsaLixNo}.${device.uid}" else device.solsaLixNo)

    override fun createViewBinding(inflater: LayoutInflater, parent: ViewGroup?): WelbenorCamerasBinding =
        WelbenorCamerasBinding.inflate(inflater, parent, false)

    override fun setupViews() {
        // Settings changes and camera-state changes go to the same observer class, told apart by
        // the number passed.
        sharedViewModel.welbenorSettings.observeData(this, WelbenorDevicesObserver(this, 0))
        // The save has ended: its progress stops (finishing the activity closed the app, whose one
        // activity hosts every page; the page leaves once the save is answered).
        connectedCameraViewModel.statusTimer.observeData(this) {
            if (it == false) {
                progressController.removePendingLink(SettingsPage.Welbenor)
            }
        }
        connectedCameraViewModel.cameraState.observeData(this, WelbenorDevicesObserver(this, 2))
        // An update event goes through the overriding reload, so it may trigger a save.
        sharedViewModel.updateEvent.observeData(this) {
            reload()
        }
    }

    override fun setupListeners() {
        viewBinding.run {
            // A missing key reads as false or 0, so without arguments the page behaves as the
            // plain camera selection.
            arguments?.let {
                isAfterSubscribe = it.getBoolean("key_after_subscribe")
                profileId = it.getInt("key_profile_id")
            }

            cameraList.run {
                adapter = cameraAdapter
                layoutManager = LinearLayoutManager(requireContext())
            }

            if (isAfterSubscribe) {
                textTitle.text = getString(R.string.msg_select_location)
                ivClose.hideView()
            } else {
                textTitle.text = getString(R.string.msg_select_camera)
                ivClose.showView()
                buttonSkip.hideView()
            }

            // Closing goes through reload, so unsaved check changes are sent before the page
            // leaves.
            ivClose.setDebouncedClick(500L) {
                reload()
            }

            buttonSkip.setDebouncedClick(500L) {
                saveWelbenorSettings()
            }

            // Keeps only a 40dp bottom margin; the params are assigned back so the list applies
            // the change.
            val layoutParams = cameraList.layoutParams as ViewGroup.MarginLayoutParams
            layoutParams.setMargins(0, 0, 0, dpToPx(40))
            cameraList.layoutParams = layoutParams
        }
    }

    override fun reload() {
        if (isAfterSubscribe) {
            return
        }

        // Save first if any camera's checked state differs from the loaded one
        if (cameras.isNotEmpty() && !connectedCameraViewModel.cameraState.value.isNullOrEmpty()) {
            connectedCameraViewModel.cameraState.value?.forEach {
                // A state with no matching loaded camera counts as a change. Example: loaded A
                // checked and B unchecked, current A checked and B checked; B differs, so the save
                // runs.
                val state = cameras.firstOrNull { camera ->
                    camera.device.solsalixNoWithUid == it.device.solsalixNoWithUid
                }

                if (state != null) {
                    if (state.isCheck == it.isCheck) {
                        return@forEach
                    }
                }

                saveWelbenorSettings()
                // forEach is inline, so this return leaves reload itself; the base reload then
                // waits until the save finishes.
                return
            }
        }

        super.reload()
    }

    fun saveWelbenorSettings() {
        connectedCameraViewModel.cameraState.value
            .orEmpty()
            .filter { it.isCheck }
            .map {
                it.device
            }.map {
                // uid 5 and serial "ABC" give "ABC.5"; uid 0 gives "ABC", the same form
                // isDeviceInLocation looks for.
                if (it.uid > 0) {
                    "${it.solsaLixNo}.${it.uid}"
                } else {
                    it.solsaLixNo
                }
            }.let { devices ->
                connectedCameraViewModel.statusTimer.value = false
                val model = sharedViewModel
                // Calls the base reload directly, so finishing the save does not re-run the
                // check-and-save in the override.
                val onFinished = { super.reload() }
                // With no loaded settings, the method returns here after the timer was already set
                // to false, so nothing is sent and no reload follows.
                val settings = model.welbenorSettings.value ?: return

                // Replace the device list of the selected location only
                val locations = ArrayList<WelbenorSettings.Location>()
                for (location in settings.locations) {
                    if (location.idx == profileId) {
                        locations.add(
                            WelbenorSettings.Location(
                                location.idx,
                                location.name,
                                location.firstName,
                                location.lastName,
                                location.phone,
                                location.address,
                                devices,
                                location.enabled
                            )
                        )
                    } else {
                        locations.add(location)
                    }
                }

                // The saved settings are read back (WelbenorStepHandler 7), and the base reload
                // happens whether the save succeeds or fails.
                val observer = model.openApi.setWelbenorSettings(WelbenorSettings(settings.pin, locations))
                    .flatMap { (WelbenorRxMapper(8).apply(it) as Flowable<UiWelbenorSettings>).toObservable() }
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({ WelbenorStepHandler(model, 7).accept(it); onFinished() }, { onFinished() })
                // The subscription is kept in the shared view model's disposables rather than the
                // fragment's.
                model.disposables.add(observer)
            }
    }
}
