/*
 * Validates server certificate chains against two root certificates, which are parsed from
 * embedded PEM text when the class loads. Callers share one TrustManager array, created lazily by
 * a holder class. checkServerTrusted walks the chain from its last entry to its first and checks
 * each certificate's validity dates. It then verifies each signature with the first root when the
 * issuer's hash matches the root's subject hash, or else with a later chain entry whose subject
 * hash matches. Any exception in that pass restarts the whole walk with the second root, and a
 * failure there is rethrown as CertificateException.
 */
package com.cloud.saas.common.rest.utils.ssl;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

/**
 * implements X509TrustManager to accept server chains anchored at the bundled root certificates
 * 
 */
public class TrustAllX509TrustManager_inside implements X509TrustManager {
    /**
     * Set by the static block, and left null if parsing fails, because that block only prints the
     * exception.
     */
    private static X509Certificate rootCert = null;
    private static X509Certificate rootCertE = null;

    /**
     * The holder class is initialized on the first call here, so the single array and its manager
     * are built once and shared by every caller.
     */
    public static TrustManager[] getInstance() {
        return SingletonHolder.trustManager;
    }

    private static class SingletonHolder {

        private static TrustManager[] trustManager = new TrustManager[] { new TrustAllX509TrustManager_inside() };
    }

    @Override
    public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
    }

    @Override
    public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {

        // Null or empty chains and auth types are rejected before the walk, which indexes chain
        // directly.
        if ((chain == null) || (chain.length == 0)) {
            throw new CertificateException("Certificate chain is invalid");
        }

        if ((authType == null) || authType.length() == 0) {
            throw new CertificateException("Authentication type is invalid");
        }
        try {
            // Starting at the end means the certificate nearest the root is checked first. For
            // [leaf, intermediate], index 1 must be signed by the root, and then index 0 must be
            // signed by the intermediate at index 1.
            for (int index = chain.length - 1; index >= 0; index--) {
                // Check Valid date
                chain[index].checkValidity();

                boolean isFound = false;

                // Names are compared by the hashCode of their DN objects, and only a match leads
                // to a signature check. verify throws if the signature does not match, which also
                // ends this pass.
                if (chain[index].getIssuerDN().hashCode() == rootCert.getSubjectDN().hashCode()) {
                    chain[index].verify(rootCert.getPublicKey());
                    isFound = true;
                } else {
                    for (int loop = 0; loop < chain.length; loop++) {
                        // Only entries after index count as issuers, so each certificate must be
                        // signed either by the root or by one later in the array.
                        if (loop > index) {
                            // Check certificate
                            if (chain[index].getIssuerDN().hashCode() == chain[loop].getSubjectDN().hashCode()) {
                                chain[index].verify(chain[loop].getPublicKey());
                                isFound = true;
                                break;
                            }
                        }
                    }
                }
                // An unmatched certificate aborts the pass; the bare exception only moves control
                // to the catch below.
                if (isFound == false) {
                    throw new CertificateException();
                }
            }
        } catch (Exception ex) {
            // Retry the chain against the second root certificate
            try {
                // Repeats the first pass with rootCertE in place of rootCert. Every certificate is
                // rechecked from the end, including those the first pass already accepted.
                for (int index = chain.length - 1; index >= 0; index--) {
                    // Check Valid date
                    chain[index].checkValidity();

                    boolean isFound = false;

                    if (chain[index].getIssuerDN().hashCode() == rootCertE.getSubjectDN().hashCode()) {
                        chain[index].verify(rootCertE.getPublicKey());
                        isFound = true;
                    } else {
                        for (int loop = 0; loop < chain.length; loop++) {
                            if (loop > index) {
                                // Check certificate
                                if (chain[index].getIssuerDN().hashCode() == chain[loop].getSubjectDN().hashCode()) {
                                    chain[index].verify(chain[loop].getPublicKey());
                                    isFound = true;
                                    break;
                                }
                            }
                        }
                    }
                    if (isFound == false) {
                        throw new CertificateException();
                    }
                }
            } catch (Exception e) {
                // Wraps the second pass's failure as the cause; the first pass's exception is not
                // reported.
                throw new CertificateException(e);
            }
        }
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        return null;
    }

    /**
     * PEM text of the first root, parsed into rootCert by the static block below. Static fields
     * initialize in textual order, so this string is set before that block runs.
     */
    private static String certBytes = "-----BEGIN CERTIFICATE-----\n" + "MIIDdTCCAl2gAwIBAgILBAAAAAABFUtaw5QwDQYJKoZIhvcNAQEFBQAwVzELMAkGA1UEBhMCQkUx\n"
            + "GTAXBgNVBAoTEEdsb2JhbFNpZ24gbnYtc2ExEDAOBgNVBAsTB1Jvb3QgQ0ExGzAZBgNVBAMTEkds\n"
            + "b2JhbFNpZ24gUm9vdCBDQTAeFw05ODA5MDExMjAwMDBaFw0yODAxMjgxMjAwMDBaMFcxCzAJBgNV\n"
            + "BAYTAkJFMRkwFwYDVQQKExBHbG9iYWxTaWduIG52LXNhMRAwDgYDVQQLEwdSb290IENBMRswGQYD\n"
            + "VQQDExJHbG9iYWxTaWduIFJvb3QgQ0EwggEiMA0GCSqGSIb3DQEBAQUAA4IBDwAwggEKAoIBAQDa\n"
            + "DuaZjc6j40+Kfvvxi4Mla+pIH/EqsLmVEQS98GPR4mdmzxzdzxtIK+6NiY6arymAZavpxy0Sy6sc\n"
            + "THAHoT0KMM0VjU/43dSMUBUc71DuxC73/OlS8pF94G3VNTCOXkNz8kHp1Wrjsok6Vjk4bwY8iGlb\n"
            + "Kk3Fp1S4bInMm/k8yuX9ifUSPJJ4ltbcdG6TRGHRjcdGsnUOhugZitVtbNV4FpWi6cgKOOvyJBNP\n"
            + "c1STE4U6G7weNLWLBYy5d4ux2x8gkasJU26Qzns3dLlwR5EiUWMWea6xrkEmCMgZK9FGqkjWZCrX\n"
            + "gzT/LCrBbBlDSgeF59N89iFo7+ryUp9/k5DPAgMBAAGjQjBAMA4GA1UdDwEB/wQEAwIBBjAPBgNV\n"
            + "HRMBAf8EBTADAQH/MB0GA1UdDgQWBBRge2YaRQ2XyolQL30EzTSo//z9SzANBgkqhkiG9w0BAQUF\n"
            + "AAOCAQEA1nPnfE920I2/7LqivjTFKDK1fPxsnCwrvQmeU79rXqoRSLblCKOzyj1hTdNGCbM+w6Dj\n"
            + "Y1Ub8rrvrTnhQ7k4o+YviiY776BQVvnGCv04zcQLcFGUl5gE38NflNUVyRRBnMRddWQVDf9VMOyG\n"
            + "j/8N7yy5Y0b2qvzfvGn9LhJIZJrglfCm7ymPAbEVtQwdpf5pLGkkeB6zpxxxYu7KyJesF12KwvhH\n"
            + "hm4qxFYxldBniYUr+WymXUadDKqC5JlR3XC321Y9YeRq4VzW9v493kHMB65jUr9TU/Qr6cf9tveC\n"
            + "X4XSQRjbgbMEHMUfpIBvFSDJ3gyICh3WZlXi/EjJKSZp4A==\n" + "-----END CERTIFICATE-----\n\n";

    /**
     * PEM text of the second root, parsed into rootCertE and used as the fallback for chains the
     * first root cannot anchor.
     */
    private static String certBytesE = "-----BEGIN CERTIFICATE-----\n"
            + "MIIEADCCAuigAwIBAgIBADANBgkqhkiG9w0BAQUFADBjMQswCQYDVQQGEwJVUzEh\n"
            + "MB8GA1UEChMYVGhlIEdvIERhZGR5IEdyb3VwLCBJbmMuMTEwLwYDVQQLEyhHbyBE\n"
            + "YWRkeSBDbGFzcyAyIENlcnRpZmljYXRpb24gQXV0aG9yaXR5MB4XDTA0MDYyOTE3\n"
            + "MDYyMFoXDTM0MDYyOTE3MDYyMFowYzELMAkGA1UEBhMCVVMxITAfBgNVBAoTGFRo\n"
            + "ZSBHbyBEYWRkeSBHcm91cCwgSW5jLjExMC8GA1UECxMoR28gRGFkZHkgQ2xhc3Mg\n"
            + "MiBDZXJ0aWZpY2F0aW9uIEF1dGhvcml0eTCCASAwDQYJKoZIhvcNAQEBBQADggEN\n"
            + "ADCCAQgCggEBAN6d1+pXGEmhW+vXX0iG6r7d/+TvZxz0ZWizV3GgXne77ZtJ6XCA\n"
            + "PVYYYwhv2vLM0D9/AlQiVBDYsoHUwHU9S3/Hd8M+eKsaA7Ugay9qK7HFiH7Eux6w\n"
            + "wdhFJ2+qN1j3hybX2C32qRe3H3I2TqYXP2WYktsqbl2i/ojgC95/5Y0V4evLOtXi\n"
            + "EqITLdiOr18SPaAIBQi2XKVlOARFmR6jYGB0xUGlcmIbYsUfb18aQr4CUWWoriMY\n"
            + "avx4A6lNf4DD+qta/KFApMoZFv6yyO9ecw3ud72a9nmYvLEHZ6IVDd2gWMZEewo+\n"
            + "YihfukEHU1jPEX44dMX4/7VpkI+EdOqXG68CAQOjgcAwgb0wHQYDVR0OBBYEFNLE\n"
            + "sNKR1EwRcbNhyz2h/t2oatTjMIGNBgNVHSMEgYUwgYKAFNLEsNKR1EwRcbNhyz2h\n"
            + "/t2oatTjoWekZTBjMQswCQYDVQQGEwJVUzEhMB8GA1UEChMYVGhlIEdvIERhZGR5\n"
            + "IEdyb3VwLCBJbmMuMTEwLwYDVQQLEyhHbyBEYWRkeSBDbGFzcyAyIENlcnRpZmlj\n"
            + "YXRpb24gQXV0aG9yaXR5ggEAMAwGA1UdEwQFMAMBAf8wDQYJKoZIhvcNAQEFBQAD\n"
            + "ggEBADJL87LKPpH8EsahB4yOd6AzBhRckB4Y9wimPQoZ+YeAEW5p5JYXMP80kWNy\n"
            + "OO7MHAGjHZQopDH2esRU1/blMVgDoszOYtuURXO1v0XJJLXVggKtI3lpjbi2Tc7P\n"
            + "TMozI+gciKqdi0FuFskg5YmezTvacPd+mSYgFFQlq25zheabIZ0KbIIOqPjCDPoQ\n"
            + "HmyW74cNxA9hi63ugyuV+I6ShHI56yDqg+2DzZduCLzrTia2cyvk0/ZM/iZx4mER\n"
            + "dEr/VxqHD3VILs9RaRegAhJhldXRQLIQTO7ErBBDpqWeCtWVYpoNz4iCxTIM5Cuf\n"
            + "ReYNnyicsbkqWletNw+vHX/bvZ8=\n" + "-----END CERTIFICATE-----\n";
    static {
        InputStream input = null;
        InputStream inputE = null;

        try {
            // Both roots are parsed inside one try, so a failure parsing the first also skips the
            // second.
            input = new ByteArrayInputStream(certBytes.getBytes("UTF-8"));
            rootCert = (X509Certificate) CertificateFactory.getInstance("X.509").generateCertificate(input);

            inputE = new ByteArrayInputStream(certBytesE.getBytes("UTF-8"));
            rootCertE = (X509Certificate) CertificateFactory.getInstance("X.509").generateCertificate(inputE);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                input.close();
                if (inputE != null) {
                    inputE.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
