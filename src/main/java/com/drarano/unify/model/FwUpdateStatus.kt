/*
 * Firmware update progress states, from no update through downloading and installing to completed.
 */
package com.drarano.unify.model

enum class FwUpdateStatus {
    None,
    Downloading,
    Installing,
    Completed,
}
