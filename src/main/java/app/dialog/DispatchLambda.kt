package app.dialog

import android.app.Application
import android.content.Context
import android.widget.ImageView
import android.widget.TextView
import androidx.work.m_2
import app.binding.DurationPickerBinding
import app.core.LazyValue
import app.device.DeviceHeaderHolder
import org.koin.core.module.Module
import org.koin.dsl.bind
import app.guide.GuidePageFragment
import app.help.HelpPageFragment
import app.info.InfoDialogFragment
import app.lambda.ClickLambda
import app.leave.LeavePageFragment
import app.manage.ManageEditFragment
import app.media.AppUtils
import app.welbenor.subscription.WelbenorIntroFragment
import app.nosupport.NoSupportDeviceFragment
import app.popup.PopupActionButton
import app.popup.PopupButton
import app.popup.PopupConfig
import app.popup.PopupView
import app.promotion.ActiveOffersFragment
import app.promotion.ExpiredOffersFragment
import app.promotion.PromotionCodeFragment
import app.promotion.UsedOffersFragment
import app.reflect.annotations.AnnotationMapping
import app.reflect.builtins.BuiltinMethods
import app.reflect.builtins.BuiltinSignatures
import app.reflect.context.ContextUtils
import app.reflect.descriptors.AnnotatedOwner
import app.reflect.descriptors.CallableMember
import app.reflect.descriptors.ClassDescriptorRef
import app.reflect.java.JavaAnnotation
import app.reflect.java.JavaClassRef
import app.reflect.java.JavaClassifierType
import app.reflect.java.JavaMethodRef
import app.reflect.java.JavaTypeParameter
import app.reflect.java.JavaValueParameter
import app.reflect.lazy.LazyClassDescriptor
import app.reflect.lazy.LazyClassMemberScope
import app.reflect.lazy.LazyTypeParameter
import app.reflect.lazy.MemberIndex
import app.reflect.members.MemberDescriptor
import app.reflect.params.TypeParameterResolver
import app.reflect.resolve.LazyAnnotations
import app.reflect.resolve.ResolveComponents
import app.reflect.storage.LazyStorage
import app.reflect.storage.StorageOwner
import app.reflect.types.SimpleTypeRef
import app.reflect.util.DescriptorUtils
import app.sheet.BottomSheetPage
import app.upgrade.WelbenorUpgradeSuccessFragment
import app.widget.ActionPage
import app.widget.EditFieldView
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
     * This constructor keeps only descriptor and always uses kind 24; storage, type and owner are
     * dropped.
     */
    constructor(descriptor: ClassDescriptorRef, storage: LazyStorage, type: SimpleTypeRef, owner: StorageOwner) : this(descriptor, 24)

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
            4 -> {
                // Keeps every non-synthetic method except the compiler-made enum helpers values() and valueOf(String)
                val method = obj as Method
                var z = false
                if (!method.isSynthetic) {
                    // Only enum classes get the helper check; on other classes every non-synthetic
                    // method is kept.
                    if ((target as JavaClassRef).klass.isEnum) {
                        val name = method.name
                        val isEnumHelper = if (name == "values") {
                            method.parameterTypes.isEmpty()
                        } else if (name == "valueOf") {
                            // valueOf counts as the helper only with exactly one String parameter;
                            // any other overload is kept.
                            Arrays.equals(method.parameterTypes, arrayOf<Class<*>>(String::class.java))
                        } else {
                            false
                        }
                        if (!isEnumHelper) {
                            z = true
                        }
                    } else {
                        z = true
                    }
                }
                return z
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
                val list = obj as List<*>
                val fragment = target as ManageEditFragment
                // The adapter gets a copy of the list, while the view model stores the list
                // exactly as received.
                fragment.adapter.submitList(list.toList())
                val model: ManageEditViewModel = fragment.getManageEditViewModel()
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
                val config = PopupConfig(title, message, leaveButton, cancelButton, null, null, null, null, null, null, false, false, 65520)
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
            14 -> {
                val signatures = BuiltinSignatures.signatures
                val key = com.google.android.gms.internal.play_billing.B_2.e(target as MemberDescriptor)
                // True only when the member's signature key is one of the builtin signature keys.
                return (signatures as Map<*, *>).containsKey(key)
            }
            15 -> {
                val member = obj as CallableMember
                return (target as BuiltinMethods).matches(member)
            }
            16 -> {
                val e1 = obj as Throwable?
                val job = target as m_2
                // A null error means normal completion, so the future must already be done;
                // otherwise require throws IllegalArgumentException.
                if (e1 == null) {
                    require(job.s.isDone)
                } else if (e1 is CancellationException) {
                    // Cancellation is forwarded as cancel(true) instead of being stored as an
                    // exception.
                    job.s.cancel(true)
                } else {
                    val future = job.s
                    val cause = e1.cause
                    // One level of wrapping is removed: the cause is stored when present,
                    // otherwise the error itself.
                    future.setException(cause ?: e1)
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
            19 -> {
                val annotation = obj as JavaAnnotation
                val owner = target as LazyAnnotations
                return AnnotationMapping.mapAnnotation(owner.context, annotation, owner.fresh)
            }
            20 -> {
                val typeParameter = obj as JavaTypeParameter
                val resolver = target as TypeParameterResolver
                var result: Any? = null
                // A type parameter missing from indices yields null.
                val number = (resolver.indices as LinkedHashMap<*, *>).get(typeParameter) as Int?
                if (number != null) {
                    val intValue = number.toInt()
                    // The resolver's context is a DurationPickerBinding whose root holds
                    // ResolveComponents and whose minutePicker holds a LazyValue. A new one is
                    // built around them with this resolver.
                    val outer = resolver.context as DurationPickerBinding
                    val components = outer.root as ResolveComponents
                    val lazyValue = outer.minutePicker as LazyValue
                    val inner = DurationPickerBinding(components, resolver, lazyValue)
                    val owner = resolver.owner as AnnotatedOwner
                    val annotated = ContextUtils.withAnnotations(inner, owner.annotations)
                    // The index is the offset plus the position, e.g. offset 2 and position 1 give
                    // index 3.
                    val index = resolver.offset + intValue
                    result = LazyTypeParameter(annotated, typeParameter, index, owner)
                }
                return result
            }
            21 -> {
                val module = obj as Module
                val context = target as Context
                // A Single definition of Context under the root qualifier, bound to Application as
                // its secondary type.
                module.single<Context> { context } bind Application::class
                return Unit
            }
            22 -> {
                // Keeps filtered members, except hashCode(), equals(Object) and toString() declared on interfaces
                val m = obj as JavaMethodRef
                var z = false
                if ((target as MemberIndex).memberFilter.invoke(m) as Boolean) {
                    val declaringClass = (m.member() as Method).declaringClass
                    val isObjectMethod: Boolean
                    // Only interface declarations are checked; on classes, hashCode, equals and
                    // toString pass whenever the filter accepts them.
                    if (declaringClass.isInterface) {
                        isObjectMethod = when (m.name.asString()) {
                            "hashCode" -> (m.valueParameters() as ArrayList<*>).isEmpty()
                            "equals" -> {
                                val parameter = m.valueParameters().firstOrNull() as JavaValueParameter?
                                val type = parameter?.type
                                val classType = type as? JavaClassifierType
                                val classifier = classType?.classifier
                                // equals is dropped only when its first parameter's classifier is
                                // java.lang.Object; any other first parameter type keeps it.
                                classType != null && classifier is JavaClassRef && classifier.fqName().asString() == "java.lang.Object"
                            }
                            "toString" -> (m.valueParameters() as ArrayList<*>).isEmpty()
                            else -> false
                        }
                    } else {
                        isObjectMethod = false
                    }
                    if (!isObjectMethod) {
                        z = true
                    }
                }
                return z
            }
            23 -> {
                val descriptor = target as LazyClassDescriptor
                val context = descriptor.context
                val hasParent = descriptor.parentDescriptor != null
                val classRef = descriptor.javaClassRef
                val memberScope = descriptor.memberScope
                // Each call builds a new LazyClassMemberScope; nothing is cached in this branch.
                return LazyClassMemberScope(context, descriptor, classRef, hasParent, memberScope)
            }
            24 -> {
                val descriptor = target as ClassDescriptorRef?
                if (descriptor != null) {
                    // The resolveClassId result is discarded. This branch always returns null,
                    // also for a null target.
                    DescriptorUtils.resolveClassId(descriptor)
                }
                return null
            }
            25 -> {
                (target as SearchInput).input.setText("")
                return Unit
            }
            26 -> {
                (target as HelpPageFragment).closePage()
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
                // BottomSheetPage, and it closes only while canClose is true.
                val page = target as BottomSheetPage
                if (page.canClose) {
                    page.closeDialog()
                }
                return Unit
            }
        }
    }
}
