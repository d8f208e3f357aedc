// Stand-in for the maker's base-library StringUtils (com.bytedance.article.common.utility), which no registry
// serves: com.bytedance.common.utility.StringUtils under the older package name, plus the XOR decoding that the
// pay service's message protocol uses.
package com.bytedance.article.common.utility;

public class StringUtils extends com.bytedance.common.utility.StringUtils {
    private static final int XOR_KEY = 5;

    /** Undoes a per-character XOR with XOR_KEY (the operation is its own inverse). */
    public static String decryptWithXor(String s) {
        if (s == null) {
            return null;
        }
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            chars[i] = (char) (chars[i] ^ XOR_KEY);
        }
        return new String(chars);
    }
}
