package app.dialog

import androidx.work.m_2
import app.core.LazyValue
import app.reflect.annotations.AnnotationMapping
import app.reflect.builtins.BuiltinMethods
import app.reflect.builtins.BuiltinSignatures
import app.reflect.context.ContextUtils
import app.reflect.descriptors.AnnotatedOwner
import app.reflect.descriptors.CallableMember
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
import app.reflect.util.DescriptorUtils
import app.reflect.descriptors.ClassDescriptorRef
import app.reflect.storage.LazyStorage
import app.reflect.storage.StorageOwner
import app.reflect.types.SimpleTypeRef
import android.widget.ImageView
import android.widget.TextView
import app.device.DeviceHeaderHolder
import app.guide.GuidePageFragment
import app.info.InfoDialogFragment
import app.media.AppUtils
import app.welbenor.subscription.WelbenorIntroFragment
import app.nosupport.NoSupportDeviceFragment
import app.promotion.PromotionCodeFragment
import app.upgrade.WelbenorUpgradeSuccessFragment
import app.widget.ActionPage
import app.widget.SearchInput
import app.widget.SelectionView
import com.drarano.unify.model.UiDevice
import com.drarano.unify.ui.welbenor.intro.WelbenorIntroViewModel
import com.drarano.unify.ui.welbenor.plan.WelbenorUpgradeSuccessViewModel
import com.drarano.unify.ui.subscription.noSupportDevice.NoSupportDeviceViewModel

/**
 * The library jobs merged into DispatchLambda.invoke() (kotlin-reflect member filters, built-in
 * signatures, lazy annotations, type parameters and class descriptors; a future bridge; a Koin
 * context module), and kinds 0-3, 6, 7, 10, 17, 18, 25 and 28, which close or fill pages of another
 * version (alert, info, guide, promotion-code, no-support and upgrade pages, search and selection
 * widgets, a device header). Nothing in the app creates a DispatchLambda of these kinds and the tree
 * lacks the classes they need, so they stay out of the build.
 */
fun DispatchLambda.invokeLibraryParts(obj: Any?): Any? {
        when (kind) {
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

            10 -> {
                (target as PromotionCodeFragment).closePage()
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

            28 -> {
                (target as GuidePageFragment).closePage()
                return Unit
            }
        }
        return Unit
}

/**
 * The kotlin-reflect constructor of DispatchLambda; nothing in the app calls it. It keeps only descriptor and always uses kind 24; storage, type and owner are
 * dropped.
 */
fun dispatchLambdaOf(descriptor: ClassDescriptorRef, storage: LazyStorage, type: SimpleTypeRef, owner: StorageOwner) = DispatchLambda(descriptor, 24)
