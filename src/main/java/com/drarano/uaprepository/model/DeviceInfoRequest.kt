package com.drarano.uaprepository.model

import L9.o_2

/**
 * DeviceInfo request model class
 */
data class DeviceInfoRequest(
    @o_2(name = "solsalix_id")
    var solsalixId: String = ""
)
