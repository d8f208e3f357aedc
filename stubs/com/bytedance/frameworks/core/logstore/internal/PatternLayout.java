// Stand-in for the maker's log-store library (com.bytedance.frameworks.core.logstore), which no registry serves: turns an event into text.
// The pattern knows %m (the message), %n (a line break) and %% (a percent sign); the result goes through the encrypt
// callback when one is set.
package com.bytedance.frameworks.core.logstore.internal;

import com.bytedance.frameworks.core.logstore.internal.encrypt.callback.IEncryptCallback;
import com.bytedance.frameworks.core.logstore.internal.entity.LoggingEvent;

public class PatternLayout {
    private final String mPattern;
    private IEncryptCallback mEncryptCallback;

    public PatternLayout(String pattern) {
        mPattern = pattern;
    }

    public void setEncryptCallback(IEncryptCallback callback) {
        mEncryptCallback = callback;
    }

    public String format(LoggingEvent event) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < mPattern.length(); i++) {
            char c = mPattern.charAt(i);
            if (c != '%' || i + 1 == mPattern.length()) {
                sb.append(c);
                continue;
            }
            char code = mPattern.charAt(++i);
            if (code == 'm') {
                sb.append(event.getRenderedMessage());
            } else if (code == 'n') {
                sb.append('\n');
            } else {
                sb.append(code == '%' ? "%" : "%" + code);
            }
        }
        String text = sb.toString();
        return mEncryptCallback != null ? mEncryptCallback.encrypt(text) : text;
    }
}
