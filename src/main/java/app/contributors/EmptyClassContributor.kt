/*
 * Provides a contributor whose lookups all yield empty collections, so the constructor's kind
 * affects only member filtering. The companion holds four shared instances.
 */
package app.contributors

import app.annotations.Annotated
import app.descriptors.ClassDescriptor
import app.naming.Name

/**
 * Returns no contributions; as a member filter, kind 1 accepts everything and the other kinds
 * reject members annotated with [FilterAnnotations.EXCLUDED_ANNOTATION].
 */
class EmptyClassContributor(@JvmField val kind: Int) : ClassContributor, MemberFilter {

    override fun getContributions(classDescriptor: ClassDescriptor): Collection<Nothing> = emptyList()

    override fun getContributionsByName(name: Name, classDescriptor: ClassDescriptor): Collection<Nothing> =
        emptyList()

    override fun accepts(classDescriptor: ClassDescriptor, annotated: Annotated): Boolean {
        // Only kind 1 (ACCEPT_ALL) skips the annotation check. Kinds 0, 2 and 3 filter the same
        // way, so INSTANCE, SKIP_MARKED and EMPTY behave alike and differ only in their stored
        // kind value.
        when (kind) {
            1 -> return true
            else -> return !annotated.annotations.hasAnnotation(FilterAnnotations.EXCLUDED_ANNOTATION)
        }
    }

    override fun getExtraContributions(classDescriptor: ClassDescriptor): Collection<Nothing> = emptyList()

    override fun getAdditionalContributions(classDescriptor: ClassDescriptor): Collection<Nothing> = emptyList()

    companion object {
        @JvmField
        val INSTANCE = EmptyClassContributor(0)

        @JvmField
        val ACCEPT_ALL = EmptyClassContributor(1)

        @JvmField
        val SKIP_MARKED = EmptyClassContributor(2)

        @JvmField
        val EMPTY = EmptyClassContributor(3)
    }
}
