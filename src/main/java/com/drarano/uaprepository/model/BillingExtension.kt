package com.drarano.uaprepository.model

import L9.o_2

/**
 * All parameters have defaults, so a no-argument instance is valid.
 */
data class BillingExtension(
    @o_2(name = "created_date")
    val createdDate: Int = 0,
    @o_2(name = "extension_period")
    val extensionPeriod: Int = 0,
    @o_2(name = "id")
    val id: Int = 0,
    @o_2(name = "sku")
    val sku: Sku = Sku(),
    @o_2(name = "state")
    val state: Int = 0
)
