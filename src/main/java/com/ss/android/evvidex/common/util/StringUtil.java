package com.ss.android.evvidex.common.util;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.EditText;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Text helpers: SHA-1 digests, masking of personal data for display, and length watching.
 */
public class StringUtil {

    public interface ITextLengthChangedListener {
        void afterTextChanged(int length, int maxLength);
    }

    /** Lower-case hex SHA-1 of the UTF-8 text, or null when text is null. */
    public static String sha1(String text) {
        if (text == null) {
            return null;
        }
        try {
            byte[] digest = MessageDigest.getInstance("SHA-1").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder(digest.length * 2);
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            return null;
        }
    }

    /** "13812345678" becomes "138****5678"; shorter numbers are returned as they are. */
    public static String desensitizedPhoneNumber(String phone) {
        if (TextUtils.isEmpty(phone) || phone.length() < 7) {
            return phone;
        }
        return mask(phone, 3, phone.length() - 7);
    }

    /** Only the last character of a name stays readable: "张小明" becomes "**明". */
    public static String desensitizeName(String name) {
        if (TextUtils.isEmpty(name) || name.length() < 2) {
            return name;
        }
        return mask(name, 0, name.length() - 1);
    }

    /** count characters from start are shown as "*". */
    public static String desensitizeId(String id, int start, int count) {
        if (TextUtils.isEmpty(id)) {
            return id;
        }
        return mask(id, start, count);
    }

    private static String mask(String text, int start, int count) {
        int from = Math.max(0, Math.min(start, text.length()));
        int to = Math.max(from, Math.min(text.length(), from + count));
        StringBuilder sb = new StringBuilder(text);
        for (int i = from; i < to; i++) {
            sb.setCharAt(i, '*');
        }
        return sb.toString();
    }

    /** Tells listener the text length after every change, with maxLength for comparison. */
    public static void addMaxLengthTextChangeWatcherToEditText(EditText editText, final int maxLength, final ITextLengthChangedListener listener) {
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (listener != null) {
                    listener.afterTextChanged(s.length(), maxLength);
                }
            }
        });
    }
}
