/*
 * Acts as one callback type for a player fragment, with caseIndex choosing which branch invoke
 * runs on each call. Observer branches copy a UiDevice into the fragment's
 * playerViewModel.errorLiveData, redraw icons on the SettingsItemBinding2 view binding from a
 * device, tab or storage source, or swap the child fragment into live view. Click branches run a
 * storage or connection action at once. While the child fragment reports itself enabled, they
 * first show a yes/no dialog whose Yes button gets an ActionEntry with its own index. Case 1
 * registers a case-0 instance so later device updates keep reaching errorLiveData.
 */
package app.calendar

import androidx.lifecycle.MutableLiveData
import app.auth2.BundleUtils
import com.drarano.unify.R
import com.drarano.unify.model.Feature
import com.drarano.unify.model.UiDevice
import com.drarano.unify.ui.activity.MainActivity
import com.drarano.unify.ui.main.liveview.SDRecordingViewModel
import app.binding.SettingsItemBinding2
import app.automation2.DialogCondition
import app.automation2.NeutralButton
import app.automation2.PositiveButton
import liveview.LiveViewFragment2
import app.media.AppUtils
import java.util.Date

/**
 * Observer and click callbacks of [PlayerFragment]; [caseIndex] selects the action.
 */
class StorageActionHandler(val fragment: PlayerFragment, val caseIndex: Int) :
    Function1<Any?, Unit> {

    /**
     * The type of data depends on caseIndex: UiDevice for 0 and 2, a MutableLiveData for 1,
     * StorageTab for 3 and StorageSource for 4. The remaining cases ignore it. A value of any
     * other type makes the cast throw ClassCastException.
     */
    override fun invoke(data: Any?) {
    when (caseIndex) {
        // A null device is skipped, so errorLiveData keeps its previous value.
        0 -> {
            (data as UiDevice?)?.let {
                fragment.playerViewModel.errorLiveData.value = it
            }
        }
        1 -> {
            // The cast is to a non-nullable type, so a null argument throws instead of being
            // skipped.
            val errorData = data as MutableLiveData<UiDevice>
            with(fragment.playerViewModel.errorLiveData) {
                // Copies the current value right away, null included, before the observer is
                // registered.
                value = errorData.value
            }
            // Later emissions on errorData go through a case-0 handler, which forwards only
            // non-null devices.
            AppUtils.observeLiveData(errorData, fragment, StorageActionHandler(fragment, 0))
        }
        // Nothing on the binding changes unless the device, its model and its name are all
        // non-null. The model fills valueText and the name fills labelText.
        2 -> {
            (data as UiDevice?)?.let { device ->
                with(fragment.viewBinding as SettingsItemBinding2) {
                    device.model?.let { model ->
                        valueText.text = model
                        device.name?.let { name ->
                            labelText.text = name
                            // Hide the storage icon without SD card or USB storage access
                            if (!(device.feature.contains(Feature.SD_CARD_ACCESS) || device.feature.contains(Feature.USB_STORAGE_ACCESS))) {
                                // iconFifth is hidden when the device has neither SD card nor USB
                                // storage access.
                                AppUtils.hideView(iconFifth)
                            }
                            // The enabled state depends only on whether an SD card status is
                            // present. It is set whether or not the icon was just hidden.
                            if (device.setting.sdCard?.status == null) {
                                AppUtils.disableImageView(iconFifth)
                            } else {
                                AppUtils.enableImageView(iconFifth)
                            }
                            // iconSecond is hidden when cloud recording is not supported.
                            if (!device.isSupportCloudRecording) {
                                AppUtils.hideView(iconSecond)
                            }
                            // The button row stays if at least one of SD card access, USB storage
                            // access or cloud recording is available. For example, a device with
                            // USB access only keeps iconFifth and the row but loses iconSecond.
                            if (!(device.feature.contains(Feature.SD_CARD_ACCESS) || device.feature.contains(Feature.USB_STORAGE_ACCESS) || device.isSupportCloudRecording)) {
                                // Hide if there is no SD card, USB storage or cloud recording
                                AppUtils.hideView(buttonRow)
                            }
                        }
                    }
                }
            }
        }
        // Reacts to the selected tab: iconThird shows the selected record drawable for LiveView
        // and the unselected one for Storage. A null tab does nothing.
        3 -> {
            (data as StorageTab?)?.let {
                with(fragment.viewBinding as SettingsItemBinding2) {
                    val imageView = iconThird
                    with(it) {
                        when (this) {
                            StorageTab.LiveView -> {
                                AppUtils.loadImageResource(imageView, R.drawable.ic_selected_record)
                                val fn = fragment.childFragmentManager.beginTransaction()
                                // Missing arguments fall back to an empty MAC string and to 0 for
                                // key_uid and key_idx.
                                val stringArg = fragment.arguments?.getString("key_mac", "").orEmpty()
                                val intArg = fragment.arguments?.getInt("key_uid", 0)?: 0
                                val intArg2 = fragment.arguments?.getInt("key_idx", 0)?: 0
                                // Builds a fresh live view fragment each time LiveView is
                                // selected, carrying the three values read from this fragment's
                                // arguments.
                                val instantiateFragment = LiveViewFragment2().apply {
                                    arguments = BundleUtils.createBundle(
                                        "key_mac",
                                        intArg,
                                        stringArg,
                                        "key_uid"
                                    ).apply {
                                        // key_idx is not part of createBundle, so it is added
                                        // separately.
                                        putInt("key_idx", intArg2)
                                    }
                                }
                                // replace removes whatever child fragment currently sits in
                                // playerContent before adding the new live view. No tag is given.
                                fn.replace(
                                    R.id.playerContent,
                                    instantiateFragment,
                                    null
                                )
                                // commit schedules the transaction rather than running it
                                // immediately. The parent SDRecordingViewModel then gets the
                                // current time as its date, and that cast throws if
                                // parentViewModel holds another type.
                                fn.commit()
                                (fragment.parentViewModel.value as SDRecordingViewModel).dateData.value = Date()
                            }
                            // Switching to Storage only updates the icon; no child fragment is
                            // replaced here.
                            StorageTab.Storage -> {
                                AppUtils.loadImageResource(imageView, R.drawable.ic_unselected_record)
                            }
                        }
                    }
                }
            }
        }
        // Maps each storage source to an iconFifth drawable. A null value leaves the icon
        // unchanged.
        4 -> {
            with(fragment.viewBinding as SettingsItemBinding2) {
                when (data as StorageSource?) {
                    // Optional HDD and plain HDD share the same USB drawables, while optional SD
                    // and plain SD each have their own drawables.
                    StorageSource.OptionalHDDUnselected -> AppUtils.loadImageResource(
                        iconFifth,
                        R.drawable.ic_unselected_usb
                    )
                    StorageSource.OptionalHDDSelected -> AppUtils.loadImageResource(
                        iconFifth,
                        R.drawable.ic_selected_usb
                    )
                    StorageSource.OptionalSDUnselected -> AppUtils.loadImageResource(
                        iconFifth,
                        R.drawable.ic_unselected_optional_sd
                    )
                    StorageSource.OptionalSDSelected -> AppUtils.loadImageResource(
                        iconFifth,
                        R.drawable.ic_selected_optional_sd
                    )
                    StorageSource.HDDUnselected -> AppUtils.loadImageResource(
                        iconFifth,
                        R.drawable.ic_unselected_usb
                    )
                    StorageSource.HDDSelected -> AppUtils.loadImageResource(
                        iconFifth,
                        R.drawable.ic_selected_usb
                    )
                    StorageSource.SDUnselected -> AppUtils.loadImageResource(
                        iconFifth,
                        R.drawable.ic_unselected_sd
                    )
                    StorageSource.SDSelected -> AppUtils.loadImageResource(
                        iconFifth,
                        R.drawable.ic_selected_sd
                    )
                    null -> {}
                }
            }
        }
        // Cases 5, 6 and 7 and the else branch share this shape. With the child fragment enabled,
        // a dialog asks first and its Yes button receives ActionEntry with index 2, 3, 4 or 5
        // respectively. The No button is given only its text. Otherwise the action runs
        // immediately.
        5 -> {
            // Ask the user to confirm before continuing
            if (fragment.isChildFragmentEnabled()) {
                (fragment.dialogController as MainActivity).showCondition(
                    DialogCondition(
                        dialogTitle = fragment.getString(R.string.playing_dialog_title),
                        negButton = NeutralButton(
                            buttonText = fragment.getString(R.string.pop_btn_no)
                        ),
                        posButton = PositiveButton(
                            action = ActionEntry(fragment, 2),
                            buttonText = fragment.getString(R.string.pop_btn_yes)
                        ),
                        dialogMessage = fragment.getString(R.string.refresh_list_dialog_message)
                    )
                )
            } else {
                // With no enabled child fragment, refreshChildFragment runs at once without a
                // dialog.
                fragment.refreshChildFragment()
            }
        }
        6 -> {
            // Ask the user to confirm before continuing
            if (fragment.isChildFragmentEnabled()) {
                (fragment.dialogController as MainActivity).showCondition(
                    DialogCondition(
                        dialogTitle = fragment.getString(R.string.playing_dialog_title),
                        negButton = NeutralButton(
                            buttonText = fragment.getString(R.string.pop_btn_no)
                        ),
                        posButton = PositiveButton(
                            action = ActionEntry(fragment, 3),
                            buttonText = fragment.getString(R.string.pop_btn_yes)
                        ),
                        dialogMessage = fragment.getString(R.string.refresh_list_dialog_message)
                    )
                )
            } else {
                fragment.run {
                    // notifyChildFragmentStorage runs before any connection is started.
                    notifyChildFragmentStorage()
                    val model = playerViewModel
                    // Connects only when errorLiveData holds a device. With no device, the notify
                    // call still happens but nothing connects.
                    model.errorLiveData.value?.let { device: UiDevice ->
                        model.primaryConnection(device)
                    }
                }
            }
        }
        // Gates checkStorageFeatures behind the same dialog, with the Yes action using index 4.
        7 -> {
            // Ask the user to confirm before continuing
            if (fragment.isChildFragmentEnabled()) {
                (fragment.dialogController as MainActivity).showCondition(
                    DialogCondition(
                        dialogTitle = fragment.getString(R.string.playing_dialog_title),
                        negButton = NeutralButton(
                            buttonText = fragment.getString(R.string.pop_btn_no)
                        ),
                        posButton = PositiveButton(
                            action = ActionEntry(fragment, 4),
                            buttonText = fragment.getString(R.string.pop_btn_yes)
                        ),
                        dialogMessage = fragment.getString(R.string.refresh_list_dialog_message)
                    )
                )
            } else {
                fragment.checkStorageFeatures()
            }
        }
        // This branch has no dialog. It switches the tab back to LiveView and then sets the
        // storage source again.
        8 -> {
            fragment.run {
                // Return to the live view
                playerViewModel.streamModeLiveData.value = StorageTab.LiveView

                // Every non-null source maps to itself, so the assignment re-sends the current
                // value to observers, because LiveData notifies on every set, even an equal one.
                // Only null changes. For example, OptionalHDDSelected stays OptionalHDDSelected,
                // while null becomes SDUnselected.
                with(playerViewModel.sdStatusLiveData) {
                    value = when (this.value) {
                        null, StorageSource.SDUnselected -> StorageSource.SDUnselected
                        StorageSource.OptionalHDDUnselected -> StorageSource.OptionalHDDUnselected
                        StorageSource.OptionalHDDSelected -> StorageSource.OptionalHDDSelected
                        StorageSource.OptionalSDUnselected -> StorageSource.OptionalSDUnselected
                        StorageSource.OptionalSDSelected -> StorageSource.OptionalSDSelected
                        StorageSource.HDDUnselected -> StorageSource.HDDUnselected
                        StorageSource.HDDSelected -> StorageSource.HDDSelected
                        StorageSource.SDSelected -> StorageSource.SDSelected
                    }
                }
            }
        }
        else -> {
            // Ask the user to confirm before continuing
            if (fragment.isChildFragmentEnabled()) {
                (fragment.dialogController as MainActivity).showCondition(
                    DialogCondition(
                        dialogTitle = fragment.getString(R.string.playing_dialog_title),
                        negButton = NeutralButton(
                            buttonText = fragment.getString(R.string.pop_btn_no)
                        ),
                        posButton = PositiveButton(
                            action = ActionEntry(fragment, 5),
                            buttonText = fragment.getString(R.string.pop_btn_yes)
                        ),
                        dialogMessage = fragment.getString(R.string.refresh_list_dialog_message)
                    )
                )
            } else {

                // Reached for caseIndex 9 and above and for negative values. It follows the same
                // flow as case 6 but calls secondaryConnection instead of primaryConnection.
                fragment.run {
                    notifyChildFragmentStorage()

                    val model = playerViewModel
                    // With no device in errorLiveData, nothing connects after the notify call.
                    model.errorLiveData.value?.let {
                        model.secondaryConnection(it)
                    }
                }

            }
        }
    }
    }
}
