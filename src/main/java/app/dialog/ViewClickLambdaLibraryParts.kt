package app.dialog

import Ua.L_2
import actions.DialogClickAction
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.fragment.app.Fragment
import camera.CameraFragment
import com.drarano.uaprepository.model.ClipState
import com.drarano.unify.model.Feature
import com.drarano.unify.model.UiDevice
import com.drarano.unify.ui.activity.MainActivity
import com.drarano.unify.ui.activity.SharedDeviceViewModel
import com.drarano.unify.ui.welbenor.plan.WelbenorChangePlanViewModel
import common.DangerButton
import common.DialogData
import app.automation2.DialogHost
import common.PrimaryButton
import common.SdAction
import common.SdEventAction
import common.SecondaryButton
import common.TertiaryButton
import databinding.NoonlightPlanBinding
import device.DeviceRequests
import devicepicker.DeviceItem
import devicepicker.DevicePickerListener
import devicesettings.DeviceSettingsFragment
import devicesettings.DialogListeners
import app.welbenor.subscription.WelbenorChangePlanFragment
import noonlightplan.WelbenorPlan
import sdcard.SdRecordingViewHolder
import stream.PlaybackStreamAction
import stream.PlaybackStreamFragment
import app.liveview3.SdRecordingFragment
import app.liveview3.SdRecordingInfo
import app.media.AppUtils
import video.StreamOption
import com.drarano.unify.model.UiDevice.StreamQuality
import viewholder.DeviceNameViewHolder
import account.AccountFragment
import account.AccountUpdateCallback
import camera.PlaybackController
import com.drarano.unify.ui.activity.SharedAccountInfoViewModel
import databinding.AccountBinding

/**
 * Library jobs merged by R8 into ViewClickLambda.invoke (a coroutine main-thread dispatcher's
 * cancellation; kotlin-reflect property accessor lookup, Java class and field lookup in a package
 * scope, class resolution through the class loader), and kinds 0, 2, 4, 5, 6, 9, 15, 18, 19 and 20,
 * which drive screens of another version (device edit, device settings removal dialog, camera clip
 * replay and siren toast, SD recording list, playback stream picker, account save, device picker,
 * Noonlight plan). Nothing in the app creates a ViewClickLambda of these kinds with the receivers
 * they take (the dashboard camera card's tap opens the device through DataActionHandler kind 2, and
 * ManageMainFragment's action button saves the order through SortOrderSaveAction), and the tree
 * lacks the classes they need, so they stay out of the build.
 */
fun ViewClickLambda.invokeLibraryParts(input: Any?): Any? {
        return when (caseIndex) {
            3 -> {
                // The completion value is ignored; the runnable is removed whether the work
                // finished or failed.
                input as Throwable?
                (receiverOne as Wb.a_2).s.removeCallbacks(receiverTwo as Runnable)
                Unit
            }

            25 -> {
                val accessorName = input as qb.e_2
                val property: Ua.p_2 = receiverOne as L_2
                // A matching name returns a single-element collection holding the property; any
                // other name is resolved through the scope and the two results are combined.
                if (property.name == accessorName) {
                    U7.c_2.z(property) as Collection<*>
                } else {
                    val scope = receiverTwo as eb.l_2
                    qa.g.x0(eb.l_2.v(scope, accessorName), eb.l_2.w(scope, accessorName))
                }
            }

            26 -> {
                val name = input as qb.e_2
                val scope = receiverOne as eb.l_2
                // Names in the first set are looked up as classes through the class loader; every
                // other name is looked up as a field. When neither yields anything, the case
                // returns null.
                val isNestedClass = (scope.r.invoke() as Set<*>).contains(name)
                val context = receiverTwo as L.d_2
                if (!isNestedClass) {
                    val field = (scope.s.invoke() as Map<*, *>)[name] as Xa.t_2?
                    if (field != null) {
                        val storageManager = (context.t as db.a_2).a
                        val computation = eb.k_2(scope, 2)
                        val lockBasedStorage = storageManager as Gb.l_2
                        // The field value is wrapped in a lazy value backed by the storage
                        // manager, so the computation runs only when it is first read.
                        val lazyValue = Gb.i_2(lockBasedStorage, computation)
                        val components = context.t as db.a_2
                        val storage = components.a
                        val annotations = F0.g.F(context, field)
                        val source = components.j.a(field)
                        return Ua.t_2.O(storage, scope.n, name, lazyValue, annotations, source)
                    }
                } else {
                    val classFinder = (context.t as db.a_2).b
                    val owner = scope.n
                    val ownerId = xb.d_2.g(owner)!!
                    val classId = ownerId.d(name)
                    val packageFqName = classId.g()
                    // The loader needs the binary name, where nesting uses '$': relative name
                    // Outer.Inner in package a.b becomes "a.b.Outer$Inner", and in the root
                    // package just "Outer$Inner".
                    val relativeName = Tb.o_2.T(classId.h().b(), '.', '$')
                    val className = if (!packageFqName.d()) packageFqName.b() + "." + relativeName else relativeName
                    val loadedClass = Q5.x_2.C(classFinder.t as ClassLoader, className)
                    val javaClass = if (loadedClass != null) Xa.n_2(loadedClass) else null
                    if (javaClass != null) {
                        return eb.h_2(context, owner, javaClass, null)
                    }
                }
                null
            }

            27 -> {
                val request = input as eb.o_2
                val scope = receiverOne as eb.s_2
                val packageName: qb.b_2 = scope.o.w
                val requestName: qb.e_2 = request.a
                val classId = qb.a_2(packageName, requestName)
                val context = receiverTwo as L.d_2
                var javaClass: Xa.n_2? = request.b
                val found: f.o_2?
                if (javaClass != null) {
                    val classFinder: com.google.android.gms.internal.auth.g = (context.t as db.a_2).c
                    val className = javaClass.d().b()
                    val loadedClass = Q5.x_2.C(classFinder.s_3 as ClassLoader, className)
                    if (loadedClass != null) {
                        val binaryClass = T5.c_2.h(loadedClass)
                        found = if (binaryClass != null) f.o_2(binaryClass, 7) else null
                    } else {
                        found = null
                    }
                } else {
                    found = (context.t as db.a_2).c.z(classId)
                }
                val kotlinClass: Wa.b_2? = if (found == null) null else found.t as Wa.b_2
                val kotlinClassId: qb.a_2? = if (kotlinClass == null) null else Xa.b_2.a(kotlinClass.a)
                // The class-loader lookup below is used only when no class id was found, or when
                // that id's parent is the root and its flag c is false; otherwise the case returns
                // null.
                if (kotlinClassId == null || kotlinClassId.b.e().d() && !kotlinClassId.c) {
                    var lookup: Q5.x_2 = eb.q_2.b
                    if (kotlinClass != null) {
                        if (kotlinClass.b.d as kb.a_2 == kb.a_2.CLASS) {
                            val deserializer: jb.c_2 = (scope.b.t as db.a_2).d
                            val classData = deserializer.f(kotlinClass)
                            val descriptor: Ra.e_2?
                            if (classData == null) {
                                descriptor = null
                            } else {
                                val components = deserializer.c()
                                val descriptorId = Xa.b_2.a(kotlinClass.a)
                                descriptor = components.s.a(descriptorId, classData)
                            }
                            if (descriptor != null) {
                                lookup = eb.p_2(descriptor)
                            }
                        } else {
                            lookup = eb.r_2.b
                        }
                    }
                    // Only three lookup kinds are handled: p returns its descriptor, r ends in
                    // null, and q falls through to the class-loader lookup. Any other kind throws.
                    if (lookup is eb.p_2) {
                        return lookup.b
                    }
                    if (lookup !is eb.r_2) {
                        if (lookup !is eb.q_2) {
                            throw L9.u_2(15)
                        }
                        if (javaClass == null) {
                            val classFinder = (context.t as db.a_2).b
                            val packageFqName = classId.g()
                            val relativeName = Tb.o_2.T(classId.h().b(), '.', '$')
                            val className =
                                if (!packageFqName.d()) packageFqName.b() + "." + relativeName else relativeName
                            val loadedClass = Q5.x_2.C(classFinder.t as ClassLoader, className)
                            javaClass = if (loadedClass != null) Xa.n_2(loadedClass) else null
                        }
                        val fqName: qb.b_2? = if (javaClass == null) null else javaClass.d()
                        // A class found by the loader is accepted only when its parent name equals
                        // the package of this scope, so classes from other packages give null.
                        if (fqName != null && !fqName.d()) {
                            val parentName = fqName.e()
                            val owner: Ua.E_2 = scope.o
                            if (parentName == owner.w) {
                                return eb.h_2(context, owner, javaClass, null)
                            }
                        }
                    }
                }
                null
            }
            0 -> {
                input as View
                val fragment = receiverOne as DeviceEditFragment
                // Clicks outside edit mode do nothing. The edited devices are sent first; then the
                // selection is cleared and the list goes back to the original devices before edit
                // mode ends.
                if (fragment.isEditing) {
                    val sharedViewModel = fragment.sharedDeviceViewModel.value as SharedDeviceViewModel
                    DeviceRequests.updateDevices(10, null, fragment.editedDevices, sharedViewModel, false)
                    fragment.selectedDevice = null
                    fragment.updateViews()
                    val list = fragment.originalDevices
                    fragment.deviceAdapter.setItems(list)
                    AppUtils.setViewEnabled((receiverTwo as L.d_2).u as Button, false)
                    fragment.isEditing = false
                }
                Unit
            }

            2 -> {
                input as View
                val fragment = receiverOne as DeviceSettingsFragment
                val device = receiverTwo as UiDevice
                // For other devices this click does nothing.
                if (device.controlledBy3rdParty) {
                    val host: DialogHost = fragment.requireDialogHost()
                    val title = fragment.getString(2131757022)
                    val message = fragment.getString(2131757450)
                    val removeText = fragment.getString(2131757671)
                    val removeAction = DialogClickAction(fragment, 23, device)
                    val removeButton = DangerButton(removeAction, removeText, false)
                    val laterText = fragment.getString(2131757164)
                    val laterListener = DialogListeners.later
                    val laterButton = TertiaryButton(2, laterListener, laterText)
                    val alertDialogData = DialogData(
                        title, message, null, null, removeButton, null, laterButton,
                        null, null, null, false, false, 65452
                    )
                    (host as MainActivity).showDialog(alertDialogData)
                }
                Unit
            }

            5 -> {
                val value = input as Boolean
                // The toast shows only when the device has the SIREN_OFF_TOAST feature and the
                // value is true.
                if ((receiverOne as UiDevice).feature.contains(Feature.SIREN_OFF_TOAST) && value) {
                    val fragment: Fragment = receiverTwo as CameraFragment
                    // Fragment.getString needs an attached context and throws
                    // IllegalStateException when detached, so the toast is skipped once the
                    // fragment is gone.
                    if (fragment.isAdded) {
                        AppUtils.showToast(fragment, fragment.getString(2131758148))
                    }
                }
                Unit
            }

            6 -> {
                input as View
                val holder = receiverOne as SdRecordingViewHolder
                val fragment = holder.fragment as SdRecordingFragment
                val recordingInfo = holder.recordingInfo as SdRecordingInfo
                val action = receiverTwo as SdAction
                val isEventAction = action is SdEventAction
                val eventType = recordingInfo.eventType
                val timestamp = recordingInfo.timestamp
                if (isEventAction) {
                    val onEventAction = fragment.viewModel().onEventAction
                    val type = SdRecordingFragment.eventTypeOf(eventType)
                    val device = fragment.viewModel().device.value as UiDevice?
                    val name = device?.name ?: ""
                    val eventAction = action as SdEventAction
                    onEventAction.invoke(timestamp, action.name, type, recordingInfo.deviceName, name, eventAction.eventId)
                } else {
                    val onOpenClip = fragment.viewModel().onOpenClip
                    val type = SdRecordingFragment.eventTypeOf(eventType)
                    val device = fragment.viewModel().device.value as UiDevice?
                    val name = device?.name ?: ""
                    val notFullScreen = !fragment.isFullScreen
                    val currentDevice = fragment.viewModel().device.value as UiDevice?
                    val uid = if (currentDevice != null) currentDevice.uid else action.deviceUid
                    val state = ClipState.HasClip
                    onOpenClip.invoke(
                        timestamp, action.name, " ", false, type, recordingInfo.deviceName, name,
                        false, notFullScreen, uid, state
                    )
                }
                Unit
            }

            9 -> {
                input as View
                val option = receiverOne as StreamOption
                val isH265 = option.codec == "H265"
                val fragment = receiverTwo as PlaybackStreamFragment
                // Same rule as case 8, for playback: unsupported H265 opens a dialog and leaves
                // the stream as it is.
                if (isH265 && !fragment.viewModel().player.isMobileSupportH265()) {
                    val host: DialogHost = fragment.requireDialogHost()
                    val title = fragment.getString(2131757426)
                    val message = fragment.getString(2131757235)
                    val faqText = fragment.getString(2131757163)
                    val faqAction = PlaybackStreamAction(fragment, 22)
                    val faqButton = PrimaryButton(2, faqAction, faqText)
                    val okText = fragment.getString(2131757169)
                    val okButton = SecondaryButton(6, null, okText)
                    val alertDialogData = DialogData(
                        title, message, null, null, faqButton, null, okButton,
                        null, null, null, false, false, 65452
                    )
                    (host as MainActivity).showDialog(alertDialogData)
                } else {
                    val currentId = fragment.currentStreamId
                    val id = option.id
                    // The stream changes only when the id differs from the current one.
                    if (id != currentId) {
                        fragment.streamChanged = true
                        fragment.selectStream(id, true)
                        val quality: StreamQuality = option.quality
                        fragment.updateQuality(quality)
                        fragment.updateCodec(option.codec)
                        fragment.viewModel().setQuality(quality)
                    }
                }
                Unit
            }

            18 -> {
                val name = input as String?
                val view: TextView? = (receiverOne as DeviceNameViewHolder).textName
                if (view != null) {
                    // A null name falls back to the device's own name.
                    view.text = name ?: (receiverTwo as DeviceItem).device.name
                }
                Unit
            }

            19 -> {
                input as View
                // A null item makes the click do nothing.
                val item = receiverOne as DeviceItem?
                if (item != null) {
                    (receiverTwo as DevicePickerListener).onItemClicked(item.device)
                }
                Unit
            }

            20 -> {
                input as View
                val binding = receiverOne as NoonlightPlanBinding
                val textIntro = binding.layoutContentAdv.textIntro as TextView
                val textMore = binding.layoutContentAdv.textMore as TextView
                // The line cap is removed to show the whole intro, and the "more" text is
                // collapsed because nothing is left hidden.
                textIntro.maxLines = Int.MAX_VALUE
                AppUtils.hideView(textMore)
                val model: WelbenorChangePlanViewModel = (receiverTwo as WelbenorChangePlanFragment).viewModel()
                model.selectedPlan.value = WelbenorPlan.Advanced
                Unit
            }

            4 -> {
                input as View
                val controller = receiverOne as PlaybackController
                val player = controller.player
                // Clicks are ignored until the player is ready. The controller is reset before
                // playing is set, and the clip's range is replayed only if a clip is loaded.
                if (player != null && player.isReady()) {
                    controller.reset()
                    controller.setPlaying(true)
                    val clip = controller.clip
                    if (clip != null) {
                        (receiverTwo as CameraFragment).playClip(clip.startTime, clip.endTime, clip.channel)
                    }
                }
                Unit
            }

            15 -> {
                input as View
                (receiverOne as AccountBinding).buttonSave.isClickable = false
                val fragment = receiverTwo as AccountFragment
                (fragment.accountInfoViewModel.value as SharedAccountInfoViewModel)
                    .updateAccountInfo(fragment.viewModel().accountInfo, AccountUpdateCallback(fragment, 0))
                Unit
            }

            else -> null
        }
}
