package app.support2

import android.content.ContentValues
import android.content.Context
import android.content.pm.PackageManager
import android.os.Environment
import android.os.IBinder
import android.os.ParcelFileDescriptor
import android.os.RemoteException
import android.os.Trace
import android.provider.MediaStore
import android.text.format.DateFormat
import android.util.Log
import android.view.View
import android.view.ViewGroup
import androidx.activity.g
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModel
import app.annotations.AnnotationSets
import app.binder.BinderProxy
import app.bindings.SettingsBinding
import app.builtins.BuiltinNames
import app.capture.CapturedConstructor
import app.capture.CapturedType
import app.capture.CapturingSubstitution
import app.checks.Checks
import app.common.ModuleLoader
import app.common.TypeParameters
import app.coroutines.ScopedContinuation
import app.descriptors.ClassDeclaration
import app.descriptors.DeclarationVisibilities
import app.descriptors.DeclarationVisibility
import app.descriptors.TypeParameter
import app.util.DeviceCommands
import app.di.ScopeLookup
import app.enums.EnumOrdinals
import app.errors.DnsException
import app.extractor.TrackBox
import app.inlining.InlineClasses
import app.lifecycle.SetupCallback
import app.maps.CreatorProxy
import app.naming.DescriptorNames
import app.parcels.ParcelWriter
import app.playservices.PlayServicesAvailability
import app.playservices.PlayServicesUnavailableException
import app.proto.ProtoModality
import app.proto.ProtoVisibility
import app.storage.LockingStorage
import app.text.ByteReader
import app.types.IndexedSubstitution
import app.types.LazyType
import app.types.ModelType
import app.types.SimpleTypeArgument
import app.types.Substitution
import app.types.TypeArgument
import app.viewmodels.ViewModelResolver
import app.wrapping.BinderWrapper
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.OutputStream
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Method
import java.util.Calendar
import java.util.Locale
import kotlin.coroutines.intrinsics.createCoroutineUnintercepted
import kotlin.coroutines.intrinsics.intercepted
import kotlin.reflect.KClass
import kotlinx.coroutines.InternalCoroutinesApi
import kotlinx.coroutines.internal.resumeCancellableWith

/**
 * Library code merged into MapsSupport (Maps module loading, kotlin-reflect type substitution,
 * proto and MP4 box parsing, tracing, coroutine start); nothing in the app calls it and the tree
 * lacks the internals it needs, so it stays out of the build.
 */
    /**
     * Process-wide state shared by every caller: appContext caches the maps module context and
     * renderer caches the creator, so each is loaded once and then reused.
     */
object MapsSupportLibraryParts {
        @JvmField
        var appContext: Context? = null

        @JvmField
        var isTagEnabledMethod: Method? = null

        @JvmField
        var TRACE_TAG_APP: Long = 0

        @JvmField
        var renderer: CreatorProxy? = null

        /**
         * Loads and initializes the maps creator once and returns the cached instance afterwards.
         *
         * @throws PlayServicesUnavailableException if Google Play services are not available.
         */
        @JvmStatic
        @Throws(PlayServicesUnavailableException::class)
        fun requestMapsCreator(context: Context): CreatorProxy? {
            Checks.notNull(context)
            Log.d("i", "preferredRenderer: " + "null")
            // A cached renderer is returned at once; the loading and transactions below run only
            // while renderer is null.
            val current = renderer
            if (current == null) {
                PlayServicesAvailability.VERSION_CODE
                // A nonzero availability result is thrown with that code before any module or
                // class is loaded.
                val result = PlayServicesAvailability.isAvailable(context, 13400000)
                if (result != 0) {
                    throw PlayServicesUnavailableException(result)
                }

                val created = createCreatorImpl(context, 0)
                // The creator is stored before the transactions below because they read it back
                // through renderer!!.
                renderer = created
                val rendererType: Int
                try {
                    // Transaction 9 returns the renderer type as a single int, and the reply
                    // parcel is recycled once it has been read. Here and below, a RemoteException
                    // is rethrown as DnsException with code 4.
                    val reply = created!!.transactAndRead(9, created.newRequest())
                    rendererType = reply.readInt()
                    reply.recycle()
                }
                catch (e: RemoteException) {
                    throw DnsException(4, e)
                }

                // Renderer type 2 receives the module context first; a missing native library
                // falls back to the legacy module.
                if (rendererType == 2) {
                    try {
                        val proxy: BinderProxy = renderer!!
                        // Transaction 11 hands the module context to the creator as a wrapped
                        // binder.
                        val moduleContext = loadMapsModuleContext(context, 0)
                        val wrapper = BinderWrapper(moduleContext)
                        val data = proxy.newRequest()
                        ParcelWriter.writeBinder(data, wrapper)
                        proxy.transactVoid(11, data)
                    }
                    catch (e: UnsatisfiedLinkError) {
                        // loadMapsModuleContext returns any cached context, so appContext is
                        // cleared first to make the legacy module load instead of reusing the
                        // failed one.
                        appContext = null
                        renderer = createCreatorImpl(context, 1)
                    }
                    catch (e: RemoteException) {
                        throw DnsException(4, e)
                    }
                }

                // This runs for every renderer type, including after the legacy fallback. It sends
                // the module's resources and a fixed int with transaction 6.
                try {
                    val proxy: BinderProxy = renderer!!
                    val moduleContext = loadMapsModuleContext(context, 0)!!
                    val resources = moduleContext.resources
                    val wrapper = BinderWrapper(resources)
                    val data = proxy.newRequest()
                    ParcelWriter.writeBinder(data, wrapper)
                    data.writeInt(18020000)
                    proxy.transactVoid(6, data)
                }
                catch (e: RemoteException) {
                    throw DnsException(4, e)
                }
                return renderer
            }

            return current
        }

        /**
         * Returns the projection itself, an invariant copy of it or a captured type, depending on
         * the parameter's variance.
         */
        @JvmStatic
        fun wrapTypeWithSubstitution(
            projection: TypeArgument,
            parameter: TypeParameter?
        ): TypeArgument {
            // Without a parameter, or with projection kind 1, the projection is returned
            // unchanged.
            if (parameter == null || projection.projectionKind == 1) {
                return projection
            }
            else if (parameter.variance == projection.projectionKind) {
                return if (projection.isStarProjection) {
                    val storage = LockingStorage.NO_LOCKS
                    SimpleTypeArgument(
                        1,
                        LazyType(storage) { projection.type }
                    )
                }
                else {
                    SimpleTypeArgument(projection.type)
                }
            }
            else {
                // With differing variance, the projection is wrapped in a captured type and
                // reported as kind 1.
                val constructor = CapturedConstructor(projection)
                return SimpleTypeArgument(
                    1,
                    CapturedType(
                        projection,
                        constructor,
                        false,
                        AnnotationSets.NONE
                    )
                )
            }
        }

        @JvmStatic
        fun substituteTypes(substitution: Substitution): Substitution {
            // For an IndexedSubstitution, each argument is paired with the parameter at the same
            // index. zip stops at the shorter list, so unpaired entries are dropped. Other
            // substitutions are wrapped in a CapturingSubstitution.
            return when (substitution) {
                is IndexedSubstitution ->
                    IndexedSubstitution(
                        substitution.parameters,
                        substitution.arguments.zip(substitution.parameters)
                            .map { wrapTypeWithSubstitution(it.first, it.second) }
                            .toTypedArray(),
                        true
                    )

                else -> {
                    CapturingSubstitution(
                        true,
                        substitution
                    )
                }
            }
        }

        @JvmStatic
        fun createCreatorImpl(
            context: Context,
            rendererType: Int
        ): CreatorProxy? {
            // The class loader comes from the module context. A context already cached wins over
            // the one rendererType would select.
            val classLoader = loadMapsModuleContext(
                context,
                rendererType
            )!!.classLoader
            val instance: Any = try {
                Checks.notNull(classLoader)
                val clazz = classLoader.loadClass("com.google.android.gms.maps.internal.CreatorImpl")
                try {
                    // Missing classes and failed construction are both rethrown as
                    // IllegalStateException, with the cause kept.
                    clazz.newInstance()
                }
                catch (e: InstantiationException) {
                    throw IllegalStateException("Unable to instantiate the dynamic class " + clazz.name, e)
                }
                catch (e: IllegalAccessException) {
                    throw IllegalStateException("Unable to call the default constructor of " + clazz.name, e)
                }
            }
            catch (e: ClassNotFoundException) {
                throw IllegalStateException(
                    "Unable to find dynamic class com.google.android.gms.maps.internal.CreatorImpl",
                    e
                )
            }
            val binder = instance as IBinder?
            val creator: CreatorProxy?
            if (binder == null) {
                creator = null
            }
            else {
                // An in-process binder that already implements the interface is used directly; any
                // other binder is wrapped in a new CreatorProxy.
                val localInterface = binder.queryLocalInterface("com.google.android.gms.maps.internal.ICreator")
                creator = if (localInterface is CreatorProxy) localInterface
                else CreatorProxy(binder, "com.google.android.gms.maps.internal.ICreator", 4)
            }
            return creator
        }

        @JvmStatic
        fun loadMapsModuleContext(
            context: Context,
            rendererType: Int
        ): Context? {
            val cached = appContext
            // Only a non-null result stays cached. When every load fails, appContext is left null
            // and the next call tries again.
            if (cached == null) {
                // rendererType 1 selects the legacy module, and any other value selects the core
                // module.
                val moduleName = if (rendererType == 1) {
                    "com.google.android.gms.maps_legacy_dynamite"
                } else {
                    "com.google.android.gms.maps_core_dynamite"
                }
                var moduleContext: Context?
                try {
                    moduleContext = ModuleLoader.load(context, ModuleLoader.PREFER_REMOTE, moduleName).moduleContext
                }
                catch (e: Exception) {
                    // Fallback order: the requested module, then the generic maps module, then the
                    // Play services package context. A missing package yields null.
                    if (moduleName != "com.google.android.gms.maps_dynamite") {
                        try {
                            Log.d("i", "Attempting to load maps_dynamite again.")
                            moduleContext = ModuleLoader.load(
                                context,
                                ModuleLoader.PREFER_REMOTE,
                                "com.google.android.gms.maps_dynamite"
                            ).moduleContext
                        }
                        catch (e1: Exception) {
                            Log.e("i", "Failed to load maps module, use pre-Chimera", e1)
                            PlayServicesAvailability.VERSION_CODE
                            moduleContext = try {
                                context.createPackageContext("com.google.android.gms", 3)
                            }
                            catch (e2: PackageManager.NameNotFoundException) {
                                null
                            }
                        }
                    }
                    else {
                        Log.e("i", "Failed to load maps module, use pre-Chimera", e)
                        PlayServicesAvailability.VERSION_CODE
                        moduleContext = try {
                            context.createPackageContext("com.google.android.gms", 3)
                        }
                        catch (e2: PackageManager.NameNotFoundException) {
                            null
                        }
                    }
                }
                appContext = moduleContext
                return moduleContext
            }
            return cached
        }


        @JvmStatic
        fun decodeZigZagInt(value: Int): Int {
            // Zigzag decoding maps 0, 1, 2, 3, 4 to 0, -1, 1, -2, 2.
            return value ushr 1 xor -(value and 1)
        }

        @JvmStatic
        fun decodeZigZagLong(value: Long): Long {
            // This is the same mapping as decodeZigZagInt on 64 bits, e.g. 5 becomes -3.
            return value ushr 1 xor -(value and 1L)
        }

        @JvmStatic
        fun mapProtoEnum(i: Int): Int = when (EnumOrdinals.ordinal(i)) {
            0    -> 3
            1    -> 1
            2    -> 2
            else -> throw DnsException(15)
        }

        @JvmStatic
        fun mapVisibility(visibility: ProtoVisibility?): DeclarationVisibility = when (visibility) {
            ProtoVisibility.INTERNAL        -> DeclarationVisibilities.INTERNAL
            ProtoVisibility.PRIVATE         -> DeclarationVisibilities.PRIVATE
            ProtoVisibility.PRIVATE_TO_THIS -> DeclarationVisibilities.PRIVATE_TO_THIS
            ProtoVisibility.PROTECTED       -> DeclarationVisibilities.PROTECTED
            ProtoVisibility.PUBLIC          -> DeclarationVisibilities.PUBLIC
            ProtoVisibility.LOCAL           -> DeclarationVisibilities.LOCAL
            else                            -> DeclarationVisibilities.PRIVATE
        }

        @JvmStatic
        fun toRendererCode(modality: ProtoModality?): Int = when (modality) {
            ProtoModality.FINAL -> {
                1
            }

            ProtoModality.OPEN -> {
                2
            }

            ProtoModality.ABSTRACT -> {
                3
            }

            ProtoModality.SEALED -> {
                4
            }

            else -> {
                1
            }

        }

        @JvmStatic
        fun parseSampleBoxes(
            duration: Long,
            byteSource: ByteReader,
            tracks: Array<TrackBox>
        ) {
            // Reads payload type and size pairs; each matching user-data payload goes to every track.
            while (byteSource.remaining() > 1) {
                // The type and size are each a run of 255 bytes ended by a byte below 255, summed.
                // For example 255, 255, 10 gives 520. Running out of data marks the value -1.
                var payloadType = 0
                do {
                    if (byteSource.remaining() == 0) {
                        payloadType = -1
                        break
                    }
                    val typeByte = byteSource.readUnsignedByte()
                    payloadType += typeByte
                } while (typeByte == 255)
                var unitLength = 0
                do {
                    if (byteSource.remaining() == 0) {
                        unitLength = -1
                        break
                    }
                    val sizeByte = byteSource.readUnsignedByte()
                    unitLength += sizeByte
                } while (sizeByte == 255)
                // A truncated or oversized unit moves the position to the limit, which ends the
                // loop.
                if ((unitLength) == -1 || unitLength > byteSource.remaining()) {
                    byteSource.setPosition(byteSource.limit)
                    continue
                }
                // Only type 4 units of at least 8 bytes are inspected. The 8 header bytes are read
                // as 1 + 2 + 4 + 1.
                if (payloadType == 4 && (unitLength) >= 8) {
                    val startPosition = byteSource.position
                    val unitParameterByte1 = byteSource.readUnsignedByte()
                    val unitParameterByte2 = byteSource.readUnsignedShort()
                    val unitParameterByte3 = byteSource.readInt()
                    val unitParameterByte4 = byteSource.readUnsignedByte()

                    // Restore read position after looking into unitHeader.
                    byteSource.setPosition(startPosition)
                    // The header must match all four fixed values. Any other type 4 unit is
                    // skipped whole below.
                    if (unitParameterByte1 == 0xB5 && unitParameterByte2 == 0x0031 && unitParameterByte3 == 0x47413934 && unitParameterByte4 == 0x03) {
                        byteSource.skip(8)
                        // The low 5 bits give the entry count, and each entry is 3 bytes. A count
                        // of 2 gives 6 bytes, read after skipping one more byte.
                        val sei_userdata_len = byteSource.readUnsignedByte() and 0x1F
                        byteSource.skip(1)
                        val targetSize = sei_userdata_len * 3

                        var iiii = 0
                        val sc0Parse = byteSource.position
                        while (iiii < tracks.size) {
                            val track = tracks[iiii]
                            // Every track starts reading from the same position, so each one
                            // receives the same payload bytes.
                            byteSource.setPosition(sc0Parse)
                            track.writeSampleData(targetSize, byteSource)
                            track.writeSampleMetadata(duration, 1, targetSize, 0, null)
                            iiii++
                        }
                        // This skips what is left of the unit past its 10 header bytes and
                        // targetSize payload bytes.
                        byteSource.skip(unitLength - (10 + targetSize))
                        continue
                    }
                }
                byteSource.skip(unitLength)
            }
        }

        @JvmStatic
        fun isTraceEnabled(): Boolean {
            try {
                // Trace.isEnabled is used while no reflected method is cached. Runtimes lacking it
                // fall through to reflection.
                if (isTagEnabledMethod == null) {
                    return Trace.isEnabled()
                }
            } catch (e: NoSuchMethodError) {
            } catch (e: NoClassDefFoundError) {
            }
            return try {
                if (isTagEnabledMethod == null) {
                    // The field and method lookups are cached in the companion, so reflection runs
                    // once.
                    TRACE_TAG_APP = Trace::class.java.getField("TRACE_TAG_APP").getLong(null)
                    isTagEnabledMethod = Trace::class.java.getMethod("isTagEnabled", Long::class.javaPrimitiveType)
                }
                isTagEnabledMethod!!.invoke(null, TRACE_TAG_APP) as Boolean
            } catch (e: Exception) {
                // An exception thrown by isTagEnabled itself is propagated: a RuntimeException as
                // is, anything else wrapped. Lookup failures return false.
                if (e is InvocationTargetException) {
                    val cause = e.cause
                    if (cause is RuntimeException) {
                        throw cause
                    }
                    throw RuntimeException(cause)
                }
                false
            }
        }

        @JvmStatic
        fun isInlineClassType(type: ModelType): Boolean {
            val classifier = type.typeConstructor.classifier
            // Result is excluded even though it is an inline class.
            if (classifier != null && InlineClasses.isInlineClass(classifier) &&
                DescriptorNames.fqNameOf(classifier as ClassDeclaration) != BuiltinNames.RESULT_FQ_NAME
            ) {
                return true
            }
            // A type parameter counts when its representative upper bound does, checked
            // recursively.
            val parameter = type.typeConstructor.classifier as? TypeParameter
            return parameter != null && isInlineClassType(TypeParameters.representativeUpperBound(parameter))
        }

        @JvmStatic
        @OptIn(InternalCoroutinesApi::class)
        fun startCancellable(
            block: suspend ScopedContinuation.() -> Any?,
            receiver: ScopedContinuation,
            completion: ScopedContinuation
        ) {
            try {
                // The coroutine is created, then dispatched through its interceptor and started
                // with Unit in cancellable mode.
                block.createCoroutineUnintercepted(receiver, completion).intercepted()
                    .resumeCancellableWith(Result.success(Unit), null)
                return
            } catch (e: Throwable) {
                // A failure while starting is delivered to completion and also rethrown to the
                // caller.
                completion.resumeWith(Result.failure(e))
                throw e
            }
        }
}

/**
 * MapsSupport's event callback, whose event type (a settings binding of the library this base
 * class comes from) the tree lacks; nothing in the app extends MapsSupport, so it stays out here.
 */
abstract class MapsSupportEvents {
    abstract fun onEvent(event: SettingsBinding)
}
