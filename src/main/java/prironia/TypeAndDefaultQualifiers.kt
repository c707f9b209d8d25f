/*
 * Bundles a type with nullable default qualifiers, an optional type parameter and a
 * star-projection flag, with data-class equality.
 */
package prironia

import Hb.C_2
import qualifiers.DefaultQualifiers
import sorting.CameraSortTertiary

internal data class TypeAndDefaultQualifiers(
    val type: C_2 ,
    val defaultQualifiers: DefaultQualifiers? ,
    val typeParameterForArgument: CameraSortTertiary? ,
    val isFromStarProjection: Boolean ,
)
