// Part of AppServer, the local stand-in for the app's API server (see AppServer.java): the
// server's side of the app's field encryption (common/security/AESUtil): phone numbers and
// sign-in token data travel AES/ECB/PKCS5-encrypted, base64, keyed by the signed-in user id
// (or "0" before sign-in).
package com.ss.android.evvidex.server;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

final class SensitiveCodec {
    private SensitiveCodec() {
    }

    /** The key the app derives for a user id: its md5(id + "evvidex"), upper-case, first 16. */
    static String key(String userId) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest((userId + "evvidex").getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : d) sb.append(String.format("%02x", b & 0xff));
            return sb.toString().toUpperCase().substring(0, 16);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static String encrypt(String plain, String userId) {
        try {
            Cipher c = Cipher.getInstance("AES/ECB/PKCS5Padding");
            c.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key(userId).getBytes(StandardCharsets.UTF_8), "AES"));
            return Base64.getEncoder().encodeToString(c.doFinal(plain.getBytes(StandardCharsets.UTF_8))) + "\n";
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The plain text, or null when it isn't ciphertext under that user's key. */
    static String decrypt(String cipherText, String userId) {
        try {
            Cipher c = Cipher.getInstance("AES/ECB/PKCS5Padding");
            c.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key(userId).getBytes(StandardCharsets.UTF_8), "AES"));
            return new String(c.doFinal(Base64.getMimeDecoder().decode(cipherText.trim())), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * A phone number as sent: plain digits pass; else it is decrypted with the sender's key,
     * then with the signed-out key. Null when neither gives a number.
     */
    static String phone(String value, String senderId) {
        if (value == null) return null;
        String v = value.trim();
        if (v.matches("\\+?\\d{5,15}")) return v;
        for (String id : new String[]{senderId, "0"}) {
            if (id == null) continue;
            String plain = decrypt(v, id);
            if (plain != null && plain.trim().matches("\\+?\\d{5,15}")) return plain.trim();
        }
        return null;
    }

    /** Token data as sent: JSON text passes; else decrypted with the sender's or signed-out key. */
    static String text(String value, String senderId) {
        if (value == null) return null;
        String v = value.trim();
        if (v.startsWith("{")) return v;
        for (String id : new String[]{senderId, "0"}) {
            if (id == null) continue;
            String plain = decrypt(v, id);
            if (plain != null) return plain;
        }
        return null;
    }
}
