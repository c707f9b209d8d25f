/*
 * Returns the socket factory of Repository.sslContext, reading that property again on every call.
 */
package com.drarano.uaprepository

import javax.net.ssl.SSLSocketFactory

private object SslSocketFactoryProvider : () -> SSLSocketFactory {
    override fun invoke(): SSLSocketFactory {
        return Repository.sslContext.socketFactory
    }
}
