package com.gallania.android.app.server;

import com.squareup.okhttp.OkHttpClient;
import com.gallania.android.app.AppInstanceStates;
import com.gallania.android.app.network.WawaSslSocketFactory;

import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.interfaces.RSAPublicKey;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLSession;

import retrofit.client.UrlConnectionClient;

/**
 * OkHttpClient that applies the timeouts, the public-key host check and the WawaSslSocketFactory
 * as soon as it is constructed.
 */
public class AppOkClient extends OkHttpClient {

    /** Log identifier **/
    public static final String TAG = UrlConnectionClient.class.getSimpleName();

    /**
     * The global timeout is read once here, so later changes to it do not reach clients that
     * already exist.
     */
    public AppOkClient() {
        // Get timeout from AppInstanceStates
        setConnectTimeout(AppInstanceStates.getAppInstanceStates().getGlobalTimeout(), TimeUnit.MILLISECONDS);
        setReadTimeout(AppInstanceStates.getAppInstanceStates().getGlobalTimeout(), TimeUnit.MILLISECONDS);

        // Trust is decided by the server certificate's public key, not by matching the host name.
        setHostnameVerifier(hostnameVerifier);

        // Use the WawaSslSocketFactory to enable TLSv1.2
        enableTLSv1_2();
    }

    /**
     * The timeout is in milliseconds and is used for both connecting and reading.
     */
    public AppOkClient(int timeout)
    {
        setConnectTimeout(timeout, TimeUnit.MILLISECONDS);
        setReadTimeout(timeout, TimeUnit.MILLISECONDS);

        setHostnameVerifier(hostnameVerifier);

        // Use the WawaSslSocketFactory to enable TLSv1.2
        enableTLSv1_2();
    }

    /**
     * HostnameVerifier to validate SSL certificates by checking if public key
     * extracted from certificate is among known certificates.
     */
    public static HostnameVerifier hostnameVerifier = new HostnameVerifier() {
        @Override
        public final boolean verify(final String hostname, final SSLSession session) {
            try {
                Certificate[] certs = session.getPeerCertificates();
                try {
                    // certs[0] is the server's own certificate. Only an RSA key passes the cast;
                    // any other key type throws ClassCastException out of verify instead of
                    // returning false.
                    new AppDefaultTrustManager().checkServerPubKeyTrusted((RSAPublicKey) certs[0].getPublicKey());
                } catch (CertificateException e) {
                    return false;
                }
            } catch (SSLPeerUnverifiedException ssle) {
                ssle.printStackTrace();
                // Without a verified peer certificate the server cannot be trusted
                return false;
            }
            return true;
        }
    };

    /**
     * Utility method for attaching the WawaSslSocketFactory to an OkHttpClient.
     * @param client a configured OkHttpClient
     * @return the same OkHttpClient with the new SSL socket factory set
     */
    public static OkHttpClient withEnableTLSv1_2(OkHttpClient client) {
        // A null client is returned unchanged.
        if (client != null) {
            // Attach the nonstandard WawaSslSocketFactory to the OkHttpClient
            client.setSslSocketFactory(new WawaSslSocketFactory());
        }

        return client;
    }

    /**
     * Use the nonstandard WawaSslSocketFactory for this OkClient to enable TLSv1.2
     * @return this OkHttpClient, for chaining calls
     */
    public OkHttpClient enableTLSv1_2() {
        // Attach the nonstandard WawaSslSocketFactory to the OkHttpClient
        setSslSocketFactory(new WawaSslSocketFactory());
        return this;
    }
}
