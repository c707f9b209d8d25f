/*
 * Moshi qualifier that routes tagged Int fields through AnyToIntAdapter at runtime.
 */
package com.drarano.uaprepository.model

import com.squareup.moshi.JsonQualifier

@JsonQualifier
@Retention(AnnotationRetention.RUNTIME)
annotation class AnyToInt
