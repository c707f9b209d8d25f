/*
 * Assigns each channel name a fixed integer code: 0, 1 or 2.
 */
package com.drarano.uaprepository.model

enum class ProductChannel(val value: Int) {
    INTERNAL(0),
    IAP(1),
    STRIPE(2)
}
