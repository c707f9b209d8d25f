/*
 * Each mode carries a fixed integer code, either 1 or 2.
 */
package com.drarano.uaprepository.model

enum class WelbenorMode(val value: Int) {
    SELF_MONITORING(1),
    PROFESSIONAL(2)
}
