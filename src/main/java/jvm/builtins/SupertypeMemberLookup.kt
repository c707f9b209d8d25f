package jvm.builtins

import lookup.LookupOrigin

import names.Identifier

import scopes.Scope

import kotlin.jvm.internal.Lambda

/** Looks [fqName] up in a scope, either directly or among supertype members. */
class SupertypeMemberLookup(
    val fqName: Identifier,
    val caseIndex: Int
) :
    Lambda<Any?>(1), Function1<Any?, Any?> {

    /**
     * p1 must be a Scope. Case 0 searches fqName directly and any other index searches supertype
     * members, each under its own lookup origin.
     */
    override fun invoke(p1: Any?): Any? = when (caseIndex) {
        0 -> (p1 as Scope).lookupByName(fqName, LookupOrigin.FROM_BUILTINS)
        else -> (p1 as Scope).lookupMembers(fqName, LookupOrigin.WHEN_GET_SUPER_MEMBERS)
    }


}
