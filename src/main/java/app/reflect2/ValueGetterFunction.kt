/*
 * Exposes the k_4 call on a j_2 as a function value.
 */
package app.reflect2

import Ra.j_2

@JvmField
val ValueGetterFunction: (j_2) -> Any? =
    { it.k_4() }
