package app.base

import accessibility.ViewCommand
import android.content.Context
import android.graphics.Typeface
import android.os.Bundle
import android.os.Parcel
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import async.AsyncConnection
import async.AsyncFuture
import async.BufferList
import async.ByteParser
import async.FilteredSocket
import async.HeaderFieldReader
import async.InputEmitter
import binaryclass.ArgumentVisitor
import binaryclass.ArrayVisitor
import bridge.CallbackBridge
import callback.CompletionCallback
import callback.ConnectionCallback
import callback.DataAvailableCallback
import callback.WriteReadyCallback
import collections.TaggedList
import common.ParcelableParams
import constants.ClassLiteral
import coroutine.ResumableTask
import coroutine.ResumableTaskImpl
import dialogs.DismissListener
import filters.GzipFilter
import fonts.TypefaceCallback
import header.DataArrayVisitor
import header.HeaderKind
import header.HeaderReader
import http.HeaderMultimap
import http.ResponseHandler
import menu.MenuCallback
import menu.MenuModel
import names.ClassIdentifier
import names.SymbolName
import network.HttpStatusException
import outcome.MissingValueException
import pager.PageAccessibilityProvider
import recycler.BoundsCallback
import recycler.DiffTask
import recycler.ItemDiffCallback
import recycler.ItemLayoutParams
import recycler.ListDiffer
import remote.RemoteCall
import results.ResultFactory
import retrofit2.P_2
import sdk.UserSettings
import service.ServiceClient
import service.ServiceProxy
import settings.ValueChangeListener
import state.StateListener
import strategy.CachedStrategy
import strategy.DefaultStrategy
import strategy.Strategy
import strategy.StrategyProvider
import support.AppEventsRecorder
import suspension.SuspendContinuation
import tasks.TaskSource
import text.TypefaceTarget
import versions.BytecodeVersion
import widget.ActivityHandle
import java.lang.reflect.Type
import java.util.Locale
import camera.CameraSetupFragment
import nearby.NearbySetupFragment
import com.drarano.unify.ui.setup.SharedSetupViewModel
import androidx.core.content.ContextCompat as PermissionChecks
import app.automation2.PermissionDialogCondition
import base.PermissionResultListener
import com.drarano.unify.model.UiDevice
import com.drarano.unify.ui.activity.MainActivity

/**
 * The library callbacks merged into TypedHolder (RecyclerView layout bounds and diffing, AppCompat
 * fonts and menus, ViewPager2 accessibility, AndroidAsync sockets, headers and gzip, Play services
 * remote calls, kotlin-reflect class headers, Retrofit coroutine calls, an events recorder), and the
 * permission results of another version's nearby and camera setup screens (the app builds kind 9
 * only for the device settings page, whose answer TypedHolder itself gives). Nothing in the app creates
 * a TypedHolder of these kinds and the tree lacks the classes they need, so they stay out of the build.
 */
open class TypedHolderLibraryParts : MenuCallback, ValueChangeListener, BoundsCallback, StrategyProvider, ActivityHandle,
    ViewCommand, ArgumentVisitor, kotlinx.coroutines.flow.f_2, kotlinx.coroutines.flow.c_2, DismissListener,
    WriteReadyCallback, CompletionCallback, retrofit2.d_2, retrofit2.e_2, DataAvailableCallback, StateListener,
    RemoteCall, TypefaceCallback, PermissionResultListener {

    var kind: Int = 0

    var target: Any? = null


    /**
     * Kind 24 marks an event-recorder holder; this form passes a null key to the recorder.
     */
    constructor(context: Context) {
        kind = 24
        target = AppEventsRecorder(context, null)
    }

    constructor(context: Context, key: String?) {
        kind = 24
        target = AppEventsRecorder(context, key)
    }

    /**
     * Kind 22 gets a HeaderMultimap and every other kind a plain LinkedHashMap, so the header
     * methods below work only for kind 22.
     */
    constructor(kind: Int) {
        this.kind = kind
        when (kind) {
            22 -> target = HeaderMultimap()
            else -> target = LinkedHashMap<Any?, Any?>()
        }
    }

    override fun getParentStart(): Int {
        return (target as androidx.recyclerview.widget.a_2).G()
    }

    override fun getChildEnd(view: View): Int {
        val layoutParams = view.layoutParams as ItemLayoutParams
        return androidx.recyclerview.widget.a_2.C(view) + layoutParams.rightMargin
    }

    /**
     * The pending request is marked completed on every delivery, but applyTypeface runs only when
     * a different instance arrives (identity compare), so a repeated delivery of the same typeface
     * does no layout work.
     */
    override fun onTypefaceLoaded(typeface: Typeface?) {
        val typefaceTarget = target as TypefaceTarget
        val pendingRequest = typefaceTarget.pendingRequest
        if (pendingRequest != null) {
            pendingRequest.completed = true
        }
        if (typefaceTarget.typeface !== typeface) {
            typefaceTarget.typeface = typeface
            typefaceTarget.applyTypeface()
        }
    }

    /**
     * No-op while no writable callback is registered.
     */
    override fun onWriteable() {
        val callback = (target as FilteredSocket).writableCallback
        if (callback != null) {
            callback.onWriteable()
        }
    }

    /**
     * Parcel layout is interface token, then a presence flag (1 with params following, 0 with
     * nothing), as writeToParcel's reader expects. Transaction code 1 is sent with flag 1
     * (one-way) and no reply parcel.
     */
    override fun accept(client: Any?, completion: Any?) {
        val serviceClient = client as ServiceClient
        val taskSource = completion as TaskSource
        val proxy = serviceClient.getService() as ServiceProxy
        val parcel = Parcel.obtain()
        parcel.writeInterfaceToken(proxy.descriptor)
        val params = target as ParcelableParams?
        if (params == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            params.writeToParcel(parcel, 0)
        }
        // The parcel is recycled even if transact throws; in that case the task is never given a
        // result and the exception propagates.
        try {
            proxy.remote.transact(1, parcel, null, 1)
        } finally {
            parcel.recycle()
        }
        taskSource.setResult(null)
    }

    /**
     * Names are lowercased with Locale.US so lookups ignore case and the device locale. The tag
     * keeps the first spelling added: adding "Content-Type" = a, then "content-type" = b, stores
     * key "content-type" with values [a, b] and tag "Content-Type".
     */
    fun addHeader(s: String, str: String?) {
        val lowerCase = s.lowercase(Locale.US)
        val targetData = target as HeaderMultimap as MutableMap<String, MutableList<String?>>
        var list = targetData[lowerCase]
        if (list == null) {
            list = TaggedList()
            targetData[lowerCase] = list
        }
        list.add(str)
        val taggedList = targetData[lowerCase] as TaggedList<*>
        // Tag reads and writes lock on the list itself, matching the read in toStringBuilder.
        synchronized(taggedList) {
            if (taggedList.tag == null) {
                taggedList.tag = s
            }
        }
    }

    /**
     * Both items null counts as equal content; exactly one null throws AssertionError, unlike
     * areItemsTheSame.
     */
    fun areContentsTheSame(oldPosition: Int, newPosition: Int): Boolean {
        val task = target as DiffTask
        val oldItem = (task.oldList as List<*>)[oldPosition]
        val newItem = (task.newList as List<*>)[newPosition]
        if (oldItem != null && newItem != null) {
            return ((task.differ as ListDiffer).config.diffCallback as ItemDiffCallback<Any>)
                .areContentsTheSame(oldItem, newItem)
        }
        if (oldItem != null || newItem != null) {
            throw AssertionError()
        }
        return true
    }

    fun areItemsTheSame(oldPosition: Int, newPosition: Int): Boolean {
        val task = target as DiffTask
        val oldItem = (task.oldList as List<*>)[oldPosition]
        val newItem = (task.newList as List<*>)[newPosition]
        if (oldItem != null && newItem != null) {
            return ((task.differ as ListDiffer).config.diffCallback as ItemDiffCallback<Any>)
                .areItemsTheSame(oldItem, newItem)
        }
        // Exactly one null item means different items; both null means the same.
        return oldItem == null && newItem == null
    }

    /**
     * Returns only the first value for the name; null when the name is absent or its list is
     * empty.
     */
    fun getHeader(str: String): String? {
        val lowerCase = str.lowercase(Locale.US)
        val list = (target as HeaderMultimap as Map<*, *>)[lowerCase] as List<*>?
        return if (list != null && list.size != 0) list[0] as String? else null
    }

    fun getChangePayload(oldPosition: Int, newPosition: Int): Any? {
        val task = target as DiffTask
        val oldItem = (task.oldList as List<*>)[oldPosition]
        val newItem = (task.newList as List<*>)[newPosition]
        // A payload is only asked for items already matched, so a null on either side throws
        // AssertionError.
        if (oldItem == null || newItem == null) {
            throw AssertionError()
        }
        return ((task.differ as ListDiffer).config.diffCallback as ItemDiffCallback<Any>)
            .getChangePayload(oldItem, newItem)
    }

    fun logImplicitEvent(parameters: Bundle?, eventName: String?) {
        // Events are dropped without notice while auto logging is off.
        if (UserSettings.isAutoLogEnabled()) {
            (target as AppEventsRecorder).logEvent(parameters, eventName)
        }
    }

    fun onConnectCompleted(e: Exception?, connection: AsyncConnection?) {
        (target as ConnectionCallback).onConnected(e, connection)
    }
    fun removeViewAt(index: Int) {
        val recyclerView = target as RecyclerView
        val childAt = recyclerView.getChildAt(index)
        if (childAt != null) {
            recyclerView.o(childAt)
            // The child's animation is cleared before the view is removed.
            childAt.clearAnimation()
        }
        recyclerView.removeViewAt(index)
    }

    fun setHeader(str: String, str2: String?) {
        // CR or LF in a value would end the header line early in the "\r\n"-separated output, so
        // such values are rejected. A null value is allowed.
        if (str2 != null && (str2.contains("\n") || str2.contains("\r"))) {
            throw IllegalArgumentException("value must not contain a new line or line feed")
        }
        val lowerCase = str.lowercase(Locale.US)
        val targetData = target as HeaderMultimap as MutableMap<String, MutableList<String?>>
        // A fresh list replaces all earlier values for the name, and its tag becomes this call's
        // spelling, unlike addHeader which keeps the first one.
        val list: ArrayList<String?> = TaggedList()
        list.add(str2)
        targetData[lowerCase] = list
        val taggedList = targetData[lowerCase] as TaggedList<*>
        synchronized(taggedList) {
            if (taggedList.tag == null) {
                taggedList.tag = str
            }
        }
    }

    fun toPrefixString(prefix: String?): String {
        // Example: prefix "HTTP/1.1 200 OK" gives "HTTP/1.1 200 OK\r\nName: v\r\n\r\n".
        return toStringBuilder().insert(0, prefix + "\r\n").toString()
    }

    /**
     * One "Tag: value\r\n" line per value, so a name with two values emits two lines; the block
     * always ends with an empty "\r\n" line, and an empty map yields just "\r\n". 256 is only an
     * initial capacity.
     */
    fun toStringBuilder(): StringBuilder {
        val sb = StringBuilder(256)
        val targetData = target as HeaderMultimap as Map<String, *>
        for (key in targetData.keys) {
            val taggedList = targetData[key] as TaggedList<*>
            for (value in taggedList) {
                val tag = synchronized(taggedList) { taggedList.tag }
                sb.append(tag as String?).append(": ").append(value as String?).append("\r\n")
            }
        }
        return sb.append("\r\n")
    }

    override fun a(collector: kotlinx.coroutines.flow.d_2, continuation: SuspendContinuation): Any? {
        return (target as kotlinx.coroutines.flow.f_2).a(collector, continuation)
    }

    override fun visitEnd() {}

    override fun onCloseMenu(menu: MenuModel?, allMenusAreClosing: Boolean) {
        (target as PresenterInterface).checkCloseActionMenu(menu)
    }

    override fun onDismiss() {}

    override fun perform(view: View): Boolean {
        // The next index comes from the view passed in, while the move is made on the target's
        // pager, only when its flag is set. Always reports the action as handled.
        val i = (view as ViewPager2).currentItem + 1
        val viewPager = (target as PageAccessibilityProvider).viewPager as ViewPager2
        if (viewPager.J) {
            viewPager.b(i)
        }
        return true
    }

    override fun onStateChanged(state: Int) {}

    /**
     * Each recognised key updates one reader field; a value of the wrong type is ignored and the
     * field keeps its earlier value. An id missing from HeaderKind.byId becomes UNKNOWN rather
     * than null.
     */
    override fun visit(name: SymbolName, value: Any?) {
        val key = name.asString()
        val equals = "k" == key
        val reader = target as HeaderReader
        if (equals) {
            if (value is Int) {
                val headerKind = HeaderKind.byId[value] as HeaderKind?
                reader.kind = headerKind ?: HeaderKind.UNKNOWN
            }
        } else if ("mv" == key) {
            if (value is IntArray) {
                reader.metadataVersion = value
            }
        } else if ("bv" == key) {
            if (value is IntArray) {
                reader.bytecodeVersion = BytecodeVersion(value)
            }
        } else if ("xs" == key) {
            if (value is String) {
                reader.extraString = value
            }
        } else if ("xi" == key) {
            if (value is Int) {
                reader.extraInt = value
            }
        } else if ("pn" == key && value is String) {
            // The package name is accepted but not stored.
        }
    }

    override fun onCompleted(e: Exception?) {
        // Kind 16 completes a future; every other kind treats target as a ResponseHandler.
        when (kind) {
            16 -> (target as AsyncFuture).complete(e)
            else -> {
                val handler = target as ResponseHandler
                if (e != null) {
                    handler.report(e)
                } else {
                    val pending = handler.pending
                    // A cancelled request skips header logging; the timeout is cancelled only when
                    // one was scheduled.
                    if (!pending.isCancelled()) {
                        if (pending.scheduledTimeout != null) {
                            pending.timeoutCancellable.cancel()
                        }
                        val message = "Received headers:\n" + handler.toString()
                        handler.request.logVerbose(message)
                        for (middleware in handler.client.middlewares) {
                            // Middlewares take no action on received headers.
                        }
                    }
                }
            }
        }
    }
    override fun visitEnum(name: SymbolName?, enumClassId: ClassIdentifier?, entryName: SymbolName?) {}

    override fun getParentEnd(): Int {
        val layoutManager = target as androidx.recyclerview.widget.a_2
        return layoutManager.o - layoutManager.H()
    }

    override fun getStrategy(type: Int): Strategy {
        val strategy: Strategy
        // Type 5 gets the shared default; any other type gets one CachedStrategy, created on first
        // request and stored in target so later calls reuse it.
        if (type == 5) {
            strategy = DefaultStrategy.INSTANCE
        } else {
            if (target as CachedStrategy? == null) {
                target = CachedStrategy()
            }
            strategy = target as CachedStrategy
        }
        return strategy
    }
    override fun visitAnnotation(classId: ClassIdentifier?, name: SymbolName?): ArgumentVisitor? {
        return null
    }

    override fun getChildStart(view: View): Int {
        val layoutParams = view.layoutParams as ItemLayoutParams
        return androidx.recyclerview.widget.a_2.B(view) - layoutParams.leftMargin
    }

    override fun onDataAvailable(emitter: InputEmitter?, data: BufferList) {
        val reader = target as HeaderFieldReader
        val checkCrc = reader.checkCrc
        val filter = reader.filter as GzipFilter
        // With CRC checking on, every buffer is fed to the CRC and returned to the pool; otherwise
        // the data is only discarded by recycle.
        if (checkCrc) {
            while (data.buffers.size > 0) {
                val buffer = data.remove()
                val crc = filter.crc
                val bytes = buffer.array()
                val arrayOffset = buffer.arrayOffset()
                crc.update(bytes, buffer.position() + arrayOffset, buffer.remaining())
                BufferList.reclaim(buffer)
            }
        }
        data.recycle()
        // With CRC checking on, 2 more bytes are read next; otherwise header handling ends and
        // further data goes to the emitter.
        if (reader.checkCrc) {
            val next = retrofit2.q_2(reader, 8)
            (reader.parser as ByteParser).readBytes(2, next)
        } else {
            filter.needsHeader = false
            filter.setDataEmitter(reader.emitter as InputEmitter?)
        }
    }

    override fun q(call: retrofit2.b_2, response: P_2) {
        val successful = response.a.isSuccessful
        val continuation = target as ResumableTask
        // A success with a null body resumes with MissingValueException naming the declaring class
        // and method; a non-success resumes with HttpStatusException. The request must carry its
        // invocation tag, or !! throws.
        if (successful) {
            val body = response.b
            if (body == null) {
                val invocation = call.request().tag(retrofit2.o_2::class.java)!!
                val method = invocation.a
                val message = "Response from " + method.declaringClass.name + "." + method.name +
                        " was null but response body type was declared as non-null"
                val failure = ResultFactory.failure(MissingValueException(message))
                (continuation as ResumableTaskImpl).resumeWith(failure)
            } else {
                (continuation as ResumableTaskImpl).resumeWith(body)
            }
        } else {
            val failure = ResultFactory.failure(HttpStatusException(response))
            (continuation as ResumableTaskImpl).resumeWith(failure)
        }
    }

    override fun r(): Type {
        return target as Type
    }

    /**
     * Always reports the submenu as handled, even when the window has no callback.
     */
    override fun onOpenSubMenu(subMenu: MenuModel): Boolean {
        val callback = (target as PresenterInterface).window.callback
        if (callback != null) {
            callback.onMenuOpened(108, subMenu)
        }
        return true
    }

    override fun onPositionChanged(position: Int) {}

    override fun toString(): String {
        return when (kind) {
            // Kind 22 prints the serialized header block.
            22 -> toStringBuilder().toString()
            else -> super.toString()
        }
    }
    override fun visitArray(name: SymbolName): ArrayVisitor? {
        val key = name.asString()
        // "d1" and "d2" map to array indexes 0 and 1; other arrays are skipped by returning null.
        if ("d1" == key) {
            return DataArrayVisitor(this, 0)
        }
        if ("d2" == key) {
            return DataArrayVisitor(this, 1)
        }
        return null
    }

    override fun w(call: retrofit2.b_2, throwable: Throwable) {
        val failure = ResultFactory.failure(throwable)
        (target as ResumableTask as ResumableTaskImpl).resumeWith(failure)
    }

    override fun x(call: retrofit2.w_2): Any? {
        // The future is returned at once and completes through the bridge callback.
        val future = retrofit2.f_2(call)
        call.j0(CallbackBridge(future, 19))
        return future
    }

    override fun visitClassLiteral(name: SymbolName?, value: ClassLiteral?) {}

    override fun getChildAt(index: Int): View? {
        return (target as androidx.recyclerview.widget.a_2).v(index)
    }

    override fun onPermissionDenied(requestCode: Int) {
        // Kind 9 is the nearby-setup fragment and any other kind the camera-setup fragment; both
        // need a MainActivity host.
        when (kind) {
            9 -> {
                val fragment = target as NearbySetupFragment
                val message: String
                // -1 is PERMISSION_DENIED, so the message depends on whether fine location is
                // still denied.
                if (PermissionChecks.checkSelfPermission(
                        fragment.requireContext(),
                        "android.permission.ACCESS_FINE_LOCATION"
                    ) == -1
                ) {
                    message = fragment.getString(2131756610)
                } else {
                    message = fragment.getString(2131756866)
                }
                val activity = fragment.requireActivity()
                val condition = PermissionDialogCondition(message)
                (activity as MainActivity).showDialog(condition)
            }
            else -> {
                val fragment = target as CameraSetupFragment
                val activity = fragment.requireActivity()
                val message = fragment.getString(2131755537)
                val condition = PermissionDialogCondition(message)
                (activity as MainActivity).showDialog(condition)
            }
        }
    }


    override fun onPermissionGranted() {
        when (kind) {
            9 -> {
                val fragment = target as NearbySetupFragment
                val value = fragment.getSetupDeviceViewModel().device.value as UiDevice?
                if (value != null) {
                    val model: SharedSetupViewModel = fragment.getSharedSetupViewModel()
                    val mac = value.mac
                    model.connectDevice(value.uid, value.idx, mac)
                }
            }
            else -> (target as CameraSetupFragment).getCameraViewModel().onPermissionGranted()
        }
    }
}
