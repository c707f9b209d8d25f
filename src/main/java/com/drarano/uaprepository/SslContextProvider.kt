package com.drarano.uaprepository

import java.security.SecureRandom
import javax.net.ssl.SSLContext

private object SslContextProvider : () -> SSLContext {
    override fun invoke(): SSLContext {
        return {
            // A new context is built on every invoke; callers that want one shared instance must
            // keep it themselves.
            SSLContext.getInstance("TLS").apply {
                // null trust managers fall back to the platform's default certificate checks
                init(null, null, SecureRandom())
            }
        }.invoke()
    }
}
