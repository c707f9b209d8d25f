package app.callbacks2

import accountlink.AccountLinkFragment
import app.account.settings.AccountSettingsFragment
import android.content.Intent
import android.net.Uri
import app.binding.ListScreenBinding
import app.setup3.LoadingFragment2
import automation.AutomationEditFragment
import builtins.BuiltinNames
import builtins.PrimitiveKind
import app.event.ui.CallbackDispatcher
import changepassword.ChangePasswordFragment
import changepassword.ViewModelTask
import com.drarano.uaprepository.model.DeviceInfo
import com.drarano.unify.model.UiAutomation
import com.drarano.unify.ui.activity.MainActivity
import app.automation3.ConditionDialogs
import descriptors.CameraSortTertiary
import errors.DeviceConverter
import java.lang.reflect.Modifier
import kotlin.jvm.internal.Lambda
import kotlin.jvm.internal.PropertyReference1Impl
import literals.LiteralNumberType
import app.automation2.SettingsPage
import welbenor.ui.WelbenorSettingsFragment
import observers.ErrorHandler
import packagefragments.PackagePartScopes
import plugins.TimeUtils
import rendering.ArgumentsPolicy
import rendering.RendererImpl
import rendering.RendererOption
import rendering.RendererOptions
import resolution.ResolverComponents
import resolver.ViewModelResolver
import app.rule.SchedulePickerDialog
import app.schedule.DayEntry
import schedulers.MainScheduler
import app.maps.DnsEntry
import app.scene.SetSceneActionHandler
import app.scene.SetSceneFragment
import app.setup3.LoadingFragment2
import app.setup3.SetupDeviceInfoFragment
import app.schedule3.SpecialDeviceScheduleFragment
import app.schedule4.SpecialScheduleFragment
import app.schedule2.SwipeDeleteCallback
import tasks.TaskHolder
import touch.RecyclerSelectionHelper
import typemodel.ErrorTypes
import typemodel.TypeArgument
import typemodel.TypeArgumentImpl
import typemodel.TypeArguments
import typemodel.TypeHead
import app.device.util.DeviceUtils
import app.media.AppUtils
import workers.IoScheduler
import wrappers.ObserverWrapper
import io.reactivex.rxjava3.exceptions.Exceptions

/**
 * The kotlin-reflect jobs merged into ActionLambda.invoke() (package part scopes, default type
 * arguments, erased upper bounds, descriptor renderers, type arguments, integer literal
 * supertypes). Nothing in the app creates an ActionLambda of these kinds and the tree lacks the
 * reflection internals they need, so they stay out of the build. Kinds 1, 3, 6, 7, 10 and 12
 * (another version's settings confirm, third-party link page, logout subscription, account refresh,
 * task holder and app-details jobs) are not created anywhere in the app either and
 * need members or classes the tree lacks, so they stay out with them.
 */
fun ActionLambda.invokeLibraryParts(target: Any?, kind: Int): Any? {
        return when (kind) {
            2 -> {
                // One scope per binary class of the package fragment, skipping those without one.
                val scopes = target as PackagePartScopes
                val partScopes = scopes.packageFragment.binaryClasses.values.mapNotNull {
                    (scopes.resolverContext.components as ResolverComponents).partScopeResolver
                        .createPartScope(scopes.packageFragment, it)
                }
                DnsEntry.listOfNonEmpty(partScopes).toTypedArray()
            }
            4 -> {
                val head = target as TypeHead
                // classifier() must not be null here, or the !! throws NullPointerException.
                DeviceUtils.withDefaultArguments(head.classifier()!!.defaultType())
            }
            5 -> {
                val typeParameter = target as CameraSortTertiary
                ErrorTypes.create("Can't compute erased upper bound of type parameter `$typeParameter`")
            }
            21 -> {
                // Builds a renderer from an unlocked copy of the current options: every non-static
                // option field takes the current value of source's option, the default annotation is
                // excluded and annotation arguments are no longer rendered.
                val renderer = target as RendererImpl
                val source = renderer.options
                val copy = RendererOptions()

                // Static fields are skipped. Fields whose value is not a RendererOption are
                // skipped as well and keep whatever copy's constructor gave them.
                for (field in RendererOptions::class.java.declaredFields) {
                    if ((field.modifiers and Modifier.STATIC) != 0) continue
                    // Without this, reading or writing a private field by reflection throws
                    // IllegalAccessException.
                    field.isAccessible = true
                    val option = field.get(source) as? RendererOption ?: continue
                    val fieldName = field.name
                    fieldName.startsWith("is", false)
                    val ownerClass = RendererOptions::class
                    val property = PropertyReference1Impl(ownerClass, field.name, "get" + field.name.capitalize())
                    val value = option.getValue(source, property)
                    // The new option is built from the current value twice and is bound to copy,
                    // not to source.
                    field.set(copy, RendererOption(value, value, copy))
                }

                // Appends to the excluded annotations already in copy rather than replacing them.
                copy.excludedAnnotations = copy.excludedAnnotations + listOf(BuiltinNames.excludedAnnotationName)
                ArgumentsPolicy.NO_ARGUMENTS
                copy.applyNoArguments()
                // Locked only after every change above, so none of those changes is made on a
                // locked set of options.
                copy.locked = true
                RendererImpl(copy)
            }
            25 -> (target as TypeArgument).argumentType()
            27 -> {
                // Supertypes of an integer literal type: Comparable of itself, plus Number when one
                // of the int, long, byte or short types is among its possible types.
                val literalType = target as LiteralNumberType
                val comparable = literalType.module.builtIns().builtInClass("Comparable").defaultType()
                // Comparable always comes first in the result, and the list never holds fewer than
                // one supertype.
                val supertypes = mutableListOf(
                    TypeArguments.replaceArguments(
                        comparable,
                        listOf(TypeArgumentImpl(2, literalType.type)),
                        null,
                        2,
                    ),
                )
                val module = literalType.module
                val primitiveTypes = listOf(
                    module.builtIns().primitiveType(PrimitiveKind.INT),
                    module.builtIns().primitiveType(PrimitiveKind.LONG),
                    module.builtIns().primitiveType(PrimitiveKind.BYTE),
                    module.builtIns().primitiveType(PrimitiveKind.SHORT),
                )
                // Number is added at most once, even when several of the four types are possible.
                if (primitiveTypes.any { literalType.possibleTypes.contains(it) }) {
                    supertypes.add(module.builtIns().builtInClass("Number").defaultType())
                }
                supertypes
            }
            1 -> {
                val fragment = target as WelbenorSettingsFragment
                fragment.handleConfirm()
                Unit
            }
            3 -> {
                val link = target as AccountLinkFragment
                (link.requireActivity() as MainActivity).openPage(SettingsPage.ThirdLink)
                Unit
            }
            6 -> {
                val model = (target as ChangePasswordFragment).changePasswordViewModel
                // The logout runs on the io scheduler, and its result is delivered on the main
                // thread through ObserverWrapper.
                val completable = model.repository.logout(false).subscribeOn(IoScheduler.io)
                val scheduler = MainScheduler.mainThread()
                val onComplete = ViewModelTask(model, 0)
                val onError = CallbackDispatcher(model, 28)
                val observer = ErrorHandler(onError, onComplete, 0)
                // A NullPointerException from subscribe is rethrown unchanged. Any other throwable
                // is first passed to rethrowIfFatal, then reported, and then leaves as the cause
                // of a new NullPointerException. This call therefore only ever throws that type.
                try {
                    completable.subscribe(ObserverWrapper(observer, scheduler))
                } catch (e: NullPointerException) {
                    throw e
                } catch (e: Throwable) {
                    Exceptions.throwIfFatal(e)
                    TimeUtils.reportError(e)
                    val wrapped = NullPointerException("Actually not, but can't pass out an exception otherwise...")
                    wrapped.initCause(e)
                    throw wrapped
                }
                // The observer joins the model's disposables only after subscribe has returned
                // without throwing.
                model.disposables.add(observer)
                Unit
            }
            7 -> {
                val settingsFragment = target as AccountSettingsFragment
                settingsFragment.getSharedViewModel().refreshRequested.postValue(true)
                Unit
            }
            10 -> {
                (target as TaskHolder).task.run()
                Unit
            }
            12 -> {
                val dialog = target as ConditionDialogs
                // Opens the system details screen for this app's own package.
                val packageName = Uri.parse("package:${dialog.getActivity().packageName}")
                val intent = Intent("android.settings.APPLICATION_DETAILS_SETTINGS", packageName)
                intent.addCategory("android.intent.category.DEFAULT")
                // Assigning flags replaces any earlier flags, leaving NEW_TASK alone.
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                dialog.getActivity().startActivity(intent)
                Unit
            }
            29 -> {
                val fragment = target as LoadingFragment2
                fragment.loadingViewModel.start(fragment.requireContext())
                Unit
            }
            else -> Unit
        }
}
