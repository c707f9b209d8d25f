package app.devicemanage

import app.accountlink.sheet.AccountLinkSheet
import app.accountlink.sheet.WelbenorDialogListener
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.location.Address
import android.net.Uri
import android.os.RemoteException
import android.view.ScaleGestureDetector
import android.widget.Toast
import androidx.biometric.x_2
import annotations.AnnotationDefaults
import annotations.Annotations
import app.ui.base.BlockRunnable
import app.boundary.BoundaryCrossingFragment
import app.boundary.ExitDialogAction
import app.boundary2.BoundaryCrossingDetectionV2Fragment
import app.boundary2.NavigateBackAction
import app.callbacks2.ActionLambda
import app.callbacks2.WelbenorProfileFragment
import app.clientlist.TwoFactorSettingsFragment
import com.drarano.uaprepository.NotificationType
import com.drarano.uaprepository.model.ApprovedClient
import com.drarano.uaprepository.model.NewsPopup
import com.drarano.uaprepository.model.WelbenorAlarmInfo
import com.drarano.uaprepository.model.OpenApiException
import com.drarano.uaprepository.removeDevFromList
import com.drarano.uaprepository.revokeUserClient
import com.drarano.unify.R
import com.drarano.unify.model.Setting
import com.drarano.unify.model.UiDevice
import com.drarano.unify.ui.activity.MainActivity
import com.drarano.unify.view.coutinuesRecordingPickerView.ContinuesRecordingPickerView
import com.google.android.gms.internal.measurement.u_2
import com.google.android.gms.internal.play_billing.B_2
import com.google.android.gms.maps.model.LatLng
import app.util.DeviceCommands
import constructors.ConstructorDescriptorImpl
import contextutils.ContextFunctions
import databinding.GeofencingSettingBinding
import app.binding.ListSettingsBinding
import databinding.ViewBindingHolder
import delayedaction.DelayedActionFragment
import descriptors.Descriptor
import app.device2.Attribute
import app.device2.SettingEntry
import app.geofence.GeofencingCallbacks
import app.geofence.GeofencingSettingFragment
import app.geofence.GeofencingSettingFragment2
import holders.DurationPickerBinding
import app.zalretec.multizone.MultiZoneMotionDetectionFragment as MultiZoneFragment
import javastructure.ConstructorFilter2
import javastructure.ConstructorMapper
import javastructure.JavaArrayTypeElement
import javastructure.TypeParameterOwner
import jvmnames.AnnotationNames
import jvmnames.JavaVisibilityConstants
import kotlin.jvm.internal.Ref
import melvetor.ClassConstructorsSource
import melvetor.LazyClassDescriptor
import melvetor.PackageHolder
import melvetor.ValueParameterResolver
import listprovider.ListProvider
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import mapdelegates.CircleDelegateProxy
import mapmodel.MapMarkerOptions
import app.managemain.MultiHandler
import mapsruntime.RemoteCallException
import app.motiondetection.multizone.MultiZoneMotionDetectionFragment
import names.FqNameWrapper
import autocolornightvision.AutoColorNightVisionCallback
import autocolornightvision.AutoColorNightVisionFragment
import paramcontext.ValueParamsContext
import app.calendar.LocalStoragePlaybackFragment
import playback.ResultCallback
import app.zone.PriorityZoneFragment
import resolution.ModuleContext
import resolution.ResolverContext
import resolution.TypeParamResolver
import rxobservers.CallbackSubscriber
import rxops.MappedSource
import io.reactivex.rxjava3.schedulers.Schedulers
import shared.CommonFunctions
import app.automation2.TwoFactorHandler
import typeattrs.RawFormat
import app.device.util.DeviceUtils
import app.media.AppUtils
import java.lang.reflect.Modifier

/**
 * Runs one of several deferred actions, chosen by [switchId], on [receiver] with [argument].
 */
class DispatchingLambda(
    val receiver: Any?,
    val switchId: Int,
    val argument: Any?,
) : () -> Any? {

    /**
     * Each branch casts receiver and argument to the types it expects, so a switchId paired with
     * the wrong objects throws ClassCastException. Side-effect branches return Unit; 1, 6, 7, 8,
     * 10 and 25 return the value they build, and 11 returns null.
     */
    override fun invoke(): Any? {
        return when (switchId) {
            0 -> {
                val fragment = receiver as ManageFragment
                val model = fragment.deviceViewModel
                val devices = fragment.deviceViewModel.uiDevices.value
                devices?.firstOrNull {
                    it.mac == (argument as UiDevice).mac
                }?.let {
                    DeviceCommands.unbindDevice(null, model, it)
                }
                Unit
            }

            1 -> {
                val components = (receiver as DurationPickerBinding).components as ModuleContext
                val fqName = (argument as FqNameWrapper).fqName
                components.module.builtIns.getBuiltInClassByFqName(fqName)
                    .defaultType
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

            3 -> {
                // The message text is resolved through the argument context and shown in the
                // fragment's context.
                Toast.makeText(
                    (receiver as LocalStoragePlaybackFragment).context,
                    (argument as Context).getString(R.string.cannot_save_file),
                    Toast.LENGTH_SHORT
                ).show()
                Unit
            }

            4 -> {
                val address = argument as Address
                val latitude = address.latitude
                val longitude = address.longitude
                val fragment = receiver as WelbenorProfileFragment
                // The old marker is removed only when it reports a center.
                if (fragment.mapOverlay?.center() != null) {
                    fragment.mapOverlay?.remove()
                }
                val googleMap = fragment.googleMap
                val markerOptions = MapMarkerOptions()
                markerOptions.position = LatLng(latitude, longitude)
                markerOptions.icon = DeviceUtils.createDefaultBitmapDescriptor()
                // The marker is added hidden. The view centres on the address at minZoom, and the
                // circle marks the spot.
                markerOptions.visible = false
                fragment.mapOverlay = googleMap.k(markerOptions)

                fragment.googleMap.l(CommonFunctions.newLatLngZoom(LatLng(latitude, longitude), fragment.minZoom))
                val latitude2 = address.latitude
                val longitude2 = address.longitude
                val mapController = fragment.mapController
                if (mapController != null) {
                    // removes the previous circle from the map
                    try {
                        val proxy = mapController.delegate as CircleDelegateProxy
                        proxy.transactVoid(1, proxy.obtainParcel())
                    } catch (e: RemoteException) {
                        throw RemoteCallException(4, e)
                    }
                }
                val latLng = LatLng(latitude2, longitude2)
                val circleOptions = fragment.circleOptions
                circleOptions.center = latLng
                // The fill uses alpha 100 of 255 and the stroke only 20, over the same colour.
                circleOptions.fillColor = Color.argb(100, 0, 176, 208)
                circleOptions.strokeWidth = 8.0f
                circleOptions.strokeColor = Color.argb(20, 0, 176, 208)
                circleOptions.radius = 50.0
                fragment.mapController = fragment.googleMap.i(circleOptions)
                Unit
            }

            5 -> {
                val sheet = receiver as AccountLinkSheet
                // The alarm is acknowledged by its id, and the sheet receives the outcome.
                sheet.welbenorViewModel.acknowledgeAlarm(
                    (argument as WelbenorAlarmInfo).alarm_id,
                    WelbenorDialogListener(sheet, 0)
                )
                Unit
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

            12 -> {
                // The tutorial flag is saved before the UI switches. The location check runs only
                // while detailState is true.
                val fragment = receiver as GeofencingSettingFragment
                fragment.getGeofencingViewModel().repository.saveGeoTutorial(true)
                val isActivate = argument as Boolean
                fragment.setActiveUi(isActivate)
                if (fragment.getGeofencingViewModel().detailState.value == true) {
                    GeofencingSettingFragment.checkLocationEnabled(fragment)
                }
                Unit
            }

            13 -> {
                val fragment = receiver as GeofencingSettingFragment
                val listState = fragment.getGeofencingViewModel().listState
                // The list state and the name field receive the same string.
                val nameRef = argument as Ref.ObjectRef<String>
                listState.value = nameRef.element
                (fragment.viewBinding as GeofencingSettingBinding).nameInput.setText(nameRef.element)
                Unit
            }

            14 -> {
                val fragment = receiver as GeofencingSettingFragment
                fragment.reverseGeocodeLocation()
                fragment.drawGeofenceCircle()
                (argument as (() -> Any?)?)?.invoke()
                Unit
            }

            15 -> {
                val model = (receiver as GeofencingSettingFragment2).getViewModel()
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

            16 -> {
                (receiver as TwoFactorSettingsFragment).getAccountViewModel().setNotificationType(NotificationType.ON)
                (argument as () -> Any?).invoke()
                Unit
            }

            17 -> {
                val model = (receiver as TwoFactorSettingsFragment).getTwoFactorViewModel()
                val client = argument as ApprovedClient
                val ucId = client.ucId
                // A client without a ucId is ignored, and neither handler runs.
                if (ucId != null) {
                    val completion = revokeUserClient(model.repository, ucId)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                    val observer = CallbackSubscriber(
                        TwoFactorHandler(model, 13),
                        TwoFactorHandler(model, 14)
                    )
                    completion.subscribeWith(observer)
                    model.disposables.add(observer)
                }
                Unit
            }

            18 -> {
                val fragment = receiver as TwoFactorSettingsFragment
                fragment.getAccountViewModel().setNotificationEnabled(true, null)
                fragment.getTwoFactorViewModel().repository.saveFirstTimeLaunch2FA()
                val binding = argument as ListSettingsBinding
                // The header row is hidden and the content row shown once first-launch is
                // recorded.
                AppUtils.hideView(binding.headerRow)
                AppUtils.showView(binding.contentRow)
                Unit
            }

            19 -> {
                // A 404 leaves the progress shown and skips the retry.
                if ((receiver as OpenApiException).statusCode != 404) {
                    val activity = argument as MainActivity
                    activity.dismissProgress()
                    activity.mainViewModel.retry()
                }
                Unit
            }

            20 -> {
                val activity = receiver as MainActivity
                val model = activity.sharedDeviceViewModel
                val devices = activity.sharedDeviceViewModel.uiDevices.value
                // Devices are matched by comparing their MAC with the attribute's name. The retry
                // runs only after a matching device is unbound.
                devices?.firstOrNull {
                    it.mac == (argument as Attribute).name
                }?.let {
                    DeviceCommands.unbindDevice(null, model, it)
                    activity.mainViewModel.retry()
                }
                Unit
            }

            21 -> {
                val model = (receiver as MainActivity).mainViewModel
                val newsName = (argument as NewsPopup).newsName
                model.repository.saveNewsEnable(newsName)
                Unit
            }

            22 -> {
                // The argument must be a List. Other types fail the cast.
                x_2.E((receiver as ListProvider).items, argument as List<*>)
                Unit
            }

            23 -> {
                val fragment = receiver as BoundaryCrossingFragment
                val model = fragment.sharedViewModel.value
                val callback = ExitDialogAction(fragment, 1)
                // Each preset branch passes its own fixed code. 28 and the default branch reuse
                // codes 53 and 52 through setZalreTec with the selected mode.
                DeviceCommands.setPresetMode(model, argument as UiDevice, 53, callback)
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

            25 -> {
                // The picker's scale object serves as the detector's listener. A new detector is
                // returned on every call.
                val scale = (argument as ContinuesRecordingPickerView).scale
                val context = receiver as Context
                ScaleGestureDetector(context, scale)
            }

            26 -> {
                val fragment = receiver as MultiZoneMotionDetectionFragment
                val model = fragment.sharedViewModel.value
                val callback = ActionLambda(fragment, 16)
                DeviceCommands.setPresetMode(model, argument as UiDevice, 52, callback)
                Unit
            }

            27 -> {
                val fragment = receiver as PriorityZoneFragment
                val model = fragment.sharedViewModel.value
                val callback = ActionLambda(fragment, 17)
                DeviceCommands.setPresetMode(model, argument as UiDevice, 54, callback)
                Unit
            }

            28 -> {
                val fragment = receiver as BoundaryCrossingDetectionV2Fragment
                val model = fragment.sharedDeviceViewModel.value
                val mode = fragment.getBoundaryViewModel().selectedMode
                val callback = NavigateBackAction(fragment, 1)
                DeviceCommands.setZalreTec(model, argument as UiDevice, 53, mode, callback)
                Unit
            }

            else -> {
                // Every switchId outside 0 to 28 lands here, so its receiver must be a
                // MultiZoneFragment.
                val fragment = receiver as MultiZoneFragment
                val model = fragment.sharedViewModel.value
                val mode = fragment.getMultiZoneViewModel().mode
                val callback = ActionLambda(fragment, 20)
                DeviceCommands.setZalreTec(model, argument as UiDevice, 52, mode, callback)
                Unit
            }
        }
    }
}
