/*
 * Exception that carries a mutable url and sets no message or cause.
 */
package com.drarano.uaprepository.model

data class RedirectException(
    var url: String
) : Exception()
