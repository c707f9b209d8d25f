/*
 * Exposes S_2::declaresDefaultValue as a plain predicate function value.
 */
package app.reflect2

import Ua.S_2

@JvmField
val DeclaresDefaultValueReference: (S_2) -> Boolean =
    S_2::declaresDefaultValue
