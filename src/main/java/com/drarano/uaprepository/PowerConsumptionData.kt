/*
 * Pairs a Long timestamp with a Double reading as one sample.
 */
package com.drarano.uaprepository

data class PowerConsumptionData(val timestamp:Long, val value:Double)
