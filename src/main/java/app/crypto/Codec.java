/*
 * Wraps AES in CBC mode with PKCS5 padding. The key is the SHA-256 digest of
 * HashUtils.buildTableString, so getKey gives the same 32 bytes on every call. encrypt puts the IV
 * in front of the cipher text and decrypt reads it back from there, so each string carries
 * everything but the key.
 */
package app.crypto;

import android.util.Base64;

import com.drasatro.common.utils.HashUtils;

import java.security.MessageDigest;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES for the local stores: each value gets a random IV, stored with the cipher text as Base64 text.
 */
public final class Codec {

    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";
    private static final int IV_LENGTH = 16;

    /** The 256-bit key is the SHA-256 of the table string. */
    public static byte[] getKey() throws Exception {
        return MessageDigest.getInstance("SHA-256").digest(HashUtils.buildTableString().getBytes("UTF-8"));
    }

    public static String encrypt(byte[] key, String text) throws Exception {
        // A new IV on each call means that encrypting the same text twice gives different output.
        byte[] iv = new byte[IV_LENGTH];
        new SecureRandom().nextBytes(iv);
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
        byte[] body = cipher.doFinal(text.getBytes("UTF-8"));
        // The layout is the 16 IV bytes, then the padded cipher text; 5 bytes of text pad to 16,
        // which gives 32 bytes before Base64.
        byte[] out = new byte[IV_LENGTH + body.length];
        System.arraycopy(iv, 0, out, 0, IV_LENGTH);
        System.arraycopy(body, 0, out, IV_LENGTH, body.length);
        return Base64.encodeToString(out, Base64.NO_WRAP);
    }

    public static String decrypt(byte[] key, String secret) throws Exception {
        byte[] data = Base64.decode(secret, Base64.NO_WRAP);
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        // Input shorter than 16 bytes cannot supply the IV, and building the IV spec then throws.
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(data, 0, IV_LENGTH));
        return new String(cipher.doFinal(data, IV_LENGTH, data.length - IV_LENGTH), "UTF-8");
    }
}
