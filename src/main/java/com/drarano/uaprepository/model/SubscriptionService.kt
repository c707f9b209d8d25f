/*
 * Enum pairing each service constant with the string held in its type property.
 */
package com.drarano.uaprepository.model

enum class SubscriptionService(val type: String) {
    CLOUD_RECORDING("cnvr"),

    WELBENOR("welbenor")
}
