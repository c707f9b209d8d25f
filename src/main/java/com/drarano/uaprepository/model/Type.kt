/*
 * Subscription kinds; SubscriptionAdapter writes them as codes 1 to 4, in declaration order.
 */
package com.drarano.uaprepository.model

enum class Type {
    PAID_PLAIN,
    FREE_TRIAL,
    PROMOTION,
    EXTENSION
}
