/*
 * Moshi qualifier annotation, retained at runtime so Moshi can find it.
 */
package com.drarano.uaprepository.model

import com.squareup.moshi.JsonQualifier

@JsonQualifier
@Retention(AnnotationRetention.RUNTIME)
annotation class IntType
