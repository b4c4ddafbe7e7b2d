package com.melrino.csp.crypto;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Static helper that turns a string and key into a lowercase hex HMAC-SHA256 digest.
 */
public final class HMACConverter {

    private HMACConverter() {} //private constructor, static utility class

    /**
     * Converts string to HMAC
     * @param str String to hash
     * @param key Secret key for the HMAC
     * @return String converted to HMAC, or "{}" if hashing fails
     */
    public static String convertToHMAC(String str, String key) {
        String json = "{}";
        try {
            // A null key or string throws here and is caught, so the result is "{}".
            SecretKeySpec keyspec = new SecretKeySpec(key.getBytes("UTF-8"), "HmacSHA256");
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(keyspec);
            // The key is read as UTF-8 but the message as ASCII bytes.
            byte[] encodedBytes = mac.doFinal(str.getBytes("ASCII"));
            StringBuffer hash = new StringBuffer();
            for (int i = 0; i < encodedBytes.length; i++) {
                // Masking with 0xFF stops sign extension, so byte -1 gives "ff"; single digits get
                // a leading zero, so 10 gives "0a".
                String hex = Integer.toHexString(0xFF & encodedBytes[i]);
                if (hex.length() == 1) {
                    hash.append('0');
                }
                hash.append(hex);
            }
            json = hash.toString();
        }
        catch (Exception e){

        }
        return json;
    }
}
