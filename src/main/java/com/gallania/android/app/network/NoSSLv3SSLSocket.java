/*
 * Wraps an SSLSocket so that any call to set enabled protocols uses WawaSslSocketFactory's custom
 * protocol list when that list is non-empty, and otherwise passes the caller's protocols through.
 * With a null delegate the call does nothing.
 */
package com.gallania.android.app.network;

import javax.net.ssl.SSLSocket;

public class NoSSLv3SSLSocket extends DelegateSSLSocket {
    public static final String TAG =  NoSSLv3SSLSocket.class.getCanonicalName();

    public NoSSLv3SSLSocket(final SSLSocket delegate) {
        super(delegate);
    }


    @Override
    public void setEnabledProtocols(final String[] protocols) {
        if (delegate != null) {
            WawaSslSocketFactory.initEnabledProtocols(delegate);
            String[] enabledProtocols = WawaSslSocketFactory.getCustomEnabledProtocols();

            if (enabledProtocols == null || enabledProtocols.length <= 0) {
                super.setEnabledProtocols(protocols);
            } else {
                super.setEnabledProtocols(enabledProtocols);
            }
        }
    }

}
