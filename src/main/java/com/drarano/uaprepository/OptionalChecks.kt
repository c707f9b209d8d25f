package com.drarano.uaprepository

/** True when a value is held, as the subscription steps test a changed plan. */
fun Optional<*>.isNotEmpty() = data != null
