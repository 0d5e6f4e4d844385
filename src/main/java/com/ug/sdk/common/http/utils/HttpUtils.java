/*
 * Switches the process-wide HttpsURLConnection defaults between the saved platform hostname check
 * and one that checks certificates against a fixed domain when requests go to a backup IP, and can
 * put the saved defaults back. appendDefaultSSLConfig stores the originals in static fields on its
 * first run, so restoreDefaultSSLConfig only changes anything after that call. It also reads a
 * response stream into one string and encodes a parameter map as a form body.
 */
package com.ug.sdk.common.http.utils;

import com.ug.sdk.common.log.LLog;
import com.ug.sdk.common.utils.UStringBuilder;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;

public class HttpUtils {

    // Store original SSL settings to restore later
    private static HostnameVerifier originalHostnameVerifier;
    /**
     * Both fields are filled together on the first appendDefaultSSLConfig call and not overwritten
     * later, so they hold the defaults that existed before any change made here.
     */
    private static SSLSocketFactory originalSSLSocketFactory;

    /**
     * Apply default SSL configuration with the platform hostname verifier
     */
    public static void appendDefaultSSLConfig() throws NoSuchAlgorithmException, KeyManagementException {
        appendDefaultSSLConfig(false, null);
    }

    /**
     * Apply SSL configuration with custom hostname verifier for backup IP support
     * @param isBackupIp true if connecting via backup IP
     * @param originalHost the original host for certificate verification
     */
    public static void appendDefaultSSLConfig(boolean isBackupIp, String originalHost) throws NoSuchAlgorithmException, KeyManagementException {
        // Store original settings only once
        if (originalHostnameVerifier == null) {
            originalHostnameVerifier = HttpsURLConnection.getDefaultHostnameVerifier();
            originalSSLSocketFactory = HttpsURLConnection.getDefaultSSLSocketFactory();
        }

        // Use different hostname verifier based on whether we're using backup IP
        if (isBackupIp && originalHost != null) {
            // This setting is global: every HttpsURLConnection without its own verifier uses it
            // until the next call here or a restore. With a null originalHost, the backup flag is
            // ignored and the saved verifier is used.
            HttpsURLConnection.setDefaultHostnameVerifier(new BackupIpHostnameVerifier(originalHost));
        } else {
            HttpsURLConnection.setDefaultHostnameVerifier(originalHostnameVerifier);
        }

        // Null key and trust managers make the context use the installed defaults. A new factory
        // replaces the default on every call, until restoreDefaultSSLConfig puts the saved one
        // back.
        SSLContext sc = SSLContext.getInstance("TLS");
        sc.init(null, null, new SecureRandom());
        HttpsURLConnection.setDefaultSSLSocketFactory(sc.getSocketFactory());
        
        LLog.d("HttpUtils", "SSL configured - isBackupIp: " + isBackupIp + ", originalHost: " + originalHost);
    }

    /**
     * Restore original SSL settings to default
     */
    public static void restoreDefaultSSLConfig() {
        try {
            // Before any appendDefaultSSLConfig call both fields are null and nothing changes.
            // Exceptions from the setters are logged rather than thrown.
            if (originalHostnameVerifier != null) {
                HttpsURLConnection.setDefaultHostnameVerifier(originalHostnameVerifier);
            }
            if (originalSSLSocketFactory != null) {
                HttpsURLConnection.setDefaultSSLSocketFactory(originalSSLSocketFactory);
            }
            LLog.d("HttpUtils", "SSL settings restored to default");
        } catch (Exception e) {
            LLog.e("HttpUtils", "Failed to restore SSL settings", e);
        }
    }

    /**
     * Hostname verifier for backup IP that checks the certificate against the original domain
     * and logs the result
     */
    private static class BackupIpHostnameVerifier implements HostnameVerifier {
        private final String originalHost;

        public BackupIpHostnameVerifier(String originalHost) {
            this.originalHost = originalHost;
        }

        /**
         * The hostname argument, usually the IP actually dialled, is only logged; the result
         * depends solely on originalHost and the peer certificate.
         */
        @Override
        public boolean verify(String hostname, SSLSession session) {
            // Always verify against the original host domain
            boolean isValid = verifyHostnameForOriginalDomain(originalHost, session);
            
            if (isValid) {
                LLog.d("HttpUtils", "Certificate verified for original host: " + originalHost);
                return true;
            } else {
                LLog.w("HttpUtils", "Certificate verification failed for " + originalHost + " on backup IP connection: " + hostname);
                return false;
            }
        }
    }

    /**
     * Verify certificate for original domain when connecting via IP
     */
    private static boolean verifyHostnameForOriginalDomain(String targetHostname, SSLSession session) {
        try {
            // Only the first certificate, the peer's own, is inspected. Any exception here or
            // below is logged and leads to a false result.
            Certificate[] certs = session.getPeerCertificates();
            if (certs.length > 0) {
                Certificate cert = certs[0];
                if (cert instanceof X509Certificate) {
                    X509Certificate x509Cert = (X509Certificate) cert;
                    
                    // Check Subject Alternative Names (SANs)
                    Collection<List<?>> subjectAltNames = x509Cert.getSubjectAlternativeNames();
                    if (subjectAltNames != null) {
                        for (List<?> san : subjectAltNames) {
                            // Type 2 is DNS name
                            if (san.size() >= 2 && san.get(0).equals(2)) {
                                String dnsName = (String) san.get(1);
                                // An exact DNS name match, ignoring case, accepts the host at
                                // once.
                                if (targetHostname.equalsIgnoreCase(dnsName)) {
                                    return true;
                                }
                                // Handle wildcard certificates
                                if (dnsName.startsWith("*.")) {
                                    String suffix = dnsName.substring(1).toLowerCase();
                                    String target = targetHostname.toLowerCase();
                                    // A wildcard covers exactly one extra label. With
                                    // *.example.com the suffix is .example.com, so api.example.com
                                    // matches (prefix api has no dot), a.b.example.com does not
                                    // (prefix a.b), and example.com does not (not longer than the
                                    // suffix).
                                    if (target.length() > suffix.length() && target.endsWith(suffix)
                                            && target.substring(0, target.length() - suffix.length()).indexOf('.') < 0) {
                                        return true;
                                    }
                                }
                            }
                        }
                    }
                    
                    // Also check Common Name as fallback
                    String commonName = extractCN(x509Cert.getSubjectDN().getName());
                    // The subject CN is compared only when no SAN DNS entry matched, including
                    // certificates with no SAN extension.
                    if (targetHostname.equalsIgnoreCase(commonName)) {
                        return true;
                    }
                }
            }
        } catch (Exception e) {
            LLog.e("HttpUtils", "Error verifying certificate", e);
        }
        return false;
    }

    private static String extractCN(String dn) {
        // Splits the distinguished name on commas and returns the value of the first part starting
        // with CN=. For example, "CN=api.example.com, O=Org" gives "api.example.com"; with no such
        // part it returns an empty string.
        String[] parts = dn.split(",");
        for (String part : parts) {
            part = part.trim();
            if (part.startsWith("CN=")) {
                return part.substring(3);
            }
        }
        return "";
    }

    public static String parseHttpResponse(InputStream responseStream) {
        // The reader uses the platform default charset, and closing it in finally also closes
        // responseStream.
        InputStreamReader isr = new InputStreamReader(responseStream);
        BufferedReader br = new BufferedReader(isr);
        StringBuffer sbBuffer = new StringBuffer();
        try {
            String readLine;
            while ((readLine = br.readLine()) != null) {
                // Lines are appended without their line breaks, so a multi-line body becomes a
                // single line.
                sbBuffer.append(readLine);
            }
            String result = sbBuffer.toString();
            // Removes every run of tab characters, including tabs inside values.
            result = result.replaceAll("\\t+", "");

            return result;
        } catch (IOException e1) {
            e1.printStackTrace();
        } finally {
            try {
                isr.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // Reached only after an IOException while reading, so callers get null rather than a
        // partial body.
        return null;
    }

    private static final String NAME_VALUE_SEPARATOR = "=";
    private static final String PARAMETER_SEPARATOR = "&";

    /**
     * Builds an application/x-www-form-urlencoded string in the map's iteration order; a null map
     * gives null and an empty map gives an empty string. For example, {a="1 2", b=null} with UTF-8
     * gives a=1+2&b=, because URLEncoder writes a space as + and null values become empty.
     */
    public static String format(Map<String, String> parameters, String charset) throws UnsupportedEncodingException {
        if (parameters == null) {
            return null;
        }
        UStringBuilder result = new UStringBuilder();

        for (String key : parameters.keySet()) {
            String encodedName = URLEncoder.encode(key, charset);
            String encodedValue = parameters.get(key) != null ? URLEncoder.encode(parameters.get(key), charset) : "";
            if (result.length() > 0) {
                result.append(PARAMETER_SEPARATOR);
            }
            result.append(encodedName).append(NAME_VALUE_SEPARATOR).append(encodedValue);
        }
        return result.toString();
    }

}
