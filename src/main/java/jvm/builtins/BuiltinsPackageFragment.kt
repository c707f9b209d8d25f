/*
 * Package fragment for a module and qualified name whose static scope holds nothing.
 */
package jvm.builtins

import descriptors.ModuleInfo

import descriptors.impl.PackageFragmentBase

import names.QualifiedName

import scopes.EmptyScope
import scopes.Scope

/** Package fragment whose scope is always empty. */
class BuiltinsPackageFragment(module: ModuleInfo, fqName: QualifiedName, val kind: Int) :
    PackageFragmentBase(module, fqName) {
    /**
     * Kind 0 and every other kind return the same shared empty scope.
     */
    override fun getStaticScope(): Scope = when (kind) {
        0 -> EmptyScope.INSTANCE
        else -> EmptyScope.INSTANCE

    }
}
