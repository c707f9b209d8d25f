package com.drarano.uaprepository.model

import L9.o_2

data class JsonWrapper<out T>(@field:o_2(name = "data")var data: @UnsafeVariance T)
