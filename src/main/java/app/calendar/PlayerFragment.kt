/*
 * Hosts one device's player screen, which swaps a live view child and a storage child in the
 * R.id.fragment container. The device is looked up from the key_mac, key_uid and key_idx arguments
 * and handed to PlayerViewModel, whose LiveData then drives the title, the storage icon and the
 * current tab. Opening storage first checks the device's features and the chosen storage's status;
 * StorageFragment opens only when that status allows it, and otherwise a dialog offers the device
 * settings. The back icon turns off the live view's tilt mode before it leaves, and the landscape
 * icon sets fullscreen landscape, which onDestroyView undoes.
 */
package app.calendar

import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import android.view.WindowManager
import app.automation2.Button2
import app.automation2.DialogCondition
import app.automation2.NeutralButton
import app.binding.SettingsItemBinding2
import app.liveview3.LiveViewFragment2
import app.ui.base.BaseFragment
import app.ui.base.BaseNestedFragment
import app.media.AppUtils.observeLiveData
import app.media.AppUtils.setDebouncedClick as debouncedClick
import app.media.AppUtils.setViewVisible as setVisible
import com.drarano.unify.R
import com.drarano.unify.model.Feature
import com.drarano.unify.model.Setting
import com.drarano.unify.ui.activity.MainActivity
import com.drarano.unify.ui.activity.MainViewModel
import com.drarano.unify.ui.activity.SharedDeviceViewModel
import com.drarano.unify.ui.main.player.PlayerViewModel
import org.koin.androidx.viewmodel.ext.android.activityViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel

class PlayerFragment : BaseNestedFragment<SettingsItemBinding2>() {

    /**
     * Held as a Lazy rather than delegated with by, so calls go through .value, as in
     * onCreateViewHook; it is shared with the activity.
     */
    private val sharedDeviceViewModel = activityViewModel<SharedDeviceViewModel>()
    /**
     * Scoped to this fragment, unlike the two activity-scoped models, so its device and tab state
     * belong to this screen.
     */
    internal val playerViewModel by viewModel<PlayerViewModel>()
    private val parentViewModel = activityViewModel<MainViewModel>()

    private val playerVM get() = playerViewModel

    override fun createViewBinding(inflater: LayoutInflater, parent: ViewGroup?): SettingsItemBinding2 {
        return SettingsItemBinding2.inflate(inflater, parent, false)
    }

    override fun onCreateViewHook() {
        arguments?.apply {
            // Missing arguments fall back to an empty MAC and index 0. The found device reaches
            // the rest of the screen only through setDevice, so every observer in setupViews waits
            // on this callback.
            sharedDeviceViewModel.value.getDevice(
                getString("key_mac", ""),
                getInt("key_uid"),
                getInt("key_idx")
            ) {
                playerVM.setDevice(it)
            }
        }
    }

    override fun setupViews() {
        // Despite its name, this LiveData carries the device itself: the title,
        // checkStorageFeatures and showStorageStatusDialog all read it, and the last two return
        // without doing anything while it is still null.
        observeLiveData(playerVM.errorLiveData, this) { device ->
            binding.deviceName.text = device?.name
        }

        // iconSecond is drawn selected while the storage tab is current; the live view tab also
        // puts the live view child into the container.
        observeLiveData(playerVM.streamModeLiveData, this) {
            binding.iconSecond.isSelected = it == StorageTab.Storage
            if (it == StorageTab.LiveView) showLiveView()
        }

        // The storage icon shows while sdStatusLiveData holds a non-null value.
        observeLiveData(playerVM.sdStatusLiveData, this) {
            binding.iconFourth.setVisible(it != null)
        }
    }

    override fun setupListeners() {
        with(binding) {
            iconFirst.debouncedClick(500L) {
                // Back takes two steps: a live view in its tilt mode is turned off first, and only
                // a second press leaves the screen.
                if (isLiveViewActive()) deactivateLiveView()
                else requireActivity().onBackPressedDispatcher.onBackPressed()
            }
            iconFourth.debouncedClick(500L) { checkStorageFeatures() }
            iconFifth.debouncedClick(500L) { notifyChildFragmentStorage() }
            iconThird.debouncedClick(500L) { infoRow.setVisible(false) }
            footerLayout.debouncedClick(500L) {
                infoRow.setVisible(false)
                // The footer opens the hard disk side (isHdd true) and the header the SD side;
                // each hides the chooser row first.
                showStorageStatusDialog(true) { dismissStatusDialog(true) }
            }
            headerLayout.debouncedClick(500L) {
                infoRow.setVisible(false)
                showStorageStatusDialog(false) { dismissStatusDialog(false) }
            }
            iconSecond.debouncedClick(500L) {
                // Enters fullscreen landscape; onConfigurationChanged then hides the content and
                // bottom bar so the child container fills the screen.
                activity?.window?.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
                activity?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
            }
        }
    }

    override fun onDestroyView() {
        activity?.window?.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        // Undoes the fullscreen flag and landscape orientation set by the landscape icon, so the
        // next screen does not inherit them.
        activity?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        super.onDestroyView()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Once the fragment is detached, binding is no longer touched.
        if (isDetached) return

        // Any other orientation value matches neither branch and leaves visibility unchanged.
        when (newConfig.orientation) {
            Configuration.ORIENTATION_PORTRAIT -> {
                binding.contentLayout.setVisible(true)
                binding.bottomBar.setVisible(true)
            }
            Configuration.ORIENTATION_LANDSCAPE -> {
                binding.contentLayout.setVisible(false)
                binding.bottomBar.setVisible(false)
            }
        }
    }

    private fun dismissStatusDialog(isHdd: Boolean) {
        val transaction = childFragmentManager.beginTransaction()
        // Uses the same device keys as this fragment, with 0 or an empty MAC if a key is absent,
        // plus key_is_hdd to tell StorageFragment which storage to open.
        val mac = arguments?.getString("key_mac", "") ?: ""
        val uid = arguments?.getInt("key_uid", 0) ?: 0
        val idx = arguments?.getInt("key_idx", 0) ?: 0
        val storage = StorageFragment()
        storage.arguments = Bundle().apply {
            putString("key_mac", mac)
            putInt("key_uid", uid)
            putInt("key_idx", idx)
            putBoolean("key_is_hdd", isHdd)
        }
        // Replace drops whatever child held the container, including the live view.
        transaction.replace(R.id.fragment, storage)
        transaction.commit()
    }

    private fun checkStorageFeatures() {
        val device = playerVM.errorLiveData.value ?: return
        with(device) {
            when {
                // Example: features {USB_STORAGE_ACCESS} alone match this branch and go to the
                // hard disk side, while {SD_CARD_ACCESS} alone matches the next branch. With
                // neither feature, no branch matches and the tap does nothing.
                !feature.contains(Feature.SD_CARD_ACCESS) && feature.contains(Feature.USB_STORAGE_ACCESS) -> showStorageStatusDialog(true) { dismissStatusDialog(true) }
                !feature.contains(Feature.USB_STORAGE_ACCESS) && feature.contains(Feature.SD_CARD_ACCESS) -> showStorageStatusDialog(false) { dismissStatusDialog(false) }
                // Both storages are available, let the user pick one
                feature.contains(Feature.USB_STORAGE_ACCESS) || feature.contains(Feature.SD_CARD_ACCESS) -> binding.infoRow.setVisible(true)
            }
        }
    }

    private fun showStorageStatusDialog(isHdd: Boolean, action: () -> Unit) {
        val device = playerVM.errorLiveData.value ?: return
        val setting = device.setting
        // A storage entry missing from the settings gives a null status, which falls through to
        // the final no-storage dialog.
        val status = if (isHdd) setting.hardDiskDrive?.status else setting.sdCard?.status
        // Example: isHdd true with status Unrecognized shows the go-to-settings dialog. Any status
        // other than null, NoHardDiskDrive or Unrecognized runs action, which opens
        // StorageFragment.
        if (isHdd && status != null && status != Setting.StorageStatus.NoHardDiskDrive) {
            if (status == Setting.StorageStatus.Unrecognized) dialogController.showDialog(
                DialogCondition(
                    getString(R.string.unrecognized_internal_storage_title),
                    getString(R.string.unrecognized_internal_storage_info, device.name),
                    right = Button2({
                        (requireActivity() as MainActivity).openDeviceSettings(device)
                    }, getString(R.string.pop_btn_go_to_device_settings)),
                    left = NeutralButton(getString(R.string.pop_btn_not_now))
                )
            ) else action()
        } else if (!isHdd && status != null && status != Setting.StorageStatus.NoDisk) {
            // The SD side follows the same rule, with NoDisk as its absent value.
            if (status == Setting.StorageStatus.Unrecognized) dialogController.showDialog(
                DialogCondition(
                    getString(R.string.unrecognized_external_storage_title),
                    getString(R.string.unrecognized_external_storage_info, device.name),
                    right = Button2({
                        (requireActivity() as MainActivity).openDeviceSettings(device)
                    }, getString(R.string.pop_btn_go_to_device_settings)),
                    left = NeutralButton(getString(R.string.pop_btn_not_now))
                )
            ) else action()
        } else dialogController.showDialog(
            DialogCondition(
                getString(if (isHdd) R.string.no_internal_storage_title else R.string.no_external_storage_title),
                getString(if (isHdd) R.string.no_internal_storage_info else R.string.no_external_storage_info, device.name),
                right = Button2({
                    (requireActivity() as MainActivity).openDeviceSettings(device)
                }, getString(R.string.pop_btn_go_to_device_settings)),
                left = NeutralButton(getString(R.string.pop_btn_not_now))
            )
        )
    }

    /** The storage screen's back: it leaves R.id.fragment and the player is on the live view tab again. */
    fun closeChild() {
        // The child is removed before the tab is set, so the container is empty when showLiveView
        // checks it and a new live view gets added.
        childFragmentManager.findFragmentById(R.id.fragment)?.let {
            childFragmentManager.beginTransaction().remove(it).commit()
        }
        // The streamModeLiveData observer in setupViews turns this value into a showLiveView call.
        playerVM.streamModeLiveData.value = StorageTab.LiveView
    }

    /** The live view tab: the live view of the same device (key_mac, key_uid, key_idx) in R.id.fragment. */
    private fun showLiveView() {
        // Keeps the child from being re-created when the LiveView value is delivered again, since
        // LiveData replays its latest value to a new observer.
        if (childFragmentManager.findFragmentById(R.id.fragment) is LiveViewFragment2) return
        childFragmentManager.beginTransaction().replace(R.id.fragment, LiveViewFragment2().apply {
            // The child gets its own Bundle copied from this fragment's arguments, or an empty one
            // if there are none.
            arguments = Bundle(this@PlayerFragment.arguments ?: Bundle())
        }).commit()
    }

    private fun notifyChildFragmentStorage() {
        // Only the first BaseFragment child is asked, and refreshErrorHandler acts only when that
        // child is a LocalStoragePlaybackFragment.
        childFragmentManager.fragments.filterIsInstance<BaseFragment<*>>().firstOrNull()?.refreshErrorHandler()
    }

    private fun isLiveViewActive(): Boolean {
        val liveView = childFragmentManager.fragments.filterIsInstance<LiveViewFragment2>().firstOrNull()
        // Having no live view child counts as inactive, and so does a null mode value.
        return if (liveView != null) liveView.viewModel.isActive.value == true else false
    }

    private fun deactivateLiveView() {
        childFragmentManager.fragments.filterIsInstance<LiveViewFragment2>().firstOrNull()?.deactivate()
    }
}

// The live view child's state under the names this screen reads it by: it is "active" while its
// tilt/PTZ mode is on (pendingState, which the live view's own back turns off first), and
// deactivating turns that mode off.
private val LiveViewFragment2.viewModel get() = liveViewModel
private val com.drarano.unify.ui.main.liveview.LiveViewViewModel.isActive get() = ptzHidden
private fun LiveViewFragment2.deactivate() {
    liveViewModel.ptzHidden.value = false
}

/** The refresh button reaches the storage child: its clip list is read from the device again. */
private fun BaseFragment<*>.refreshErrorHandler() {
    if (this is LocalStoragePlaybackFragment) refreshClipList()
}
