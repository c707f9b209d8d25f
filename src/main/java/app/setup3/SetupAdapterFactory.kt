package app.setup3

import serialization.AdapterConfig
import json.JsonParser
import com.drarano.unify.ui.setup.SetupWiFiInfoEncryptionAdapter
import com.drarano.unify.ui.setup.SetupWiFiInfoModeAdapter
import com.drarano.unify.ui.setup.SetupWiFiInfoSecurityAdapter

/**
 * Supplier selected by id. Ids 0 to 5 return Unit. Any other id, as used by PARSER_FACTORY, builds
 * a new JsonParser on every call.
 */
class SetupAdapterFactory(private val id: Int) : Function0<Any> {
    override fun invoke(): Any {
        return when(id) {
            0 -> Unit
            1 -> Unit
            2 -> Unit
            3 -> Unit
            4 -> Unit
            5 -> Unit
            else -> {
                val config = AdapterConfig(1)
                // The three Wi-Fi info adapters are registered in mode, security, encryption
                // order.
                config.add(SetupWiFiInfoModeAdapter())
                config.add(SetupWiFiInfoSecurityAdapter())
                config.add(SetupWiFiInfoEncryptionAdapter())
                JsonParser(config)
            }
        }
    }

    companion object {
        val NO_OP_FIRST = SetupAdapterFactory(0)
        val NO_OP_SECOND = SetupAdapterFactory(1)
        val NO_OP_THIRD = SetupAdapterFactory(2)
        val NO_OP_FOURTH = SetupAdapterFactory(3)
        val NO_OP_FIFTH = SetupAdapterFactory(4)
        val NO_OP_SIXTH = SetupAdapterFactory(5)
        val PARSER_FACTORY = SetupAdapterFactory(6)
    }
}
