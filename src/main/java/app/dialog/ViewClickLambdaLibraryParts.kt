package app.dialog

import Ua.L_2

/**
 * Library jobs merged by R8 into ViewClickLambda.invoke (a coroutine main-thread dispatcher's
 * cancellation; kotlin-reflect property accessor lookup, Java class and field lookup in a package
 * scope, class resolution through the class loader). Nothing in the
 * app creates a ViewClickLambda of these kinds and the tree lacks the reflection internals, so they
 * stay out of the build.
 */
fun ViewClickLambda.invokeLibraryParts(input: Any?): Any? {
        return when (caseIndex) {
            3 -> {
                // The completion value is ignored; the runnable is removed whether the work
                // finished or failed.
                input as Throwable?
                (receiverOne as Wb.a_2).s.removeCallbacks(receiverTwo as Runnable)
                Unit
            }

            25 -> {
                val accessorName = input as qb.e_2
                val property: Ua.p_2 = receiverOne as L_2
                // A matching name returns a single-element collection holding the property; any
                // other name is resolved through the scope and the two results are combined.
                if (property.name == accessorName) {
                    U7.c_2.z(property) as Collection<*>
                } else {
                    val scope = receiverTwo as eb.l_2
                    qa.g.x0(eb.l_2.v(scope, accessorName), eb.l_2.w(scope, accessorName))
                }
            }

            26 -> {
                val name = input as qb.e_2
                val scope = receiverOne as eb.l_2
                // Names in the first set are looked up as classes through the class loader; every
                // other name is looked up as a field. When neither yields anything, the case
                // returns null.
                val isNestedClass = (scope.r.invoke() as Set<*>).contains(name)
                val context = receiverTwo as L.d_2
                if (!isNestedClass) {
                    val field = (scope.s.invoke() as Map<*, *>)[name] as Xa.t_2?
                    if (field != null) {
                        val storageManager = (context.t as db.a_2).a
                        val computation = eb.k_2(scope, 2)
                        val lockBasedStorage = storageManager as Gb.l_2
                        // The field value is wrapped in a lazy value backed by the storage
                        // manager, so the computation runs only when it is first read.
                        val lazyValue = Gb.i_2(lockBasedStorage, computation)
                        val components = context.t as db.a_2
                        val storage = components.a
                        val annotations = F0.g.F(context, field)
                        val source = components.j.a(field)
                        return Ua.t_2.O(storage, scope.n, name, lazyValue, annotations, source)
                    }
                } else {
                    val classFinder = (context.t as db.a_2).b
                    val owner = scope.n
                    val ownerId = xb.d_2.g(owner)!!
                    val classId = ownerId.d(name)
                    val packageFqName = classId.g()
                    // The loader needs the binary name, where nesting uses '$': relative name
                    // Outer.Inner in package a.b becomes "a.b.Outer$Inner", and in the root
                    // package just "Outer$Inner".
                    val relativeName = Tb.o_2.T(classId.h().b(), '.', '$')
                    val className = if (!packageFqName.d()) packageFqName.b() + "." + relativeName else relativeName
                    val loadedClass = Q5.x_2.C(classFinder.t as ClassLoader, className)
                    val javaClass = if (loadedClass != null) Xa.n_2(loadedClass) else null
                    if (javaClass != null) {
                        return eb.h_2(context, owner, javaClass, null)
                    }
                }
                null
            }

            27 -> {
                val request = input as eb.o_2
                val scope = receiverOne as eb.s_2
                val packageName: qb.b_2 = scope.o.w
                val requestName: qb.e_2 = request.a
                val classId = qb.a_2(packageName, requestName)
                val context = receiverTwo as L.d_2
                var javaClass: Xa.n_2? = request.b
                val found: f.o_2?
                if (javaClass != null) {
                    val classFinder: com.google.android.gms.internal.auth.g = (context.t as db.a_2).c
                    val className = javaClass.d().b()
                    val loadedClass = Q5.x_2.C(classFinder.s_3 as ClassLoader, className)
                    if (loadedClass != null) {
                        val binaryClass = T5.c_2.h(loadedClass)
                        found = if (binaryClass != null) f.o_2(binaryClass, 7) else null
                    } else {
                        found = null
                    }
                } else {
                    found = (context.t as db.a_2).c.z(classId)
                }
                val kotlinClass: Wa.b_2? = if (found == null) null else found.t as Wa.b_2
                val kotlinClassId: qb.a_2? = if (kotlinClass == null) null else Xa.b_2.a(kotlinClass.a)
                // The class-loader lookup below is used only when no class id was found, or when
                // that id's parent is the root and its flag c is false; otherwise the case returns
                // null.
                if (kotlinClassId == null || kotlinClassId.b.e().d() && !kotlinClassId.c) {
                    var lookup: Q5.x_2 = eb.q_2.b
                    if (kotlinClass != null) {
                        if (kotlinClass.b.d as kb.a_2 == kb.a_2.CLASS) {
                            val deserializer: jb.c_2 = (scope.b.t as db.a_2).d
                            val classData = deserializer.f(kotlinClass)
                            val descriptor: Ra.e_2?
                            if (classData == null) {
                                descriptor = null
                            } else {
                                val components = deserializer.c()
                                val descriptorId = Xa.b_2.a(kotlinClass.a)
                                descriptor = components.s.a(descriptorId, classData)
                            }
                            if (descriptor != null) {
                                lookup = eb.p_2(descriptor)
                            }
                        } else {
                            lookup = eb.r_2.b
                        }
                    }
                    // Only three lookup kinds are handled: p returns its descriptor, r ends in
                    // null, and q falls through to the class-loader lookup. Any other kind throws.
                    if (lookup is eb.p_2) {
                        return lookup.b
                    }
                    if (lookup !is eb.r_2) {
                        if (lookup !is eb.q_2) {
                            throw L9.u_2(15)
                        }
                        if (javaClass == null) {
                            val classFinder = (context.t as db.a_2).b
                            val packageFqName = classId.g()
                            val relativeName = Tb.o_2.T(classId.h().b(), '.', '$')
                            val className =
                                if (!packageFqName.d()) packageFqName.b() + "." + relativeName else relativeName
                            val loadedClass = Q5.x_2.C(classFinder.t as ClassLoader, className)
                            javaClass = if (loadedClass != null) Xa.n_2(loadedClass) else null
                        }
                        val fqName: qb.b_2? = if (javaClass == null) null else javaClass.d()
                        // A class found by the loader is accepted only when its parent name equals
                        // the package of this scope, so classes from other packages give null.
                        if (fqName != null && !fqName.d()) {
                            val parentName = fqName.e()
                            val owner: Ua.E_2 = scope.o
                            if (parentName == owner.w) {
                                return eb.h_2(context, owner, javaClass, null)
                            }
                        }
                    }
                }
                null
            }
            else -> null
        }
}
