package com.drarano.uaprepository.model

import L9.o_2

/**
 * Built without subs, this holds an empty list rather than null.
 */
data class ProcessReceipt(@field:o_2(name = "subs") val subs: List<String> = listOf())
