/*
 * Opens TLS sockets for an HttpsURLConnection so the handshake sends a chosen SNI name and the
 * certificate is checked against that same name. This matters when the URL names an IP address and
 * the real domain is only in the Host header. On each layered createSocket call, the wrapped
 * connection's Host request property picks the name, and the given plain socket only supplies the
 * peer address. A new socket from the platform default factory is then configured, handshaken and
 * verified before it is returned.
 */
package com.ug.sdk.common.http.ssl;

import android.util.Log;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SNIHostName;
import javax.net.ssl.SNIServerName;
import javax.net.ssl.SSLParameters;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

public class SniSocketFactory extends SSLSocketFactory {
    private final String TAG = "SniSocketFactory";
    /**
     * Captured when the instance is created, so a default verifier installed later through
     * HttpsURLConnection.setDefaultHostnameVerifier is not used by this factory.
     */
    HostnameVerifier hostnameVerifier = HttpsURLConnection.getDefaultHostnameVerifier();
    private HttpsURLConnection conn;

    public SniSocketFactory(HttpsURLConnection conn) {
        this.conn = conn;
    }

    @Override
    public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException {
        // Use original host for SNI to match certificate
        String sniHost = host;
        // A Host request property overrides the host argument: a URL that names an IP, with Host
        // set to a domain, makes the domain the SNI and verification name.
        String hostHeader = conn.getRequestProperty("Host");
        if (hostHeader != null) {
            sniHost = hostHeader;
        }

        // Only the peer address of the given socket is reused. The TLS socket below is a new
        // connection to that address on the port argument, which is why the given socket may be
        // closed here when autoClose allows it.
        InetAddress inetAddress = socket.getInetAddress();
        if (autoClose) {
            socket.close();
        }

        SSLSocketFactory factory = (SSLSocketFactory) SSLSocketFactory.getDefault();
        SSLSocket ssl;
        ssl = (SSLSocket) factory.createSocket(inetAddress, port);
        // Enables every protocol the socket supports rather than the platform's default subset.
        ssl.setEnabledProtocols(ssl.getSupportedProtocols());

        SNIHostName serverName = new SNIHostName(sniHost);
        SSLParameters sslParams = ssl.getSSLParameters();
        List<SNIServerName> serverNames = new ArrayList<>(1);
        serverNames.add(serverName);
        sslParams.setServerNames(serverNames);
        ssl.setSSLParameters(sslParams);

        // getSession starts the handshake if it has not run yet, so the SNI parameters must be set
        // before this line for them to be sent.
        SSLSession session = ssl.getSession();
        if (!hostnameVerifier.verify(sniHost, session)) {
            throw new SSLPeerUnverifiedException("Cannot verify hostname : " + sniHost);
        }

        Log.d(TAG, "Established " + session.getProtocol() + " connection with " + session
                .getPeerHost() + " using " + session.getCipherSuite());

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
    public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException, UnknownHostException {
        return null;
    }

    @Override
    public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException {
        return null;
    }

    @Override
    public Socket createSocket(InetAddress address, int port) throws IOException {
        return null;
    }

    @Override
    public Socket createSocket(String host, int port) throws IOException, UnknownHostException {
        return null;
    }
}
