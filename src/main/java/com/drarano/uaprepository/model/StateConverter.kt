package com.drarano.uaprepository.model

import json.PresenterInterface

/**
 * Runtime retention keeps this marker readable through reflection while the app runs.
 */
@PresenterInterface
@Retention(AnnotationRetention.RUNTIME)
annotation class StateConverter
