/*
 * Runs one of several UI actions, picked by the kind given at construction, whenever this
 * one-argument function is invoked, with target cast to whatever type that action needs. Most
 * kinds ignore the argument and act only on target: they dismiss, reload, clear text or show a
 * leave prompt. Kind 8 takes the argument as a new list, and kinds 11 to 13 filter the offers
 * currently held by the shared promotion view model. Every branch returns Unit. A target that does
 * not match the chosen kind throws ClassCastException at the cast.
 */
package app.dialog

import android.app.Application
import android.content.Context
import app.binding.DurationPickerBinding
import org.koin.core.module.Module
import org.koin.dsl.bind
import app.deeplink.DeepLinkDescFragment
import app.welbenor.pincode.WelbenorPinCodeFragment as LeavePageFragment
import app.managemain.ManageMainFragment as ManageEditFragment
import app.automation2.PositiveButton as PopupActionButton
import app.automation2.NeutralButton as PopupButton
import app.automation2.DialogCondition as PopupConfig
import app.automation2.Button2 as PopupView
import app.promotion.ActiveOffersFragment
import app.promotion.ExpiredOffersFragment
import app.promotion.UsedOffersFragment
import com.google.android.material.bottomsheet.BottomSheetDialogFragment as BottomSheetPage
import app.binding.SettingsBinding2 as EditFieldView
import com.drarano.uaprepository.model.PromotionOffer
import com.drarano.unify.ui.activity.MainActivity
import com.drarano.unify.ui.activity.SharedPromotionCodeViewModel
import com.drarano.unify.ui.main.managemain.edit.ManageEditViewModel
import kotlin.jvm.internal.Lambda
import java.lang.reflect.Method
import java.util.Arrays
import java.util.concurrent.CancellationException

/**
 * The base Lambda is built with arity 1, matching the single parameter of invoke.
 */
class DispatchLambda(val target: Any?, val kind: Int) : Lambda<Any?>(1), Function1<Any?, Any?> {

    /**
     * The argument is read only by kind 8; every other branch works from target alone.
     */
    override fun invoke(obj: Any?): Any? {
        when (kind) {
            5 -> {
                val onDismiss = (target as PopupView).onDismiss
                // When no dismiss handler is set, nothing happens and Unit is still returned.
                onDismiss?.invoke()
                return Unit
            }
            8 -> {
                // In this branch obj must be a list of SortListData, because it is handed to both
                // the adapter and the view model.
                val list = obj as List<app.devicemanage.SortListData>
                val fragment = target as ManageEditFragment
                // The adapter gets a copy of the list, while the view model stores the list
                // exactly as received.
                fragment.adapter.submitList(list.toList())
                val model: ManageEditViewModel = fragment.editViewModel
                model.items = list as MutableList<app.devicemanage.SortListData>
                return Unit
            }
            9 -> {
                val fragment = target as LeavePageFragment
                val host = fragment.dialogHost()
                // All four strings come from resource ids on the fragment, so they follow its
                // current locale.
                val title = fragment.getString(2131757361)
                val message = fragment.getString(2131757360)
                val cancelText = fragment.getString(2131757157)
                val cancelButton = PopupButton(6, null, cancelText)
                val leaveText = fragment.getString(2131756813)
                // Only the leave button carries an action, backing out of the page; the cancel
                // button is built with null.
                val leaveAction = { fragment.presenter.navigateBack() }
                val leaveButton = PopupActionButton(2, leaveAction, leaveText)
                val config = PopupConfig(title, message, leaveButton, cancelButton)
                (host as MainActivity).showPopup(config)
                return Unit
            }
            11 -> {
                val fragment = target as ActiveOffersFragment
                // If offers has no value yet, the adapter is left unchanged rather than cleared.
                val value = (fragment.viewModelLazy.value as SharedPromotionCodeViewModel).offers.value as List<*>?
                if (value != null) {
                    val list1 = ArrayList<Any?>()
                    for (item in value) {
                        // Only status 1 is kept here; for example, offers with statuses [1, 3, 1,
                        // 2] give the first and third. Kinds 12 and 13 repeat this loop with
                        // statuses 3 and 2.
                        if ((item as PromotionOffer).status == 1) {
                            list1.add(item)
                        }
                    }
                    fragment.adapter.submitList(list1)
                }
                return Unit
            }
            12 -> {
                val fragment = target as ExpiredOffersFragment
                val value = (fragment.viewModelLazy.value as SharedPromotionCodeViewModel).offers.value as List<*>?
                if (value != null) {
                    val list1 = ArrayList<Any?>()
                    for (item in value) {
                        // Keeps status 3, so the same [1, 3, 1, 2] input gives only the second
                        // offer.
                        if ((item as PromotionOffer).status == 3) {
                            list1.add(item)
                        }
                    }
                    fragment.adapter.submitList(list1)
                }
                return Unit
            }
            13 -> {
                val fragment = target as UsedOffersFragment
                val value = (fragment.viewModelLazy.value as SharedPromotionCodeViewModel).offers.value as List<*>?
                if (value != null) {
                    val list1 = ArrayList<Any?>()
                    for (item in value) {
                        // Keeps status 2, so the same [1, 3, 1, 2] input gives only the fourth
                        // offer.
                        if ((item as PromotionOffer).status == 2) {
                            list1.add(item)
                        }
                    }
                    fragment.adapter.submitList(list1)
                }
                return Unit
            }
            26 -> {
                (target as DeepLinkDescFragment).reload()
                return Unit
            }
            27 -> {
                (target as EditFieldView).editText.text?.clear()
                return Unit
            }
            else -> {
                // Every kind not matched above, including values outside 0..28, treats target as a
                // bottom sheet, and it closes only while it is cancelable.
                val page = target as BottomSheetPage
                if (page.isCancelable) {
                    page.dismiss()
                }
                return Unit
            }
        }
    }
}
