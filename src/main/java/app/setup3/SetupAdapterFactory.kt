package app.setup3

import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import com.drarano.unify.ui.setup.SetupWiFiInfoEncryptionAdapter
import com.drarano.unify.ui.setup.SetupWiFiInfoModeAdapter
import com.drarano.unify.ui.setup.SetupWiFiInfoSecurityAdapter

/**
 * Supplier selected by id. Ids 0 to 5 return Unit. Any other id, as used by PARSER_FACTORY, builds
 * a new Moshi on every call; Kotlin classes such as WifiSetupInfo go through KotlinJsonAdapterFactory.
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
                val config = Moshi.Builder()
                // The three Wi-Fi info adapters are registered in mode, security, encryption
                // order.
                config.add(SetupWiFiInfoModeAdapter())
                config.add(SetupWiFiInfoSecurityAdapter())
                config.add(SetupWiFiInfoEncryptionAdapter())
                config.addLast(KotlinJsonAdapterFactory()).build()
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
