package androidx.core.app.util;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * Hashes and signatures of the SDK's protocol.
 */
public final class EncodeUtils {
    private static final String SIGN_SALT = "positive_sdk";

    private EncodeUtils() {
    }

    /** Lower-case hex MD5 of the UTF-8 text. */
    public static String getMD5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** An id as sent to servers: its salted hash, "" for none. */
    public static String androidSign(String id) {
        if (id == null || id.isEmpty()) {
            return "";
        }
        return getMD5(id + SIGN_SALT);
    }

    /** Signs the header fields: MD5 of "key=value&..." in key order, with the salt. */
    public static String generateSign(JSONObject json) {
        List<String> keys = new ArrayList<>();
        Iterator<String> it = json.keys();
        while (it.hasNext()) {
            String key = it.next();
            if (!"signature".equals(key)) {
                keys.add(key);
            }
        }
        Collections.sort(keys);
        StringBuilder text = new StringBuilder();
        for (String key : keys) {
            text.append(key).append('=').append(json.opt(key)).append('&');
        }
        return getMD5(text.append(SIGN_SALT).toString());
    }

    /** Encrypts the request header JSON for the Authorization header. */
    public static String aesEncrypt(String text) {
        try {
            return AESUtils.encrypt(text);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Signs a purchase: the text with the advertising id and time. */
    public static String doSign(String text, String googleId, long timestamp) {
        return getMD5(text + (googleId == null ? "" : googleId) + timestamp + SIGN_SALT);
    }
}
