package app.device.util

import D7.f_2
import F6.y_2
import Hb.C_2
import Hb.G_2
import Hb.K_2
import Hb.M_2
import Hb.Q_2
import Hb.a0_2
import Hb.v_2
import Hb.w_2
import L9.u_2
import Ra.N_2
import Sb.r_2
import android.content.Context
import android.content.res.ColorStateList
import android.content.res.TypedArray
import android.graphics.drawable.Drawable
import android.os.Looper
import android.os.Parcel
import android.os.Parcelable
import java.util.EnumMap
import java.util.concurrent.atomic.AtomicLong
import syntax.m_2
import u7.I
import android.os.RemoteException

/**
 * Library code merged by R8 into DeviceUtils (kotlin-reflect type, annotation and descriptor
 * helpers; Play services Dynamite class loading and parcels; AppCompat tinted resources; RxJava and
 * Kotlin internals). Nothing in the app calls these and the tree lacks the internals they need, so
 * they stay out of the build.
 */
object DeviceUtilsLibraryParts {
        @JvmField
        var dynamiteClassLoader: ClassLoader? = null

        @JvmField
        var dynamiteThread: Thread? = null

        @JvmStatic
        fun isMappedCompanionObject(descriptor: Ra.e_2): Boolean {
            if (tb.d_2.l(descriptor)) {
                val mapped = Oa.d_2.a
                val classId = xb.d_2.g(descriptor)
                if ((mapped as Set<Any?>).contains(classId?.f())) {
                    return true
                }
            }
            return false
        }

        // subtractProduced — 从请求计数中扣除已产出数量，不足时上报错误并归零
        @JvmStatic
        fun subtractProduced(requested: AtomicLong, produced: Long) {
            // Lock-free retry loop: if another thread changes the count between get and
            // compareAndSet, the subtraction is redone on the new value. Long.MAX_VALUE means
            // unbounded and is never decreased. Example: requested 5, produced 7 reports -2
            // through P5.a_2.E and stores 0.
            var current: Long
            var update: Long
            do {
                current = requested.get()
                if (current == Long.MAX_VALUE) {
                    return
                }
                update = current - produced
                if (update < 0L) {
                    P5.a_2.E(IllegalStateException("More produced than requested: $update"))
                    update = 0L
                }
            } while (!requested.compareAndSet(current, update))
        }

        // resolveName — 名称为关键字或含非法字符时用反引号转义
        @JvmStatic
        fun resolveName(name: qb.e_2): String {
            if (name.t) return name.b()
            val b = name.b()

            // Backticks the name when it is in m_2.a or has any character that is not a letter,
            // digit or '_'. Example: "my-name" becomes "`my-name`". When name.t is set, the name
            // is returned as is.
            if (b in m_2.a) return "`${name.b()}`"
            for (element in b) {
                if (!Character.isLetterOrDigit(element) && element != '_') {
                    return "`${name.b()}`"
                }
            }
            return name.b()
        }

        // renderNames — 将各段名称转义后以 "." 拼接
        @JvmStatic
        fun renderNames(names: List<qb.e_2>): String {
            // The separator goes only between names. Example: [a, b-c] renders as "a.`b-c`", and
            // an empty list as "".
            val builder = StringBuilder()
            for (name in names) {
                if (builder.length > 0) {
                    builder.append(".")
                }
                builder.append(resolveName(name))
            }
            return builder.toString()
        }

        // expandAbbreviation — 为带类型参数的类型填入以参数构造的实参
        @JvmStatic
        fun expandAbbreviation(type: C_2): a0_2 {
            val variance = type.n0()
            val result: a0_2
            // For a w_2, each of the two bounds is expanded separately. Any other value must be a
            // G_2, or u_2(15) is thrown.
            if (variance is w_2) {
                var lower: G_2 = variance.t
                // Arguments are filled in only when the constructor has parameters and k() is not
                // null. Each parameter becomes its own argument.
                if (lower.Y().getParameters().isNotEmpty() && lower.Y().k() != null) {
                    val typeParameters: List<N_2> = lower.Y().getParameters()
                    val argument: List<K_2> = typeParameters.map { K_2(it) }
                    lower = Hb.c_2.r(lower, argument, null, 2)
                }
                var upper: G_2 = variance.u
                if (upper.Y().getParameters().isNotEmpty() && upper.Y().k() != null) {
                    val typeParameters: List<N_2> = upper.Y().getParameters()
                    val argument: List<K_2> = typeParameters.map { K_2(it) }
                    upper = Hb.c_2.r(upper, argument, null, 2)
                }
                result = Hb.d_2.i(lower, upper)
            } else {
                if (variance !is G_2) {
                    throw u_2(15)
                }
                if (variance.Y().getParameters().isNotEmpty() && variance.Y().k() != null) {
                    val typeParameters: List<N_2> = variance.Y().getParameters()
                    val argument: List<K_2> = typeParameters.map { K_2(it) }
                    result = Hb.c_2.r(variance, argument, null, 2)
                } else {
                    result = variance
                }
            }
            return Hb.c_2.g(result, variance)
        }

        // getDynamiteClassLoader — 获取（必要时创建）GmsDynamite 线程的上下文类加载器
        @JvmStatic
        fun getDynamiteClassLoader(): ClassLoader? {
            // The whole lookup runs under the class lock, so concurrent first calls create at most
            // one loader thread.
            synchronized(DeviceUtils::class.java) {
                if (dynamiteClassLoader == null) {
                    var thread = dynamiteThread
                    var loader: ClassLoader? = null
                    if (thread == null) {
                        // Looks for a child group named "dynamiteLoader" under the main thread's
                        // group and creates it if absent. It then looks in that group for a thread
                        // named "GmsDynamite" and starts a new one if none is found.
                        val threadGroup = Looper.getMainLooper().thread.threadGroup
                        if (threadGroup != null) {
                            synchronized(Void::class.java) {
                                try {
                                    val groupCount = threadGroup.activeGroupCount()
                                    val groups = arrayOfNulls<ThreadGroup>(groupCount)
                                    threadGroup.enumerate(groups)
                                    var group: ThreadGroup? = null
                                    for (index in 0 until groupCount) {
                                        val candidate = groups[index]!!
                                        if ("dynamiteLoader" == candidate.name) {
                                            group = candidate
                                            break
                                        }
                                    }
                                    if (group == null) {
                                        group = ThreadGroup(threadGroup, "dynamiteLoader")
                                    }
                                    val threadCount = group.activeCount()
                                    val threads = arrayOfNulls<Thread>(threadCount)
                                    group.enumerate(threads)
                                    for (index in 0 until threadCount) {
                                        val candidate = threads[index]!!
                                        if ("GmsDynamite" == candidate.name) {
                                            thread = candidate
                                            break
                                        }
                                    }
                                    if (thread == null) {
                                        val created = f_2(group, "GmsDynamite")
                                        thread = created
                                        // The new thread starts with a null context class loader.
                                        // The loader read below is whatever that thread holds at
                                        // read time.
                                        created.contextClassLoader = null
                                        created.start()
                                    }
                                } catch (e: SecurityException) {
                                    e.message
                                }
                            }
                        }
                        dynamiteThread = thread
                    }
                    val current = thread
                    if (current != null) {
                        synchronized(current) {
                            try {
                                loader = dynamiteThread!!.contextClassLoader
                            } catch (e: SecurityException) {
                                e.message
                            }
                        }
                    }
                    // A null loader leaves the cache empty, so the next call repeats the lookup.
                    dynamiteClassLoader = loader
                }
                return dynamiteClassLoader
            }
        }

        // addSuppressed — 将 exception 作为被抑制异常附加到 e（两者相同时忽略）
        @JvmStatic
        fun addSuppressed(e: Throwable, exception: Throwable) {
            // Same-instance check, because Throwable.addSuppressed rejects self-suppression with
            // IllegalArgumentException.
            if (e !== exception) {
                xa.c_2.a.a(e, exception)
            }
        }

        @JvmStatic
        fun asTypeProjection(type: C_2): Q_2 {
            return Q_2(1, type)
        }

        // collectOuterArguments — 收集类层叠嵌套的外部类型实参列表
        @JvmStatic
        fun collectOuterArguments(type: G_2, descriptor: Ra.h_2?, index: Int): B5.j_2? {
            if (descriptor == null || v_2.g(descriptor)) {
                return null
            }
            // Each declaration consumes its own parameter count of type arguments, starting at
            // index. Example: arguments [A, B, C], an inner class with 1 parameter and an outer
            // one with 2: the inner gets [A] and the recursion from index 1 gives the outer [B,
            // C].
            val end = descriptor.m().size + index

            // Without R(), the declaration takes every remaining argument and the chain stops. A
            // count mismatch is passed to tb.d_2.o.
            if (!descriptor.R()) {
                if (end != type.O().size) {
                    tb.d_2.o(descriptor)
                }
                return B5.j_2(descriptor, type.O().subList(index, type.O().size), null)
            }
            val typeArgumentRegions = type.O().subList(index, end)
            val containingDeclaration = descriptor.k_4()
            val outerArguments = collectOuterArguments(type, containingDeclaration as? Ra.h_2, end)
            return B5.j_2(descriptor, typeArgumentRegions, outerArguments)
        }

        // withContainingDeclaration — 为包含声明创建子上下文，可选地替换类型参数解析器
        @JvmStatic
        @JvmOverloads
        fun withContainingDeclaration(
            context: L.d_2,
            containingDeclaration: Ra.f_2,
            typeParameterOwner: hb.f_2? = null
        ): L.d_2 {
            val parent = F0.g.v(3, b3.e_2(context, 6, containingDeclaration))
            // Without an owner, the new context keeps the resolver of the given one.
            val resolver: db.e_2? = if (typeParameterOwner != null) {
                y_2(context, containingDeclaration, typeParameterOwner, 0)
            } else {
                null
            }
            val newDeclaration = resolver ?: context.u as db.e_2
            val newContext = context.t as db.a_2
            return L.d_2(newContext, newDeclaration, parent)
        }

        // getAllTypeParameters — 声明的类型参数加上外层声明捕获的类型参数
        @JvmStatic
        fun getAllTypeParameters(descriptor: Ra.h_2): List<N_2> {
            val declared: List<N_2> = descriptor.m()
            // Only declarations with R(), or those nested in an Ra.a_2, capture outer parameters.
            // All others return their own.
            if (!descriptor.R() && descriptor.k_4() !is Ra.a_2) {
                return declared
            }
            val parents = xb.c_2.s
            val outerSequence = Sb.m_2.K(Sb.m_2.N(parents, descriptor), 1)
            val outerDeclarations = Sb.m_2.L(Sb.k_2(outerSequence), Ra.q_2.w)
            val outerParameters: List<N_2> = Sb.m_2.Q(Sb.i_2(outerDeclarations, Ra.q_2.x, r_2.u))
            var classDescriptor: Ra.e_2? = null
            for (candidate in Sb.m_2.K(Sb.m_2.N(parents, descriptor), 1)) {
                if (candidate is Ra.e_2) {
                    classDescriptor = candidate
                    break
                }
            }
            var classParameters: List<N_2>? = null
            if (classDescriptor != null) {
                // Parameters from the constructor of the nearest enclosing Ra.e_2 are added after
                // those of the outer declarations.
                val constructor: M_2? = classDescriptor.r()
                if (constructor != null) {
                    classParameters = constructor.getParameters()
                }
            }
            if (classParameters == null) {
                classParameters = emptyList()
            }
            if (outerParameters.isEmpty() && classParameters.isEmpty()) {
                return descriptor.m()
            }
            // Captured parameters come after the declared ones, and each gets declared.size.
            // Example: declared [T] plus outer [U, V] gives [T, U, V].
            val combined = outerParameters + classParameters
            val captured = combined.map { Ra.c_2(it, descriptor, declared.size) }
            return declared + captured
        }

        // addTypeQualifierAnnotations — 根据附加注解计算新的默认类型限定符
        @JvmStatic
        fun addTypeQualifierAnnotations(context: L.d_2, additionalAnnotations: Sa.h_2): ab.s_2? {
            val components = context.t as db.a_2

            if (components.v.f) {
                return context.J()
            }

            val resolvedAnnotations = ArrayList<ab.p_2>()

            for (annotation in additionalAnnotations) {
                val annotatedTypes = components.q
                val support = annotatedTypes.a
                val options = support.f
                // The names are crossed: v holds WARN and warn holds IGNORE. An IGNORE state drops
                // the annotation, and WARN is what turns on the flag passed to ib.j_2.a.
                val v = Qb.f_2.WARN
                val warn = Qb.f_2.IGNORE

                var nullabilityOptional: ab.p_2? = null

                if (!options) {
                    // First route: an annotation found directly in ab.b_2.f. Annotations listed in
                    // ab.b_2.e take the state in support.d. Others take their own state, falling
                    // back to support.a.
                    val background = ab.b_2.f[annotation.a()] as ab.p_2?
                    if (background != null) {
                        var defaultAnnotation: Qb.f_2?
                        if (ab.b_2.e.containsKey(annotation.a())) {
                            defaultAnnotation = support.d
                        } else {
                            defaultAnnotation = annotatedTypes.b(annotation)
                            if (defaultAnnotation == null) {
                                defaultAnnotation = support.a
                            }
                        }
                        val finalAnnotation = if (defaultAnnotation == warn) null else defaultAnnotation

                        if (finalAnnotation != null) {
                            nullabilityOptional = ab.p_2(
                                ib.j_2.a(background.a, finalAnnotation == v),
                                background.b,
                                background.c
                            )
                        }
                    }
                }

                // Second route, tried only when the first gave nothing: the annotation is itself
                // annotated with ab.b_2.c, and its applicable targets become a bit mask of
                // ordinals.
                if (nullabilityOptional == null) {
                    var withApplicability: B6.e_2? = null
                    if (!support.e) {
                        var annotationDescriptor: Sa.a_2? = xb.d_2.e(annotation)
                        if (annotationDescriptor == null || !annotationDescriptor.getAnnotations().y(ab.b_2.c)) {
                            annotationDescriptor = null
                        }

                        if (annotationDescriptor != null) {
                            val descriptor = xb.d_2.e(annotation)!!
                            val annotationItem = descriptor.getAnnotations().i(ab.b_2.c)!!
                            val conversionTo = annotationItem.b()
                            val applicableItems = ArrayList<ab.a_2>()
                            for ((key, value) in conversionTo) {
                                applicableItems.addAll(
                                    if (key == ab.u_2.b) ab.d_2.a(value as vb.g, ab.c_2.s) else emptyList()
                                )
                            }

                            var defaultQualifiersMask = 0
                            for (item in applicableItems) {
                                defaultQualifiersMask = defaultQualifiersMask or (1 shl item.ordinal)
                            }

                            val target = annotationDescriptor.getAnnotations().firstOrNull { annotatedTypes.c(it) != null }
                            if (target != null) {
                                withApplicability = B6.e_2(target, defaultQualifiersMask)
                            }
                        }
                    }

                    if (withApplicability != null) {
                        val applicableTargets = ArrayList<ab.a_2>()
                        for (item in ab.a_2.values()) {
                            val bit = 1 shl item.ordinal
                            val mask = withApplicability.s
                            // Bit value 8 (ordinal 3) acts as a wildcard that selects every target
                            // except TYPE_PARAMETER_BOUNDS. Example: mask 0b1001 selects ordinal 0
                            // explicitly and, through bit 8, all the rest except
                            // TYPE_PARAMETER_BOUNDS.
                            if ((mask and bit) != 0 || (mask and 8) != 0 && item != ab.a_2.TYPE_PARAMETER_BOUNDS) {
                                applicableTargets.add(item)
                            }
                        }
                        var defaultNullability = annotatedTypes.b(annotation)
                        val nullabilityAnnotation = withApplicability.t as Sa.b_2
                        if (defaultNullability == null) {
                            defaultNullability = annotatedTypes.b(nullabilityAnnotation)
                            if (defaultNullability == null) {
                                defaultNullability = support.a
                            }
                        }

                        if (defaultNullability != warn) {
                            val mappedTypeClass = components.r.k(nullabilityAnnotation, false)
                            val alternative2 = if (mappedTypeClass == null) {
                                null
                            } else {
                                ib.j_2.a(mappedTypeClass, defaultNullability == v)
                            }
                            if (alternative2 != null) {
                                nullabilityOptional = ab.p_2(alternative2, applicableTargets)
                            }
                        }
                    }
                }

                if (nullabilityOptional != null) {
                    resolvedAnnotations.add(nullabilityOptional)
                }
            }

            if (resolvedAnnotations.isEmpty()) return context.J()

            val existingNullability = context.J()
            var currentNullableNumbers: EnumMap<ab.a_2, ab.p_2>? = null
            if (existingNullability != null) {
                val existingMap = existingNullability.a
                if (existingMap != null) {
                    // Copies the existing map so the qualifiers already held by the context are
                    // never mutated.
                    currentNullableNumbers = EnumMap<ab.a_2, ab.p_2>(existingMap)
                }
            }
            if (currentNullableNumbers == null) {
                currentNullableNumbers = EnumMap<ab.a_2, ab.p_2>(ab.a_2::class.java)
            }

            var wasModified = false
            // Later annotations overwrite earlier ones for the same target, so the last one in
            // additionalAnnotations wins.
            for (qualifier in resolvedAnnotations) {
                for (target in qualifier.b as Collection<ab.a_2>) {
                    currentNullableNumbers[target] = qualifier
                    wasModified = true
                }
            }

            // A qualifier with an empty target list changes nothing, and the existing qualifiers
            // are returned unchanged.
            return if (!wasModified) context.J() else ab.s_2(currentNullableNumbers)
        }

        // withAdditionalAnnotations — 有附加注解时创建延迟计算默认限定符的新上下文
        @JvmStatic
        fun withAdditionalAnnotations(
            type: L.d_2,
            additionalAnnotations: Sa.h_2
        ): L.d_2 {
            // Without extra annotations the same context instance is returned, and no new one is
            // built.
            if (additionalAnnotations.isEmpty()) {
                return type
            }

            val result = F0.g.v(3, b3.e_2(type, 7, additionalAnnotations))

            val variance = type.t as db.a_2
            val scopeId = type.u as db.e_2

            return L.d_2(variance, scopeId, result)
        }

        // createProjection — 创建类型投影
        @JvmStatic
        fun createProjection(type: C_2, projectionKind: Int, typeParameterDescriptor: N_2?): Q_2 {
            val varianceForProjection = if (typeParameterDescriptor == null) 0 else typeParameterDescriptor.S()

            // 与类型参数声明的变型相同时改用 1
            val finalProjectionKind = if (varianceForProjection == projectionKind) {
                1
            } else {
                projectionKind
            }

            return Q_2(finalProjectionKind, type)
        }

        // debugDescription — 生成类型的详细调试描述
        @JvmStatic
        fun debugDescription(type: M_2): String {
            val builder = StringBuilder()

            appendLine(builder, "type: $type")
            appendLine(builder, "hashCode: ${type.hashCode()}")
            appendLine(builder, "javaClass: ${type.javaClass.canonicalName}")

            var declarationDescriptor: Ra.j_2? = type.k()
            // Walks outward through k_4() until null, writing one fqName/javaClass pair per level.
            while (declarationDescriptor != null) {
                appendLine(builder, "fqName: ${sb.g.c.x(declarationDescriptor)}")
                appendLine(builder, "javaClass: ${declarationDescriptor.javaClass.canonicalName}")
                declarationDescriptor = declarationDescriptor.k_4()
            }

            return builder.toString()
        }

        // appendLine — 向 StringBuilder 写入一行文本
        @JvmStatic
        fun appendLine(builder: StringBuilder, string: String) {
            builder.append(string)
            builder.append('\n')
        }

        // unmarshallParcelable — 从字节数组恢复 Parcel 并反序列化为 Parcelable 对象
        @JvmStatic
        fun unmarshallParcelable(bytesArray: ByteArray, creator: Parcelable.Creator<*>): v7.c_2 {
            I.j(creator)
            val obtainParcel = Parcel.obtain()
            obtainParcel.unmarshall(bytesArray, 0, bytesArray.size)
            // unmarshall leaves the read position at the end of the data, so it is reset before
            // reading. Otherwise creation would read nothing.
            obtainParcel.setDataPosition(0)
            val createFromParcel = creator.createFromParcel(obtainParcel) as v7.c_2
            // The parcel is recycled only after the object has been read from it.
            obtainParcel.recycle()
            return createFromParcel
        }

        @JvmStatic
        fun builtIns(type: C_2): Oa.i_2 {
            return type.Y().i()
        }

        // getColorStateList — 优先按资源 id 解析颜色列表，失败时回退到 TypedArray
        @JvmStatic
        fun getColorStateList(context: Context, attributes: TypedArray, index: Int): ColorStateList? {
            // A resource id is tried first. 0 means none, and the TypedArray's own value is used
            // instead.
            if (attributes.hasValue(index)) {
                val resourceId = attributes.getResourceId(index, 0)
                if (resourceId != 0) {
                    val colors = android.support.v4.media.session.a_2.g(context, resourceId)
                    if (colors != null) return colors
                }
            }
            return attributes.getColorStateList(index)
        }

        @JvmStatic
        fun getTintColorStateList(context: Context, attributes: androidx.biometric.x_2, index: Int): ColorStateList? {
            // The TypedArray is taken from attributes.u, and the fallback goes through
            // attributes.q.
            val typedArray = attributes.u as TypedArray
            if (typedArray.hasValue(index)) {
                val resourceId = typedArray.getResourceId(index, 0)
                if (resourceId != 0) {
                    val colors = android.support.v4.media.session.a_2.g(context, resourceId)
                    if (colors != null) return colors
                }
            }
            return attributes.q(index)
        }

        @JvmStatic
        fun getDrawable(context: Context, attributes: TypedArray, index: Int): Drawable? {
            if (attributes.hasValue(index)) {
                val resourceId = attributes.getResourceId(index, 0)
                if (resourceId != 0) {
                    val drawable = android.support.v4.media.session.a_2.h(context, resourceId)
                    if (drawable != null) return drawable
                }
            }
            return attributes.getDrawable(index)
        }

        // getFirstClassBound — 返回第一个满足类别条件的上界，没有则返回第一个上界
        @JvmStatic
        fun getFirstClassBound(typeParameter: N_2): C_2 {
            typeParameter.getUpperBounds().isEmpty()
            // Skips bounds that are not Ra.e_2 or whose t() is 2 or 5, then falls back to the
            // first bound. Throws NoSuchElementException when there are no upper bounds.
            val classBound = typeParameter.getUpperBounds().firstOrNull { bound ->
                val descriptor = bound.Y().k() as? Ra.e_2
                descriptor != null && descriptor.t() != 2 && descriptor.t() != 5
            }
            return classBound ?: typeParameter.getUpperBounds().first()
        }

        @JvmField
        var bitmapDescriptorFactory: P7.g? = null

        @JvmStatic
        fun createDefaultBitmapDescriptor(): T7.a_2 {
            try {
                val factory = bitmapDescriptorFactory
                I.k(factory, "IBitmapDescriptorFactory is not initialized")
                val proxy: H7.a_2 = factory as P7.e_2
                val data = proxy.s0()
                // The written int is the single argument of this transaction and is sent as given.
                data.writeInt(2131230970)
                val reply = proxy.q0(1, data)
                val wrapper = C7.b_2.q0(reply.readStrongBinder())
                // The binder is read before recycling, since the reply's data is gone afterwards.
                reply.recycle()
                return T7.a_2(wrapper, 1)
            } catch (e: RemoteException) {
                // RemoteException is rethrown wrapped in u_2(4, e), so callers never see it
                // unwrapped.
                throw u_2(4, e)
            }
        }

}

// loadDeviceFeatures' branch for the first-generation camera's temperature-detection switch: its
// request (retrofit2.ContactPermissionListener, run by ControllerWorker kind 12) names a camera path and keys that the tree
// does not hold; kept out, so the feature reads nothing.
private fun loadTempDetectionLibraryParts(uiDevice: UiDevice, model: SharedDeviceViewModel, e: ControllerSet, switchIndex: Int) {
                when (switchIndex) {
                    3 -> {
                        val callback = DeviceCallback(uiDevice, model, 7)
                        val temp = e.tempDetectionController
                        // Failures while building or starting the worker are reported to the
                        // callback as -1 rather than thrown.
                        try {
                            val request = retrofit2.ContactPermissionListener(temp, 8, callback)
                            ControllerWorker(temp, 12, request).start()
                        } catch (ex: Exception) {
                            callback.onSwitchResult(-1)
                            ex.printStackTrace()
                            temp.logError(ex, "getTempDetectionSwitch")
                        }
                    }
                }
}
