package app.dialog

import android.app.Application
import android.content.Context
import android.widget.ImageView
import android.widget.TextView
import app.binding.DurationPickerBinding
import app.device.DeviceHeaderHolder
import org.koin.core.module.Module
import org.koin.dsl.bind
import app.guide.GuidePageFragment
import app.deeplink.DeepLinkDescFragment
import app.info.InfoDialogFragment
import app.lambda.ClickLambda
import app.leave.LeavePageFragment
import app.managemain.ManageMainFragment as ManageEditFragment
import app.media.AppUtils
import app.welbenor.subscription.WelbenorIntroFragment
import app.nosupport.NoSupportDeviceFragment
import app.automation2.PositiveButton as PopupActionButton
import app.automation2.NeutralButton as PopupButton
import app.automation2.DialogCondition as PopupConfig
import app.automation2.Button2 as PopupView
import app.promotion.ActiveOffersFragment
import app.promotion.ExpiredOffersFragment
import app.promotion.PromotionCodeFragment
import app.promotion.UsedOffersFragment
import com.google.android.material.bottomsheet.BottomSheetDialogFragment as BottomSheetPage
import app.upgrade.WelbenorUpgradeSuccessFragment
import app.widget.ActionPage
import app.binding.SettingsBinding2 as EditFieldView
import app.widget.SearchInput
import app.widget.SelectionView
import com.drarano.uaprepository.model.PromotionOffer
import com.drarano.unify.model.UiDevice
import com.drarano.unify.ui.activity.MainActivity
import com.drarano.unify.ui.activity.SharedPromotionCodeViewModel
import com.drarano.unify.ui.main.managemain.edit.ManageEditViewModel
import com.drarano.unify.ui.welbenor.intro.WelbenorIntroViewModel
import com.drarano.unify.ui.welbenor.plan.WelbenorUpgradeSuccessViewModel
import com.drarano.unify.ui.subscription.noSupportDevice.NoSupportDeviceViewModel
import kotlin.jvm.internal.Lambda
import java.lang.reflect.Method
import java.util.Arrays
import java.util.concurrent.CancellationException

/**
 * A single function type serves many callbacks: kind picks the branch and target is cast to the
 * type that branch expects, so a mismatched target throws ClassCastException.
 */
class DispatchLambda(val target: Any?, val kind: Int) : Lambda<Any?>(1), Function1<Any?, Any?> {

    /**
     * Action kinds return Unit. Kinds 4, 14 and 22 return a Boolean. Kinds 19, 20 and 23 return a
     * built object, and kind 20 may return null.
     */
    override fun invoke(obj: Any?): Any? {
        when (kind) {
            0 -> {
                (target as AlertDialogFragment).closeDialog()
                return Unit
            }
            1 -> {
                (target as SelectionView).controller.update(null, false)
                return Unit
            }
            2 -> {
                ((target as WelbenorIntroFragment).viewModelLazy.value as WelbenorIntroViewModel).onClose.invoke()
                return Unit
            }
            3 -> {
                ((target as NoSupportDeviceFragment).viewModelLazy.value as NoSupportDeviceViewModel).onClose.invoke()
                return Unit
            }
            5 -> {
                val onDismiss = (target as PopupView).onDismiss
                // When onDismiss is unset, dismissal does nothing here.
                onDismiss?.invoke()
                return Unit
            }
            6 -> {
                AppUtils.performAction((target as ActionPage).actionTarget)
                return Unit
            }
            7 -> {
                val device = obj as UiDevice?
                val holder = target as DeviceHeaderHolder
                val view = holder.contentView.findViewById<ImageView>(2131296554)
                val model = device?.model
                // A null device or a null model falls back to the fixed icon resource, and a null
                // device shows an empty name.
                val iconRes = if (device != null && model != null) {
                    AppUtils.deviceIconRes(model, device.socketType, null, device.normalIconByOutfit, device.idx, 8)
                } else {
                    2131231648
                }
                view.setImageResource(iconRes)
                val view1 = holder.contentView.findViewById<TextView>(2131296555)
                view1.text = device?.name ?: ""
                return Unit
            }
            8 -> {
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
                val host = fragment.requireHost()
                val title = fragment.getString(2131757361)
                val message = fragment.getString(2131757360)
                val cancelText = fragment.getString(2131757157)
                val cancelButton = PopupButton(6, null, cancelText)
                val leaveText = fragment.getString(2131756813)
                // Only the leave button carries an action, ClickLambda kind 20 on this fragment;
                // the cancel button is built with null.
                val leaveAction = ClickLambda(fragment, 20)
                val leaveButton = PopupActionButton(2, leaveAction, leaveText)
                val config = PopupConfig(title, message, leaveButton, cancelButton)
                (host as MainActivity).showPopup(config)
                return Unit
            }
            10 -> {
                (target as PromotionCodeFragment).closePage()
                return Unit
            }
            11 -> {
                val fragment = target as ActiveOffersFragment
                val value = (fragment.viewModelLazy.value as SharedPromotionCodeViewModel).offers.value as List<*>?
                if (value != null) {
                    val list1 = ArrayList<Any?>()
                    for (item in value) {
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
                        if ((item as PromotionOffer).status == 2) {
                            list1.add(item)
                        }
                    }
                    fragment.adapter.submitList(list1)
                }
                return Unit
            }
            17 -> {
                ((target as WelbenorUpgradeSuccessFragment).viewModelLazy.value as WelbenorUpgradeSuccessViewModel).onClose.invoke()
                return Unit
            }
            18 -> {
                (target as InfoDialogFragment).closeDialog()
                return Unit
            }
            25 -> {
                (target as SearchInput).input.setText("")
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
            28 -> {
                (target as GuidePageFragment).closePage()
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
