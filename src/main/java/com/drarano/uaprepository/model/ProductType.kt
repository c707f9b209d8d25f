/*
 * Pairs each product type with its lowercase string code.
 */
package com.drarano.uaprepository.model

enum class ProductType(val value: String) {
    CNVR("cnvr"), WELBENOR("welbenor")
}
