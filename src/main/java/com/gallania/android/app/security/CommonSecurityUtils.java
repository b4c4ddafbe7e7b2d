package com.gallania.android.app.security;

import android.content.Context;
import android.security.KeyPairGeneratorSpec;
import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.nio.charset.Charset;
import java.security.GeneralSecurityException;
import java.security.InvalidAlgorithmParameterException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.Provider;
import java.security.SecureRandom;
import java.security.Security;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.PBEParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import javax.security.auth.x500.X500Principal;

/**
 * Hashing and password based encryption for values the app keeps on the device.
 */
public class CommonSecurityUtils {

    private static final Charset UTF_8 = Charset.forName("UTF-8");
    private static final String KEYSTORE_PROVIDER = "AndroidKeyStore";
    private static final String KEYSTORE_ALIAS = "offline_verification";
    private static final int PKCS12_ITERATIONS = 2048;

    /**
     * Encrypts and decrypts text with a key derived from a password.
     */
    public interface Encryptor {
        String encrypt(String plainText, String password);

        String decrypt(String cipherText, String password);
    }

    /**
     * AES-256/CBC with a key derived by PBKDF2 (HMAC-SHA1) from the password and a random salt. The
     * result is Base64 of salt, IV and cipher text, in that order. Failures are thrown as
     * IllegalStateException.
     */
    public static class PBKDF2_ENCRYPTOR implements Encryptor {
        private static final int ITERATIONS = 10000;
        private static final int KEY_LENGTH_BITS = 256;
        private static final int SALT_LENGTH = 16;
        private static final int IV_LENGTH = 16;

        @Override
        public String encrypt(String plainText, String password) {
            try {
                SecureRandom random = new SecureRandom();
                byte[] salt = new byte[SALT_LENGTH];
                byte[] iv = new byte[IV_LENGTH];
                random.nextBytes(salt);
                random.nextBytes(iv);

                Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
                cipher.init(Cipher.ENCRYPT_MODE, deriveKey(password, salt), new IvParameterSpec(iv));
                byte[] encrypted = cipher.doFinal(plainText.getBytes(UTF_8));

                byte[] result = new byte[SALT_LENGTH + IV_LENGTH + encrypted.length];
                System.arraycopy(salt, 0, result, 0, SALT_LENGTH);
                System.arraycopy(iv, 0, result, SALT_LENGTH, IV_LENGTH);
                System.arraycopy(encrypted, 0, result, SALT_LENGTH + IV_LENGTH, encrypted.length);
                return Base64.encodeToString(result, Base64.NO_WRAP);
            } catch (GeneralSecurityException e) {
                throw new IllegalStateException("encryption failed", e);
            }
        }

        @Override
        public String decrypt(String cipherText, String password) {
            byte[] data = Base64.decode(cipherText, Base64.NO_WRAP);
            if (data.length <= SALT_LENGTH + IV_LENGTH) {
                throw new IllegalArgumentException("cipher text too short");
            }
            byte[] salt = new byte[SALT_LENGTH];
            byte[] iv = new byte[IV_LENGTH];
            System.arraycopy(data, 0, salt, 0, SALT_LENGTH);
            System.arraycopy(data, SALT_LENGTH, iv, 0, IV_LENGTH);
            try {
                Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
                cipher.init(Cipher.DECRYPT_MODE, deriveKey(password, salt), new IvParameterSpec(iv));
                byte[] plain = cipher.doFinal(data, SALT_LENGTH + IV_LENGTH, data.length - SALT_LENGTH - IV_LENGTH);
                return new String(plain, UTF_8);
            } catch (GeneralSecurityException e) {
                throw new IllegalStateException("decryption failed", e);
            }
        }

        private static SecretKey deriveKey(String password, byte[] salt) throws GeneralSecurityException {
            SecretKeyFactory factory = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1");
            PBEKeySpec spec = new PBEKeySpec(password.toCharArray(), salt, ITERATIONS, KEY_LENGTH_BITS);
            byte[] keyBytes = factory.generateSecret(spec).getEncoded();
            spec.clearPassword();
            return new SecretKeySpec(keyBytes, "AES");
        }
    }

    /**
     * Lower-case hex SHA-1 of the UTF-8 bytes of text.
     */
    public static String SHA1(String text) throws NoSuchAlgorithmException, UnsupportedEncodingException {
        MessageDigest digest = MessageDigest.getInstance("SHA-1");
        byte[] hash = digest.digest(text.getBytes("UTF-8"));
        StringBuilder hex = new StringBuilder(hash.length * 2);
        for (byte b : hash) {
            hex.append(String.format("%02x", b & 0xff));
        }
        return hex.toString();
    }

    /**
     * Password based encryption with the PKCS#12 key derivation (PBEWithSHA1AndDESede). A salt
     * shorter than the 8 bytes the cipher needs is replaced by its SHA-1 digest. The result is
     * "salt:cipherText", both Base64, so decryptPkcs12 needs only the password. Returns null on
     * failure.
     */
    public static String encryptPkcs12(String plainText, String password, byte[] salt) {
        try {
            if (salt.length < 8) {
                salt = MessageDigest.getInstance("SHA-1").digest(salt);
            }
            Cipher cipher = Cipher.getInstance("PBEWithSHA1AndDESede");
            cipher.init(Cipher.ENCRYPT_MODE, pkcs12Key(password), new PBEParameterSpec(salt, PKCS12_ITERATIONS));
            byte[] encrypted = cipher.doFinal(plainText.getBytes(UTF_8));
            return Base64.encodeToString(salt, Base64.NO_WRAP) + ":" + Base64.encodeToString(encrypted, Base64.NO_WRAP);
        } catch (GeneralSecurityException e) {
            return null;
        }
    }

    /**
     * Reverses encryptPkcs12. Returns null when the text is malformed or the password is wrong.
     */
    public static String decryptPkcs12(String cipherText, String password) {
        if (cipherText == null) {
            return null;
        }
        int separator = cipherText.indexOf(':');
        if (separator < 0) {
            return null;
        }
        try {
            byte[] salt = Base64.decode(cipherText.substring(0, separator), Base64.NO_WRAP);
            byte[] encrypted = Base64.decode(cipherText.substring(separator + 1), Base64.NO_WRAP);
            Cipher cipher = Cipher.getInstance("PBEWithSHA1AndDESede");
            cipher.init(Cipher.DECRYPT_MODE, pkcs12Key(password), new PBEParameterSpec(salt, PKCS12_ITERATIONS));
            return new String(cipher.doFinal(encrypted), UTF_8);
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            return null;
        }
    }

    private static SecretKey pkcs12Key(String password) throws GeneralSecurityException {
        return SecretKeyFactory.getInstance("PBEWithSHA1AndDESede").generateSecret(new PBEKeySpec(password.toCharArray()));
    }

    /**
     * Makes an RSA key pair held by the Android key store, used to wrap the offline verification
     * key.
     */
    public static KeyPair generateKey(Context context)
            throws NoSuchProviderException, NoSuchAlgorithmException, InvalidAlgorithmParameterException {
        Calendar start = Calendar.getInstance();
        Calendar end = Calendar.getInstance();
        end.add(Calendar.YEAR, 30);
        KeyPairGeneratorSpec spec = new KeyPairGeneratorSpec.Builder(context)
                .setAlias(KEYSTORE_ALIAS)
                .setSubject(new X500Principal("CN=" + context.getPackageName()))
                .setSerialNumber(BigInteger.ONE)
                .setStartDate(start.getTime())
                .setEndDate(end.getTime())
                .build();
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA", KEYSTORE_PROVIDER);
        generator.initialize(spec);
        return generator.generateKeyPair();
    }

    /**
     * Makes a random 256-bit key and returns it wrapped with the public key of keyPair, Base64
     * encoded. Returns null when wrapping fails.
     */
    public static String getWrapped(Context context, KeyPair keyPair) {
        byte[] secret = new byte[32];
        new SecureRandom().nextBytes(secret);
        try {
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.WRAP_MODE, keyPair.getPublic());
            byte[] wrapped = cipher.wrap(new SecretKeySpec(secret, "AES"));
            return Base64.encodeToString(wrapped, Base64.NO_WRAP);
        } catch (GeneralSecurityException e) {
            return null;
        }
    }

    /**
     * Names of the algorithms the installed security providers offer, as "Type.Algorithm", sorted.
     * With a non-null type only that service type (for example "Cipher") is listed.
     */
    public static List<String> listAlgorithms(String type) {
        List<String> algorithms = new ArrayList<String>();
        for (Provider provider : Security.getProviders()) {
            for (Provider.Service service : provider.getServices()) {
                if (type == null || type.equalsIgnoreCase(service.getType())) {
                    String name = service.getType() + "." + service.getAlgorithm();
                    if (!algorithms.contains(name)) {
                        algorithms.add(name);
                    }
                }
            }
        }
        Collections.sort(algorithms);
        return algorithms;
    }
}
