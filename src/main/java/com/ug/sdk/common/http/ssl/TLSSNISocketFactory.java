/*
 * Follows the same path as SniSocketFactory's layered createSocket, but builds the socket with
 * Android's SSLCertificateSocketFactory, whose setHostname puts the SNI name on the new socket.
 * The wrapped HttpsURLConnection supplies that name through its Host request property. The
 * handshake result is checked with the default hostname verifier before the socket is handed back.
 */
package com.ug.sdk.common.http.ssl;

import android.net.SSLCertificateSocketFactory;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

public class TLSSNISocketFactory extends SSLSocketFactory {
    /**
     * Read at construction time, so a default verifier changed afterwards does not affect this
     * instance.
     */
    private HostnameVerifier hostnameVerifier = HttpsURLConnection.getDefaultHostnameVerifier();
    private HttpsURLConnection mConnection;

    public TLSSNISocketFactory(HttpsURLConnection connection) {
        this.mConnection = connection;
    }

    @Override
    public Socket createSocket(Socket socket, String host, int port, boolean autoClose)
            throws IOException {
        // Use original host for SNI extension to match certificate
        String sniHost = host;
        // If no Host request property is set, the host argument is used as the SNI and
        // verification name.
        String hostHeader = mConnection.getRequestProperty("Host");
        if (hostHeader != null) {
            sniHost = hostHeader;
        }

        InetAddress inetAddress = socket.getInetAddress();

        if (autoClose) {
            socket.close();
        }

        // Get the default SSL socket factory from Android SDK
        SSLCertificateSocketFactory sslCertificateSocketFactory =
                (SSLCertificateSocketFactory) SSLCertificateSocketFactory.getDefault(0);
        // getDefault(0) requests a factory with no handshake timeout. The new socket goes to the
        // original socket's peer address on the port argument, not to the given socket itself.
        SSLSocket ssl =
                (SSLSocket) sslCertificateSocketFactory.createSocket(inetAddress, port);
        ssl.setEnabledProtocols(ssl.getSupportedProtocols());

        // Enable SNI extension (using original host for certificate verification)
        sslCertificateSocketFactory.setHostname(ssl, sniHost);

        // getSession runs the handshake if needed, so setHostname must be called before this line
        // for the SNI name to be part of it.
        SSLSession session = ssl.getSession();
        if (!this.hostnameVerifier.verify(sniHost, session)) {
            throw new SSLPeerUnverifiedException("Cannot verify hostname: " + sniHost);
        }

        return ssl;
    }

    @Override
    public String[] getDefaultCipherSuites() {
        return new String[0];
    }

    @Override
    public String[] getSupportedCipherSuites() {
        return new String[0];
    }

    @Override
    public Socket createSocket(String host, int port) throws IOException {
        return null;
    }

    @Override
    public Socket createSocket(InetAddress host, int port) throws IOException {
        return null;
    }

    @Override
    public Socket createSocket(String host, int port, InetAddress localHost, int localPort)
            throws IOException {
        return null;
    }

    @Override
    public Socket createSocket(InetAddress address, int port, InetAddress localAddress,
                               int localPort) throws IOException {
        return null;
    }
}
