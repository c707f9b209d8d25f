/*
 * Holds one mutable value of type T, which may itself be null.
 */
package com.drarano.uaprepository

data class Optional<T>(var data:T)
