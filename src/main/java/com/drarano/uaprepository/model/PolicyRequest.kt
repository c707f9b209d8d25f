/*
 * Request model with one nullable string field, which is null by default.
 */
package com.drarano.uaprepository.model

data class PolicyRequest(val something: String? = null)
