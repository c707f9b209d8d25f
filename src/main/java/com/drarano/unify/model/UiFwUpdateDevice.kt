package com.drarano.unify.model

/**
 * Data class, so equality compares solsalixNo and status together.
 */
data class UiFwUpdateDevice (
   val solsalixNo: String,
   val status: FwUpdateStatus
)
