package app.util

import app.io.DataPacket
import app.io.DataSink
import com.google.firebase.encoders.config.EncoderConfig
import android.graphics.Typeface
import app.model.ViewModelState
import java.io.EOFException
import java.io.IOException
import java.io.InputStream
import app.annotated.AnnotationsOwner
import app.annotations.AnnotationDescriptor
import app.annotations.Annotations
import app.annotations.AnnotationsList
import app.annotations.BuiltInAnnotationDescriptor
import app.annotations.EmptyAnnotations
import app.builtins.BuiltInFqNames
import app.builtins.BuiltInsProvider
import app.collections.CollectionUtils
import app.collections.CompositeBuilder
import app.constants.StringValue
import app.context.DurationPickerBinding
import app.descriptors.ClassDescriptor
import app.descriptors.ClassifierDescriptor
import app.device.util.DeviceUtils
import app.functions.FunctionClassKind
import app.lazyresolve.LazyAnnotations
import app.names.FqName
import app.names.FqNameResult
import app.resolve.DescriptorNames
import app.scopes.CompositeAnnotations
import app.scopes.ContextAnnotations
import app.scopes.EmptyContextAnnotations
import app.types.KotlinType
import app.types.SimpleType
import app.types.SimpleTypes
import app.types.TypeProjection

/**
 * Kotlin-reflect internals (function types, annotations) that were merged into DeviceCommands;
 * nothing in the app calls them and the tree lacks the internals they need, so they stay out of
 * the build.
 */
object DeviceCommandsLibraryParts {
    fun getValueParameters(type: KotlinType): List<TypeProjection> {
        type.isFunctionType()
        // This drops the return type, which is always the last argument, and also the receiver
        // when the extension annotation is present. For example, arguments [R, A, Ret] with
        // the annotation give [A].
        return type.arguments.subList(
            (if (type.isFunctionType() && type.annotations.findAnnotation(BuiltInFqNames.EXTENSION_FUNCTION_TYPE) != null) 1 else 0), type.arguments.size - 1
        )
    }
    fun getExtensionReceiverType(type: KotlinType): KotlinType? {
        type.isFunctionType()
        // The first argument is taken as the receiver only when the extension annotation is
        // present.
        return if (type.annotations.findAnnotation(BuiltInFqNames.EXTENSION_FUNCTION_TYPE) != null) (type.arguments.first() as TypeProjection).type else null
    }
    fun findAnnotation(annotations: Annotations, fqName: FqName): AnnotationDescriptor? {
        for (annotation in annotations) {
            if (annotation.fqName == fqName)
                return annotation
        }
        return null
    }
    fun KotlinType.findJvmNameAnnotation(): FqNameResult? {
        val annotation = annotations.findAnnotation(BuiltInFqNames.JVM_NAME) ?: return null
        // A name is returned only when there is exactly one value argument, it is a
        // StringValue and it passes FqNameResult.isValid. Any other case yields null.
        val value = annotation.allValueArguments.values.singleOrNull() as? StringValue
        val name = (value?.value as String?)?.takeIf { FqNameResult.isValid(it) }
        return name?.let { FqNameResult.of(it) }
    }
    fun KotlinType.isSuspendFunctionType(): Boolean {
        val classifier = this.constructor.declarationDescriptor
        return (if (classifier == null) null else getFunctionClassKind(classifier)) == FunctionClassKind.SuspendFunction
    }
    fun getFunctionClassKind(classifier: ClassifierDescriptor): FunctionClassKind? {
        if (classifier !is ClassDescriptor) {
            return null
        }
        if (!BuiltInsProvider.isFunctionClass(classifier)) {
            return null
        }
        val classId = DescriptorNames.fqNameOf(classifier)
        // Unsafe names and names with an empty path yield null before the lookup by short name
        // and parent package.
        if (!classId.isSafe() || classId.path.isEmpty()) {
            return null
        }
        return FunctionClassKind.COMPANION.find(classId.shortName().asString(), classId.toSafe().parent())?.kind
    }
    fun KotlinType.isFunctionType(): Boolean {
        val classifier = this.constructor.declarationDescriptor
        val isFunction = if (classifier == null) {
            null
        } else {
            val kind = getFunctionClassKind(classifier)
            // Suspend function classes count as function types too. A type with no declaration
            // descriptor counts as not a function type.
            kind == FunctionClassKind.Function || kind == FunctionClassKind.SuspendFunction
        }
        return isFunction == true
    }
    fun hasAnnotation(annotations: Annotations, fqName: FqName): Boolean {
        return annotations.findAnnotation(fqName) != null
    }
    fun createFunctionClassType(
        builtIns: BuiltInsProvider,
        annotations: Annotations,
        receiverType: KotlinType?,
        parameterTypes: ArrayList<KotlinType>,
        returnType: KotlinType,
        isSuspend: Boolean
    ): SimpleType {
        val arguments = ArrayList<TypeProjection>(
            parameterTypes.size + (if (receiverType != null) 1 else 0) + 1
        )
        CollectionUtils.addIfNotNull(
            arguments,
            receiverType?.let { DeviceUtils.toInProjection(it) }
        )
        for (parameterType in parameterTypes) {
            arguments.add(DeviceUtils.toInProjection(parameterType))
        }
        arguments.add(DeviceUtils.toInProjection(returnType))
        // Arity counts the receiver but not the return type. For example, a receiver plus 2
        // parameters selects Function3 with 4 type arguments.
        var total = parameterTypes.size
        if (receiverType != null) {
            total++
        }
        val classDescriptor = if (isSuspend) {
            builtIns.getSuspendFunction(total)
        } else {
            builtIns.getBuiltInClassByName("Function$total")
        }
        var finalAnnotations = annotations
        // The extension annotation is added when a receiver exists. Without it,
        // getValueParameters and getExtensionReceiverType would treat the receiver as an
        // ordinary parameter.
        if (receiverType != null) {
            val fqName = BuiltInFqNames.EXTENSION_FUNCTION_TYPE
            if (!annotations.hasAnnotation(fqName)) {
                val annotationList = annotations + BuiltInAnnotationDescriptor(builtIns, fqName, emptyMap())
                finalAnnotations = if (annotationList.isEmpty()) {
                    EmptyAnnotations.INSTANCE
                } else {
                    AnnotationsList(annotationList, 0)
                }
            }
        }
        return SimpleTypes.create(finalAnnotations, classDescriptor, arguments)
    }
    fun createCompositeAnnotations(
        debugName: String,
        annotations: Iterable<ContextAnnotations>
    ): ContextAnnotations {
        val list = CompositeBuilder<ContextAnnotations>()

        for (annotation in annotations) {
            // Empty instances are dropped and nested composites are flattened one level, so a
            // single remaining element is returned without a wrapper.
            if (annotation === EmptyContextAnnotations.INSTANCE) {
                continue
            } else if (annotation is CompositeAnnotations) {
                list.addAll(annotation.parts.asList())
            } else {
                list.add(annotation)
            }
        }
        return when (list.size) {
            0 -> EmptyContextAnnotations.INSTANCE
            1 -> list[0]
            else -> CompositeAnnotations(
                debugName,
                list.toTypedArray()
            )
        }
    }
    fun DurationPickerBinding.createAnnotated(annotationsOwner: AnnotationsOwner): LazyAnnotations {
        return LazyAnnotations(this, annotationsOwner, false)
    }
}

/**
 * The instance members of DeviceCommands' class as R8 merged them (a stream copier, a font
 * callback, an encoder config); nothing in the app creates or extends a DeviceCommands, whose
 * companion holds the app's device commands, so they stay out of the build. The header below is
 * the one the class had.
 */
abstract class DeviceCommands : EncoderConfig<DeviceCommands> {
    @Synchronized
    @Throws(IOException::class)
    open fun copyBytes(
        packet: DataPacket,
        buffer: ByteArray,
        pos: Int,
        offset: Int,
        bytesToRead: Int,
        stream: InputStream
    ): Int {
        // limit becomes the smaller of pos and offset + bytesToRead, the end of the bytes already
        // held in buffer. For example, pos = 100, offset = 40, bytesToRead = 100 gives limit =
        // 100: 60 bytes are written from buffer and 40 are read from stream.
        var limit = pos
        var remaining = bytesToRead
        val endPos = remaining + offset
        if (endPos < limit) {
            limit = endPos
        }

        if (limit > offset) {
            val count = limit - offset
            packet.write(buffer, offset, count)
            remaining -= count
        } else {
            // When offset lies beyond the buffered data, the gap is read from stream and thrown
            // away. For example, pos = 10 and offset = 30 discard 20 bytes before any copying.
            var skip = offset - limit
            while (skip > 0) {
                val n = if (skip > buffer.size) stream.read(buffer) else stream.read(buffer, 0, skip)
                if (n < 0) throw EOFException()
                skip -= n
            }
        }

        while (remaining > 0) {
            limit = if (remaining > buffer.size) {
                stream.read(buffer)
            } else {
                stream.read(buffer, 0, remaining)
            }
            if (limit < 0) throw EOFException()
            packet.write(buffer, 0, limit)
            remaining -= limit
        }

        // This returns the count from the last stream read, or the clipped limit when no read was
        // needed. It is not the total number of bytes written.
        return limit
    }

    abstract fun onBlock(sink: DataSink, data: ByteArray)

    @Throws(IOException::class)
    open fun canHandle(byteStream: InputStream, dataFs: DataSink): Boolean = false

    abstract fun applyFont(typeface: Typeface?, force: Boolean)

    open fun onPrepare(packet: DataPacket, state: ViewModelState) {}

    abstract fun onCodeChanged(newMode: Int)
}
