package com.drarano.uaprepository.model

import L9.v_2

/**
 * Runtime retention keeps this marker visible to reflection while the app runs.
 */
@v_2
@Retention(AnnotationRetention.RUNTIME)
annotation class AnyToInt
