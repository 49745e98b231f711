/*
 * Checks server certificate chains for the net components and turns each outcome into an
 * AndroidCertVerifyResult code. The three-argument entry points catch any Throwable and map it to
 * -1, so callers never see an exception. One of them hands the full check to CertificateUtil; the
 * other forwards to the revocation check. The revocation check parses the raw byte chain into
 * X509Certificate objects and treats the last certificate as the only trust anchor. It then runs a
 * PKIX validation with OCSP revocation enabled over the remaining certificates.
 */
package us.zoom.net;

import androidx.annotation.Nullable;

import java.security.InvalidAlgorithmParameterException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.Security;
import java.security.cert.CertPath;
import java.security.cert.CertPathValidator;
import java.security.cert.CertPathValidatorException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.PKIXCertPathValidatorResult;
import java.security.cert.PKIXParameters;
import java.security.cert.TrustAnchor;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import us.zoom.video_sdk.Strings;
import us.zoom.video_sdk.ZoomLog;
import us.zoom.video_sdk.CertificateUtil;

/**
 * <p>
 * This class implements net utilities required by the net components.
 * </p>
 */
class AndroidNetworkLibrary {
    private static final String TAG = "AndroidNetworkLibrary";

    /**
     * Checks the certificate chain for revocation; authType and host are not used.
     * @param certChain
     * @param authType
     * @param host
     * @return
     */
    public static AndroidCertVerifyResult verifyServerCertificateRevoked(
            byte[][] certChain, String authType, String host) {
        try {
            // Any exception from the overload, including the IllegalArgumentException for a null
            // or empty chain, is caught below and becomes -1.
            return verifyServerCertificateRevoked(certChain);
        } catch (Throwable e) {
            ZoomLog.error(TAG, e, "verifyServerCertificates exception");
            return new AndroidCertVerifyResult(-1);
        }
    }

    /**
     * @param certChain The bytes for the certificate chain we want to verify.
     * @param authType The authentication type (key exchange algorithm) for the certificate.
     * @param host The hostname of the server we want to verify.
     * @return Android certificate verification result code.
     */
    public static AndroidCertVerifyResult verifyServerCertificates(
            byte[][] certChain, String authType, String host) {
        try {
            // The int returned by CertificateUtil is wrapped unchanged; only a thrown Throwable
            // produces -1.
            return new AndroidCertVerifyResult(CertificateUtil.verifyServerCertificates(
                    certChain, authType, host));
        } catch (Throwable e) {
            ZoomLog.error(TAG, e, "verifyServerCertificates exception");
            return new AndroidCertVerifyResult(-1);
        }
    }

    /**
     * Validates the chain with OCSP revocation checking, using its last certificate as trust anchor.
     * Returns -5 for an unparsable chain, -7 for a revoked certificate and 0 otherwise.
     */
    public static AndroidCertVerifyResult verifyServerCertificateRevoked(@Nullable byte[][] bytes) throws KeyStoreException {
        // Rejects a null array, an empty array or a null first entry; through the three-argument
        // overload this surfaces as -1 rather than an exception.
        if (bytes == null || bytes.length == 0 || bytes[0] == null) {
            throw new IllegalArgumentException(Strings.newBuilder("Expected non-null and non-empty certificate chain passed as |certChain|. |certChain|=")
                    .append(Arrays.deepToString(bytes)).toString());
        } else {
            X509Certificate[] chain = new X509Certificate[bytes.length];

            try {
                for (int len = 0; len < bytes.length; len++) {
                    // Every entry must parse: one unparsable certificate makes the whole chain -5
                    // before any revocation check runs.
                    chain[len] = CertificateUtil.createCertificateFromBytes(bytes[len]);
                }
            } catch (CertificateException | NoSuchAlgorithmException e) {
                return new AndroidCertVerifyResult(-5);
            }

            // A single certificate would be its own anchor with an empty path, so it is reported
            // as 0 without validation.
            if (chain.length <= 1) {
                return new AndroidCertVerifyResult(0);
            } else {
                // The anchor is built from the last certificate with no name constraints; for a
                // chain of three, chain[2] is the anchor and chain[0] and chain[1] form the path.
                Set trustAnchors = Collections.singleton(new TrustAnchor(chain[chain.length - 1], null));
                CertificateFactory certificateFactory;
                try {
                    certificateFactory = CertificateFactory.getInstance("X.509");
                } catch (CertificateException e) {
                    ZoomLog.warn(TAG, e.getCause(), "CertificateException in X509Util");
                    // Every setup failure from here on returns 0 rather than an error code, so
                    // only parsing (-5) and revocation (-7) change the outcome.
                    return new AndroidCertVerifyResult(0);
                }

                List<X509Certificate> tmpList = new ArrayList();
                // The anchor is left out because a PKIX path lists certificates from the leaf up
                // to, but not including, the trust anchor.
                for (int i = 0; i < chain.length - 1; i++) {
                    tmpList.add(chain[i]);
                }

                CertPath certPath;
                try {
                    certPath = certificateFactory.generateCertPath(tmpList);
                } catch (CertificateException e) {
                    ZoomLog.warn(TAG, e.getCause(), "CertificateException in X509Util");
                    return new AndroidCertVerifyResult(0);
                }

                PKIXParameters pkixParameters;
                try {
                    pkixParameters = new PKIXParameters(trustAnchors);
                } catch (InvalidAlgorithmParameterException e) {
                    ZoomLog.warn(TAG, e.getCause(), "InvalidAlgorithmParameterException in X509Util");
                    return new AndroidCertVerifyResult(0);
                }

                // Revocation must be enabled on the parameters for the validator to check
                // certificate status at all.
                pkixParameters.setRevocationEnabled(true);
                // Security.setProperty is JVM-wide, so OCSP stays enabled for every later PKIX
                // validation in the process, not only this one.
                Security.setProperty("ocsp.enable", "true");

                CertPathValidator validator;
                try {
                    validator = CertPathValidator.getInstance("PKIX");
                } catch (NoSuchAlgorithmException e) {
                    ZoomLog.warn(TAG, e.getCause(), "NoSuchAlgorithmException in X509Util");
                    return new AndroidCertVerifyResult(0);
                }

                PKIXCertPathValidatorResult result;
                try {
                    // Each failure type is logged with the exception's cause, which may be null,
                    // before it is mapped to a code.
                    result = (PKIXCertPathValidatorResult)validator.validate(certPath, pkixParameters);
                } catch (InvalidAlgorithmParameterException e) {
                    ZoomLog.warn(TAG, e.getCause(), "InvalidAlgorithmParameterException in X509Util");
                    return new AndroidCertVerifyResult(0);
                } catch (CertPathValidatorException e) {
                    ZoomLog.warn(TAG, e.getCause(), "CertPathValidatorException in X509Util");
                    // Only a validator message starting with the revoked-certificate text maps to
                    // -7; any other path failure, or a null message, is reported as 0.
                    return e.getMessage() != null && e.getMessage().startsWith("Certificate has been revoked") ? new AndroidCertVerifyResult(-7) : new AndroidCertVerifyResult(0);
                }

                // A completed validation with a result found no revoked certificate in the path,
                // giving 0.
                if (result == null) {
                    return new AndroidCertVerifyResult(-7);
                } else {
                    return new AndroidCertVerifyResult(0);
                }
            }
        }
    }
}
