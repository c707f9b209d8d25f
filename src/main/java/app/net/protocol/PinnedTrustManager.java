/*
 * Checks server certificates by public-key pinning against certificates held statically by
 * TlsSocketFactory. checkServerTrusted does anything only when strict is set, and the constructor
 * sets it to false. When strict is set, mode 0 tries the primary pin and then the secondary one,
 * while other modes try the fallback pin. A match needs a chain entry with the pin's public key
 * that verifies against that key and is currently valid. After the pin step, the entries are
 * checked in turn for validity and subject-name labels, and the method returns at the first entry
 * whose labels match. If none matches, it throws.
 */
package app.net.protocol;

import android.util.Log;

import java.security.cert.CertificateException;
import java.security.cert.CertificateExpiredException;
import java.security.cert.CertificateNotYetValidException;
import java.security.cert.X509Certificate;

import javax.net.SocketFactory;
import javax.net.ssl.X509TrustManager;

public final class PinnedTrustManager implements X509TrustManager {
    public final int mode;
    /**
     * Cast to TlsSocketFactory for log tags, so with strict on, a factory of another type fails
     * with ClassCastException.
     */
    public final SocketFactory factory;
    /**
     * Gates every server check. The constructor sets it to false.
     */
    public final boolean strict;

    public PinnedTrustManager(SocketFactory factory, int mode) {
        this.mode = mode;
        this.factory=factory;
        this.strict =false;
    }

    private final void checkPrimaryPin(X509Certificate[] chain, String authType){
    }

    private final void checkBackupPin(X509Certificate[] chain, String authType){

    }

    /**
     * The switch has no effect, so any client chain passes without an exception.
     */
    @Override
    public final void checkClientTrusted(X509Certificate[] chain, String authType){
        switch (this.mode){
            case 0:
            case 1:
        }
    }

    /**
     * With strict off, both branches just break, so the chain is accepted without checks.
     */
    @Override
    public final void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        switch (this.mode){
            case 0:
                if(this.strict) {
                    boolean pinMatched;

                    // Set when some chain entry matches a pinned certificate. Without a match, the
                    // checks below throw.
                    pinMatched = false;
                    TlsSocketFactory socketFactory = (TlsSocketFactory) factory;
                    if (TlsSocketFactory.primaryCertificate != null) {
                        for (int i = 0; i < chain.length; i++) {
                            // If verify or checkValidity throws for an entry, the exception is
                            // printed and the search moves on to the next entry.
                            try {
                                if (TlsSocketFactory.primaryCertificate.getPublicKey().equals(chain[i].getPublicKey())) {
                                    chain[i].verify(TlsSocketFactory.primaryCertificate.getPublicKey());
                                    chain[i].checkValidity();
                                    Log.d(socketFactory.factoryName, "c1 checkd");
                                    pinMatched = true;
                                    break;
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }


                    // The secondary pin is tried only when the primary is null or found no
                    // matching entry.
                    if (!pinMatched && TlsSocketFactory.secondaryCertificate != null) {
                        for (int i = 0; i < chain.length; i++) {
                            try {
                                if (TlsSocketFactory.secondaryCertificate.getPublicKey().equals(chain[i].getPublicKey())) {
                                    chain[i].verify(TlsSocketFactory.secondaryCertificate.getPublicKey());
                                    chain[i].checkValidity();
                                    Log.d(((TlsSocketFactory) factory).factoryName, "c2 checkd");
                                    pinMatched = true;
                                    break;
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                    }

                    boolean trusted;
                    if (pinMatched == true)
                        trusted = true;
                    else
                        trusted = false;

                    if (!trusted) {
                        Log.e(((TlsSocketFactory) factory).factoryName, "Certificate of server was different than expected signing certificate");
                        throw new CertificateException("Certificate of server was different than expected signing certificate");
                    } else {
                        // Entries are checked in order, and the method returns at the first entry
                        // whose name matches, so later entries are not checked for validity.
                        // Expiry and not-yet-valid errors are rethrown as the same types with the
                        // same message.
                        for (int i = 0; i < chain.length; ++i) {
                            try {
                                chain[i].checkValidity();
                            } catch (CertificateExpiredException e) {
                                Log.e(((TlsSocketFactory) factory).factoryName, "CertificateExpiredException");
                                throw new CertificateExpiredException(e.getMessage());
                            } catch (CertificateNotYetValidException e) {
                                Log.e(((TlsSocketFactory) factory).factoryName, "CertificateNotYetValidException");
                                throw new CertificateNotYetValidException(e.getMessage());
                            }

                            chain[i].getExtendedKeyUsage();
                            chain[i].getSubjectDN();
                            // The subject name in RFC 2253 form is split at commas and at =, and
                            // the value it yields is then split into dot-separated labels for
                            // comparison.
                            String info = chain[i].getSubjectX500Principal().getName();

                            String[] CN = info.split(",");

                            String commonName = "";
                            int count = CN.length;
                            for (int j = 0; j < count; j++) {
                                String part = CN[j];
                                if (part.contains("")) {
                                    String val = part.trim().split("=")[1];
                                    if(val != null) {
                                        commonName = val.trim();
                                        break;
                                    }
                                }
                            }

                            // Accept the chain as soon as one subject name matches the expected domain
                            String strArr[] = commonName.split("\\.");
                            // At least three labels are needed, as in a.b.c. The last labels are
                            // then compared with fixed strings.
                            if(strArr.length > 2) {
                                if(strArr[strArr.length - 1].equals("")) {
                                    if (strArr[strArr.length - 2].equals("solsalix")) {
                                        return;
                                    }
                                } else if(strArr[strArr.length - 1].equals("")) {
                                    if (strArr[strArr.length - 2].equals("net")) {
                                        if (strArr[strArr.length - 3].equals("solsalix")) {
                                            return;
                                        }
                                    }
                                }
                            }

                        }

                        // No entry's name matched. This failure uses the expired-certificate
                        // exception type.
                        throw new CertificateExpiredException("Certificate does not match.");
                    }
                }
                break;
            default:
               if(this.strict) {
                   // A null fallback certificate skips pinning and goes straight to the per-entry
                   // checks.
                   if (TlsSocketFactory.fallbackCertificate != null) {
                       boolean pinMatched = false;
                       for (int i = 0; i < chain.length; i++) {
                           try {
                               if (TlsSocketFactory.fallbackCertificate.getPublicKey().equals(chain[i].getPublicKey())) {
                                   chain[i].verify(TlsSocketFactory.fallbackCertificate.getPublicKey());
                                   chain[i].checkValidity();
                                   String factoryName = ((TlsSocketFactory) this.factory).factoryName;
                                   pinMatched = true;
                                   break;
                               }
                           } catch (Exception e) {
                               e.printStackTrace();
                           }
                       }

                       // A set fallback certificate with no matching entry rejects the chain.
                       if (!pinMatched) {
                           throw new CertificateException("Certificate of server was different than expected signing certificate");
                       }
                   }

                   // Same per-entry validity and name checks as in mode 0. It returns at the first
                   // match, and later entries are left unchecked.
                   for (int i = 0; i < chain.length; ++i) {
                       try {
                           chain[i].checkValidity();
                       } catch (CertificateExpiredException e) {
                           e.getMessage();
                           throw new CertificateExpiredException(e.getMessage());
                       } catch (CertificateNotYetValidException e) {
                           e.getMessage();
                           throw new CertificateNotYetValidException(e.getMessage());
                       }

                       chain[i].getExtendedKeyUsage();
                       chain[i].getSubjectDN();
                       String info = chain[i].getSubjectX500Principal().getName();

                       String[] CN = info.split(",");

                       String commonName = "";
                       int count = CN.length;
                       for (int j = 0; j < count; j++) {
                           String part = CN[j];
                           if (part.contains("")) {
                               String val = part.trim().split("=")[1];
                               if(val != null) {
                                   commonName = val.trim();
                                   break;
                               }
                           }
                       }

                       String strArr[] = commonName.split("\\.");
                       if(strArr.length > 2) {
                           if(strArr[strArr.length - 1].equals("")) {
                               if (strArr[strArr.length - 2].equals("solsalix")) {
                                   return;
                               }
                           } else if(strArr[strArr.length - 1].equals("")) {
                               if (strArr[strArr.length - 2].equals("net")) {
                                   if (strArr[strArr.length - 3].equals("solsalix")) {
                                       return;
                                   }
                               }
                           }
                       }

                   }

                   // No entry's name matched the expected labels.
                   throw new CertificateException("Certificate does not match.");
               }
               break;
        }
    }

    /**
     * Returns null for every mode; the switch has no effect.
     */
    @Override
    public final X509Certificate[] getAcceptedIssuers(){
        switch (this.mode){
            case 0:
            case 1:
        }

        return null;
    }
}
