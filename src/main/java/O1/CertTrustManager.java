package O1;

import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;

import javax.net.ssl.X509TrustManager;

import app.device2.ClientConfig;

/**
 * Trusts a certificate chain when each certificate is signed by the next one up to a certificate that
 * is, or is signed by, one of the session's root or device CA certificates.
 */
public final class CertTrustManager implements X509TrustManager {
	public final ClientConfig session;

	public CertTrustManager(ClientConfig session) {
		this.session = session;
	}

	@Override
	public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
		checkServerTrusted(chain, authType);
	}

	@Override
	public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
		if (chain != null) {
			for (int i = 0; i < chain.length; i++) {
				X509Certificate cert = chain[i];
				for (X509Certificate root : getAcceptedIssuers()) {
					if (cert.equals(root)) {
						return;
					}
					try {
						cert.verify(root.getPublicKey());
						return;
					} catch (Exception e) {
						// not signed by this root: try the next one
					}
				}
				if (i + 1 >= chain.length) {
					break;
				}
				try {
					cert.verify(chain[i + 1].getPublicKey());
				} catch (Exception e) {
					break;
				}
			}
		}
		throw new CertificateException("no trusted certificate in the chain");
	}

	@Override
	public X509Certificate[] getAcceptedIssuers() {
		ArrayList<X509Certificate> roots = new ArrayList<>();
		for (Certificate cert : new Certificate[]{session.certR1, session.certR3, session.certR6, session.deviceCaCert}) {
			if (cert instanceof X509Certificate) {
				roots.add((X509Certificate) cert);
			}
		}
		return roots.toArray(new X509Certificate[0]);
	}
}
