package app.scene2

import Y7.Q_2
import Y7.S0_2
import Y7.Y0_2
import Y7.Z_2
import Y7.w_2
import android.app.ActivityManager
import android.content.ContentResolver
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.RemoteException
import android.os.SystemClock
import android.text.TextUtils
import android.util.Log
import android.view.GestureDetector
import com.google.android.gms.internal.clearcut.e0_2
import com.google.android.gms.internal.clearcut.p_2
import com.google.android.gms.internal.measurement.j3_2
import com.google.android.gms.internal.measurement.k3_2
import com.google.android.gms.internal.measurement.l1_2
import app.scene2.b_2
import u7.I
import Y7.b1
import automation.ActionSection
import automation.AutomationPredicates
import automation.EventSection
import automation.SceneDetail
import base.DownloadCallback
import com.drarano.uaprepository.Optional
import com.drarano.uaprepository.model.AutomationActionRule
import com.drarano.uaprepository.model.AutomationEventRule
import com.drarano.uaprepository.utils.containBy
import com.drarano.unify.model.Feature
import com.drarano.unify.model.UiAutomation
import com.drarano.unify.model.UiDevice
import com.drarano.unify.model.UiSubscription
import downloads.DownloadResultTask
import app.automation5.EventItem
import app.automation5.ActionItem
import logging.AppLogger
import app.ralvalix.DeviceMatcher
import app.calendar.LocalStoragePlaybackFragment
import playback.ProgressRunnable
import app.device2.SettingType
import rules.EventRuleMatcher

/**
 * Library code merged by R8 into SceneAdapter (a protobuf writer, an analytics SDK's session and
 * event tracking, Play services location settings and map options, a billing product list, Rx
 * observer forwarding, a kotlin-reflect supertype lookup, a gesture detector, stored sign-in
 * preferences and factory hooks). Nothing in the app constructs these kinds; kept out of the build.
 */
class SceneAdapterLibraryParts : H5.O_2, Qb.a_2, m1.a_2, V0.r_2, V0.D_2, b1, s0.a_2, P9.h_2 {

    @JvmField
    val kind: Int

    @JvmField
    val target: Any?

    constructor(source: U5.d_2) {
        kind = 2
        target = source.t as com.google.android.gms.internal.play_billing.e_2
    }

    constructor(output: p_2?) {
        kind = 28
        if (output == null) {
            throw NullPointerException("output")
        }
        target = output
        // Registers this adapter on the output so that writeGroup can reach it again through
        // output.f.
        output.f = this
    }

    constructor(client: Q_2) {
        kind = 21
        I.j(client)
        target = client
    }

    constructor(context: Context, kind: Int) {
        this.kind = kind
        // Kind 12 wraps an l1_2 logger. Every other kind, including 0 from getInstance, opens b_2
        // storage and calls b() and then c() on it.
        when (kind) {
            12 -> {
                val logger = l1_2(context, 15)
                target = logger
            }
            else -> {
                val storage = b_2.a(context)
                target = storage
                storage.b()
                storage.c()
            }
        }
    }

    constructor(kind: Int) {
        this.kind = kind
        target = when (kind) {
            17 -> U5.d_2(24)
            else -> V0.B_2(7)
        }
    }

    constructor(context: Context, listener: GestureDetector.OnGestureListener) {
        kind = 5
        target = GestureDetector(context, listener, null)
    }

    fun writeBytes(fieldNumber: Int, value: com.google.android.gms.internal.clearcut.k_2?) {
        (target as p_2).M(fieldNumber, value)
    }

    fun writeMessage(fieldNumber: Int, message: Any?, schema: e0_2?) {
        (target as p_2).L(fieldNumber, message as com.google.android.gms.internal.clearcut.h_2?, schema)
    }

    override fun E(client: Any?, source: Any?) {
        val locationClient = client as O7.h_2
        val completionSource = source as d8.h_2
        val listener = H5.j_2(completionSource, 21)
        val request = target as S7.e_2?
        I.b(request != null, "locationSettingsRequest can't be null nor empty.")
        val callback = O7.f_2(listener)
        val service = locationClient.u() as O7.b_2
        val parcel = service.s0()
        O7.m_2.b(parcel, request)
        O7.m_2.c(parcel, callback)
        // The request, the callback and then a null string form the parcel layout sent with code
        // 63, and their order must stay as it is.
        parcel.writeString(null)
        service.o0(63, parcel)
    }

    fun canLogDebug(): Boolean {
        val service = target as Z_2
        if (TextUtils.isEmpty(service.t)) {
            val logger = service.A
            Z_2.e(logger)
            // The result is true only when service.t is empty and the logger's tag is loggable at
            // level 3, which is Log.DEBUG.
            if (Log.isLoggable(logger.P0(), 3)) {
                return true
            }
        }
        return false
    }

    fun writeStartGroup(fieldNumber: Int) {
        (target as p_2).R(fieldNumber, 3)
    }

    fun writeEndGroup(fieldNumber: Int) {
        (target as p_2).R(fieldNumber, 4)
    }

    /**
     * get(0) throws when the product list is empty.
     */
    fun firstProductId(): String? {
        return ((target as com.google.android.gms.internal.play_billing.e_2).get(0) as K0.l_2).a()
    }

    // zigzag-encodes the value before writing it
    fun writeSInt64(fieldNumber: Int, value: Long) {
        (target as p_2).J(fieldNumber, (value shr 63) xor (value shl 1))
    }

    /**
     * A group is framed by a start tag with wire type 3 and an end tag with wire type 4 for the
     * same field number. The body is written in between, so these three steps must stay in this
     * order.
     */
    fun writeGroup(fieldNumber: Int, message: Any?, schema: e0_2?) {
        val group = message as com.google.android.gms.internal.clearcut.h_2?
        val output = target as p_2
        output.R(fieldNumber, 3)
        // The nested message is written through output.f. The p_2 constructor sets that field to
        // this adapter, so nested fields come back through these write methods.
        schema!!.b(group, output.f)
        output.R(fieldNumber, 4)
    }

    fun writeBool(fieldNumber: Int, value: Boolean) {
        (target as p_2).S(fieldNumber, value)
    }

    fun recordActivity(appInBackground: Boolean, timestamp: Long) {
        val tracker = target as S0_2
        tracker.F0()
        tracker.J0()
        val service = tracker.s_3 as Z_2
        val store = service.z
        Z_2.c(store)
        // The pending flag is set when N0 accepts the timestamp. It is not cleared here, so a flag
        // left over from an earlier call also triggers the session start below.
        if (store.N0(timestamp)) {
            val pendingStore = service.z
            Z_2.c(pendingStore)
            pendingStore.C.a(true)
        }
        val timestampStore = service.z
        Z_2.c(timestampStore)
        timestampStore.F.b(timestamp)
        val sessionStore = service.z
        Z_2.c(sessionStore)
        // The last-activity timestamp is stored before this check, whether or not a session
        // starts.
        if (sessionStore.C.b()) {
            startSession(appInBackground, timestamp)
        }
    }

    fun writeInt32(fieldNumber: Int, value: Int) {
        (target as p_2).Z(fieldNumber, value)
    }

    fun writeFixed64(fieldNumber: Int, value: Long) {
        (target as p_2).a0(fieldNumber, value)
    }

    fun startSession(appInBackground: Boolean, timestamp: Long) {
        val tracker = target as S0_2
        tracker.F0()
        val service = tracker.s_3 as Z_2
        if (!service.a()) {
            return
        }
        val store = service.z
        Z_2.c(store)
        store.F.b(timestamp)
        val elapsedRealtime = SystemClock.elapsedRealtime()
        val logger = service.A
        Z_2.e(logger)
        logger.F.b("Session started, time", elapsedRealtime)
        // The session id is the timestamp in whole seconds, so 1_700_000_000_123 ms gives
        // 1_700_000_000.
        val sessionId = timestamp / 1000L
        val events = service.H
        Z_2.d(events)
        events.U0(timestamp, sessionId, "auto", "_sid")
        val pendingStore = service.z
        Z_2.c(pendingStore)
        // The pending flag is cleared before the _s event is logged. A later recordActivity then
        // starts a new session only if N0 sets the flag again.
        pendingStore.C.a(false)
        val bundle = Bundle()
        bundle.putLong("_sid", sessionId)
        // _aib is added only when the app is in the background and the w_2.c0 flag is on.
        if (service.y.O0(null, w_2.c0) && appInBackground) {
            bundle.putLong("_aib", 1L)
        }
        val sessionEvents = service.H
        Z_2.d(sessionEvents)
        sessionEvents.M0("auto", "_s", bundle, timestamp)
        j3_2.t.s.zza() as k3_2
        if (service.y.O0(null, w_2.g0)) {
            val reasonStore = service.z
            Z_2.c(reasonStore)
            val reason = reasonStore.K.f()
            if (!TextUtils.isEmpty(reason)) {
                val reasonBundle = Bundle()
                reasonBundle.putString("_ffr", reason)
                val reasonEvents = service.H
                Z_2.d(reasonEvents)
                reasonEvents.M0("auto", "_ssr", reasonBundle, timestamp)
            }
        }
    }

    fun writeUInt32(fieldNumber: Int, value: Int) {
        (target as p_2).c0(fieldNumber, value)
    }

    // zigzag-encodes the value before writing it
    fun writeSInt32(fieldNumber: Int, value: Int) {
        (target as p_2).c0(fieldNumber, (value shr 31) xor (value shl 1))
    }

    fun writeFixed32(fieldNumber: Int, value: Int) {
        (target as p_2).h0(fieldNumber, value)
    }

    fun writeInt64(fieldNumber: Int, value: Long) {
        (target as p_2).J(fieldNumber, value)
    }

    fun writeSFixed64(fieldNumber: Int, value: Long) {
        (target as p_2).a0(fieldNumber, value)
    }

    fun writeSFixed32(fieldNumber: Int, value: Int) {
        (target as p_2).h0(fieldNumber, value)
    }

    fun writeEnum(fieldNumber: Int, value: Int) {
        (target as p_2).Z(fieldNumber, value)
    }

    override fun a(error: Throwable?) {
        ((target as ba.b_2).t as P9.h_2).a(error)
    }

    override fun b() {
        ((target as ba.b_2).t as P9.h_2).b()
    }

    override fun c(disposable: S9.c_2?) {
        V9.b_2.e(target as ba.b_2, disposable)
    }

    override fun d(bundle: Bundle?, appId: String?) {
        val empty = TextUtils.isEmpty(appId)
        val controller = target as Y0_2
        // With no appId the event is only logged as an error and never posted.
        if (empty) {
            val service = controller.D
            if (service != null) {
                val logger = service.A
                Z_2.e(logger)
                logger.x.b("AppId not known when logging event", "_err")
            }
            return
        }
        controller.y().N0(D0.b_2(this, appId, bundle, 15))
    }

    override fun e(node: Any?): Iterable<*> {
        val supertypes = (node as Ra.e_2).r().l()
        val result = ArrayList<eb.h_2>()
        for (supertype in supertypes as Iterable<Hb.C_2>) {
            val descriptor = supertype.Y().k()
            var found: eb.h_2? = null
            val classifier = descriptor?.a()
            val classDescriptor = classifier as? Ra.e_2
            // A supertype whose classifier is not a Ra.e_2, or for which f returns null, is left
            // out. The result keeps the supertype order.
            if (classDescriptor != null) {
                found = (target as Qa.p_2).f(classDescriptor)
            }
            if (found != null) {
                result.add(found)
            }
        }
        return result
    }

    override fun g(values: Bundle?, error: t5.n_2?) {
        val activity = (target as H5.l_2).T()
        if (activity != null) {
            val intent = Intent()
            intent.putExtras(values ?: Bundle())
            // -1 is Activity.RESULT_OK. A null bundle becomes an empty one, so the caller always
            // receives extras.
            activity.setResult(-1, intent)
            activity.finish()
        }
    }

    /**
     * Each option call sends its own binder code with an int, where 1 means on and 0 means off. A
     * RemoteException is rethrown unchecked as L9.u_2.
     */
    fun disableOption2() {
        try {
            val delegate = target as U7.b_2
            val parcel = delegate.s0()
            parcel.writeInt(0)
            delegate.v0(2, parcel)
        } catch (e: RemoteException) {
            throw L9.u_2(4, e)
        }
    }

    override fun i(): Any {
        val factory = target as N1.c_2
        val first = factory.t as U0.c_2
        val fifth = factory.x as R0.r_2
        val sixth = factory.y as R0.t_2
        val second = factory.u as U0.c_2
        val third = factory.v as U0.c_2
        val fourth = factory.w as U0.c_2
        val seventh = factory.z as androidx.biometric.x_2
        return R0.q_2(first, second, third, fourth, fifth, sixth, seventh)
    }

    fun disableOption16() {
        try {
            val delegate = target as U7.b_2
            val parcel = delegate.s0()
            parcel.writeInt(0)
            delegate.v0(16, parcel)
        } catch (e: RemoteException) {
            throw L9.u_2(4, e)
        }
    }

    fun disableOption18() {
        try {
            val delegate = target as U7.b_2
            val parcel = delegate.s0()
            parcel.writeInt(0)
            delegate.v0(18, parcel)
        } catch (e: RemoteException) {
            throw L9.u_2(4, e)
        }
    }

    fun setOption3Enabled(enabled: Boolean) {
        try {
            val delegate = target as U7.b_2
            val parcel = delegate.s0()
            parcel.writeInt(if (enabled) 1 else 0)
            delegate.v0(3, parcel)
        } catch (e: RemoteException) {
            throw L9.u_2(4, e)
        }
    }

    /**
     * Kind 14 expects the V0.B_2 that the Int constructor makes for any kind but 17. The default
     * branch expects the U5.d_2 that the same constructor makes for kind 17.
     */
    override fun n0(factory: V0.x_2?): V0.q_2 {
        return when (kind) {
            14 -> V0.c_2(target as V0.B_2, 1)
            15 -> V0.E_2(this)
            else -> W0.a_2(target as U5.d_2)
        }
    }

    fun setOption1Enabled(enabled: Boolean) {
        try {
            val delegate = target as U7.b_2
            val parcel = delegate.s0()
            parcel.writeInt(if (enabled) 1 else 0)
            delegate.v0(1, parcel)
        } catch (e: RemoteException) {
            throw L9.u_2(4, e)
        }
    }

    override fun p(uri: Uri?): P0.e_2 {
        return P0.a_2(target as ContentResolver, uri, 0)
    }

    /**
     * The instance monitor and the storage lock are both held. apply() then writes the cleared
     * preferences to disk asynchronously.
     */
    @Synchronized
    fun clear() {
        val storage = target as b_2
        val lock = storage.a
        lock.lock()
        try {
            storage.b.edit().clear().apply()
        } finally {
            lock.unlock()
        }
    }

    fun checkForegroundSession() {
        val tracker = target as S0_2
        tracker.F0()
        val service = tracker.s_3 as Z_2
        val store = service.z
        Z_2.c(store)
        if (store.N0(System.currentTimeMillis())) {
            val pendingStore = service.z
            Z_2.c(pendingStore)
            pendingStore.C.a(true)
            val info = ActivityManager.RunningAppProcessInfo()
            ActivityManager.getMyMemoryState(info)
            // 100 is RunningAppProcessInfo.IMPORTANCE_FOREGROUND, and only then does a session
            // start. The pending flag set above stays set otherwise.
            if (info.importance == 100) {
                val logger = service.A
                Z_2.e(logger)
                logger.F.a("Detected application was in foreground")
                startSession(false, System.currentTimeMillis())
            }
        }
    }

    /**
     * Unlike every other writer here, this one takes the value first and the field number second.
     * The double's raw IEEE 754 bits are written as a fixed 64-bit field.
     */
    fun writeDouble(value: Double, fieldNumber: Int) {
        val output = target as p_2
        output.a0(fieldNumber, value.toRawBits())
    }

    /**
     * The float's raw IEEE 754 bits go out as a fixed 32-bit field, so 1.0f is written as
     * 0x3F800000.
     */
    fun writeFloat(fieldNumber: Int, value: Float) {
        val output = target as p_2
        output.h0(fieldNumber, value.toRawBits())
    }

    /**
     * Signed and unsigned 64-bit values both go through J. The bits are passed unchanged; only
     * writeSInt64 zigzag-encodes them first.
     */
    fun writeUInt64(fieldNumber: Int, value: Long) {
        (target as p_2).J(fieldNumber, value)
    }

    companion object {
        @JvmField
        var instance: SceneAdapterLibraryParts? = null

        /**
         * The check and the assignment happen under the class lock, so concurrent first calls
         * share one instance. Only the application context is passed, so no Activity is held.
         */
        @JvmStatic
        fun getInstance(context: Context): SceneAdapterLibraryParts {
            synchronized(SceneAdapterLibraryParts::class.java) {
                val applicationContext = context.applicationContext
                var current = instance
                if (current == null) {
                    current = SceneAdapterLibraryParts(applicationContext, 0)
                    instance = current
                }
                return current
            }
        }
    }

    override fun onSuccess(result: Any?) {
        when (kind) {
            else -> ((target as ba.b_2).t as P9.h_2).onSuccess(result)
        }
    }

    // Kinds of SceneAdapter that nothing in the app constructs: the old five-source scene detail
    // combiner (another version's automation.SceneDetail model) and a recording download callback.
    override fun apply(input: Any): Any {
        val values = input as Array<*>
        // The five elements are, in order: the automation, an Optional subscription, the device
        // list, the event rules and the action rules.
        if (values.size != 5) {
            throw IllegalArgumentException("Array of size 5 expected but got " + values.size)
        }
        val automation = values[0] as UiAutomation
        val subscription = values[1] as Optional<*>
        val eventDeviceList = values[2] as List<UiDevice>
        val eventRule = values[3] as List<AutomationEventRule>
        val actionRule = values[4] as List<AutomationActionRule>
        val data = subscription.data as UiSubscription?
        val eventSection = EventSection(
            automation.solsaLixId, automation.hwVersion, automation.uid, automation.idx, ArrayList()
        )
        val eventItems = ArrayList<EventItem>()
        // If no device matches the automation by solsaLixId, uid and idx, the event section stays
        // empty.
        val eventDevice = eventDeviceList.firstOrNull { device ->
            device.solsaLixNo == automation.solsaLixId && device.uid == automation.uid && device.idx == automation.idx
        }
        if (eventDevice != null) {
            // A rule is kept only when the device reports its status.
            eventItems.addAll(eventRule.filter { rule -> eventDevice.statusList.contains(rule.status) }.map { rule ->
                val status = rule.status
                val selected = automation.event.containBy(EventRuleMatcher(rule, 16))
                // An editable rule shows the automation's current value for that status when there
                // is one, and the rule default otherwise.
                val value = if (rule.editable) {
                    automation.event.firstOrNull { event -> event.type == rule.status }?.value ?: rule.value
                } else {
                    rule.value
                }
                val operator = UiAutomation.Event.getOperatorFrom(rule.operator)
                val mac = eventDevice.mac
                val uid = eventDevice.uid
                val idx = eventDevice.idx
                val hardwareVersion = eventDevice.hardwareVersion
                // The edit-lock feature overrides the rule's editable flag.
                val editable = rule.editable && !eventDevice.feature.containBy(AutomationPredicates.editLockFeature)
                // Missing limits default to a range of 1 to 100.
                val max = rule.max ?: 100
                val min = rule.min ?: 1
                val unit = rule.unit
                EventItem(status, selected, value, operator, editable, unit, 1, mac, uid, idx, hardwareVersion, max, min)
            })
        }
        eventSection.events.addAll(eventItems)
        val actionSections = ArrayList<ActionSection>()
        val actionItems = ArrayList<ActionItem>()
        eventDeviceList.filter { device -> automation.action.containBy(DeviceMatcher(device, 11)) }.map { device ->
            actionItems.addAll(actionRule.filter { rule -> device.settingList.contains(rule.setting) }.map { rule ->
                val settingType = SettingType.from(rule.setting)
                val value: Int
                // This reads as !editable && (no siren feature || setting != 19). A non-editable
                // rule uses its fixed value, except for setting 19 on a device with either siren
                // feature. That case, and every editable rule, reads the automation's stored value
                // below.
                if (!rule.editable && (!device.feature.contains(Feature.SIREN_ALARM_TYPE)
                            && !device.feature.contains(Feature.CAMERA_SIREN_ALARM_TYPE) || rule.setting != 19)
                ) {
                    // For setting 19 the fixed value is the rule's volume, which defaults to 1.
                    // Other settings use the rule value, which defaults to 0.
                    value = if (rule.setting == 19) {
                        rule.volume ?: 1
                    } else {
                        rule.value ?: 0
                    }
                } else {
                    // An action matches only when its type equals the rule's setting and it
                    // belongs to the same device by solsaLixId, uid and idx.
                    val matchingAction = automation.action.firstOrNull { candidate ->
                        candidate.type.value == rule.setting && candidate.solsaLixId == device.solsaLixNo
                                && candidate.uid == device.uid && candidate.idx == device.idx
                    }
                    // The value falls back from the automation's matching action, to the rule
                    // value, to 1.
                    value = matchingAction?.value ?: rule.value ?: 1
                }
                val mac = device.mac
                val uid = device.uid
                val idx = device.idx
                val solsaLixNo = device.solsaLixNo
                val hardwareVersion = device.hardwareVersion
                val streamType = device.streamType
                // Only cloud, HDD and SD streams carry a state. Cloud takes the subscription
                // state, which is null when the subscription has no data.
                val state: Enum<*>? = when (device.streamType) {
                    UiDevice.StreamType.CLOUD -> data?.state
                    UiDevice.StreamType.HDD -> device.setting.hardDiskDrive?.status
                    UiDevice.StreamType.SD -> device.setting.sdCard?.status
                    else -> null
                }
                val editable = rule.editable
                val hasSiren = device.feature.contains(Feature.SIREN_ALARM_TYPE)
                val hasCameraSiren = device.feature.contains(Feature.CAMERA_SIREN_ALARM_TYPE)
                        && SettingType.from(rule.setting) == SettingType.setting_alarm
                val continuousRecording =
                    device.setting.continueRecording == Setting.ContinueRecordingType.ContinueRecording
                ActionItem(
                    value, uid, idx, 12296, settingType, streamType, state, mac, solsaLixNo, hardwareVersion,
                    false, editable, hasSiren, hasCameraSiren, continuousRecording
                )
            })
        }
        for (action in automation.action) {
            val deviceItems = actionItems.filter { item ->
                item.solsaLixNo == action.solsaLixId && item.uid == action.uid && item.idx == action.idx
            }
            val items = ArrayList<ActionItem>()
            val type = action.type
            val pushNotification = SettingType.setting_push_notification
            // A push-notification action gets a single synthetic item and no device items. Every
            // such section has the same empty id and zero uid and idx, so the distinctBy below
            // keeps only one of them.
            if (type == pushNotification) {
                items.add(
                    ActionItem(
                        1, 0, 0, 62472, pushNotification, UiDevice.StreamType.NONE, null, "", "",
                        "a", true, false, false, false, false
                    )
                )
                actionSections.add(ActionSection("", "A", 0, 0, false, items))
                continue
            }
            items.addAll(deviceItems)
            // Sections for the same device share the same ActionItem objects. A selection made for
            // one action therefore also shows in every other section of that device.
            items.filter { item -> item.setting == action.type }.forEach { item -> item.selected = true }
            actionSections.add(ActionSection(action.solsaLixId, action.hwVersion, action.uid, action.idx, false, items))
        }
        // the first matching section is moved to the front
        val index = actionSections.indexOfFirst { section -> section.items.containBy(AutomationPredicates.leadingAction) }
        if (index >= 0) {
            actionSections.add(0, actionSections.removeAt(index))
        }
        val sceneId = automation.sceneId
        val name = automation.name
        // Only the first section for each solsaLixId, uid and idx key survives, and the order of
        // the survivors is kept.
        val uniqueSections = actionSections.distinctBy { section ->
            "${section.solsaLixId}${section.uid}${section.idx}"
        }.toMutableList()
        return SceneDetail(sceneId, name, eventSection, uniqueSections)
    }

    override fun onDownloadResult(result: Boolean?) {
        val fragment = target as LocalStoragePlaybackFragment
        fragment.runOnUi(DownloadResultTask(fragment, 2, result))
    }

    override fun onDownloadError() {
        AppLogger.log(1, "processDownload : onError", null)
        val fragment = target as LocalStoragePlaybackFragment
        // The flags are set before the event is posted, so observers already see downloading as
        // false. postValue allows this call off the main thread.
        fragment.playbackViewModel.downloadFailed = true
        fragment.playbackViewModel.downloading = false
        fragment.playbackViewModel.downloadErrorEvent.postValue(false)
    }

    override fun onDownloadProgress(progress: Int) {
        val fragment = target as LocalStoragePlaybackFragment
        fragment.runOnUi(ProgressRunnable(fragment, progress))
    }
}
