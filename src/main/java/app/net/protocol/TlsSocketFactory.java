/*
 * Builds TLS client sockets from an SSLContext whose single trust manager is a PinnedTrustManager,
 * then widens each new socket's enabled protocols and cipher suites. createSslSocketFactory must
 * run first, because it fills sslContext and every createSocket overload reads it. The mode chosen
 * at construction picks the branch in both places. Mode 0 uses PinnedTrustManager mode 0 and
 * upgradeSocketProtocols, and any other value uses mode 1 and upgradeSocketProtocolsAlt. The three
 * static certificates are shared by all instances, and building a factory clears the ones
 * belonging to its mode.
 */
package app.net.protocol;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;

import javax.net.SocketFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

public final class TlsSocketFactory extends SocketFactory {
    /**
     * Static and shared by every instance; mode 0 factories reset this and secondaryCertificate to
     * null each time createSslSocketFactory runs.
     */
    public static Certificate primaryCertificate;
    public static Certificate secondaryCertificate;
    /**
     * Reset to null by createSslSocketFactory whenever mode is anything other than 0.
     */
    public static Certificate fallbackCertificate;
    /**
     * Only 0 is treated specially; every other value, negatives included, takes the default
     * branch.
     */
    public final int mode;
    /**
     * Stays null until createSslSocketFactory runs, and each call there replaces it with a new
     * context.
     */
    public SSLContext sslContext = null;
    public final String factoryName;

    public TlsSocketFactory(int mode) {
        super();
        this.mode = mode;
        factoryName = "MySSLSocketFactory";
    }

    @Override
    public final Socket createSocket(String host, int port) throws IOException {
        // Both branches open the socket through sslContext, so it must already be set. An
        // exception from the upgrade step is printed, and the socket is returned as the underlying
        // factory made it, without the added protocols. Connection errors from createSocket itself
        // still propagate as IOException.
        switch (mode) {
            case 0:
                SSLSocket socket = (SSLSocket) sslContext.getSocketFactory().createSocket(host, port);
                try {
                    socket = upgradeSocketProtocols(socket);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return socket;
            default:
                SSLSocket altSocket = (SSLSocket) sslContext.getSocketFactory().createSocket(host, port);
                try {
                    altSocket = upgradeSocketProtocolsAlt(altSocket);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return altSocket;
        }
    }

    @Override
    public final Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException {
        // Same branching as createSocket(String, int); the local bind address and port are passed
        // through unchanged.
        switch (mode) {
            case 0:
                SSLSocket socket = (SSLSocket) sslContext.getSocketFactory().createSocket(host, port, localHost, localPort);
                try {
                    socket = upgradeSocketProtocols(socket);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return socket;
            default:
                SSLSocket altSocket = (SSLSocket) sslContext.getSocketFactory().createSocket(host, port, localHost, localPort);
                try {
                    altSocket = upgradeSocketProtocolsAlt(altSocket);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return altSocket;
        }
    }

    @Override
    public final Socket createSocket(InetAddress address, int port) throws IOException {
        // Same branching as the host-name overloads, but the peer is given as an already resolved
        // InetAddress.
        switch (mode) {
            case 0:
                SSLSocket socket = (SSLSocket) sslContext.getSocketFactory().createSocket(address, port);
                try {
                    socket = upgradeSocketProtocols(socket);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return socket;
            default:
                SSLSocket altSocket = (SSLSocket) sslContext.getSocketFactory().createSocket(address, port);
                try {
                    altSocket = upgradeSocketProtocolsAlt(altSocket);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return altSocket;
        }
    }

    @Override
    public final Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException {
        // Same branching again, with both the peer address and the local bind address passed
        // straight to the underlying factory.
        switch (mode) {
            case 0:
                SSLSocket socket = (SSLSocket) sslContext.getSocketFactory().createSocket(address, port, localAddress, localPort);
                try {
                    socket = upgradeSocketProtocols(socket);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return socket;
            default:
                SSLSocket altSocket = (SSLSocket) sslContext.getSocketFactory().createSocket(address, port, localAddress, localPort);
                try {
                    altSocket = upgradeSocketProtocolsAlt(altSocket);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return altSocket;
        }
    }

    // Enables the listed protocols and cipher suites that the socket supports but has not enabled yet.
    public static SSLSocket upgradeSocketProtocols(SSLSocket socket) {
        // A null socket comes back as null with no work done.
        if (socket != null) {
            // Only these two protocols and two suites are ever added; whatever the socket already
            // enables is kept.
            String[] supportedProtocols = {"TLSv1.1", "TLSv1.2"};
            String[] supportedCipherSuites = {"TLS_ECDHE_RSA_WITH_AES_128_CBC_SHA", "TLS_ECDHE_RSA_WITH_AES_256_CBC_SHA"};

            // Copied into lists so contains and add can be used; the socket itself is not changed
            // until the final setters.
            ArrayList socketProtocols = new ArrayList<>(Arrays.asList(socket.getSupportedProtocols()));
            ArrayList socketCipherSuites = new ArrayList<>(Arrays.asList(socket.getSupportedCipherSuites()));
            ArrayList enabledProtocols = new ArrayList<>(Arrays.asList(socket.getEnabledProtocols()));
            ArrayList enabledCiphers = new ArrayList<>(Arrays.asList(socket.getEnabledCipherSuites()));
            ArrayList protocolsToAdd = new ArrayList();
            ArrayList ciphersToAdd = new ArrayList();
            int isSupportedProtocol = 0;
            int isSupportedCipher = 0;

            // The counter reaches 2 only on the second pass, so this returns the socket unchanged
            // exactly when TLSv1.2 is not supported; a missing TLSv1.1 alone does not stop the
            // method.
            for (int i2 = 0; i2 < 2; i2++) {
                String protocol = supportedProtocols[i2];
                isSupportedProtocol++;
                if (!socketProtocols.contains(protocol) && isSupportedProtocol == 2) {
                    return socket;
                }
            }
            int cipherIndex = 0;
            // Same check for suites: the socket is returned unchanged only when the second listed
            // suite, the AES 256 one, is unsupported.
            for (int i4 = 0; i4 < 2; i4++) {
                String cipherSuite = supportedCipherSuites[i4];
                isSupportedCipher++;
                if (!socketCipherSuites.contains(cipherSuite) && isSupportedCipher == 2) {
                    return socket;
                }
            }
            // Collects each listed protocol that is supported but not yet enabled, so no entry is
            // ever duplicated.
            for (int i5 = 0; i5 < 2; i5++) {
                if (socketProtocols.contains(supportedProtocols[i5]) && !enabledProtocols.contains(supportedProtocols[i5])) {
                    protocolsToAdd.add(supportedProtocols[i5]);
                }
            }
            // Same selection for cipher suites, indexed by cipherIndex, which was set to 0 before
            // the checks above.
            while (cipherIndex < 2) {
                if (socketCipherSuites.contains(supportedCipherSuites[cipherIndex]) && !enabledCiphers.contains(supportedCipherSuites[cipherIndex])) {
                    ciphersToAdd.add(supportedCipherSuites[cipherIndex]);
                }
                cipherIndex++;
            }
            // New entries go after the existing enabled ones, whose order is kept. For example,
            // supported {TLSv1, TLSv1.1, TLSv1.2} with only TLSv1 enabled ends as {TLSv1, TLSv1.1,
            // TLSv1.2}.
            Iterator protocolIterator = protocolsToAdd.iterator();
            while (protocolIterator.hasNext()) {
                enabledProtocols.add((String) protocolIterator.next());
            }
            Iterator cipherIterator = ciphersToAdd.iterator();
            while (cipherIterator.hasNext()) {
                enabledCiphers.add((String) cipherIterator.next());
            }
            // The setters run even when nothing was added, and then they write back the same
            // lists.
            String[] enabledProtocolsArray = new String[enabledProtocols.size()];
            socket.setEnabledProtocols((String[]) enabledProtocols.toArray(enabledProtocolsArray));
            String[] enabledCiphersArray = new String[enabledCiphers.size()];
            socket.setEnabledCipherSuites((String[]) enabledCiphers.toArray(enabledCiphersArray));
        }
        return socket;
    }

    /**
     * Performs the same null check, early returns and additions as upgradeSocketProtocols; this is
     * the variant used when mode is not 0.
     */
    public static SSLSocket upgradeSocketProtocolsAlt(SSLSocket socket) {
        if (socket != null) {
            String[] supportedProtocols = {"TLSv1.1", "TLSv1.2"};
            String[] supportedCipherSuites = {"TLS_ECDHE_RSA_WITH_AES_128_CBC_SHA", "TLS_ECDHE_RSA_WITH_AES_256_CBC_SHA"};

            ArrayList socketProtocols = new ArrayList<>(Arrays.asList(socket.getSupportedProtocols()));
            ArrayList socketCipherSuites = new ArrayList<>(Arrays.asList(socket.getSupportedCipherSuites()));
            ArrayList enabledProtocols = new ArrayList<>(Arrays.asList(socket.getEnabledProtocols()));
            ArrayList enabledCiphers = new ArrayList<>(Arrays.asList(socket.getEnabledCipherSuites()));
            ArrayList protocolsToAdd = new ArrayList();
            ArrayList ciphersToAdd = new ArrayList();
            int isSupportedProtocol = 0;
            int isSupportedCipher = 0;

            // As in the other method, only a missing TLSv1.2 or a missing AES 256 suite makes it
            // return the socket unchanged.
            for (int i2 = 0; i2 < 2; i2++) {
                String protocol = supportedProtocols[i2];
                isSupportedProtocol++;
                if (!socketProtocols.contains(protocol) && isSupportedProtocol == 2) {
                    return socket;
                }
            }
            int cipherIndex = 0;
            for (int i4 = 0; i4 < 2; i4++) {
                String cipherSuite = supportedCipherSuites[i4];
                isSupportedCipher++;
                if (!socketCipherSuites.contains(cipherSuite) && isSupportedCipher == 2) {
                    return socket;
                }
            }
            for (int i5 = 0; i5 < 2; i5++) {
                if (socketProtocols.contains(supportedProtocols[i5]) && !enabledProtocols.contains(supportedProtocols[i5])) {
                    protocolsToAdd.add(supportedProtocols[i5]);
                }
            }
            while (cipherIndex < 2) {
                if (socketCipherSuites.contains(supportedCipherSuites[cipherIndex]) && !enabledCiphers.contains(supportedCipherSuites[cipherIndex])) {
                    ciphersToAdd.add(supportedCipherSuites[cipherIndex]);
                }
                cipherIndex++;
            }
            Iterator protocolIterator = protocolsToAdd.iterator();
            while (protocolIterator.hasNext()) {
                enabledProtocols.add((String) protocolIterator.next());
            }
            Iterator cipherIterator = ciphersToAdd.iterator();
            while (cipherIterator.hasNext()) {
                enabledCiphers.add((String) cipherIterator.next());
            }
            String[] enabledProtocolsArray = new String[enabledProtocols.size()];
            socket.setEnabledProtocols((String[]) enabledProtocols.toArray(enabledProtocolsArray));
            String[] enabledCiphersArray = new String[enabledCiphers.size()];
            socket.setEnabledCipherSuites((String[]) enabledCiphers.toArray(enabledCiphersArray));
        }
        return socket;
    }

    /**
     * Creates a fresh TLS SSLContext with no key managers, one PinnedTrustManager tied to this
     * factory and the default random source. It stores the context in sslContext and returns that
     * context's socket factory. Calling it again replaces the context, so sockets created
     * afterwards use the new one.
     */
    public final SSLSocketFactory createSslSocketFactory() {
        switch (mode) {
            case 0:
                // Clears this mode's shared certificates before the new trust manager is created;
                // because the fields are static, other instances see the reset too.
                primaryCertificate = null;
                secondaryCertificate = null;
                TrustManager[] trustManagers = {new PinnedTrustManager(this, 0)};
                try {
                    // Initialization errors are only printed, and the method then still reads
                    // sslContext to return its socket factory.
                    this.sslContext = SSLContext.getInstance("TLS");
                    this.sslContext.init(null, trustManagers, null);
                } catch (NoSuchAlgorithmException e) {
                    e.printStackTrace();
                } catch (KeyManagementException e2) {
                    e2.printStackTrace();
                }
                return this.sslContext.getSocketFactory();
            default:
                // The default branch clears only fallbackCertificate and passes mode 1 to the
                // trust manager.
                fallbackCertificate = null;
                TrustManager[] trustManagers1 = {new PinnedTrustManager(this, 1)};
                try {
                    this.sslContext = SSLContext.getInstance("TLS");
                    this.sslContext.init(null, trustManagers1, null);
                } catch (NoSuchAlgorithmException e) {
                    e.printStackTrace();
                } catch (KeyManagementException e2) {
                    e2.printStackTrace();
                }
                return this.sslContext.getSocketFactory();
        }
    }
}
