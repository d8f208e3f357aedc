/*
 * Encrypts or decrypts a string with DES, building the key directly from the password bytes
 * through DESKeySpec and SecretKeyFactory. Encryption reads UTF-8 text and returns hex, and
 * decryption reads hex and returns plaintext. Checked crypto exceptions are printed and become
 * null.
 */
package com.bytedance.frameworks.core.logstore.internal.encrypt.symmetric;

import com.bytedance.frameworks.core.logstore.internal.encrypt.base.BaseUtils;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

public class DESUtil {
    public static String des(String content, String password, DESType desType) {
        try {
            // DES算法要求有一个可信任的随机数源
            SecureRandom random = new SecureRandom();
            // 创建一个DESKeySpec对象
            DESKeySpec desKey = new DESKeySpec(password.getBytes());
            // 创建一个密匙工厂
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
            // 将DESKeySpec对象转换成SecretKey对象
            SecretKey securekey = keyFactory.generateSecret(desKey);
            // Cipher对象实际完成加密操作
            Cipher cipher = Cipher.getInstance("DES");
            // 用密匙初始化Cipher对象
            cipher.init(desType.getValue(), securekey, random);

            // 加密操作
            if (desType.getValue() == Cipher.ENCRYPT_MODE) {
                //byte[] 转换为十六进制字符串
                byte[] result = cipher.doFinal(content.getBytes("utf-8"));
                return BaseUtils.parseByte2HexStr(result);
            } else {
                byte[] tempResult = BaseUtils.parseHexStr2Byte(content);
                byte[] result = cipher.doFinal(tempResult);
                return new String(result);
            }
        } catch (NoSuchAlgorithmException | BadPaddingException | IllegalBlockSizeException
                | UnsupportedEncodingException | InvalidKeyException | NoSuchPaddingException
                | InvalidKeySpecException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     *	加解密标志位
     */
    public static enum DESType {
        ENCRYPY(Cipher.ENCRYPT_MODE),DECRYPY(Cipher.DECRYPT_MODE);
        private int value;
        DESType(int value){
            this.value = value;
        }
        public int getValue() {
            return value;
        }
    }


}
