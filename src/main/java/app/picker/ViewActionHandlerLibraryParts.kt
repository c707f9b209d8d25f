package app.picker

import dispatch.NoopDispatcher
import app.callbacks.CallbackHolder
import names.Name
import settings.SettingsBinding
import subscribers.Subscriber
import flow.FlowCallback
import flow.FlowStep
import factory.FlowBuilder
import scheduling.Scheduler
import app.ralvalix.ActionLambda
import com.drarano.unify.ui.activity.MainActivity
import app.device.storage.StorageFragment
import app.device.name.DeviceProfileFragment
import app.background3.SdCardVideoClipFragment
import app.orientation.CloudClipPlayerFragment
import app.binding.NameInputBinding
import app.binding.SdCardClipBinding
import com.drarano.uaprepository.utils.getCurrentSecond
import app.automation2.SettingsPage
import com.drarano.unify.model.Setting

/**
 * A flow library's subscription step merged into ViewActionHandler.invoke() (kind 8: builds the
 * flow of a settings key's subscriber), and kinds 12-16 of another version's storage, device profile
 * and clip screens (StorageFragment, the name-input save, the six-hour clip cutoff). Nothing in the
 * app creates a ViewActionHandler of these kinds and the tree lacks the classes and members they
 * need, so they stay out of the build.
 */
fun ViewActionHandler.invokeLibraryParts(p1: Any?): Any? {
        when (selector) {
            8 -> {
                val key = p1 as Name
                val binding = receiver as SettingsBinding
                // No subscriber for this key means no flow is built, and null is returned.
                val subscriber = (binding.subscribers as LinkedHashMap<Name, Subscriber>)[key] ?: return null
                val subscribeStep = argument as FlowStep<*>
                val holder = subscribeStep.parent.holder as CallbackHolder
                // This branch returns the built flow instead of Unit.
                return FlowBuilder.create(
                    holder.source, subscribeStep, key, binding.scheduler as Scheduler,
                    FlowCallback(holder.source, ActionLambda(subscribeStep, 6, subscriber)),
                    NoopDispatcher
                )
            }
            12 -> {
                if ((receiver as Setting.SDCard).status == Setting.StorageStatus.Working) {
                    (argument as StorageFragment).storageViewModel.refresh()
                }
            }
            13 -> {
                // Hard disk status is matched by its string resource rather than by the status
                // value itself.
                if ((receiver as Setting.HardDiskDrive).status.stringResId == Setting.StorageStatus.Working.stringResId) {
                    (argument as StorageFragment).storageViewModel.refresh()
                }
            }
            14 -> {
                with(receiver as NameInputBinding) {
                    with(argument as DeviceProfileFragment) {
                        // An empty name is refilled with the device title before deciding between
                        // saving and setup.
                        if (nameEdit.text.isEmpty()) {
                            nameEdit.setText(getDeviceTitle(deviceProfileViewModel.device))
                        }
                        // A known device with unsaved edits or a designated contact is saved after
                        // navigating to Setup. Otherwise setup runs from the fragment arguments.
                        if (deviceProfileViewModel.device != null && (hasUnsavedChanges() || designateContactViewModel.contact.value != null)) {
                            deviceProfileViewModel.device?.apply {
                                (activityHandle as MainActivity).navigate(SettingsPage.Setup)
                                saveDevice(this)
                            }
                        } else {
                            val bundle = arguments
                            bundle?.run {
                                // Setup is skipped when key_solsalixId is absent; uid and idx
                                // default to 0.
                                getString("key_solsalixId")?.apply {
                                    setupViewModel.setupDevice(
                                        getInt("key_uid", 0),
                                        getInt("key_idx", 0),
                                        this
                                    )
                                }
                            }
                        }
                    }
                }
            }
            15 -> {
                val currentSecond = (receiver as SdCardClipBinding).getCurrentSecond()
                with(argument as SdCardVideoClipFragment) {
                    // timestamp is in milliseconds, so it is divided by 1000 to match
                    // currentSecond. 6 * 60 * 60 = 21600 seconds, so clips older than six hours
                    // open playback instead of the clip player.
                    if (currentSecond - timestamp / 1000 > 6 * 60 * 60) {
                        (requireActivity() as MainActivity).showPlayback()
                    } else {
                        (requireActivity() as MainActivity).openClipPlayer(clipKey, subscriberUid, timestamp)
                    }
                }
            }

            16 -> {
                val currentSecond = (receiver as SdCardClipBinding).getCurrentSecond()
                with(argument as CloudClipPlayerFragment) {
                    // Same six-hour (21600 s) cutoff as the SD-card branch, with the millisecond
                    // timestamp scaled to seconds.
                    if (currentSecond - timestamp / 1000 > 6 * 60 * 60) {
                        (requireActivity() as MainActivity).showPlayback()
                    } else {
                        (requireActivity() as MainActivity).openClipPlayer(solsalixId)
                    }
                }
            }
        }
        return null
}
