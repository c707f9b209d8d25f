/*
 * Builds one of two values from the built-ins of the owner's module descriptor on each call to
 * invoke, chosen by the caseIndex fixed at construction. Case 0 yields the Any type. Every other
 * index builds a one-element annotation list holding a warning annotation whose arguments are a
 * message string, a nested annotation and the WARNING enum entry. As a zero-argument lambda it can
 * be handed to code that wants a deferred value.
 */
package jvm.builtins

import annotations.AnnotationList
import annotations.AnnotationParameterNames
import annotations.BuiltInAnnotation
import annotations.EmptyAnnotations

import constants.AnnotationConstant
import constants.ArrayConstant
import constants.EnumConstant
import constants.StringConstant

import lambdas.BuiltinsTypeLambda

import names.ClassRef
import names.Identifier

import standard.KnownNames

import kotlin.jvm.internal.Lambda

/** Lazily computes either the `Any` type or the warning annotations of [owner]'s builtins. */
class LazyBuiltinsValue(
    val owner: BuiltinsModuleOwner,
    val caseIndex: Int
) : Lambda<Any?>(0), Function0<Any?> {

    override fun invoke(): Any? = when (caseIndex) {
        // The result is returned as Any?, so callers cast it to the type they expect.
        0 -> owner.moduleDescriptor.builtIns.anyType
        else -> with(owner.moduleDescriptor.builtIns) {
            // The nested annotation carries an empty text argument and an empty array argument,
            // whose element type comes from a BuiltinsTypeLambda over the same built-ins.
            val nestedAnnotation =
                BuiltInAnnotation(
                    this,
                    KnownNames.nestedAnnotation,
                    mapOf(
                        Pair(
                            AnnotationParameterNames.textName,
                            StringConstant("")
                        ),
                        Pair(
                            AnnotationParameterNames.listName,
                            ArrayConstant(
                                emptyList(),
                                BuiltinsTypeLambda(this, 21)
                            )
                        )
                    )
                )
            // Marks members that are only partly supported.
            val annotations = listOf(
                BuiltInAnnotation(
                    this,
                    KnownNames.warningAnnotation,
                    mapOf(
                        Pair(
                            AnnotationParameterNames.messageName,
                            StringConstant("This member is not fully supported by Kotlin compiler, so it may be absent or have different signature in next major version")
                        ),
                        Pair(
                            AnnotationParameterNames.nestedName,
                            AnnotationConstant(nestedAnnotation)
                        ),
                        Pair(
                            AnnotationParameterNames.levelName,
                            EnumConstant(
                                ClassRef.topLevel(KnownNames.levelEnum),
                                Identifier.of("WARNING")
                            )
                        )
                    )
                )
            )
            // The list above always has one element, so the AnnotationList branch is the one
            // taken.
            if (annotations.isEmpty()) EmptyAnnotations.INSTANCE else AnnotationList(annotations, 0)
        }
    }
}
