/*
 * Turns repository Product records into UiProductWelbenor values. This narrower shape keeps
 * monitoring mode, interval data, location and device limits, channel and raw JSON. It reads no
 * level, token, storage or trial settings. fromProduct maps the input list in one pass and
 * preserves its order.
 */
package com.drarano.unify.model

import com.drarano.uaprepository.model.Product

/**
 * Only price has no default, so it must always be supplied.
 */
data class UiProductWelbenor(
    val code: String = "",
    val externalCode: String = "",
    val name: String = "",
    val price: Product.Price,
    val type: String = "",
    val monitoring_mode: Int = 0,
    val intervalMultiplier: Int = 0,
    val interval: String = "",
    val maxLocationCount: Int = 0,
    val maxDeviceCount: Int = 0,
    val channel: Int = 0,
    val originalJson: String? = "",
) {

    companion object {
        /**
         * An empty input yields an empty list, and duplicates are mapped one-for-one.
         */
        fun fromProduct(product: List<Product>): List<UiProductWelbenor> {
            val uiProduct = mutableListOf<UiProductWelbenor>()
            product.forEach {
                uiProduct.add(
                    UiProductWelbenor(
                        code = it.code,
                        externalCode = it.externalCode,
                        name = it.name,
                        price = it.price,
                        type = it.type,
                        monitoring_mode = it.settings.monitoring_mode,
                        intervalMultiplier = it.settings.intervalMultiplier,
                        interval = it.settings.interval,
                        maxLocationCount = it.settings.location,
                        maxDeviceCount = it.settings.devices,
                        channel = it.channel,
                        originalJson = it.originalJson
                    )
                )
            }
            return uiProduct
        }
    }
}
