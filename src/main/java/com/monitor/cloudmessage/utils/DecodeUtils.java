/*
 * Recovers a plain string from received bytes in three steps: Base64 decoding, AES decryption with
 * a fixed built-in key, then cutting the text at the first dollar sign.
 */
package com.monitor.cloudmessage.utils;

import android.util.Base64;
import android.util.Log;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * DecodeUtils 负责解析接受到的CloudMessage。
 * 通过base64、AES、截取三步解析得到真实有效数据
 */
public class DecodeUtils {

    public static String decodeData(byte[] data) {
        byte[] resultData;
        //base64 解码
        try {
            resultData = Base64.decode(data, Base64.DEFAULT);
        } catch (Exception e) {
            e.printStackTrace();
            // Invalid Base64 returns an empty string, so the AES step never runs.
            return "";
        }
        Log.d("ReceivedMsgEvent", "base64 decode" + "   " + new String(resultData));

        // AES 解码
        byte[] rawbytes = new byte[0];
        try {
            SecretKeySpec k = new SecretKeySpec("PLACEHOLDER_KEY!".getBytes(), "AES");
            Cipher c = Cipher.getInstance("AES/ECB/NoPadding");
            c.init(Cipher.DECRYPT_MODE, k);
            // With NoPadding the input must be a multiple of 16 bytes; on any cipher failure
            // rawbytes stays empty and an empty string is returned.
            rawbytes = c.doFinal(resultData);
        } catch (Exception e) {
            e.printStackTrace();
        }

        //截取
        String result = new String(rawbytes);
        int locate = result.indexOf("$");
        if (locate != -1) {
            result = result.substring(0, locate);
        }
        return result;
    }
}
