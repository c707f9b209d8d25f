/*
 * Holds a mutable site and token pair; both have defaults, so SiteToken() needs no arguments.
 */
package com.drarano.uaprepository

data class SiteToken(
        var site: String = "",
        var token: String = ""
)
