// Stand-in for us.zoom.video_sdk.CertificateUtil of the Zoom Video SDK, which the repo's copy of the SDK's
// internal layer (src/main/java/us) calls but does not hold; written from those callers: X.509
// certificates: one read from DER bytes, and a server chain checked against the device's trusted
// certificates (0 when trusted, -2 when not, -5 when unreadable).
package us.zoom.video_sdk;

import java.io.ByteArrayInputStream;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public final class CertificateUtil {
    private CertificateUtil() {
    }

    public static X509Certificate createCertificateFromBytes(byte[] bytes) throws CertificateException, NoSuchAlgorithmException {
        CertificateFactory factory = CertificateFactory.getInstance("X.509");
        return (X509Certificate) factory.generateCertificate(new ByteArrayInputStream(bytes));
    }

    public static int verifyServerCertificates(byte[][] certChain, String authType, String host) throws KeyStoreException, NoSuchAlgorithmException {
        X509Certificate[] chain = new X509Certificate[certChain.length];
        try {
            for (int i = 0; i < certChain.length; i++) {
                chain[i] = createCertificateFromBytes(certChain[i]);
            }
        } catch (CertificateException e) {
            return -5;
        }
        TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        factory.init((KeyStore) null);
        for (TrustManager manager : factory.getTrustManagers()) {
            if (manager instanceof X509TrustManager) {
                try {
                    ((X509TrustManager) manager).checkServerTrusted(chain, authType);
                    return 0;
                } catch (CertificateException e) {
                    return -2;
                }
            }
        }
        return -2;
    }
}
