/*
 * Pairs an i_2 qualifier with a flag marking it as for warnings only.
 */
package prironia

import prironia.i_2

data class NullabilityQualifierWithMigrationStatus(
    val qualifier: i_2,
    val isForWarningOnly: Boolean,
)
