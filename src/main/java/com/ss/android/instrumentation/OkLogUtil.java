package com.ss.android.instrumentation;

import android.util.Log;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class OkLogUtil {
    public static void log(String tag, String msg, Throwable tr) {
        log(tag, 4, msg, tr);
    }

    public static void log(String tag, int priority, String msg) {
        log(tag, priority, msg, null);
    }

    public static void log(String tag, int priority, String msg, Throwable tr) {
        if (tr != null) {
            msg = msg + '\n' + Log.getStackTraceString(tr);
        }
        for (int i = 0, length = msg.length(); i < length; ) {
            int newline = msg.indexOf('\n', i);
            newline = newline != -1 ? newline : length;

            do {
                int end = Math.min(newline, i + 3000);
                String trunk = decodeByPattern(msg.substring(i, end)).replaceAll("[\\u0000-\\u001f\b]", "");
                switch (priority) {
                    case 6:
                        Log.e(tag, trunk);
                        break;
                    case 5:
                        Log.w(tag, trunk);
                        break;
                    case 4:
                        Log.i(tag, trunk);
                        break;
                    case 3:
                        Log.d(tag, trunk);
                        break;
                    case 2:
                        Log.v(tag, trunk);
                        break;
                }
                i = end;
            } while (i < newline);
            i++;
        }
        if (tr != null) {
            tr.printStackTrace();
        }
    }

    /**
     * unicode解码
     */
    public static String decodeByPattern(String oriStr) {
        try {
            Pattern pattern = Pattern.compile("(\\\\u(\\p{XDigit}{4}))");
            Matcher matcher = pattern.matcher(oriStr);
            while (matcher.find()) {
                char ch = (char) Integer.parseInt(matcher.group(2), 16);
                oriStr = oriStr.replace(matcher.group(1), ch + "");
            }
            return oriStr;
        } catch (Throwable ex) {
        }
        return oriStr;
    }

    public static String decodeUnicode(String oriStr) {
        Charset set = Charset.forName("UTF-16");
        Pattern p = Pattern.compile("\\\\u([0-9a-fA-F]{4})");
        Matcher m = p.matcher(oriStr);
        int start = 0;
        int start2 = 0;
        StringBuffer sb = new StringBuffer();
        while (m.find(start)) {
            start2 = m.start();
            if (start2 > start) {
                String tmp = oriStr.substring(start, start2);
                sb.append(tmp);
            }
            int code = Integer.valueOf(m.group(1), 16);
            byte[] bb = new byte[4];

            bb[0] = (byte) ((code >> 8) & 0xFF);
            bb[1] = (byte) (code & 0xFF);

            ByteBuffer bytes = ByteBuffer.wrap(bb);
            String tmpResult = String.valueOf(set.decode(bytes)).trim();
            sb.append(tmpResult);

            start = m.end();
        }
        if (oriStr.length() > start) {
            String tmp = oriStr.substring(start, oriStr.length());
            sb.append(tmp);
        }
        return sb.toString();
    }

    public static String decode(String unicodeStr) {
        if (unicodeStr == null) {
            return null;
        }
        try {
            StringBuffer retBuf = new StringBuffer();
            int maxLoop = unicodeStr.length();
            for (int i = 0; i < maxLoop; i++) {
                if (unicodeStr.charAt(i) == '\\') {
                    if ((i < maxLoop - 5)
                            && ((unicodeStr.charAt(i + 1) == 'u')
                            || (unicodeStr.charAt(i + 1) == 'U'))) {
                        try {
                            retBuf.append((char) Integer.parseInt(unicodeStr
                                    .substring(i + 2, i + 6), 16));
                            i += 5;
                        } catch (NumberFormatException localNumberFormatException) {
                            retBuf.append(unicodeStr.charAt(i));
                        }
                    } else {
                        retBuf.append(unicodeStr.charAt(i));
                    }
                } else {
                    retBuf.append(unicodeStr.charAt(i));
                }
            }
            return retBuf.toString();
        } catch (Throwable localThrowable) {
        }
        return unicodeStr;
    }
}
