package prironia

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

