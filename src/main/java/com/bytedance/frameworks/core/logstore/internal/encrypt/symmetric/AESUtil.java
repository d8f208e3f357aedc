/*
 * Encrypts or decrypts a string with AES. The 128-bit key comes from a SHA1PRNG generator seeded
 * with the password bytes. Encryption takes UTF-8 text and returns hex, and decryption takes hex
 * and returns the plaintext. Any caught crypto exception is printed and the method returns null.
 */
package com.bytedance.frameworks.core.logstore.internal.encrypt.symmetric;

import android.os.Build;

import com.bytedance.frameworks.core.logstore.internal.encrypt.base.BaseUtils;
import com.bytedance.frameworks.core.logstore.internal.encrypt.base.CryptoProvider;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.SecureRandom;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

public class AESUtil {

    // 产生随机数所用的算法
    private final static String SHA1PRNG = "SHA1PRNG";

    public static String aes(String content, String password, AESType aesType) {
        try {
            KeyGenerator kgen = KeyGenerator.getInstance("AES");
            SecureRandom random;
            // The random source depends on the API level: from 24 a CryptoProvider instance, from
            // 17 the provider named "Crypto", earlier the default. Decryption needs the same key,
            // so both sides must derive it through the same path.
            if (Build.VERSION.SDK_INT >= 24) {
                random = SecureRandom.getInstance(SHA1PRNG, new CryptoProvider());
            } else if (Build.VERSION.SDK_INT >= 17) {
                random = SecureRandom.getInstance(SHA1PRNG, "Crypto");
            } else {
                random = SecureRandom.getInstance(SHA1PRNG);
            }
            // Seeding before any output is drawn makes the generated key depend only on the
            // password.
            random.setSeed(password.getBytes());
            kgen.init(128, random);

            // 根据用户密码，生成一个密钥
            SecretKey secretKey = kgen.generateKey();
            byte[] encoded = secretKey.getEncoded();
            SecretKeySpec key = new SecretKeySpec(encoded, "AES");
            // 根据指定算法AES自成密码器
            Cipher cipher = Cipher.getInstance("AES");// 创建密码器
            // 初始化
            cipher.init(aesType.getmValue(), key);// 初始化
            // 加密操作
            if (aesType.getmValue() == Cipher.ENCRYPT_MODE) {
                byte[] result = cipher.doFinal(content.getBytes("utf-8"));
                return BaseUtils.parseByte2HexStr(result);
            } else {
                byte[] tempResult = BaseUtils.parseHexStr2Byte(content);
                byte[] result = cipher.doFinal(tempResult);
                return new String(result);
            }

        } catch (NoSuchAlgorithmException | BadPaddingException | IllegalBlockSizeException
                | UnsupportedEncodingException | InvalidKeyException | NoSuchPaddingException
                | NoSuchProviderException e) {
            e.printStackTrace();
        }
        // Reached only after a caught exception; unchecked ones, such as from a null password,
        // propagate to the caller.
        return null;
    }

    /**
     * Each direction carries the Cipher mode constant that is passed to init and compared against
     * ENCRYPT_MODE.
     */
    public enum AESType {
        ENCRYPY(Cipher.ENCRYPT_MODE), DECRYPY(Cipher.DECRYPT_MODE);
        private int mValue;

        AESType(int value) {
            this.mValue = value;
        }

        public int getmValue() {
            return mValue;
        }
    }
}
