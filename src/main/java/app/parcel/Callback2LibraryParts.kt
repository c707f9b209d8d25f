package app.parcel

import app.action.ActionGroup
import app.adapter.CameraSortSecondary
import app.adapter.ErrorCodeDismiss
import app.adapter.HostFragment
import app.api.listener.ApiResultListener
import app.api.result.ApiResult
import app.encode.EncodeOptions
import app.encode.FileEncoder
import app.fetcher.AssetStreamFetcher
import app.fetcher.Fetcher
import app.fetcher.UriStreamFetcher
import app.functions.Mapper
import app.functions.TripleMapper
import app.http.SizedArrayPool
import app.lifecycle.ContentInfoWrapper
import app.loader.AssetFetcherFactory
import app.loader.LocalUriLoader
import app.loader.Loader
import app.loader.LoaderCache
import app.loader.LoaderFactory
import app.loader.LoaderRegistry
import app.loader.ResourceUriLoader
import app.loader.UriFetcherFactory
import app.prompt.PromptConfig
import app.reflect.annotations.AnnotationSet
import app.reflect.descriptors.CopyPolicy
import app.reflect.descriptors.DescriptorCopy
import app.reflect.descriptors.DescriptorOwner
import app.reflect.descriptors.ImageLoadCallback
import app.reflect.descriptors.VisibilityRule
import app.reflect.errors.ErrorFunctionDescriptor
import app.reflect.names.NameRef
import app.reflect.types.KotlinType
import app.state.ViewState
import app.sync.Lockable
import app.taskcompletion.ResultCallback
import app.tasks.TaskResults
import app.util.collections.SdkException
import billing.BufferPool
import com.android.billingclient.api.ProxyBillingActivityV2
import com.google.android.gms.common.api.Status
import com.google.android.gms.internal.play_billing.o_2
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.util.ArrayDeque
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.locks.Lock
import android.app.Activity
import android.content.ClipData
import android.content.ContentResolver
import android.content.res.AssetManager
import android.content.res.Resources
import android.net.Uri
import android.os.Bundle
import android.os.ParcelFileDescriptor
import android.view.inputmethod.InputContentInfo
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import androidx.biometric.x_2
import android.view.ContentInfo
import app.automation2.StatusListener
import app.net.client.ClientConfig
import app.net.session.ProtoContext
import app.ui.status.StatusFragment

/**
 * Library parts merged into Callback2: a reflection library's function-descriptor copy builder
 * (with its null-argument errors), an image loader's URI, asset and resource loaders and stream
 * encoder, content-info and input-content wrappers, a billing proxy activity's result, a sharing
 * SDK's dialog result, an auth API's status, a biometric prompt's view state, a lock and a
 * three-argument mapper. Nothing in the app creates a Callback2 of these kinds or uses it as one of
 * these interfaces, so they stay out of the build; the class header below is the original one.
 * Another version's session-connection callback (ProtoContext, ClientConfig) and status-screen
 * listener (StatusFragment), none in the tree and neither used by the app, stand at its end.
 */
class Callback2 private constructor(@JvmField val kind: Int, @JvmField var value: Any?) : ActionGroup, CameraSortSecondary,
        ImageLoadCallback, ActivityResultCallback<ActivityResult>, ContentInfoWrapper, Lockable, ApiResultListener,
        StatusListener, LoaderFactory, AssetFetcherFactory, FileEncoder, UriFetcherFactory, Mapper
{
    override fun asTargetHolder() : ImageLoadCallback = this
    override fun asRequestHolder() : ImageLoadCallback = this
    override fun asResultHolder() : ImageLoadCallback = this
    override fun asConfigHolder() : ImageLoadCallback = this
    override fun asBuilder() : ImageLoadCallback = this
    override fun asView() : ImageLoadCallback = this

    override fun build(): DescriptorCopy = value as ErrorFunctionDescriptor

    override fun withPolicy(policy: CopyPolicy?): ImageLoadCallback = this

    // Zero is rejected with index 6, which reports a null 'kind' argument of setKind.
    override fun withFlagsCheck(flags: Int): ImageLoadCallback {
        if (flags == 0) throwArgumentError(6)
        return this
    }

    // Each null check below passes its own index so the message names the matching parameter and
    // setter, e.g. 19 gives 'type' of setReturnType.
    override fun withEntry(type: KotlinType?): ImageLoadCallback {
        if (type == null) throwArgumentError(19)
        return this
    }

    override fun withSubscriber(owner: DescriptorOwner?): ImageLoadCallback {
        if (owner == null) throwArgumentError(0)
        return this
    }

    override fun withHeaderCheck(visibility: VisibilityRule?): ImageLoadCallback {
        if (visibility == null) throwArgumentError(4)
        return this
    }

    override fun withCallback(name: NameRef?): ImageLoadCallback {
        if (name == null) throwArgumentError(9)
        return this
    }

    override fun withItems(list: List<*>?): ImageLoadCallback = this

    // Zero is rejected like a missing argument, and the message names 'modality' of setModality.
    override fun withIndex(i: Int): ImageLoadCallback {
        if (i == 0) throwArgumentError(2)
        return this
    }

    override fun withRequestSpec(annotations: AnnotationSet?): ImageLoadCallback {
        if (annotations == null) throwArgumentError(29)
        return this
    }

    // The value depends on kind: 21 holds an ArrayDeque, 24 a LoaderCache built with 500L, and
    // every other kind an empty ConcurrentHashMap.
    constructor(kind: Int) : this(kind, when(kind) {
        21 -> ArrayDeque<Any>()
        24 -> LoaderCache(500L)
        else -> ConcurrentHashMap<Any, Any>()
    })

    constructor(lock: Lock) : this(5, lock)

    constructor(info: Any?) : this(16, info as InputContentInfo?)

    constructor(info: ContentInfo) : this(13, info)

    fun requestInputPermission() {
        (value as InputContentInfo).requestPermission()
    }

    override fun onAuthStatus(result: ApiResult) {
        TaskResults.completeTask(result as Status, null, value as ResultCallback)
    }

    override fun createViewState(): Any {
        val t = value as BufferPool
        return ViewState(t.config as PromptConfig, t.biometric as x_2)
    }

    // The input must be a three-element array whose items are passed in order as the three
    // arguments. Any other length throws IllegalArgumentException, and a non-array input fails the
    // cast.
    override fun apply(input: Any?): Any? {
        val bundle = input as Array<Any?>
        if (bundle.size != 3) {
            throw IllegalArgumentException("Array of size 3 expected but got ${bundle.size}")
        }
        return (value as TripleMapper).apply(bundle[0], bundle[1], bundle[2])
    }

    override fun openDataFetcher(uri: Uri): Fetcher {
        return UriStreamFetcher(1, uri, value as ContentResolver)
    }


    // Kind 23 loads from the AssetManager in value. Kind 25 loads from Resources, backed by a Uri
    // to ParcelFileDescriptor loader obtained from the registry. All other kinds fall back to
    // LocalUriLoader.
    override fun createFetcher(registry: LoaderRegistry): Loader {
        return when(kind) {
            23 -> ResourceUriLoader(value as AssetManager, 0, this)
            25 -> {
                val loader = registry.build(Uri::class.java, ParcelFileDescriptor::class.java)
                ResourceUriLoader(value as Resources, loader)
            }

            else -> LocalUriLoader(this)
        }
    }

    override fun createAssetFetcher(manager: AssetManager, path: String): Fetcher {
        return AssetStreamFetcher(manager, path, 1)
    }

    // Copies the stream to the file in 64 KiB (65536-byte) chunks borrowed from the pool. Returns
    // false on any IOException, which is logged only when debug logging is enabled for
    // "StreamEncoder".
    override fun writeStreamToFile(source: Any?, file: File, options: EncodeOptions): Boolean {
        val stream = source as InputStream

        val t = value as SizedArrayPool
        val data = t.get(65536, ByteArray::class.java) as ByteArray
        var os: OutputStream? = null

        try {
            os = FileOutputStream(file)
            var read: Int
            while ((stream.read(data).also { read = it }) != -1) {
                os.write(data, 0, read)
            }
            // Closing inside the try means a failed flush on close returns false instead of being
            // lost.
            os.close()
            return true
        } catch (e: IOException) {
            if (Log.isLoggable("StreamEncoder", Log.DEBUG)) {
                Log.d("StreamEncoder", "Failed to encode data onto the OutputStream", e)
            }
            return false
        }  finally {
                // This close only matters when the copy failed before the stream was closed. Its
                // own IOException is dropped so the buffer below is still returned.
                try {
                    os?.close()
                } catch (e: IOException) {
                    // Do nothing.
                }
                // The buffer goes back to the pool on every path, including failure.
                t.put(data)
        }
    }

    override fun getSource2() : Int { return (value as ContentInfo).source }
    override fun getClip2() : ClipData { return (value as ContentInfo).clip }
    override fun getFlags2() : Int { return (value as ContentInfo).flags }
    override fun getContentInfo() : ContentInfo? = value as ContentInfo?

    override fun onActivityResult(result: ActivityResult) {
        val activity = value as ProxyBillingActivityV2
        val intent = result.data
        // The response code is read from the result intent. Extras are forwarded only when an
        // intent is present, and the activity finishes in every case.
        val responseCode = o_2.b(intent, "ProxyBillingActivityV2").b
        activity.v?.send(responseCode, if(intent == null) null else intent.extras)
        val resultCode = result.resultCode
        activity.finish()
    }

    // The activity is finished with RESULT_OK only when there is no error; otherwise it gets
    // RESULT_CANCELED. If no activity is available, nothing happens.
    override fun finishWithResult(bundle: Bundle?, error: SdkException?) {
        val t = value as HostFragment
        val activity = t.requireActivityOrNull()
        if (activity != null) {
            val intent = activity.intent
            activity.setResult(
                if (error == null) Activity.RESULT_OK else Activity.RESULT_CANCELED,
                ErrorCodeDismiss.createResultIntent(intent, bundle, error)
            )
            activity.finish()
        }
    }

    override fun lock() {
        (value as Lock).lock()
    }

    override fun unlock() {
        (value as Lock).unlock()
    }


    companion object {
        private const val DESCRIPTOR_CLASS =
                "kotlin/reflect/jvm/internal/impl/types/error/ErrorSimpleFunctionDescriptorImpl\$1"

        /** Throws for a missing argument or a missing result of a copy-builder method, selected by [index]. */
        @JvmStatic
        fun throwArgumentError(index: Int): Nothing {
            // Index 30 and the odd indexes up to 19, plus every index from 20 to 28, report a null
            // return value. All other indexes report a null argument.
            val returnsNull = when (index) {
                1, 3, 5, 7, 8, 10, 12, 14, 16, 18, 30, in 20..28 -> true
                else -> false
            }
            // The return form has two placeholders and the argument form has three, which is why
            // the args array is sized 2 or 3 to match.
            val format = if (returnsNull) "@NotNull method %s.%s must not return null"
                    else "Argument for @NotNull parameter '%s' of %s.%s must not be null"
            val args = arrayOfNulls<Any>(if (returnsNull) 2 else 3)
            // For a null return, the first placeholder is the class name. For a null argument, it
            // is the parameter name.
            args[0] = if (returnsNull) DESCRIPTOR_CLASS else when (index) {
                2 -> "modality"
                4 -> "visibility"
                6 -> "kind"
                9 -> "name"
                11, 17 -> "parameters"
                13 -> "substitution"
                15 -> "userDataKey"
                19 -> "type"
                29 -> "additionalAnnotations"
                else -> "owner"
            }
            // For a null return, this is the method name; for example, 21 gives "@NotNull method
            // …$1.setExtensionReceiverParameter must not return null". For a null argument, it is
            // the class name.
            args[1] = when (index) {
                1 -> "setOwner"
                3 -> "setModality"
                5 -> "setVisibility"
                7 -> "setKind"
                8 -> "setCopyOverrides"
                10 -> "setName"
                12 -> "setValueParameters"
                14 -> "setSubstitution"
                16 -> "putUserData"
                18 -> "setTypeParameters"
                20 -> "setReturnType"
                21 -> "setExtensionReceiverParameter"
                22 -> "setDispatchReceiverParameter"
                23 -> "setOriginal"
                24 -> "setSignatureChange"
                25 -> "setPreserveSourceElement"
                26 -> "setDropOriginalInContainingParts"
                27 -> "setHiddenToOvercomeSignatureClash"
                28 -> "setHiddenForResolutionEverywhereBesideSupercalls"
                30 -> "setAdditionalAnnotations"
                else -> DESCRIPTOR_CLASS
            }
            if (!returnsNull) {
                // The setter that received the null argument. For example, 9 gives "Argument for
                // @NotNull parameter 'name' of …$1.setName must not be null".
                args[2] = when (index) {
                    2 -> "setModality"
                    4 -> "setVisibility"
                    6 -> "setKind"
                    9 -> "setName"
                    11 -> "setValueParameters"
                    13 -> "setSubstitution"
                    15 -> "putUserData"
                    17 -> "setTypeParameters"
                    19 -> "setReturnType"
                    29 -> "setAdditionalAnnotations"
                    else -> "setOwner"
                }
            }
            val message = String.format(format, *args)
            // A null return is a broken state of this object, so it throws IllegalStateException.
            // A null argument is the caller's fault, so it throws IllegalArgumentException.
            if (returnsNull) {
                throw IllegalStateException(message)
            }
            throw IllegalArgumentException(message)
        }
    }

    // A null exception means the connection succeeded. In that case the listener and options are
    // applied to the new context before it becomes the session, and every client's device gets
    // event 1 "onConnect". On failure the session is cleared and each device gets event 3
    // "onDisconnect". Either way, connecting is reset to false.
    fun onConnectionChanged(e: Exception?, b: ProtoContext) {
        val t = value as ClientConfig
        if (e == null) {
            b.sessionListener = t.sessionListener
            b.applyOptions(t.sessionOptions)
            t.session = b
            for(a in t.clients.values) {
                val dev = a.device
                dev.dispatchEvent(1, "onConnect")
                dev.connected = true
                dev.connecting = false
            }
        } else {
            t.session = null
            for(a in t.clients.values) {
                val dev = a.device
                dev.dispatchEvent(3, "onDisconnect")
                dev.connected = false
                dev.connecting = false
            }
        }
    }

    override fun onDismiss() {
        val t = value as StatusFragment
        (t.dialogHost() as MainActivity).showDialog(DialogCondition(
                "",
                t.getString(com.drarano.unify.R.string.error_register_device_to_adb),
                PositiveButton(6, null, t.getString(com.drarano.unify.R.string.pop_btn_ok))))
    }

    override fun onStatusChanged(flag: Boolean) {
        val t = value as StatusFragment
        if(flag) {
            (t.dialogHost() as MainActivity).showDialog(DialogCondition(
                    "",
                    t.getString(com.drarano.unify.R.string.multiple_action_confirmation),
                    PositiveButton(6, null, t.getString(com.drarano.unify.R.string.pop_btn_ok))))
        } else {
            (t.dialogHost() as MainActivity).showDialog(DialogCondition(
                    "",
                    t.getString(com.drarano.unify.R.string.account_update_failed),
                    PositiveButton(6, null, t.getString(com.drarano.unify.R.string.pop_btn_ok))))
        }
    }
}
