/*
 * Turns repository Product records into flat UiProduct values for the UI layer. Identity, price,
 * type, channel and raw JSON are copied directly, and each product's settings fields are lifted to
 * top-level properties. The companion's fromProduct walks the input once and returns the results
 * in input order. The numeric settings.level is the only value translated rather than copied: it
 * becomes a UiSubscription.PlanLevel.
 */
package com.drarano.unify.model

import com.drarano.uaprepository.model.Product

/**
 * Every property has a default except price and level, so any direct construction must pass both.
 */
data class UiProduct(
    val code: String = "",
    val externalCode: String = "",
    val name: String = "",
    val price: Product.Price,
    val type: String = "",
    val mode: Int = 0,
    val intervalMultiplier: Int = 0,
    val interval: String = "",
    val space: Int = 0,
    val size: Int = 0,
    val maxDeviceCount: Int = 0,
    val token: Int = 0,
    val level: UiSubscription.PlanLevel,
    val maxFavoriteCount: Int = 0,
    val recap: Int = 0,
    val has_trial: Int = 0,
    val channel: Int = 0,
    val originalJson: String? = "",
) {

    companion object {

        /**
         * An empty input gives an empty list, and duplicate products are kept as separate entries.
         */
        fun fromProduct(product: List<Product>): List<UiProduct> {
            val uiProduct = mutableListOf<UiProduct>()
            product.forEach {
                uiProduct.add(
                    UiProduct(
                        code = it.code,
                        externalCode = it.externalCode,
                        name = it.name,
                        price = it.price,
                        type = it.type,
                        mode = it.settings.mode,
                        intervalMultiplier = it.settings.intervalMultiplier,
                        interval = it.settings.interval,
                        space = it.settings.space,
                        size = it.settings.size,
                        maxDeviceCount = it.settings.devices,
                        token = it.settings.token,
                        level = when (it.settings.level) {
                            // Codes 1, 2, 3, 5 and 6 map to named levels, and any other value
                            // falls to the else branch and becomes FREE_TRAIL; for example, level
                            // 4 gives FREE_TRAIL and level 6 gives PRO_PLUS.
                            1 -> UiSubscription.PlanLevel.BASIC
                            2 -> UiSubscription.PlanLevel.PREMIUM
                            3 -> UiSubscription.PlanLevel.PRO
                            5 -> UiSubscription.PlanLevel.LITE
                            6 -> UiSubscription.PlanLevel.PRO_PLUS
                            else -> UiSubscription.PlanLevel.FREE_TRAIL
                        },
                        maxFavoriteCount = it.settings.favorite,
                        recap = it.settings.recap,
                        has_trial = it.settings.has_trial,
                        channel = it.channel,
                        originalJson = it.originalJson
                    )
                )
            }
            // The mutable builder is returned as a read-only List with exactly one entry per input
            // product.
            return uiProduct
        }

    }

}
