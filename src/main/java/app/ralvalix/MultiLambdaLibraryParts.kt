package app.ralvalix

import app.navigator.FragmentHelper
import app.util.Lazies
import com.drarano.unify.R
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type
import java.lang.reflect.WildcardType
import java.util.Arrays
import kotlin.coroutines.Continuation

/**
 * The kotlin-reflect jobs merged into MultiLambda.invoke() (member scopes and their names, supertypes, type parameters, return types of suspend functions, Java types, annotation hash codes). Nothing in the app creates a MultiLambda of these kinds and the tree lacks the reflection internals they need, so they stay out of the build.
 */
fun MultiLambda.invokeLibraryParts(): Any? = when (dispatcherCase) {
            1 -> {
                val scope = capturedFragment as Ab.h_2
                val declaredFunctions = scope.h()
                val result = ArrayList<Any?>(3)
                // Collects descriptors from every supertype, then merges them by name and kind
                // with the declared functions; the result is the declared functions followed by
                // the merged ones.
                val supertypes = scope.b.r().l()
                val inheritedDescriptors = ArrayList<Any?>()
                for (supertype in supertypes as Iterable<Hb.C_2>) {
                    inheritedDescriptors.addAll(P5.a_2.l(supertype.m0(), null, 3) as Iterable<Any?>)
                }
                val callables = inheritedDescriptors.filterIsInstance<Ra.b_2>()
                // Group inherited callables by name, then by whether they are functions
                val byName = callables.groupBy { (it as Ua.p_2).name }
                for ((name, group) in byName) {
                    val byKind = group.groupBy { it is Ra.s_2 }
                    for ((isFunction, members) in byKind) {
                        val overridingUtil = tb.n_2.d
                        // Only function groups are compared against same-named declared functions;
                        // other kinds are merged with nothing from the current scope.
                        val fromCurrent: Collection<Any?> = if (isFunction) {
                            (declaredFunctions as Iterable<Any?>).filter { (it as Ua.p_2).name == name }
                        } else {
                            emptyList()
                        }
                        overridingUtil.h(name, members, fromCurrent, scope.b, Ab.g(result, scope))
                    }
                }
                (declaredFunctions as Collection<Any?>) + (Qb.o_2.d(result) as Iterable<Any?>)
            }

            2 -> {
                val scope = capturedFragment as Ab.r_2
                listOf<Ua.L_2>(U7.c_2.i(scope.b), U7.c_2.j(scope.b))
            }
            3 -> {
                val scope = capturedFragment as Ab.s_2
                scope.i(P5.a_2.l(scope.b, null, 3))
            }
            7 -> {
                val classIds = ((capturedFragment as Eb.d_2).A.w as LinkedHashMap<*, *>).keys
                classIds.filter {
                    val classId = it as qb.a_2
                    classId.b.e().d() && !Db.f_2.c.contains(classId)
                }.map { (it as qb.a_2).i() }
            }
            10 -> {
                val lazyOwner = capturedFragment as C0.h_2
                val names = HashSet<Any?>()
                val classDescriptor = lazyOwner.w as Fb.j_2
                for (supertype in classDescriptor.F.l() as Collection<Hb.C_2>) {
                    for (descriptor in P5.a_2.l(supertype.m0(), null, 3) as Collection<Ra.j_2>) {
                        if (descriptor is Ua.L_2 || descriptor is Ua.H_2) {
                            names.add(descriptor.name)
                        }
                    }
                }
                val classProto = classDescriptor.w
                val context = classDescriptor.D
                for (function in classProto.F as List<lb.y_2>) {
                    names.add(u5.o_2.n(context.u as nb.f_2, function.x))
                }
                for (property in classProto.G as List<lb.G_2>) {
                    names.add(u5.o_2.n(context.u as nb.f_2, property.x))
                }
                qa.u_2.x(names, names)
            }

            11 -> {
                val scope = capturedFragment as Fb.p_2
                val nonDeclaredNames = scope.n()
                // Yields null when n() returns null.
                if (nonDeclaredNames == null) null else qa.u_2.x(qa.u_2.x(scope.m(), scope.c.c.keys), nonDeclaredNames)
            }

            12 -> {
                val typeParameter = capturedFragment as Fb.u_2
                val context = typeParameter.C
                qa.g.H0((context.t as Db.h_2).e.l(typeParameter.D, context.u as nb.f_2))
            }
            13 -> {
                Hb.f_2((capturedFragment as Hb.h_2).b())
            }

            14 -> {
                Hb.c_2.s((capturedFragment as Hb.K_2).a)
            }
            15 -> {
                val supertypesComputation = (capturedFragment as Ib.i_2).b
                supertypesComputation?.invoke() as List<*>?
            }
            16 -> {
                val returnTypeHolder = capturedFragment as La.m_2
                val callable = returnTypeHolder.t
                val descriptor = callable.l()
                var type: Type? = null
                val function = descriptor as? Ra.s_2
                // A suspend function's real return type is the lower bound of its Continuation parameter's type argument
                if (function != null && function.isSuspend) {
                    val lastParameterType = qa.g.t0(callable.h().a())
                    val continuationType = lastParameterType as? ParameterizedType
                    if (continuationType != null && continuationType.rawType == Continuation::class.java) {
                        val typeArgument = qa.e_2.R(continuationType.actualTypeArguments)
                        val wildcard = typeArgument as? WildcardType
                        if (wildcard != null) {
                            val lowerBounds = wildcard.lowerBounds
                            if (lowerBounds != null) {
                                type = qa.e_2.J(lowerBounds) as Type
                            }
                        }
                    }
                }
                // Falls back to the declared return type for non-suspend functions, or when the
                // Continuation argument has no wildcard lower bound.
                type ?: returnTypeHolder.t.h().returnType
            }
            17 -> {
                La.s_2(capturedFragment as La.u_2)
            }
            18 -> {
                La.j0_2.a((capturedFragment as La.v_2).b.c())
            }
            19 -> {
                La.B_2(capturedFragment as La.C_2)
            }
            20 -> {
                La.D_2(capturedFragment as La.E_2)
            }
            21 -> {
                La.F_2(capturedFragment as La.G_2)
            }
            22 -> {
                La.I(capturedFragment as La.K_2)
            }
            23 -> {
                val computeJavaType = ((capturedFragment as CapturedValueLambda).captured as La.g0_2).s
                // Throws NullPointerException if s is null or returns null.
                val type = computeJavaType?.invoke() as Type?
                Xa.b_2.c(type!!)
            }
            24 -> {
                val typeImpl = capturedFragment as La.g0_2
                typeImpl.c(typeImpl.v)
            }

            25 -> {
                val upperBounds = (capturedFragment as La.h0_2).u.upperBounds
                (upperBounds as Iterable<Hb.C_2>).map { La.g0_2(it, null) }
            }

            27 -> {
                // Hash code of a map of named values, combining each key with its (array-aware) value hash
                var hash = 0
                for ((entryKey, value) in capturedFragment as Map<*, *>) {
                    val key = entryKey as String
                    // Arrays are hashed by content, so equal contents give equal hashes; a null
                    // value throws NullPointerException.
                    val valueHash = when (value) {
                        is BooleanArray -> Arrays.hashCode(value)
                        is CharArray -> Arrays.hashCode(value)
                        is ByteArray -> Arrays.hashCode(value)
                        is ShortArray -> Arrays.hashCode(value)
                        is IntArray -> Arrays.hashCode(value)
                        is FloatArray -> Arrays.hashCode(value)
                        is LongArray -> Arrays.hashCode(value)
                        is DoubleArray -> Arrays.hashCode(value)
                        is Array<*> -> Arrays.hashCode(value)
                        else -> value!!.hashCode()
                    }
                    // Entries are summed, so iteration order does not matter and overflow wraps;
                    // e.g. key hash 1 and value hash 5 give 5 xor 127 = 122.
                    hash += valueHash xor (key.hashCode() * 127)
                }
                hash
            }

            else -> Unit
}

/**
 * Kind 0: another version's pair-wait screen moving on to its quality page through a navigation
 * controller. Nothing in the app creates a MultiLambda of this kind (DeviceWaitFragment schedules
 * the same step itself), so it stays out of the build.
 */
fun MultiLambda.invokeOtherVersionParts(): Any? = when (dispatcherCase) {
            0 -> {
                FragmentHelper.navigate((capturedFragment as DeviceWaitFragment).setupModel.navigation.controller, QualityLevel(), true)
                Unit
            }
            else -> null
}
