/*
 * Computes a password digest by prefixing a fixed string, then calling DigestUtils.getStringMd5.
 */
package cn.lorriren.utils;

public final class PasswordUtils {
    public static String digest(String password) {
        password = "tc.lorriren." + password;
        return DigestUtils.getStringMd5(password);
    }

    private PasswordUtils() {

    }
}
