/*
 * Checks a TLS server's certificate chain and then pins the server's public key.
 * checkServerTrusted validates its arguments, runs each platform default X509 trust manager over
 * the chain, and passes the first certificate's RSA public key to checkServerPubKeyTrusted. That
 * method reads the configured hostname from BuildValues to pick which stored key constants apply,
 * adding the legacy key whenever an environment matched. It then compares SHA-1 and MD5 digests of
 * the key's encoding against the picked values. No state is kept between calls: each check builds
 * its own factory and lists.
 */
package com.gallania.android.app.server;

import com.gallania.android.app.config.BuildValues;
import com.gallania.android.app.utils.StringUtilities;

import java.math.BigInteger;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.security.interfaces.RSAPublicKey;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/*
 * AppDefaultTrustManager
 * A X509TrustManager implementation that runs the system trust checks and then
 * pins the server public key for the configured environment.
 */
public class AppDefaultTrustManager implements X509TrustManager {

    /**
     * Holds the simple class name, "AppDefaultTrustManager".
     */
    public static final String TAG = AppDefaultTrustManager.class.getSimpleName();

    /**
     * Public key for the dev environment
     */
    public static final String PUB_KEY_WAWA_DEV = "30820222300d06092a864886f70d01010105000382020f003082020a0282020100adc348300346a10c8c2b492a08f97efe1bb4f4390714863612036b92b387a59de20c009be666a454081f3a7d72e3b312b83e2abfd3ada89c56e8b75623cdd163f1eadde425189dc30a53fe8da829c62848c77229cd7e56d9b38a47bb46cd25b524e4bfa6d6b00bb08231c3e9801402a6f805f280e16536de810f27e6f87f2513bcbb7e1d4e850d939762312f0eb4e6fb4ee88e0af691add2ae9946d5bb1db0ef216ad965357bc97fa778df53d46c9d115a4813e0c9aa1d7b9184ef5737277b6b7fe698bb13178e13c5fa29f198bc125600bc0f067c44f072f6de28f8a00d31318ca1a7ce489d195dffdc398bdbc5b50e0523f59b58e675c9335e8f2ac9ba59c5be9f065dc0e674556d72e0ffddeb4fc5df8487b58989e73766a5705e69cc253225c47243b26fdb8919f28df41b6bc7b2f5cd12fa2284e3065c4801aa6c8e036deec9af813b317152ce22d8e4f6611681225391a30af45ed9422ef7367fec6cbf6dfdf584f16ad61bfd3d581a2df775b76b9c214e3c52b59fd7cfce839a2ca31dc513f68749b8af4d696364f680e10e37c1ae1de1f3d0fc3ca8206a5c16858fbeefa4eeddd6c8fb9cfbe92330991806396557c544a5eb5244e1cedd01a0ba62eb705450cb942bf439dab6f18f7acb502a5d02104a424c22de29edc591be4883a6df73fb7d664d8ddeed5b9f4b1b767aa89d809e2cabac27a934516fe0c32f4d190203010001";

    /**
     * These digests are compared against hashes of the server key's encoded bytes, as lowercase
     * hex with no separators, since the check matches strings exactly.
     */
    public static final String PUB_KEY_WAWA_DEV_MD5 = "0d86ccf723c4894f3494b2e884171c78";
    public static final String PUB_KEY_WAWA_DEV_SHA1 = "1c042cbd3305013e3a70de2cc3d7ed25fc0cb1a6";

    /**
     * Public key for the UAT environment
     */
    public static final String PUB_KEY_WAWA_UAT = "30820222300d06092a864886f70d01010105000382020f003082020a0282020100adc348300346a10c8c2b492a08f97efe1bb4f4390714863612036b92b387a59de20c009be666a454081f3a7d72e3b312b83e2abfd3ada89c56e8b75623cdd163f1eadde425189dc30a53fe8da829c62848c77229cd7e56d9b38a47bb46cd25b524e4bfa6d6b00bb08231c3e9801402a6f805f280e16536de810f27e6f87f2513bcbb7e1d4e850d939762312f0eb4e6fb4ee88e0af691add2ae9946d5bb1db0ef216ad965357bc97fa778df53d46c9d115a4813e0c9aa1d7b9184ef5737277b6b7fe698bb13178e13c5fa29f198bc125600bc0f067c44f072f6de28f8a00d31318ca1a7ce489d195dffdc398bdbc5b50e0523f59b58e675c9335e8f2ac9ba59c5be9f065dc0e674556d72e0ffddeb4fc5df8487b58989e73766a5705e69cc253225c47243b26fdb8919f28df41b6bc7b2f5cd12fa2284e3065c4801aa6c8e036deec9af813b317152ce22d8e4f6611681225391a30af45ed9422ef7367fec6cbf6dfdf584f16ad61bfd3d581a2df775b76b9c214e3c52b59fd7cfce839a2ca31dc513f68749b8af4d696364f680e10e37c1ae1de1f3d0fc3ca8206a5c16858fbeefa4eeddd6c8fb9cfbe92330991806396557c544a5eb5244e1cedd01a0ba62eb705450cb942bf439dab6f18f7acb502a5d02104a424c22de29edc591be4883a6df73fb7d664d8ddeed5b9f4b1b767aa89d809e2cabac27a934516fe0c32f4d190203010001";

    public static final String PUB_KEY_WAWA_UAT_MOD = "30820222300d06092a864886f70d01010105000382020f003082020a0282020100adc348300346a10c8c2b492a08f97efe1bb4f4390714863612036b92b387a59de20c009be666a454081f3a7d72e3b312b83e2abfd3ada89c56e8b75623cdd163f1eadde425189dc30a53fe8da829c62848c77229cd7e56d9b38a47bb46cd25b524e4bfa6d6b00bb08231c3e9801402a6f805f280e16536de810f27e6f87f2513bcbb7e1d4e850d939762312f0eb4e6fb4ee88e0af691add2ae9946d5bb1db0ef216ad965357bc97fa778df53d46c9d115a4813e0c9aa1d7b9184ef5737277b6b7fe698bb13178e13c5fa29f198bc125600bc0f067c44f072f6de28f8a00d31318ca1a7ce489d195dffdc398bdbc5b50e0523f59b58e675c9335e8f2ac9ba59c5be9f065dc0e674556d72e0ffddeb4fc5df8487b58989e73766a5705e69cc253225c47243b26fdb8919f28df41b6bc7b2f5cd12fa2284e3065c4801aa6c8e036deec9af813b317152ce22d8e4f6611681225391a30af45ed9422ef7367fec6cbf6dfdf584f16ad61bfd3d581a2df775b76b9c214e3c52b59fd7cfce839a2ca31dc513f68749b8af4d696364f680e10e37c1ae1de1f3d0fc3ca8206a5c16858fbeefa4eeddd6c8fb9cfbe92330991806396557c544a5eb5244e1cedd01a0ba62eb705450cb942bf439dab6f18f7acb502a5d02104a424c22de29edc591be4883a6df73fb7d664d8ddeed5b9f4b1b767aa89d809e2cabac27a934516fe0c32f4d190203010001";

    /**
     * Used only when the configured hostname equals "WawaUATMod", ignoring case.
     */
    public static final String PUB_KEY_WAWA_UAT_MOD_MD5 = "0d86ccf723c4894f3494b2e884171c78";
    public static final String PUB_KEY_WAWA_UAT_MOD_SHA1 = "1c042cbd3305013e3a70de2cc3d7ed25fc0cb1a6";

    public static final String PUB_KEY_WAWA_UAT_MD5 = "0d86ccf723c4894f3494b2e884171c78";
    public static final String PUB_KEY_WAWA_UAT_SHA1 = "1c042cbd3305013e3a70de2cc3d7ed25fc0cb1a6";

    /*Legacy key*/
    public static final String PUB_KEY_WAWA_LEGACY = "30820122300d06092a864886f70d01010105000382010f003082010a0282010100d485394b4c910d4f779259bffb3dbb9d71fe4961f127983aabfd1f21b6a4594f7a3536c2482ec9b868fa56e2078b5f2e83c1f14603d38bd20192e2557abbbea312e91d8e54e7b256ce995a086017bc11e926bee2f294e18c2073e8cbf94e68ff108e41e29e6a69f3f85ee63806cb050e7f033cf0e94eead3e4baa1e61f3ff4bc9ff8e1cd702cdc180c0b6196790855315cb6972b7f7373d5502239b9d8371fd65dead6da1160447ef9373d10e0228875e3cf267f2908d462493df285bb7faf91062a783516a0ec27036e075c522ddeac393bb485718b5f0fdcb3814c576d90de7f770ed2201dd3c918d4aebc839958919e5a51ed4e62f45a9a4dacbd1beb6a0f0203010001";
    /**
     * The legacy digests are added to every environment's accepted list, so a server presenting
     * the legacy key passes under any matched hostname.
     */
    public static final String PUB_KEY_WAWA_MD5_LEGACY = "2d5719fb98d6975707d19781682c18c3";

    public static final String PUB_KEY_WAWA_SHA1_LEGACY = "e7cbc2177afd1d04349d559941f02bfa904e3d99";


    /**
     * Public key for the production environment
     */
    public static final String PUB_KEY_WAWA_PROD = "30820222300d06092a864886f70d01010105000382020f003082020a0282020100adc348300346a10c8c2b492a08f97efe1bb4f4390714863612036b92b387a59de20c009be666a454081f3a7d72e3b312b83e2abfd3ada89c56e8b75623cdd163f1eadde425189dc30a53fe8da829c62848c77229cd7e56d9b38a47bb46cd25b524e4bfa6d6b00bb08231c3e9801402a6f805f280e16536de810f27e6f87f2513bcbb7e1d4e850d939762312f0eb4e6fb4ee88e0af691add2ae9946d5bb1db0ef216ad965357bc97fa778df53d46c9d115a4813e0c9aa1d7b9184ef5737277b6b7fe698bb13178e13c5fa29f198bc125600bc0f067c44f072f6de28f8a00d31318ca1a7ce489d195dffdc398bdbc5b50e0523f59b58e675c9335e8f2ac9ba59c5be9f065dc0e674556d72e0ffddeb4fc5df8487b58989e73766a5705e69cc253225c47243b26fdb8919f28df41b6bc7b2f5cd12fa2284e3065c4801aa6c8e036deec9af813b317152ce22d8e4f6611681225391a30af45ed9422ef7367fec6cbf6dfdf584f16ad61bfd3d581a2df775b76b9c214e3c52b59fd7cfce839a2ca31dc513f68749b8af4d696364f680e10e37c1ae1de1f3d0fc3ca8206a5c16858fbeefa4eeddd6c8fb9cfbe92330991806396557c544a5eb5244e1cedd01a0ba62eb705450cb942bf439dab6f18f7acb502a5d02104a424c22de29edc591be4883a6df73fb7d664d8ddeed5b9f4b1b767aa89d809e2cabac27a934516fe0c32f4d190203010001";

    public static final String PUB_KEY_WAWA_PROD_MD5 = "0d86ccf723c4894f3494b2e884171c78";
    public static final String PUB_KEY_WAWA_PROD_SHA1 = "1c042cbd3305013e3a70de2cc3d7ed25fc0cb1a6";


    @Override
    public void checkClientTrusted(X509Certificate[] x509Certificates, String s) {

    }

    /**
     * Returns an empty array rather than null, so callers asking for issuer hints get no entries.
     */
    @Override
    public X509Certificate[] getAcceptedIssuers() {
        return new X509Certificate[0];
    }

    /*
     * This is the main method: it runs the system trust checks and then
     * verifies the server public key.
     *
     * @see javax.net.ssl.X509TrustManager#checkServerTrusted(X509Certificate[],
     * String)
     */
    @Override
    public void checkServerTrusted(X509Certificate[] x509Certificates, String authType) throws CertificateException {
        // A null or empty chain gets an unchecked IllegalArgumentException, not a
        // CertificateException, so it escapes any handler that catches only CertificateException.
        if (x509Certificates == null) {
            throw new IllegalArgumentException("checkServerTrusted: X509Certificate array is null");
        }

        if (!(x509Certificates.length > 0)) {
            throw new IllegalArgumentException("checkServerTrusted: X509Certificate is empty");
        }

        // Any non-empty auth type is passed on to the system checks. A null or empty one is
        // rejected before the system checks run.
        if (null == authType || authType.isEmpty()) {
            throw new CertificateException("checkServerTrusted: AuthType is null or empty");
        }

        // Perform customary SSL/TLS checks
        try {
            // A fresh factory is built on every call, so changes to the platform trust store apply
            // to the next handshake.
            TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance("X509");
            trustManagerFactory.init((KeyStore) null); // init(KeyStore) initialized for using the system built-in keyStores:
            // TrustManager[] : These are the trusted manager for the client keyStore TrustManager[]
            TrustManager[] trustManagers = trustManagerFactory.getTrustManagers();

            // The chain must be accepted by every returned manager; the first rejection stops the
            // loop. Any exception here, including a ClassCastException from the cast, is wrapped
            // in a CertificateException by the catch below.
            for (TrustManager tm : trustManagers) {
                ((X509TrustManager) tm).checkServerTrusted(x509Certificates, authType);
            }
        } catch (Exception e) {

            throw new CertificateException(e);

        }
        // Index 0 is the server's own certificate in a TLS chain. The cast sits outside the try,
        // so a non-RSA key raises ClassCastException rather than CertificateException.
        RSAPublicKey pubKey = (RSAPublicKey) x509Certificates[0].getPublicKey();
        checkServerPubKeyTrusted(pubKey);
    }

    /*
     * Method to verify the Public Key from given from the the X509 certificate
     */
    public void checkServerPubKeyTrusted(RSAPublicKey pubKey) throws CertificateException {

        // Hack ahead: BigInteger and toString(). We know a DER encoded Public
        // Key begins with 0x30 (ASN.1 SEQUENCE and CONSTRUCTED), so there is
        // no leading 0x00 to drop.
        String publicKeyPEM = new BigInteger(1 , pubKey.getEncoded()).toString(16);

        // The three lists are filled in lockstep, so they are either all empty or all hold the
        // same number of entries.
        List<String> validPublicKeys = new ArrayList<>();
        List<String> validMD5 = new ArrayList<>();
        List<String> validSHA1 = new ArrayList<>();

        // Becomes true only when one of the four hostname tests below matches, and it gates adding
        // the legacy key.
        boolean verifyMe = false;

        // The literal is on the left, so a null hostname just fails the test. The four names
        // differ even ignoring case, so at most one branch matches. For example, hostname
        // "wawauat" matches only "WawaUAT", and each list ends with two entries: the UAT value and
        // then the legacy value.
        if ("WawaProd".equalsIgnoreCase(BuildValues.getConfigHostname())) {
            validPublicKeys.add(PUB_KEY_WAWA_PROD);
            validMD5.add(PUB_KEY_WAWA_PROD_MD5);
            validSHA1.add(PUB_KEY_WAWA_PROD_SHA1);
            verifyMe = true;
        }

        if ("WawaUAT".equalsIgnoreCase(BuildValues.getConfigHostname())) {
            validPublicKeys.add(PUB_KEY_WAWA_UAT);
            validMD5.add(PUB_KEY_WAWA_UAT_MD5);
            validSHA1.add(PUB_KEY_WAWA_UAT_SHA1);
            verifyMe = true;
        }

        if ("WawaUATMod".equalsIgnoreCase(BuildValues.getConfigHostname())) {
            validPublicKeys.add(PUB_KEY_WAWA_UAT_MOD);
            validMD5.add(PUB_KEY_WAWA_UAT_MOD_MD5);
            validSHA1.add(PUB_KEY_WAWA_UAT_MOD_SHA1);
            verifyMe = true;
        }

        if ("WawaDev".equalsIgnoreCase(BuildValues.getConfigHostname())) {
            validPublicKeys.add(PUB_KEY_WAWA_DEV);
            validMD5.add(PUB_KEY_WAWA_DEV_MD5);
            validSHA1.add(PUB_KEY_WAWA_DEV_SHA1);
            verifyMe = true;
        }

        //The legacy key is accepted alongside any configured environment key
        if (verifyMe) {
            // Order in the lists does not matter, because the checks below use contains().
            validPublicKeys.add(PUB_KEY_WAWA_LEGACY);
            validSHA1.add(PUB_KEY_WAWA_SHA1_LEGACY);
            validMD5.add(PUB_KEY_WAWA_MD5_LEGACY);
        }

        boolean sha1Caught = false;
        boolean md5Caught = false;

        // This is true exactly when a hostname matched. Otherwise, for example with an
        // unrecognised hostname, the method returns without any key check.
        if (!validPublicKeys.isEmpty() && !validSHA1.isEmpty() && !validMD5.isEmpty()) {

            //SHA1 hash
            try {
                // The digest covers the whole encoded key, not only the modulus. The result must
                // equal one stored string exactly, so a case or format difference fails the match.
                String sha1Out = String.valueOf(StringUtilities.encodeHexLower(MessageDigest.getInstance("SHA-1").digest(pubKey.getEncoded())));
                //Throw error if SHA1 is not in the list
                if (!validSHA1.contains(sha1Out)) {
                    // This CertificateException is not caught by the NoSuchAlgorithmException
                    // handler below, so a SHA-1 mismatch ends the check before MD5 is tried.
                    throw new CertificateException("checkServerTrusted: Expected sha1 in: " + validSHA1.toString() + ", got  sha1:" + sha1Out);
                }
            } catch (NoSuchAlgorithmException e) {
                // A missing SHA-1 provider does not fail the check; it records the gap and lets
                // the MD5 step and the full-key comparison below decide.
                sha1Caught = true;
            }

            //MD5 hash
            try {
                // Runs even after SHA-1 passed, so a key must match both digest lists when both
                // algorithms are available.
                String md5Out = String.valueOf(StringUtilities.encodeHexLower(MessageDigest.getInstance("MD5").digest(pubKey.getEncoded())));
                //Throw error if MD5 is not in the list
                if (!validMD5.contains(md5Out)) {
                    throw new CertificateException("checkServerTrusted: Expected MD5: " + validMD5.toString() + ", got  MD5:" + md5Out);
                }
            } catch (NoSuchAlgorithmException e) {
                // As with SHA-1, an unavailable MD5 algorithm only sets a flag.
                md5Caught = true;
            }

            //Verify the public key if catch one or both of these
            if (sha1Caught || md5Caught) {
                StringBuilder msg = new StringBuilder("sha1Caught? ").append(sha1Caught).append(" md5Caught? ").append(md5Caught);
                // Reached only when at least one digest could not be computed. It compares the
                // key's hex text, built earlier via BigInteger, against the stored full keys.
                // Because the DER encoding starts with byte 0x30, the text begins "30..." and
                // drops no leading zero digit. A digest that did run and mismatched has already
                // thrown before this point.
                if (!validPublicKeys.contains(publicKeyPEM)) {
                    throw new CertificateException("checkServerTrusted: Expected public key in: " + validPublicKeys.toString() + ", got public key:" + publicKeyPEM);
                }
            }
        }
    }

    /**
     * Not part of X509TrustManager, so the TLS stack does not call it. It returns null, unlike
     * getAcceptedIssuers, which returns an empty array.
     */
    public X509Certificate[] getAcceptedIssuers1() {
        return null;
    }
}
