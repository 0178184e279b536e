package com.telberen.client;

import com.telberen.utils.ssl.TrustAllX509TrustManager;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.UnknownHostException;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

/**
 * Sends {@link TelberenRequest}s to the configured host over HTTP(S) and parses the replies. The
 * host is set with {@link #setHost}; the account that signs the requests with {@link #setAuth} or
 * {@link #setAuthWithMd5}.
 */
public class TelberenClient {

    private String baseUrl = null;
    private String authUsername = null;
    private String authKey = null;

    /**
     * Sets the server. host is "name", "name:port" or a URL with scheme. portOrScheme: 0 or 1 are
     * flags, 1 allowing HTTPS: then HTTPS is used when host names no port or port 443, and plain
     * HTTP for any other port; 0 means plain HTTP unless host names port 443. Any larger value is
     * the port, used when host names none (443 then means HTTPS). An explicit scheme wins.
     */
    public synchronized void setHost(String host, int portOrScheme) {
        if (host == null || host.trim().length() == 0) {
            baseUrl = null;
            return;
        }
        String h = host.trim();
        while (h.endsWith("/")) {
            h = h.substring(0, h.length() - 1);
        }
        String scheme;
        if (h.startsWith("https://")) {
            scheme = "https";
            h = h.substring("https://".length());
        } else if (h.startsWith("http://")) {
            scheme = "http";
            h = h.substring("http://".length());
        } else {
            boolean namesPort = h.indexOf(':') >= 0;
            scheme = (h.endsWith(":443") || ((portOrScheme == 443 || portOrScheme == 1) && !namesPort))
                    ? "https" : "http";
        }
        if (portOrScheme > 1 && h.indexOf(':') < 0) {
            h = h + ":" + portOrScheme;
        }
        baseUrl = scheme + "://" + h;
        TrustAllX509TrustManager.setHost(baseUrl);
    }

    /** The base URL requests go to, e.g. "http://localhost:8080"; null when none is set. */
    public synchronized String getHost() {
        return baseUrl;
    }

    /**
     * Signs the following requests as username with key as given (the password the account was
     * registered with, or a token). A null username sends them unsigned.
     */
    public synchronized void setAuth(String username, String key) {
        authUsername = username;
        authKey = key;
    }

    /** Like {@link #setAuth}, but the key is the lower-case hex MD5 of the given password. */
    public synchronized void setAuthWithMd5(String username, String password) {
        authUsername = username;
        authKey = password == null ? null : SaasApiRequest.md5Hex(password);
    }

    public synchronized String getAuthUsername() {
        return authUsername;
    }

    /**
     * Builds, signs and sends request, waiting at most timeoutMs for connect and for reading, and
     * returns its response with the HTTP status and envelope parsed. IOException on any transport
     * failure; an HTTP error status is returned in the response, not thrown.
     */
    public TelberenResponse request(TelberenRequest request, int timeoutMs) throws IOException {
        String base;
        String username;
        String key;
        synchronized (this) {
            base = baseUrl;
            username = authUsername;
            key = authKey;
        }
        if (base == null) {
            throw new UnknownHostException("no Telberen server host set");
        }
        if (!request.build()) {
            throw new IOException("request " + request.getClass().getSimpleName() + " could not be built");
        }
        request.sign(username, key);

        URL url = new URL(base + request.getUri());
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        try {
            // Without a CA switch the platform's trusted roots check the server.
            if (conn instanceof HttpsURLConnection && TelberenClientEnvironment.getCaSwitch() > 0) {
                try {
                    SSLContext ssl = SSLContext.getInstance("TLS");
                    ssl.init(null, TrustAllX509TrustManager.getInstance(), null);
                    ((HttpsURLConnection) conn).setSSLSocketFactory(ssl.getSocketFactory());
                } catch (GeneralSecurityException e) {
                    throw new IOException(e);
                }
            }
            int timeout = timeoutMs > 0 ? timeoutMs : 0;
            conn.setConnectTimeout(timeout);
            conn.setReadTimeout(timeout);
            conn.setUseCaches(false);
            conn.setRequestMethod(request.getMethod());
            conn.setRequestProperty("Content-Type", request.getContentType());
            conn.setRequestProperty("Accept", "application/json");
            String ua = TelberenClientEnvironment.getClientUaInfo();
            if (ua.length() > 0) {
                conn.setRequestProperty("User-Agent", ua);
            }
            byte[] body = request.getBody().getBytes(StandardCharsets.UTF_8);
            if (!"GET".equals(request.getMethod())) {
                conn.setDoOutput(true);
                conn.setFixedLengthStreamingMode(body.length);
                OutputStream out = conn.getOutputStream();
                try {
                    out.write(body);
                } finally {
                    out.close();
                }
            }
            int status = conn.getResponseCode();
            String reason = conn.getResponseMessage();
            InputStream in = status >= 400 ? conn.getErrorStream() : conn.getInputStream();
            String text = in == null ? "" : readAll(in);
            TelberenResponse response = request.createResponse();
            response.parse(status, reason, text);
            return response;
        } finally {
            conn.disconnect();
        }
    }

    private static String readAll(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            byte[] chunk = new byte[4096];
            int n;
            while ((n = in.read(chunk)) != -1) {
                buf.write(chunk, 0, n);
            }
            return new String(buf.toByteArray(), StandardCharsets.UTF_8);
        } finally {
            in.close();
        }
    }
}
