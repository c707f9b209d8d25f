/*
 * Implements FunctionFilter over a JavaClass. Methods and fields that pass ownerFilter are indexed
 * by name once, at construction. The name sets are rebuilt from the class on each call, in the
 * order jClass lists them.
 */
package app.melvetor

import app.javamodel.JavaClass
import app.javamodel.JavaMethod
import app.names.Name

class LazyMemberScope(
    private val jClass: JavaClass,
    private val ownerFilter: (Any) -> Boolean
): FunctionFilter {
    /**
     * Adapts ownerFilter to the JavaMethod type that the method filter expects.
     */
    private val functionFilter = { m: JavaMethod -> ownerFilter(m) }

    private val functionsByName =
        jClass
            .methods
            .asSequence()
            .filter(functionFilter)
            .groupBy { it.name }

    private val propertiesByName =
        jClass
            .fields
            .asSequence()
            .filter(ownerFilter)
            .associateBy { it.name }

    private val typeAliasesByName = mutableMapOf<Name, Any?>()

    override fun getMethodNames(): Set<Name> {
        return jClass
            .methods
            .asSequence()
            .filter(functionFilter)
            .mapTo(LinkedHashSet()) { it.name }
    }

    override fun findTypeAlias(name: Name) {
        typeAliasesByName[name]
    }

    /**
     * An unknown name returns an empty list, not null.
     */
    override fun findMethodsByName(name: Name): Collection<JavaMethod> = functionsByName[name] ?: emptyList()

    override fun findFieldByName(name: Name) = propertiesByName[name]

    override fun getTypeAliasNames() = typeAliasesByName.keys

    override fun getFieldNames(): Set<Name> =
        jClass
            .fields
            .asSequence()
            .filter(ownerFilter)
            .mapTo(LinkedHashSet()) { it.name }
}
