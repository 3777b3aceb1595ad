/*
 * Creates TLS sockets from its own SSLContext rather than from the context the parent builds from
 * the key store passed to super. That context's only trust manager forwards client checks, server
 * checks and accepted issuers to the platform's default X509 trust manager. Layered sockets are
 * then passed to the parent's hostname verifier before being returned, so a name mismatch surfaces
 * as an IOException from createSocket.
 */
package com.aldero.net;

import java.io.IOException;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import org.apache.http.conn.ssl.SSLSocketFactory;

public class AlderoSSLSocketFactory extends SSLSocketFactory {
    
    /**
     * Set once in the constructor; both createSocket overrides take their socket factory from it.
     */
    SSLContext sslContext;
    
    public AlderoSSLSocketFactory(KeyStore keyStore) throws KeyManagementException, KeyStoreException,
            NoSuchAlgorithmException, UnrecoverableKeyException {
        super(keyStore);
        sslContext = SSLContext.getInstance("TLS");
        // delegate certificate checks to the platform's default trust store
        TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        // Passing a null KeyStore makes the factory load the platform's default trust store.
        factory.init((KeyStore) null);
        // Uses the first trust manager and casts it to X509TrustManager; the default algorithm is
        // expected to supply an X509 one.
        final X509TrustManager defaultTrustManager = (X509TrustManager) factory.getTrustManagers()[0];
        TrustManager tm = new X509TrustManager() {
            @Override
            public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
                defaultTrustManager.checkClientTrusted(chain, authType);
            }

            @Override
            public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
                defaultTrustManager.checkServerTrusted(chain, authType);
            }

            @Override
            public X509Certificate[] getAcceptedIssuers() {
                return defaultTrustManager.getAcceptedIssuers();
            }
        };
        // Null key managers means no client certificate is offered; a null SecureRandom lets the
        // context pick its default source.
        sslContext.init(null, new TrustManager[] {tm}, null);
    }

    @Override
    public Socket createSocket() throws IOException {
        return sslContext.getSocketFactory().createSocket();
    }
    
    @Override
    public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException {
        SSLSocket sslSocket = (SSLSocket) sslContext.getSocketFactory().createSocket(socket, host, port, autoClose);
        // Runs after the TLS socket is layered over the existing connection; the verifier throws
        // if the certificate doesn't match host, so no socket is returned on a mismatch.
        getHostnameVerifier().verify(host, sslSocket);
        return sslSocket;
    }
    
}
