package prironia

import androidx.lifecycle.MutableLiveData
import app.automation2.DialogCondition as DialogConfig
import app.automation2.PositiveButton
import com.drarano.unify.model.UiDevice
import com.drarano.unify.ui.activity.MainActivity
import callbacks.DeviceCallback
import com.drarano.uaprepository.getDeviceInfo
import com.drarano.uaprepository.model.DeviceInfoRequest
import com.drarano.uaprepository.readDeviceList
import com.drarano.uaprepository.utils.urlDecode
import com.drarano.unify.model.SetupData
import common.DeviceRefFunction
import common.DeviceResultConsumer
import common.DeviceViewModelFunction
import common.RefFunction
import devicecore.DeviceConnection
import devicelist.DeviceListFunction
import holders.ViewfinderHolder
import holders.VoiceAssistPinInfoBinding
import holders.VoiceAssistUnlinkBinding
import java.util.concurrent.TimeUnit
import kotlin.jvm.internal.Ref
import navigation.navigateTo
import com.drarano.uaprepository.utils.RetryWithDelay
import scene.SceneSwitch
import scenecode.SceneCode
import setupflow.AuthResult
import app.setup3.BaseSetupFragment
import setupflow.BindDialogAction
import app.setup3.BindResult
import setupflow.DeviceBindFragment
import setupflow.DeviceRegisterFragment
import setupflow.DeviceSelectAction
import setupflow.ManualSetupAction
import setupflow.RegisterRetryAction
import setupflow.SetupCodeAction
import setupflow.SetupExitFragment

/**
 * The kotlin-reflect jobs merged into DispatchLambda.invoke() (annotation qualifiers, member
 * parameters, class annotations, a collection add, module lookups). Nothing in the app creates a
 * DispatchLambda of these kinds and the tree lacks the reflection internals they need, so they
 * stay out of the build.
 */
fun DispatchLambda.invokeLibraryParts(arg: Any?): Any? {
        when (kind) {
            0 -> {
                // Out-of-range indexes give the fallback instead of throwing. With 3 qualifiers, 0
                // to 2 return an element, while -1 and 3 both return ib.f_2.e.
                val index = (arg as Number).toInt()
                if (index >= 0) {
                    val qualifiers = target as Array<ib.f_2>
                    if (index <= qualifiers.size - 1) {
                        return qualifiers[index]
                    }
                }
                return ib.f_2.e
            }
            1 -> {
                val member = arg as Ra.b_2
                return (member.p0()[(target as Ua.S_2).x] as Ua.T_2).c()
            }
            4 -> {
                // Collects the annotations of the class's methods, constructors and fields
                val kotlinClass = arg as Wa.b_2
                val loader = target as L.d_2
                val methodMap = HashMap<Any?, Any?>()
                val fieldMap = HashMap<Any?, Any?>()
                val visitor = com.google.android.gms.internal.measurement.u_2(loader, methodMap, fieldMap)
                val klass = kotlinClass.a
                val declaredMethods = klass.declaredMethods
                for (method in declaredMethods) {
                    val name = qb.e_2.e(method.name)
                    val builder = StringBuilder("(")
                    val parameterTypes = method.parameterTypes
                    for (parameterType in parameterTypes) {
                        builder.append(Xa.b_2.b(parameterType))
                    }
                    val signatureBuilder = builder.append(")")
                    val returnType = method.returnType
                    val desc = signatureBuilder.append(Xa.b_2.b(returnType)).toString()
                    val methodVisitor = visitor.D(name, desc)
                    for (annotation in method.declaredAnnotations) {
                        P5.a_2.F(methodVisitor, annotation)
                    }
                    val parameterAnnotations = method.parameterAnnotations
                    // Method parameter annotations are taken at their own index, with no offset,
                    // unlike the constructor case below.
                    for (parameterIndex in parameterAnnotations.indices) {
                        for (annotation in parameterAnnotations[parameterIndex]) {
                            val annotationType = annotation.annotationClass.java
                            val argumentVisitor = methodVisitor.v(parameterIndex, Xa.b_2.a(annotationType), Wa.a_2(annotation))
                            if (argumentVisitor != null) {
                                P5.a_2.G(argumentVisitor, annotation, annotationType)
                            }
                        }
                    }
                    // Called once per method, after the method's own annotations and all of its
                    // parameter annotations have been passed on.
                    methodVisitor.b()
                }
                val declaredConstructors = klass.declaredConstructors
                for (ctor in declaredConstructors) {
                    // Constructors take the JVM name <init>. Their descriptor always ends in V,
                    // the void return type.
                    val name = qb.e_2.g("<init>")
                    val builder = StringBuilder("(")
                    val parameterTypes = ctor.parameterTypes
                    for (parameterType in parameterTypes) {
                        builder.append(Xa.b_2.b(parameterType))
                    }
                    val desc = builder.append(")V").toString()
                    val constructorVisitor = visitor.D(name, desc)
                    for (annotation in ctor.declaredAnnotations) {
                        P5.a_2.F(constructorVisitor, annotation)
                    }
                    val parameterAnnotations = ctor.parameterAnnotations
                    if (parameterAnnotations.isNotEmpty()) {
                        // Parameter annotations may cover only the trailing parameters
                        val offset = ctor.parameterTypes.size - parameterAnnotations.size
                        // With 3 parameter types and 2 annotation arrays, the offset is 1, so
                        // array 0 attaches to parameter 1. Java reflection can omit synthetic
                        // leading parameters, such as an inner class's enclosing instance.
                        for (parameterIndex in parameterAnnotations.indices) {
                            for (annotation in parameterAnnotations[parameterIndex]) {
                                val annotationType = annotation.annotationClass.java
                                val argumentVisitor = constructorVisitor.v(parameterIndex + offset, Xa.b_2.a(annotationType), Wa.a_2(annotation))
                                if (argumentVisitor != null) {
                                    P5.a_2.G(argumentVisitor, annotation, annotationType)
                                }
                            }
                        }
                    }
                    // Constructors are closed the same way as methods, one call after all their
                    // annotations.
                    constructorVisitor.b()
                }
                val declaredFields = klass.declaredFields
                for (field in declaredFields) {
                    val name = qb.e_2.e(field.name)
                    val type = field.type
                    val desc = Xa.b_2.b(type)
                    // A field is keyed by its name and type descriptor joined with "#", so
                    // same-named fields of different types stay distinct.
                    val signature = jb.o_2(name.b() + "#" + desc)
                    val annotationVisitors = ArrayList<Any?>()
                    for (annotation in field.declaredAnnotations) {
                        val annotationType = annotation.annotationClass.java
                        val classId = Xa.b_2.a(annotationType)
                        val source = Wa.a_2(annotation)
                        // The list is passed in so the call can append to it. Only the emptiness
                        // check below decides whether the field is recorded.
                        val argumentVisitor = L.d_2.m(visitor.u as L.d_2, classId, source, annotationVisitors)
                        if (argumentVisitor != null) {
                            P5.a_2.G(argumentVisitor, annotation, annotationType)
                        }
                    }
                    // Fields without annotations are not recorded, so the map never holds empty
                    // lists.
                    if (!annotationVisitors.isEmpty()) {
                        (visitor.t as HashMap<Any?, Any?>).put(signature, annotationVisitors)
                    }
                }
                return jb.a_2(methodMap, fieldMap)
            }
            5 -> {
                val descriptor = arg as String
                // Longer descriptors are wrapped in object form, and single-character primitive
                // descriptors are returned unchanged. "java/lang/String" becomes
                // "Ljava/lang/String;", while "I" stays "I".
                return if (descriptor.length > 1) "L$descriptor;" else descriptor
            }
            13 -> {
                // The collection itself prints as a placeholder rather than through its own
                // toString, which would recurse without end.
                return if (arg === target as AbstractCollection<*>) "(this Collection)" else arg.toString()
            }
            17 -> {
                (target as Qb.l_2<Any?>).add(arg)
            }
            20 -> {
                return target as Hb.C_2
            }
            21 -> {
                val module = arg as Ra.v_2
                return module.i().p(target as Oa.k_2)
            }
        }
        return Unit
}

/**
 * The default DispatchLambda of kind 5 (a type descriptor wrapper); nothing in the app creates it.
 * Kind 5 never reads target, so the default target has no effect on its result.
 */
fun dispatchLambdaOf() = DispatchLambda(jb.d_2.d, 5)

/**
 * Kinds merged into DispatchLambda.invoke() for another version's screens: voice assistant pin and
 * unlink bindings, a viewfinder refresh, scene switch codes, a web link button, the register and
 * bind result handlers of another setup flow, and its exit confirmation (the else branch). Nothing
 * in the app creates a DispatchLambda of these kinds and the tree lacks those screens, so they stay
 * out of the build.
 */
fun DispatchLambda.invokeOtherVersionParts(arg: Any?): Any? {
        when (kind) {
            7 -> {
                (target as DialogConfig).webLink.onClick?.invoke()
            }
            10 -> {
                val binding = target as VoiceAssistPinInfoBinding
                val text = binding.etName.text
                // Empty text is left as it is.
                if (text.length > 0) {
                    binding.etName.setText("")
                }
            }
            14 -> {
                val binding = target as VoiceAssistUnlinkBinding
                val enabled = binding.etName.isEnabled
                val etName = binding.etName
                // The first tap only enables the field and swaps the icon. Later taps clear the
                // text, and only when there is some.
                if (!enabled) {
                    etName.isEnabled = true
                    binding.accountFrame.setImageResource(2131231100)
                } else {
                    val text = etName.text
                    if (text.length > 0) {
                        etName.setText(null)
                    }
                }
            }
            19 -> {
                (target as ViewfinderHolder).viewfinder.refresh()
            }
            22 -> {
                val code = arg as SceneCode
                // Mapping is by ordinal, so reordering SceneCode's constants changes which switch
                // state is posted.
                val state = when (code.ordinal) {
                    0 -> SceneSwitch.ON
                    1 -> SceneSwitch.OFF
                    2 -> SceneSwitch.DO_NOTHING
                    else -> throw NoWhenBranchMatchedException()
                }
                (target as MutableLiveData<SceneSwitch>).value = state
            }
            24 -> {
                val result = arg as AuthResult?
                val fragment = target as DeviceRegisterFragment
                when (result) {
                    // This result needs no action here.
                    AuthResult.SETTING_AP_MODE_SUCCESS -> {}
                    AuthResult.SETTING_AP_MODE_BINGO -> {
                        // In recovery mode the device's old connection is dropped before its info
                        // is fetched again.
                        if (fragment.setupViewModel().session.setupData().mRecoveryMode) {
                            val device = fragment.device
                            if (device != null) {
                                val sharedDeviceViewModelLazy = fragment.sharedDeviceViewModelLazy
                                val sharedDeviceViewModel = sharedDeviceViewModelLazy.value
                                if (device.gen == 1) {
                                    // Gen 1 devices are released by number. A non-numeric
                                    // solsaLixNo throws NumberFormatException.
                                    val deviceNo = Integer.parseInt(device.solsaLixNo)
                                    sharedDeviceViewModel.legacyDevices.release(deviceNo)
                                } else {
                                    val mac = device.mac
                                    val connections = sharedDeviceViewModel.deviceConnections.connections
                                    // The connection is closed and then removed, so later lookups
                                    // by mac never return a closed connection.
                                    val connection = connections[mac] as DeviceConnection?
                                    connection?.close()
                                    connections.remove(mac)
                                }
                                val viewModel = sharedDeviceViewModelLazy.value
                                // Missing AP info yields an empty SSID rather than null.
                                val ssid = fragment.setupViewModel().apInfo?.ssid?.urlDecode() ?: ""
                                val callback = DeviceCallback(fragment, device, 3)
                                val infoRef = Ref.ObjectRef<Any?>()
                                val listRef = Ref.ObjectRef<Any?>()
                                // The shared list starts empty, not null, before the chained steps
                                // fill it.
                                listRef.element = emptyList<Any?>()
                                val solsaLixNo = device.solsaLixNo
                                val requests = listOf(DeviceInfoRequest(solsaLixNo))
                                val repository = viewModel.repository
                                // Device info and the device list are combined, then passed through the view model's steps
                                val source = P9.d_2.s(
                                    repository.getDeviceInfo(requests),
                                    repository.readDeviceList(),
                                    DeviceViewModelFunction(viewModel, 12)
                                ).h(RefFunction(infoRef, 0))
                                    .h(DeviceListFunction(listRef, viewModel, ssid, 10))
                                    .h(DeviceRefFunction(viewModel, listRef))
                                val unit = TimeUnit.SECONDS
                                val scheduler = ma.f_2.b
                                // Both are checked for null before the delayed source is built.
                                W9.f_2.b(unit, "unit is null")
                                W9.f_2.b(scheduler, "scheduler is null")
                                // The combined request starts after a 10-second delay; max with 0
                                // keeps the delay from being negative.
                                val delayed = aa.r_2(source, Math.max(0L, 10L), unit, scheduler)
                                    .h(DeviceViewModelFunction(viewModel, 14))
                                val retry = RetryWithDelay(60, 3000L)
                                // Work runs on ma.f_2.c, and results are delivered on the
                                // scheduler from R9.b_2.a().
                                val observable = aa.c0_2(delayed, retry, 1).p(ma.f_2.c).l(R9.b_2.a())
                                val onResult = DeviceResultConsumer(viewModel, callback, 2)
                                val onError = DeviceResultConsumer(viewModel, callback, 3)
                                val observer = ga.c_2(onResult, onError)
                                observable.m(observer)
                                // The subscription is registered with the view model's disposables
                                // alongside its other work.
                                viewModel.disposables.a(observer)
                            }
                        } else if (fragment.setupViewModel().session.setupData().mFlow == SetupData.FLOW_BLE) {
                            fragment.setupViewModel().startBleSetup()
                        } else {
                            fragment.setupViewModel().session.navigator.navigateTo(ManualSetupAction(), true)
                        }
                    }
                    // A session timeout always asks before retrying, whatever the flow.
                    AuthResult.SESSION_TIMEOUT -> {
                        val host = fragment.requireDialogHost()
                        val title = fragment.getString(2131757054)
                        val message = fragment.getString(2131757328)
                        val retryText = fragment.getString(2131757174)
                        val action = RegisterRetryAction(fragment, 0)
                        val button = PositiveButton(2, action, retryText)
                        val config = DialogConfig(title, message, button)
                        (host as MainActivity).showDialog(config)
                    }
                    else -> {
                        // Other failures show a retry dialog in BLE flows but retry directly in
                        // all other flows.
                        if (fragment.setupViewModel().session.setupData().mFlow == SetupData.FLOW_BLE) {
                            val host = fragment.requireDialogHost()
                            val title = fragment.getString(2131758609)
                            val message = fragment.getString(2131757328)
                            val retryText = fragment.getString(2131757174)
                            val action = RegisterRetryAction(fragment, 1)
                            val button = PositiveButton(2, action, retryText)
                            val config = DialogConfig(title, message, button)
                            (host as MainActivity).showDialog(config)
                        } else {
                            fragment.setupViewModel().retrySetup()
                        }
                    }
                }
            }
            25 -> {
                val result = arg as BindResult?
                val fragment = target as DeviceBindFragment
                when (result) {
                    BindResult.FAIL_GET_TUTK_INFO -> {
                        val model = fragment.setupViewModel()
                        val session = model.session
                        val data = session.setupData()
                        val flow = data.mFlow
                        val isBle = flow == SetupData.FLOW_BLE
                        if (isBle) {
                            val devices = model.discoveredDevices
                            // A null or non-list value fails this check and falls to the
                            // setup-code test below. A list of one device, or none, connects
                            // directly.
                            if (devices is List<*>) {
                                if (devices.size > 1) {
                                    session.navigator.navigateTo(DeviceSelectAction(), true)
                                } else {
                                    model.connectDevice()
                                }
                            } else if (data.mOpMode == SetupData.OPMODE_SETUP_CODE) {
                                session.navigator.navigateTo(SetupCodeAction(), true)
                            } else {
                                model.connectDevice()
                            }
                        } else if (data.mFlow != SetupData.FLOW_DA && data.mFlow != SetupData.FLOW_GATEWAY) {
                            model.startSetup()
                        } else if (data.mOpMode == SetupData.OPMODE_SETUP_CODE) {
                            session.navigator.navigateTo(SetupCodeAction(), true)
                        } else {
                            model.connectDevice()
                        }
                    }
                    BindResult.FAIL_DEVICE_REQUEST -> {
                        val host = fragment.requireDialogHost()
                        val title = fragment.getString(2131757424)
                        val message = fragment.getString(2131755979)
                        val ok = fragment.getString(2131757169)
                        val action = BindDialogAction(fragment, 0)
                        val button = PositiveButton(2, action, ok)
                        val config = DialogConfig(title, message, button)
                        (host as MainActivity).showDialog(config)
                    }
                    BindResult.FAIL_DEVICE_BIND_TUTK_ACCOUNT -> {
                        val host = fragment.requireDialogHost()
                        val title = fragment.getString(2131757022)
                        val message = fragment.getString(2131757028)
                        val ok = fragment.getString(2131757169)
                        val action = BindDialogAction(fragment, 1)
                        val button = PositiveButton(2, action, ok)
                        val config = DialogConfig(title, message, button)
                        (host as MainActivity).showDialog(config)
                    }
                    BindResult.FAIL_DEVICE_BIND_TUTK -> {
                        val flow = fragment.setupViewModel().session.setupData().mFlow
                        // DCP Ethernet, DCP AP and WPS flows rebind without asking. All other
                        // flows show the error dialog first.
                        if (flow != SetupData.FLOW_DCP_ETHERNET &&
                            fragment.setupViewModel().session.setupData().mFlow != SetupData.FLOW_DCP_AP &&
                            fragment.setupViewModel().session.setupData().mFlow != SetupData.FLOW_WPS
                        ) {
                            val host = fragment.requireDialogHost()
                            val title = fragment.getString(2131757424)
                            val message = fragment.getString(2131758460)
                            val ok = fragment.getString(2131757169)
                            val action = BindDialogAction(fragment, 2)
                            val button = PositiveButton(2, action, ok)
                            val config = DialogConfig(title, message, button)
                            (host as MainActivity).showDialog(config)
                        } else {
                            fragment.setupViewModel().bindDevice()
                        }
                    }
                    BindResult.FAIL_DEVICE_BIND_TUTK_SSID_AND_PASSWORD -> {
                        // Wired setups and the "Gateway" category rebind without asking, and the
                        // category comparison is case-sensitive.
                        if (!fragment.setupViewModel().isWired() &&
                            fragment.setupViewModel().session.setupData().mCategory != "Gateway"
                        ) {
                            val flow = fragment.setupViewModel().session.setupData().mFlow
                            if (flow != SetupData.FLOW_DCP_ETHERNET &&
                                fragment.setupViewModel().session.setupData().mFlow != SetupData.FLOW_DCP_AP &&
                                fragment.setupViewModel().session.setupData().mFlow != SetupData.FLOW_WPS
                            ) {
                                val host = fragment.requireDialogHost()
                                val title = fragment.getString(2131757424)
                                val message = fragment.getString(2131758460)
                                val ok = fragment.getString(2131757169)
                                val action = BindDialogAction(fragment, 3)
                                val button = PositiveButton(2, action, ok)
                                val config = DialogConfig(title, message, button)
                                (host as MainActivity).showDialog(config)
                            } else {
                                fragment.setupViewModel().bindDevice()
                            }
                        } else {
                            fragment.setupViewModel().bindDevice()
                        }
                    }
                    else -> {}
                }
            }
        else -> {
            // Every kind not listed above, including negative ones, opens the exit
            // confirmation.
            BaseSetupFragment.showExitConfirm(target as SetupExitFragment, 3)
        }
        }
        return Unit
}
