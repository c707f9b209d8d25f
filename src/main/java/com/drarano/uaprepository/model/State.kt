/*
 * Two states for an item: ACTIVE or EXPIRED.
 */
package com.drarano.uaprepository.model

enum class State {
    ACTIVE, EXPIRED
}
