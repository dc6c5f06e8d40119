package androidx.core.app.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES/CBC/PKCS5 with Base64 text: the encryption of the SDK's request and response bodies.
 */
public final class AESUtils {
    private static final byte[] KEY = "tRx7pS2dK9mQ4vLw".getBytes(StandardCharsets.UTF_8);
    private static final byte[] IV = "3fG8hJ1kZ6nB0cVq".getBytes(StandardCharsets.UTF_8);

    private AESUtils() {
    }

    public static String encrypt(String plain) throws Exception {
        byte[] bytes = cipher(Cipher.ENCRYPT_MODE).doFinal(plain.getBytes(StandardCharsets.UTF_8));
        return Base64.encodeToString(bytes, Base64.NO_WRAP);
    }

    /** The plain text, or null for null input. */
    public static String decrypt(String encrypted) throws Exception {
        if (encrypted == null) {
            return null;
        }
        String text = encrypted.trim();
        // A JSON string literal body ("...") carries the cipher text inside the quotes
        if (text.length() >= 2 && text.startsWith("\"") && text.endsWith("\"")) {
            text = text.substring(1, text.length() - 1);
        }
        byte[] bytes = cipher(Cipher.DECRYPT_MODE).doFinal(Base64.decode(text, Base64.NO_WRAP));
        return new String(bytes, StandardCharsets.UTF_8);
    }

    private static Cipher cipher(int mode) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(KEY, "AES"), new IvParameterSpec(IV));
        return cipher;
    }
}
