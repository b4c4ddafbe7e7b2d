package com.gallania.android.app.network;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.Semaphore;

import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

/**
 * Exposes methods to test for and set supported SSL protocols
 */
public class WawaSslSocketFactory extends SSLSocketFactory {
    protected static final String TAG = WawaSslSocketFactory.class.getCanonicalName();

    /*
     * Add new protocols here to allow them to be enabled.
     */
    protected static final String[] ALLOWED_PROTOCOLS = new String[] {
            "TLSv1.1", "TLSv1.2"
    };

    /*
     * Lock to serialize initialization
     */
    private final static Semaphore lock = new Semaphore(1);

    /*
     * The list of protocols retrieved from the device
     */
    private static HashSet<String> supportedProtocols = new HashSet<String>();

    /*
     * The list of protocols that should be used for SSL communication.
     * Ordered as in ALLOWED_PROTOCOLS.
     */
    private static String[] customEnabledProtocols = null;

    /**
     * Try to enable other protocols (newer than TLSv1.0) where applicable.
     *
     * @param socket
     * @return
     */
    public static SSLSocket withEnableProtocols(SSLSocket socket) {
        // Only sockets on API 16 through 20 are wrapped and adjusted. On other API levels, or for
        // a null socket, the socket is returned unchanged.
        int currentApiVersion = android.os.Build.VERSION.SDK_INT;

        if(currentApiVersion < android.os.Build.VERSION_CODES.LOLLIPOP && socket != null) {
            //Prior to Lollipop
            if (currentApiVersion >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
                //We match codes that are Jelly Bean and greater because we can enable
                //TLSv1.1 and TLSv1.2 under those circumstances.

                NoSSLv3SSLSocket noSSLv3Socket = null;
                // An already wrapped socket is reused so it is not wrapped a second time.
                if (!(socket instanceof NoSSLv3SSLSocket)){
                    noSSLv3Socket = new NoSSLv3SSLSocket(socket);
                } else {
                    noSSLv3Socket = (NoSSLv3SSLSocket)socket;
                }
                socket = noSSLv3Socket;

                // This must run before reading the list, which stays null until a socket has been
                // inspected.
                initEnabledProtocols(noSSLv3Socket);

                String[] enabledProtocols = getCustomEnabledProtocols();
                // When no allowed protocol is supported, the socket keeps the default protocols it
                // was created with.
                if (enabledProtocols != null && enabledProtocols .length > 0) {
                    noSSLv3Socket.setEnabledProtocols(enabledProtocols);
                }
                //DEBUG
                Arrays.toString(noSSLv3Socket.getEnabledProtocols());
                //DEBUG
            }
        }
        return socket;
    }

    /**
     * Queries the device for supported SSL protocols and creates the list of
     * custom enabled SSL protocols. Thread safe.
     *
     * @see #ALLOWED_PROTOCOLS
     * @param socket Any SSLSocket that was created by this WawaSslSocketFactory
     */
    public static void initEnabledProtocols(SSLSocket socket)  {
        // The semaphore serializes first-time setup. The supported set is filled from the first
        // socket that reports any protocols, and the custom list is built once and reused for the
        // process lifetime.
        lock.acquireUninterruptibly();
        if (supportedProtocols.isEmpty()) {
            String[] protocolsArray = socket.getSupportedProtocols();
            if (protocolsArray != null && protocolsArray.length > 0) {
                //DEBUG
                Arrays.toString(protocolsArray);
                //DEBUG
                Collections.addAll(supportedProtocols, protocolsArray);
            }
        }

        if (customEnabledProtocols == null) {
            List<String> enabledProtocols = new ArrayList<String>();
            for (String protocolName : ALLOWED_PROTOCOLS) {
                // The output keeps the order of ALLOWED_PROTOCOLS. For example, a device
                // supporting SSLv3, TLSv1, TLSv1.1 and TLSv1.2 yields {"TLSv1.1", "TLSv1.2"}.
                if (supportedProtocols.contains(protocolName)) {
                    enabledProtocols.add(protocolName);
                } else {
                    String.valueOf(protocolName);
                }
            }

            // With no match the list stays null rather than an empty array, so this step runs
            // again on the next call.
            if (!enabledProtocols.isEmpty()) {
                customEnabledProtocols = new String[enabledProtocols.size()];

                for (int i = 0; i < enabledProtocols.size(); i++) {
                    customEnabledProtocols[i] = enabledProtocols.get(i);
                }
            }
        }
        lock.release();
    }

    /**
     * Provide the SSL protocols that have been populated. If there are
     * supported SSL protocols on the device that are in ALLOWED_PROTOCOLS
     * then those will be returned in the order of ALLOWED_PROTOCOLS.
     *
     * @return null if none of the items in ALLOWED_PROTOCOLS was found.
     * @see #ALLOWED_PROTOCOLS
     */
    public static String[] getCustomEnabledProtocols() {
        return customEnabledProtocols;
    }

    @Override
    public String[] getDefaultCipherSuites() {
        // Cipher suites come straight from the platform default factory; only the protocols are
        // changed here.
        return ((SSLSocketFactory)SSLSocketFactory.getDefault()).getDefaultCipherSuites();
    }

    @Override
    public String[] getSupportedCipherSuites() {
        return ((SSLSocketFactory)SSLSocketFactory.getDefault()).getSupportedCipherSuites();
    }

    @Override
    public Socket createSocket(final Socket s, final String host, final int port,
            final boolean autoClose) throws IOException {
        // Every createSocket overload builds the socket with the default factory and then passes
        // it through withEnableProtocols.
        SSLSocket socket = (SSLSocket) ((SSLSocketFactory)SSLSocketFactory.getDefault()).
                createSocket(s, host, port, autoClose);
        return withEnableProtocols(socket);
    }

    @Override
    public Socket createSocket(final String host, final int port) throws
            IOException {
        SSLSocket socket = (SSLSocket) SSLSocketFactory.getDefault().createSocket(host, port);
        return withEnableProtocols(socket);
    }

    @Override
    public Socket createSocket(final String host, final int port,
            final InetAddress localHost, final int localPort) throws IOException {
        SSLSocket socket = (SSLSocket) SSLSocketFactory.getDefault().createSocket(host, port,
                localHost, localPort);
        return withEnableProtocols(socket);
    }

    @Override
    public Socket createSocket(final InetAddress host, final int port) throws
            IOException {
        SSLSocket socket = (SSLSocket) SSLSocketFactory.getDefault().createSocket(host, port);
        return withEnableProtocols(socket);
    }

    @Override
    public Socket createSocket(final InetAddress address, final int port,
            final InetAddress localAddress, final int localPort) throws
            IOException {
        SSLSocket socket = (SSLSocket) SSLSocketFactory.getDefault().createSocket(address, port,
                localAddress, localPort);
        return withEnableProtocols(socket);
    }

}
