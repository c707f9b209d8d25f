package com.drarano.uaprepository.model

import L9.v_2

/**
 * Runtime retention keeps this annotation readable through reflection while running.
 */
@v_2
@Retention(AnnotationRetention.RUNTIME)
annotation class IntType
