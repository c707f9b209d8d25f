/*
 * Holds two shared AnnotationHolder instances, each built once from a u_2 constant on first
 * access.
 */
package prironia

import ab.u_2
import annotations.AnnotationHolder

object EnhancementAnnotations {
    val ENHANCED_NULLABILITY_ANNOTATIONS: AnnotationHolder = AnnotationHolder(u_2.ENHANCED_NULLABILITY_ANNOTATION)
    val ENHANCED_MUTABILITY_ANNOTATIONS: AnnotationHolder = AnnotationHolder(u_2.ENHANCED_MUTABILITY_ANNOTATION)
}
