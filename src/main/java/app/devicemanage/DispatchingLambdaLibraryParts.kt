package app.devicemanage

import androidx.biometric.x_2
import annotations.AnnotationDefaults
import annotations.Annotations
import com.google.android.gms.internal.measurement.u_2
import com.google.android.gms.internal.play_billing.B_2
import constructors.ConstructorDescriptorImpl
import contextutils.ContextFunctions
import descriptors.Descriptor
import holders.DurationPickerBinding
import javastructure.ConstructorFilter2
import javastructure.ConstructorMapper
import javastructure.JavaArrayTypeElement
import javastructure.TypeParameterOwner
import jvmnames.AnnotationNames
import jvmnames.JavaVisibilityConstants
import melvetor.ClassConstructorsSource
import melvetor.LazyClassDescriptor
import melvetor.PackageHolder
import melvetor.ValueParameterResolver
import listprovider.ListProvider
import names.FqNameWrapper
import paramcontext.ValueParamsContext
import resolution.ModuleContext
import resolution.ResolverContext
import resolution.TypeParamResolver
import shared.CommonFunctions
import typeattrs.RawFormat
import app.device.util.DeviceUtils
import android.content.Intent
import android.net.Uri
import app.ui.base.BlockRunnable
import com.drarano.uaprepository.removeDevFromList
import com.drarano.unify.model.Setting
import databinding.ViewBindingHolder
import delayedaction.DelayedActionFragment
import app.device2.SettingEntry
import app.geofence.GeofencingCallbacks
import app.geofence.GeofencingSettingFragment2
import app.managemain.MultiHandler
import autocolornightvision.AutoColorNightVisionCallback
import autocolornightvision.AutoColorNightVisionFragment
import playback.ResultCallback
import rxops.MappedSource
import android.widget.Toast
import app.callbacks2.ActionLambda
import app.calendar.LocalStoragePlaybackFragment
import com.drarano.unify.model.UiDevice
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.schedulers.Schedulers
import rxobservers.CallbackSubscriber
import app.clientlist.TwoFactorSettingsFragment
import com.drarano.uaprepository.NotificationType
import app.motiondetection.multizone.MultiZoneMotionDetectionFragment
import app.util.DeviceCommands
import java.lang.reflect.Modifier

/**
 * The library jobs merged into DispatchingLambda.invoke() (kotlin-reflect built-in class lookup,
 * type-qualifier annotations, lazy class descriptors, Java constructor descriptors, package
 * lookup; a list copy), and the app kinds of another version (a clip save result, auto colour night
 * vision, a geofence device removal, a delayed action, a notification switch, a multi-zone preset). Nothing in the app creates a DispatchingLambda of these kinds and the tree
 * lacks the internals they need, so they stay out of the build.
 */
fun DispatchingLambda.invokeLibraryParts(): Any? {
        return when (switchId) {
            1 -> {
                val components = (receiver as DurationPickerBinding).components as ModuleContext
                val fqName = (argument as FqNameWrapper).fqName
                components.module.builtIns.getBuiltInClassByFqName(fqName)
                    .defaultType
            }

            6 -> {
                val annotations = (argument as Descriptor).annotations
                DeviceUtils.addTypeQualifierAnnotations(receiver as DurationPickerBinding, annotations)
            }

            7 -> {
                DeviceUtils.addTypeQualifierAnnotations(receiver as DurationPickerBinding, argument as Annotations)
            }

            8 -> {
                LazyClassDescriptor(
                    (receiver as ResolverContext).resolver,
                    argument as TypeParameterOwner
                )
            }

            10 -> {
                val source = receiver as ClassConstructorsSource
                val javaConstructors = source.jClass.klass.declaredConstructors.asSequence()
                    .filterNot(ConstructorFilter2)
                    .map(ConstructorMapper)
                    .toList()
                // result starts as this same list, so each descriptor added in the loop is
                // returned unless the no-constructor path replaces it.
                val constructors = ArrayList<ConstructorDescriptorImpl>(javaConstructors.size)
                var result: Collection<ConstructorDescriptorImpl> = constructors
                val ownerDescriptor = source.ownerDescriptor
                val c = source.c
                for (javaConstructor in javaConstructors) {
                    val annotations = ContextFunctions.createAnnotated(c, javaConstructor)
                    val components = c.components as ModuleContext
                    val descriptor = ConstructorDescriptorImpl.create(
                        ownerDescriptor,
                        annotations,
                        false,
                        components.sourceElementFactory.source(javaConstructor)
                    )
                    val typeParameterResolver = ValueParamsContext(
                        c,
                        descriptor,
                        javaConstructor,
                        ownerDescriptor.declaredTypeParameters.size
                    )
                    val constructorContext = DurationPickerBinding(
                        components,
                        typeParameterResolver,
                        c.typeQualifiersDelegate as Lazy<*>
                    )
                    val member = javaConstructor.member
                    var genericParameterTypes = member.genericParameterTypes
                    // A constructor with no generic parameter types gets no value parameters, and
                    // the alignment below is skipped.
                    val valueParameters = if (genericParameterTypes.isEmpty()) {
                        emptyList()
                    } else {
                        val declaringClass = member.declaringClass
                        // an inner class constructor takes the outer instance first
                        if (declaringClass.declaringClass != null && !Modifier.isStatic(declaringClass.modifiers)) {
                            genericParameterTypes = genericParameterTypes.copyOfRange(1, genericParameterTypes.size)
                        }
                        var parameterAnnotations = member.parameterAnnotations
                        // Fewer annotation arrays than parameter types cannot be aligned, so the
                        // member is rejected.
                        if (parameterAnnotations.size < genericParameterTypes.size) {
                            throw IllegalStateException("Illegal generic signature: $member")
                        }
                        // Extra annotation arrays are leading ones, so only the trailing entries
                        // are kept to line up with the types. With 3 annotation arrays and 2
                        // types, the first array is dropped.
                        if (parameterAnnotations.size > genericParameterTypes.size) {
                            parameterAnnotations = parameterAnnotations.copyOfRange(
                                parameterAnnotations.size - genericParameterTypes.size,
                                parameterAnnotations.size
                            )
                        }
                        javaConstructor.valueParameters(genericParameterTypes, parameterAnnotations, member.isVarArgs)
                    }
                    val resolvedParameters =
                        ValueParameterResolver.resolveValueParameters(constructorContext, descriptor, valueParameters)
                    val declaredTypeParameters = ownerDescriptor.declaredTypeParameters
                    // A type parameter that resolves to null throws here.
                    val typeParameters = javaConstructor.typeParameters.map {
                        (constructorContext.typeParameterResolver as TypeParamResolver).resolveTypeParameter(it)!!
                    }
                    // The owner's type parameters come first, followed by the constructor's own.
                    val allTypeParameters = declaredTypeParameters + typeParameters
                    val visibility = CommonFunctions.toDescriptorVisibility(B_2.o(javaConstructor))
                    descriptor.initialize(resolvedParameters.descriptors, visibility, allTypeParameters)
                    // Parameter names of Java-declared constructors are marked unstable. The
                    // synthesized annotation constructor below is marked stable.
                    descriptor.setHasStableParameterNames(false)
                    descriptor.setHasSynthesizedParameterNames(resolvedParameters.hasSynthesizedNames)
                    descriptor.setReturnType(ownerDescriptor.defaultType)
                    (constructorContext.components as ModuleContext).resolverCache
                    constructors.add(descriptor)
                }
                val jClass = source.jClass
                val outerContext = argument as DurationPickerBinding
                val signatureEnhancement = (outerContext.components as ModuleContext).signatureEnhancement
                // This step runs only when no Java constructor passed the filter. An annotation
                // class then gets one synthesized constructor; any other class gets an empty
                // result.
                if (constructors.isEmpty()) {
                    val klass = jClass.klass
                    val isAnnotation = klass.isAnnotation
                    klass.isInterface
                    val defaultConstructor = if (!isAnnotation) {
                        null
                    } else {
                        val create = ConstructorDescriptorImpl.create(
                            ownerDescriptor,
                            AnnotationDefaults.EMPTY,
                            true,
                            (c.components as ModuleContext).sourceElementFactory.source(jClass)
                        )
                        val valueParameters = if (isAnnotation) {
                            val methods = jClass.methods
                            val parameters = ArrayList<Any?>(methods.size)
                            val attributes = RawFormat.createAttributes(2, true, null, 2)
                            // The member named DEFAULT_ANNOTATION_MEMBER_NAME takes index 0, and
                            // the others follow in their original order. With that member plus two
                            // others the indices are 0, 1, 2; without it they are 0, 1.
                            val (defaultMethods, otherMethods) = methods.partition {
                                it.name == AnnotationNames.DEFAULT_ANNOTATION_MEMBER_NAME
                            }
                            defaultMethods.size
                            val valueMethod = defaultMethods.firstOrNull()
                            val typeResolver = c.typeResolver as u_2
                            if (valueMethod != null) {
                                val returnType = valueMethod.returnType
                                // An array-typed member also yields a vararg element type,
                                // resolved from its component type. Other members get none.
                                val (parameterType, varargElementType) = if (returnType is JavaArrayTypeElement) {
                                    Pair(
                                        typeResolver.y(returnType, attributes, true),
                                        typeResolver.A(returnType.componentType, attributes)
                                    )
                                } else {
                                    Pair(typeResolver.A(returnType, attributes), null)
                                }
                                source.addAnnotationValueParameter(
                                    parameters,
                                    create,
                                    0,
                                    valueMethod,
                                    parameterType,
                                    varargElementType
                                )
                            }
                            // the value parameter, when present, comes first
                            val offset = if (valueMethod != null) 1 else 0
                            otherMethods.forEachIndexed { index, method ->
                                source.addAnnotationValueParameter(
                                    parameters,
                                    create,
                                    index + offset,
                                    method,
                                    typeResolver.A(method.returnType, attributes),
                                    null
                                )
                            }
                            parameters
                        } else {
                            emptyList()
                        }
                        create.setHasSynthesizedParameterNames(false)
                        var visibility = ownerDescriptor.visibility
                        // A package-visible owner gives its synthesized constructor
                        // PROTECTED_AND_PACKAGE visibility. Any other visibility is copied
                        // unchanged.
                        if (visibility == JavaVisibilityConstants.PACKAGE_VISIBILITY) {
                            visibility = JavaVisibilityConstants.PROTECTED_AND_PACKAGE
                        }
                        create.initialize(valueParameters, visibility)
                        create.setHasStableParameterNames(true)
                        create.setReturnType(ownerDescriptor.defaultType)
                        (c.components as ModuleContext).resolverCache
                        create
                    }
                    result = listOfNotNull(defaultConstructor)
                }
                // Java-declared and synthesized constructors both pass through this final step
                // with the outer context, and the result is copied into a list.
                signatureEnhancement.j(outerContext, result).toList()
            }

            11 -> {
                val classFinder = ((receiver as DurationPickerBinding).components as ModuleContext).classFinder
                val packageFqName = (argument as PackageHolder).jPackage.fqName
                null
            }

            22 -> {
                // The argument must be a List. Other types fail the cast.
                x_2.E((receiver as ListProvider).items, argument as List<*>)
                Unit
            }

            2 -> {
                (receiver as LocalStoragePlaybackFragment).apply {
                    // Nothing happens while the fragment has no context.
                    context?.let {
                        // A null or false argument counts as failure. It resets the progress and
                        // saving flag instead of announcing the file.
                        if (argument as Boolean? == true) {
                            val values = recordingPath
                            Toast.makeText(it, values, Toast.LENGTH_LONG).show()
                            // The saved path is handed to the media scanner as a file URI so the
                            // file can be indexed.
                            val parse = Uri.parse("file://$values")
                            it.sendBroadcast(Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", parse))
                        } else {
                            localStorageClipViewModel.progressState.postValue(0)
                            localStorageClipViewModel.isSaving = false
                        }
                        // saveResult is posted false on both outcomes.
                        localStorageClipViewModel.saveResult.postValue(false)
                    }
                }
                Unit
            }

            9 -> {
                val fragment = receiver as AutoColorNightVisionFragment
                val viewModel = fragment.sharedViewModel.value
                val device = argument as UiDevice
                val spotlight = device.setting.spotlight
                val updatedSpotlight = if (spotlight != null) {
                    // Both values must already be set; an empty one throws NullPointerException.
                    val switch = fragment.getViewModel().spotlightSwitch.value!!
                    val level = fragment.getViewModel().spotlightLevel.value!!
                    spotlight.copy(switch = switch, level = level)
                } else {
                    null
                }
                val autoColorNightVisionCallback = AutoColorNightVisionCallback(fragment, 1)
                if (updatedSpotlight == null) {
                    autoColorNightVisionCallback.invoke()
                } else if (device.gen == 2) {
                    val settings = ArrayList<SettingEntry>()
                    val entry = SettingEntry()
                    entry.uid = device.uid
                    entry.idx = device.idx
                    entry.type = 56
                    entry.metadata.put("value", updatedSpotlight.switch.value)
                    entry.metadata.put("type", updatedSpotlight.type.value)
                    // Only AUTO mode carries a duration and a level. The duration is always -1.
                    if (updatedSpotlight.switch == Setting.Spotlight.Switch.AUTO) {
                        entry.metadata.put("duration", -1)
                        entry.metadata.put("level", updatedSpotlight.level)
                    }
                    entry.metadata.put("mode", 1)
                    settings.add(entry)
                    val mac = device.mac
                    viewModel.commandSource.sendSettings(
                        mac,
                        settings,
                        ResultCallback(4, autoColorNightVisionCallback)
                    )
                }
                Unit
            }

            15 -> {
                val model = (receiver as GeofencingSettingFragment2).viewModel
                val ucId = argument as String
                // The removal runs on the IO scheduler and reports on the main thread. Callback 3
                // runs on completion in addition to the subscriber's callbacks.
                val single = removeDevFromList(model.repository, ucId)
                val mapper = MultiHandler(20)
                val completion = MappedSource(single, mapper, 1)
                    .toCompletion()
                    .doOnCompletion(GeofencingCallbacks(model, 3))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                val observer = CallbackSubscriber(GeofencingCallbacks(model, 4), GeofencingCallbacks(model, 5))
                completion.subscribeWith(observer)
                // The subscriber is added to the model's disposables so it is released along with
                // the others held there.
                model.disposables.add(observer)
                Unit
            }

            24 -> {
                val action = ActionLambda(argument as ViewBindingHolder, 15)
                val fragment = receiver as DelayedActionFragment
                // The action is posted with a delay of 200 ms.
                fragment.mainHandler.postDelayed(
                    BlockRunnable(0, action),
                    200L
                )
                Unit
            }

            16 -> {
                (receiver as TwoFactorSettingsFragment).accountViewModel.setNotificationType(NotificationType.ON)
                (argument as () -> Any?).invoke()
                Unit
            }

            26 -> {
                val fragment = receiver as MultiZoneMotionDetectionFragment
                val model = fragment.sharedViewModel.value
                val callback = ActionLambda(fragment, 16)
                DeviceCommands.setPresetMode(model, argument as UiDevice, 52, callback)
                Unit
            }

            else -> null
        }
}
