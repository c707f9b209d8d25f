/*
 * Lists two services, each paired with a fixed hyphenated code string.
 */
package com.drarano.uaprepository.model

enum class StripeService(val code: String) {
    WELBENOR_SELF_MONITOR("welbenor-advanced-self-monitoring"),
    WELBENOR_PROFESSIONAL_MONITOR("welbenor-professional-monitoring"),
}
