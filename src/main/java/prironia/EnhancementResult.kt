/*
 * Pairs a result of type tm with an h_2 value that may be null.
 */
package prironia

import Sa.h_2

data class EnhancementResult<out tm> (
    val result: tm,
    val enhancementAnnotations: h_2?,
)
