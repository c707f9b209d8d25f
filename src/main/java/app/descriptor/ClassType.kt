/*
 * Wraps a ClassDescriptor as a TypedValue. Its default type, equality, hash code and text all come
 * from that descriptor, so two wrappers of equal descriptors are equal and hash alike.
 */
package app.descriptor

import descriptors.ClassDescriptor
import types.KotlinType

class ClassType(
    val classDescriptor: ClassDescriptor
) : TypedValue {
    override fun getDefaultType(): KotlinType {
        return classDescriptor.defaultType
    }

    override fun equals(other: Any?): Boolean {
        val type = other as? ClassType ?: return false
        return classDescriptor == type.classDescriptor
    }

    override fun hashCode(): Int {
        return classDescriptor.hashCode()
    }

    override fun toString(): String {
        return "Class{" + classDescriptor.defaultType + "}"
    }
}
