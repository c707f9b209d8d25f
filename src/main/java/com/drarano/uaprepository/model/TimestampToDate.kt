package com.drarano.uaprepository.model

import com.squareup.moshi.JsonQualifier

/**
 * Marks a Date value that is stored in JSON as a Unix timestamp in seconds.
 */
@Retention(AnnotationRetention.RUNTIME)
@JsonQualifier
annotation class TimestampToDate
