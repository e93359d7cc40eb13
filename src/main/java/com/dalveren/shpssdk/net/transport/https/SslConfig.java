package com.dalveren.shpssdk.net.transport.https;

import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManager;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;

/**
 * SSL settings of one client. Until configure or setSslSocketFactory succeeds, the platform's
 * default socket factory is used.
 */
public final class SslConfig {

    private SSLSocketFactory sslSocketFactory;

    public SslConfig() {
    }

    /**
     * Builds a TLS context from the key managers (client certificates, may be null) and trust
     * managers over the given certificates, keyed by alias. Values are X.509 certificates, PEM or
     * Base64 DER; those that do not parse are skipped. With no usable certificate the platform's
     * trust store is kept. On failure the earlier factory stays in place.
     */
    public void configure(HashMap<String, String> certificates, KeyManager[] keyManagers) {
        try {
            TrustManager[] trustManagers = null;
            KeyStore keyStore = buildKeyStore(certificates);
            if (keyStore != null) {
                TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                factory.init(keyStore);
                trustManagers = factory.getTrustManagers();
            }
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(keyManagers, trustManagers, new SecureRandom());
            sslSocketFactory = context.getSocketFactory();
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    /**
     * Returns null when no entry gives a certificate.
     */
    private static KeyStore buildKeyStore(HashMap<String, String> certificates) throws Exception {
        if (certificates == null || certificates.isEmpty()) {
            return null;
        }
        CertificateFactory factory = CertificateFactory.getInstance("X.509");
        KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
        keyStore.load(null, null);
        int count = 0;
        for (Map.Entry<String, String> entry : certificates.entrySet()) {
            Certificate certificate = parseCertificate(factory, entry.getValue());
            if (certificate != null) {
                String alias = entry.getKey() != null ? entry.getKey() : String.valueOf(count);
                keyStore.setCertificateEntry(alias, certificate);
                count++;
            }
        }
        return count > 0 ? keyStore : null;
    }

    private static Certificate parseCertificate(CertificateFactory factory, String text) {
        if (text == null || text.trim().isEmpty()) {
            return null;
        }
        try {
            byte[] data;
            if (text.contains("-----BEGIN")) {
                data = text.trim().getBytes(StandardCharsets.US_ASCII);
            } else {
                data = Base64.decode(text.trim(), Base64.DEFAULT);
            }
            return factory.generateCertificate(new ByteArrayInputStream(data));
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            return null;
        }
    }

    /**
     * A null factory is ignored.
     */
    public void setSslSocketFactory(SSLSocketFactory sslSocketFactory) {
        if (sslSocketFactory != null) {
            this.sslSocketFactory = sslSocketFactory;
        }
    }

    public SSLSocketFactory getSslSocketFactory() {
        return sslSocketFactory != null ? sslSocketFactory : HttpsURLConnection.getDefaultSSLSocketFactory();
    }
}
