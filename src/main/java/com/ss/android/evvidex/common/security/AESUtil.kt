/*
 * Encrypts and decrypts strings with AES in ECB mode with PKCS5 padding, and passes ciphertext as
 * Base64 text. The key comes from getEvvidexPassword. It is built from an MD5 of the logged-in
 * user ID, or "0", plus a fixed suffix, and resolvePasswordSize sets it to 16 characters.
 */
package com.ss.android.evvidex.common.security

import android.util.Base64

import com.ss.android.evvidex.application.EvviDexMethod
import com.ss.android.evvidex.common.app.AccountManager
import com.ss.android.evvidex.common.util.LogcatUtils

import java.math.BigInteger
import java.security.MessageDigest

import javax.crypto.Cipher
import javax.crypto.spec.SecretKeySpec

object AESUtil {

    private val TAG = "AESUtil"
    private val SECRET_KEY_DEFAULT_USERID = "0"
    private val SECRET_KEY_MOBILE_NUMBER_APPENDIX = "evvidex"

    private val ALGORITHM_AES = "AES"
    private val ALGORITHM_HASH_MD5 = "MD5"
    private val TRANSFORMATION_AES_ECB_PKCS5 = "AES/ECB/PKCS5Padding"

    @JvmStatic fun encryptMessage(plainText: String, password: String?): String? {
        // Any failure is caught and gives a null result, including a key whose byte length is not
        // a valid AES key size.
        try {
            if (password == null) {
                LogcatUtils.e("Null MD5")
                return null
            }
            val keySpec = SecretKeySpec(password.toByteArray(), ALGORITHM_AES)
            val cipher = Cipher.getInstance(TRANSFORMATION_AES_ECB_PKCS5)
            cipher.init(Cipher.ENCRYPT_MODE, keySpec)
            val encrypted = cipher.doFinal(plainText.toByteArray())
            return Base64.encodeToString(encrypted, Base64.DEFAULT)
        } catch (e: Throwable) {
            e.printStackTrace()
        }
        return null
    }

    @JvmStatic fun decryptMessage(cipherText: String, password: String?): String? {
        try {
            if (password == null) {
                LogcatUtils.e("Null MD5")
                return null
            }
            val keySpec = SecretKeySpec(password.toByteArray(), ALGORITHM_AES)
            val cipher = Cipher.getInstance(TRANSFORMATION_AES_ECB_PKCS5)
            cipher.init(Cipher.DECRYPT_MODE, keySpec)
            // Expects the Base64 text made by encryptMessage with the same password. Both sides
            // convert text with UTF-8 by default, so the plain text round-trips.
            val raw = Base64.decode(cipherText, Base64.DEFAULT)
            val decoded = cipher.doFinal(raw)
            return String(decoded)
        } catch (e: Throwable) {
            e.printStackTrace()
        }
        return null
    }

    @JvmStatic private fun getMD5(plain: String): String {
        val digest = MessageDigest.getInstance(ALGORITHM_HASH_MD5)
        digest.update(plain.toByteArray())
        // Signum 1 reads the digest as a positive number. Hex from BigInteger drops leading zeros,
        // so the result can be shorter than 32 characters.
        val bigInt = BigInteger(1, digest.digest())
        val md5 = bigInt.toString(16)
        return md5.toUpperCase()
    }

    @JvmStatic fun getEvvidexPassword(): String? {
        val userId: String
        if (AccountManager.instance().isLogin) {
            userId = AccountManager.instance().userId.toString()
        } else {
            userId = SECRET_KEY_DEFAULT_USERID
        }
        // Every logged-out user gets the key derived from "0". An empty hash gives null, which
        // makes encryptMessage and decryptMessage return null.
        val upper = EvviDexMethod.md5(userId + SECRET_KEY_MOBILE_NUMBER_APPENDIX).toUpperCase()
        return if (upper == "") null else resolvePasswordSize(upper)
    }

    /**
     * - aes加密要求串为16字节
     */
    @JvmStatic fun resolvePasswordSize(original: String): String {
        val sb = StringBuilder()
        val multiple = 16

        val result: String
        // For example, a 32-character hash keeps its first 16 characters, and "ABC" becomes 13
        // zeros followed by "ABC". A 16-character input passes through the loop zero times and is
        // returned unchanged.
        if (original.length > multiple) {
            result = original.substring(0, multiple)
        } else {
            for (i in 0 until multiple - original.length) {
                sb.append("0")
            }
            sb.append(original)
            result = sb.toString()
        }
        return result
    }

}
