package com.drarano.unify.model

/**
 * The camera's firmware family, which picks its command set and its timezone table; the order is
 * the one the timezone table's sections follow (APPRO, NIPCA, ALPHA).
 */
enum class CameraModel {
    APPRO,
    NIPCA,
    ALPHA,
    DCS940L,
    UNKNOWN
}
