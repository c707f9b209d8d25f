/*
 * Implements FunctionFilter with no members: every name set is empty, method lookup returns an
 * empty list, field lookup returns null, and type-alias lookup does nothing.
 */
package app.melvetor

import app.javamodel.JavaField
import app.javamodel.JavaMethod
import app.names.Name

object EmptyMemberScope : FunctionFilter {
    override fun getFieldNames(): Set<Name> = emptySet()

    override fun findMethodsByName(name: Name): Collection<JavaMethod> = emptyList()

    override fun findFieldByName(name: Name): JavaField? = null

    override fun findTypeAlias(name: Name): Unit = Unit

    override fun getMethodNames(): Set<Name> = emptySet()

    override fun getTypeAliasNames(): Set<Name> = emptySet()
}
