/*
 * Checks a TLS server's certificate chain against one of two pinned root certificates, then
 * matches the leaf certificate's common name against the host given to setHost. A static
 * initializer loads the primary root from a configured file when the environment's CA switch is
 * positive and a path is set, and otherwise from the first embedded PEM text; it then parses the
 * secondary root from the second embedded PEM text. checkServerTrusted runs its steps against the
 * primary root and, if anything in that attempt throws, repeats them against the secondary root.
 * Callers get a one-element TrustManager array from getInstance, built lazily by a holder class,
 * and should call setHost before a check reaches the hostname step.
 */
package com.telberen.utils.ssl;

import com.telberen.client.TelberenClientEnvironment;

import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

/**
 * All state is static, so the roots and the host are shared by every instance and every connection
 * that uses this class.
 */
public class TrustAllX509TrustManager implements X509TrustManager {
    /**
     * Primary trust anchor; stays null if static loading fails, and checkServerTrusted overwrites
     * it from the CA file on each check when a file is configured.
     */
    private static X509Certificate rootCert = null;
    /**
     * Fallback trust anchor, consulted only after the primary attempt throws.
     */
    private static X509Certificate rootCertE = null;
    /**
     * PEM text parsed into rootCert when no CA file is configured.
     */
    private static String certBytes="-----BEGIN CERTIFICATE-----\n" +
        "MIIDdTCCAl2gAwIBAgILBAAAAAABFUtaw5QwDQYJKoZIhvcNAQEFBQAwVzELMAkGA1UEBhMCQkUx\n" +
        "GTAXBgNVBAoTEEdsb2JhbFNpZ24gbnYtc2ExEDAOBgNVBAsTB1Jvb3QgQ0ExGzAZBgNVBAMTEkds\n" +
        "b2JhbFNpZ24gUm9vdCBDQTAeFw05ODA5MDExMjAwMDBaFw0yODAxMjgxMjAwMDBaMFcxCzAJBgNV\n" +
        "BAYTAkJFMRkwFwYDVQQKExBHbG9iYWxTaWduIG52LXNhMRAwDgYDVQQLEwdSb290IENBMRswGQYD\n" +
        "VQQDExJHbG9iYWxTaWduIFJvb3QgQ0EwggEiMA0GCSqGSIb3DQEBAQUAA4IBDwAwggEKAoIBAQDa\n" +
        "DuaZjc6j40+Kfvvxi4Mla+pIH/EqsLmVEQS98GPR4mdmzxzdzxtIK+6NiY6arymAZavpxy0Sy6sc\n" +
        "THAHoT0KMM0VjU/43dSMUBUc71DuxC73/OlS8pF94G3VNTCOXkNz8kHp1Wrjsok6Vjk4bwY8iGlb\n" +
        "Kk3Fp1S4bInMm/k8yuX9ifUSPJJ4ltbcdG6TRGHRjcdGsnUOhugZitVtbNV4FpWi6cgKOOvyJBNP\n" +
        "c1STE4U6G7weNLWLBYy5d4ux2x8gkasJU26Qzns3dLlwR5EiUWMWea6xrkEmCMgZK9FGqkjWZCrX\n" +
        "gzT/LCrBbBlDSgeF59N89iFo7+ryUp9/k5DPAgMBAAGjQjBAMA4GA1UdDwEB/wQEAwIBBjAPBgNV\n" +
        "HRMBAf8EBTADAQH/MB0GA1UdDgQWBBRge2YaRQ2XyolQL30EzTSo//z9SzANBgkqhkiG9w0BAQUF\n" +
        "AAOCAQEA1nPnfE920I2/7LqivjTFKDK1fPxsnCwrvQmeU79rXqoRSLblCKOzyj1hTdNGCbM+w6Dj\n" +
        "Y1Ub8rrvrTnhQ7k4o+YviiY776BQVvnGCv04zcQLcFGUl5gE38NflNUVyRRBnMRddWQVDf9VMOyG\n" +
        "j/8N7yy5Y0b2qvzfvGn9LhJIZJrglfCm7ymPAbEVtQwdpf5pLGkkeB6zpxxxYu7KyJesF12KwvhH\n" +
        "hm4qxFYxldBniYUr+WymXUadDKqC5JlR3XC321Y9YeRq4VzW9v493kHMB65jUr9TU/Qr6cf9tveC\n" +
        "X4XSQRjbgbMEHMUfpIBvFSDJ3gyICh3WZlXi/EjJKSZp4A==\n" +
        "-----END CERTIFICATE-----\n\n";

    /**
     * PEM text parsed into rootCertE.
     */
    private static String certBytesE = "-----BEGIN CERTIFICATE-----\n" +
        "MIIEADCCAuigAwIBAgIBADANBgkqhkiG9w0BAQUFADBjMQswCQYDVQQGEwJVUzEh\n" +
        "MB8GA1UEChMYVGhlIEdvIERhZGR5IEdyb3VwLCBJbmMuMTEwLwYDVQQLEyhHbyBE\n" +
        "YWRkeSBDbGFzcyAyIENlcnRpZmljYXRpb24gQXV0aG9yaXR5MB4XDTA0MDYyOTE3\n" +
        "MDYyMFoXDTM0MDYyOTE3MDYyMFowYzELMAkGA1UEBhMCVVMxITAfBgNVBAoTGFRo\n" +
        "ZSBHbyBEYWRkeSBHcm91cCwgSW5jLjExMC8GA1UECxMoR28gRGFkZHkgQ2xhc3Mg\n" +
        "MiBDZXJ0aWZpY2F0aW9uIEF1dGhvcml0eTCCASAwDQYJKoZIhvcNAQEBBQADggEN\n" +
        "ADCCAQgCggEBAN6d1+pXGEmhW+vXX0iG6r7d/+TvZxz0ZWizV3GgXne77ZtJ6XCA\n" +
        "PVYYYwhv2vLM0D9/AlQiVBDYsoHUwHU9S3/Hd8M+eKsaA7Ugay9qK7HFiH7Eux6w\n" +
        "wdhFJ2+qN1j3hybX2C32qRe3H3I2TqYXP2WYktsqbl2i/ojgC95/5Y0V4evLOtXi\n" +
        "EqITLdiOr18SPaAIBQi2XKVlOARFmR6jYGB0xUGlcmIbYsUfb18aQr4CUWWoriMY\n" +
        "avx4A6lNf4DD+qta/KFApMoZFv6yyO9ecw3ud72a9nmYvLEHZ6IVDd2gWMZEewo+\n" +
        "YihfukEHU1jPEX44dMX4/7VpkI+EdOqXG68CAQOjgcAwgb0wHQYDVR0OBBYEFNLE\n" +
        "sNKR1EwRcbNhyz2h/t2oatTjMIGNBgNVHSMEgYUwgYKAFNLEsNKR1EwRcbNhyz2h\n" +
        "/t2oatTjoWekZTBjMQswCQYDVQQGEwJVUzEhMB8GA1UEChMYVGhlIEdvIERhZGR5\n" +
        "IEdyb3VwLCBJbmMuMTEwLwYDVQQLEyhHbyBEYWRkeSBDbGFzcyAyIENlcnRpZmlj\n" +
        "YXRpb24gQXV0aG9yaXR5ggEAMAwGA1UdEwQFMAMBAf8wDQYJKoZIhvcNAQEFBQAD\n" +
        "ggEBADJL87LKPpH8EsahB4yOd6AzBhRckB4Y9wimPQoZ+YeAEW5p5JYXMP80kWNy\n" +
        "OO7MHAGjHZQopDH2esRU1/blMVgDoszOYtuURXO1v0XJJLXVggKtI3lpjbi2Tc7P\n" +
        "TMozI+gciKqdi0FuFskg5YmezTvacPd+mSYgFFQlq25zheabIZ0KbIIOqPjCDPoQ\n" +
        "HmyW74cNxA9hi63ugyuV+I6ShHI56yDqg+2DzZduCLzrTia2cyvk0/ZM/iZx4mER\n" +
        "dEr/VxqHD3VILs9RaRegAhJhldXRQLIQTO7ErBBDpqWeCtWVYpoNz4iCxTIM5Cuf\n" +
        "ReYNnyicsbkqWletNw+vHX/bvZ8=\n" +
        "-----END CERTIFICATE-----\n";

    private static String m_strHost = null;
    static {
        byte[] bt = null;
        InputStream caInput = null;
        InputStream caInputE = null;
        try {
            // Both a positive switch and a non-empty path are needed to read the root from a file.
            if (TelberenClientEnvironment.getCaSwitch() > 0 && TelberenClientEnvironment.getCaPath().length() > 0) {
                caInput = new FileInputStream(TelberenClientEnvironment.getCaPath());
            }
            else
            {
                bt = certBytes.getBytes();
                caInput = new ByteArrayInputStream(bt);
            }
            CertificateFactory cf = CertificateFactory.getInstance("X.509");
            rootCert = (X509Certificate)cf.generateCertificate(caInput);
            bt = certBytesE.getBytes();
            caInputE = new ByteArrayInputStream(bt);
            // Reached only if the primary root parsed; an earlier failure leaves rootCertE null.
            rootCertE = (X509Certificate)cf.generateCertificate(caInputE);
        }
        catch (Exception ce)
        {
            // Failures are only printed, so the class still initializes; a null root later
            // surfaces as an exception inside checkServerTrusted.
            ce.printStackTrace();
        }
        finally
        {
            try
            {
                if (caInput != null)
                    caInput.close();
                if (caInputE != null)
                    caInputE.close();
            }
            catch (Exception ceI)
            {
                ceI.printStackTrace();
            }
        }
    }
    /**
     * The holder class initializes on the first call, so the instance is created once, lazily;
     * every caller gets the same array.
     */
    public static TrustManager[] getInstance() {
        return SingletonHolder.trustManager;
    }
    /**
     * Static, so the last value set applies to every later check, including checks on other
     * connections.
     */
    public static void setHost(String host)
    {
        m_strHost = host;
    }
    /**
     * The empty body accepts every client chain.
     */
    @Override
    public void checkClientTrusted(
        X509Certificate[] chain, String authType)
        throws CertificateException
    {
    }

    @Override
    public void checkServerTrusted(
        X509Certificate[] chain, String authType)
        throws CertificateException
    {
        // With the switch at zero or below, every server chain is accepted without any further
        // step.
        if (TelberenClientEnvironment.getCaSwitch() <= 0)
            return;
        // The file is reread on every check, so a changed CA file takes effect without a restart.
        // A missing file throws here, outside the fallback try, so the secondary root is not
        // tried.
        if( TelberenClientEnvironment.getCaSwitch() > 0 && TelberenClientEnvironment.getCaPath().length() > 0 )
        {
            InputStream caInput = null;
            try {
                caInput = new FileInputStream(TelberenClientEnvironment.getCaPath());
            }
            catch (FileNotFoundException e) {
                throw new CertificateException(e);
            }
            try {
                CertificateFactory cf = CertificateFactory.getInstance("X.509");
                TrustAllX509TrustManager.rootCert = (X509Certificate) cf.generateCertificate(caInput);
            }
            finally {
                try {
                    caInput.close();
                }
                catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // An empty chain or auth type is rejected before either root is consulted.
        if (chain == null || chain.length == 0)
        {

            throw new CertificateException("Certificate chain is invalid");
        }

        if( authType == null || authType.length() == 0 )
        {

            throw new CertificateException("Authentication type is invalid");
        }

        try {
            boolean fInnerCert = false;
            // Walks from the top of the chain toward the leaf at index 0, checking each
            // certificate's dates. A certificate whose issuer matches the root's subject is
            // verified with the root key; one whose issuer and subject both match the root's is
            // verified the same way and marked as the root itself. DNs are compared by hash code.
            // For [leaf, intermediate] issued by the root, the loop breaks at i = 1.
            int i = chain.length - 1;
            for( i = chain.length - 1; i >= 0; --i )
            {
                chain[i].checkValidity();
                if (chain[i].getIssuerDN().hashCode() == rootCert.getSubjectDN().hashCode())
                {
                    chain[i].verify(rootCert.getPublicKey());
                    fInnerCert = false;
                    break;
                }
                else if (chain[i].getIssuerDN().hashCode() == rootCert.getIssuerDN().hashCode())
                {
                    if (chain[i].getSubjectDN().hashCode() == rootCert.getSubjectDN().hashCode())
                    {
                        chain[i].verify(rootCert.getPublicKey());
                        fInnerCert = true;
                        break;
                    }
                }
            }
            // The loop ended without a break, leaving i at -1.
            if( i < 0 )  // Invalid certificate
            {

                throw new CertificateException();
            }
            // When the chain contained the root itself, the check ends here with no hostname step.
            if( fInnerCert == false )
            {
                // Descends from the certificate the root signed to the leaf; for [leaf,
                // intermediate] this returns 0.
                i = findLoweastCert(chain, i);
                if( i < 0 )
                {

                    throw new CertificateException();
                }
                int nPos = m_strHost.indexOf("https://");
                String strHost;
                if( nPos >= 0 )
                {
                    int nEndPos = m_strHost.indexOf(":", "https://".length());
                    if( nEndPos < 0 )
                        nEndPos = m_strHost.length();
                    strHost = m_strHost.substring(nPos + "https://".length(), nEndPos);
                }
                else
                {
                    strHost = m_strHost.substring(0, (m_strHost.indexOf(":") < 0 ? m_strHost.length() : m_strHost.indexOf(":")));
                }
                String strCN;
                // Drops the first three characters, expecting "CN=" first. For "CN=*.a.b, O=X"
                // this yields "*.a.b", then ".a.b" once the '*' is removed.
                String strSubject = chain[i].getSubjectDN().toString();
                strSubject = strSubject.substring(3);
                strCN = (strSubject.indexOf(",") >= 0 ? strSubject.substring(0, strSubject.indexOf(",")) : strSubject);
                if( strCN.startsWith("*") )
                    strCN = strCN.substring(1);
                // Accepts an exact match or a host ending in the CN with a leading dot. With CN
                // ".a.b", host "x.a.b" passes and "a.b" throws; with CN "a.b", both "a.b" and
                // "x.a.b" pass.
                if( strHost.equals(strCN) == false && strHost.endsWith(strCN.startsWith(".") ? strCN : "." + strCN) == false )
                {

                    throw new CertificateException();
                }
            }
        } catch (Exception ce) {
            // Any exception from the primary attempt, including one from a null root or host,
            // lands here, and the same steps run against rootCertE.
            try {
                boolean fInnerCert = false;
                int i = chain.length - 1;
                for( i = chain.length - 1; i >= 0; --i )
                {
                    chain[i].checkValidity();
                    if (chain[i].getIssuerDN().hashCode() == rootCertE.getSubjectDN().hashCode())
                    {
                        chain[i].verify(rootCertE.getPublicKey());
                        fInnerCert = false;
                        break;
                    }
                    else if (chain[i].getIssuerDN().hashCode() == rootCertE.getIssuerDN().hashCode())
                    {
                        if (chain[i].getSubjectDN().hashCode() == rootCertE.getSubjectDN().hashCode())
                        {
                            chain[i].verify(rootCertE.getPublicKey());
                            fInnerCert = true;
                            break;
                        }
                    }
                }
                if( i < 0 )  // Invalid certificate
                {

                    throw new CertificateException();
                }
                if( fInnerCert == false )
                {
                    i = findLoweastCert(chain, i);
                    if( i < 0 )
                    {

                        throw new CertificateException();
                    }
                    int nPos = m_strHost.indexOf("https://");
                    String strHost;
                    if( nPos >= 0 )
                    {
                        int nEndPos = m_strHost.indexOf(":", "https://".length());
                        if( nEndPos < 0 )
                            nEndPos = m_strHost.length();
                        strHost = m_strHost.substring(nPos + "https://".length(), nEndPos);
                    }
                    else
                    {
                        strHost = m_strHost.substring(0, (m_strHost.indexOf(":") < 0 ? m_strHost.length() : m_strHost.indexOf(":")));
                    }
                    String strCN;
                    String strSubject = chain[i].getSubjectDN().toString();
                    strSubject = strSubject.substring(3);
                    strCN = (strSubject.indexOf(",") >= 0 ? strSubject.substring(0, strSubject.indexOf(",")) : strSubject);
                    if( strCN.startsWith("*") )
                        strCN = strCN.substring(1);
                    if( strHost.equals(strCN) == false && strHost.endsWith(strCN.startsWith(".") ? strCN : "." + strCN) == false )
                    {

                        throw new CertificateException();
                    }
                }
            } catch (Exception ce2) {
                // Only the secondary attempt's failure is wrapped; the primary exception is not
                // carried along.
                throw new CertificateException(ce2);
            }
        }
    }

    /**
     * Starting from a verified certificate, finds one whose issuer matches its subject, verifies
     * that one's signature with the current public key and recurses from it. The index returned is
     * the first certificate that issues no other in the chain, normally the leaf; an out-of-range
     * start gives -1, and a failed signature throws.
     */
    public int findLoweastCert(X509Certificate[] chain, int nCertificatePos) throws CertificateException
    {
        if( nCertificatePos < 0 || nCertificatePos >= chain.length )
            return -1;
        for( int i = chain.length - 1; i >= 0; --i )
        {
            if( i == nCertificatePos )
                continue;
            // As in checkServerTrusted, DNs are compared by hash code.
            if( chain[i].getIssuerDN().hashCode() == chain[nCertificatePos].getSubjectDN().hashCode() )
            {
                try {
                    chain[i].verify(chain[nCertificatePos].getPublicKey());
                }
                catch( Exception ce )
                {
                    throw new CertificateException();
                }
                return findLoweastCert(chain, i);
            }
        }
        // No certificate issued by this one: it is the lowest in the chain
        return nCertificatePos;
    }
    /**
     * Reports no accepted issuers by returning null.
     */
    @Override
    public X509Certificate[] getAcceptedIssuers() {
        return null;
    }
    /**
     * The JVM runs this class's initializer on its first use in getInstance, which makes creation
     * lazy and happen once.
     */
    private static class SingletonHolder {
        private static TrustManager[] trustManager = {
            new TrustAllX509TrustManager()
        };
    }
}
