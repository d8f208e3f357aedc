/*
 * Base checked exception holding a base code, an error code that must fall within base to
 * base+9999, a detail message, and a human-readable message joined from extra strings.
 * Construction validates the code and then calls onSendMonitor, so subclasses that override it
 * report themselves when built. Equality by object is disabled; callers compare codes with
 * equals(int).
 */
package cn.lorriren.utils.exception;

import cn.lorriren.utils.monitor.MonitorKit;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public abstract class EPError extends Exception {

    @Retention(RetentionPolicy.SOURCE)
    public @interface BaseErrorCode {
        int CLIENT_BASE_CODE = 10000;
        int SERVER_BASE_ERROR_CODE = 20000;
        int SERVER_INTERNAL_BASE_ERROR_CODE = 30000;
        int PERSISTENCE_BASE_ERROR_CODE = 80000;
    }

    /**
     * Width of each base's code range: base 20000 accepts 20000 through 29999.
     */
    protected static final int BASE_CODE_DIFF = 10000;

    protected int baseCode;
    protected int errorCode;
    protected String detailMessage;
    private String humanMsg;

    protected EPError(int baseCode, int errorCode, String message) {
        super(message);
        this.baseCode = baseCode;
        if (errorCode < baseCode || errorCode >= baseCode + BASE_CODE_DIFF) {
            throw new IllegalArgumentException(
                    "invalid base code and error code! baseCode = " + baseCode + ", errorCode = " + errorCode);
        }
        this.errorCode = errorCode;
        this.detailMessage = message;
        // Runs after errorCode and detailMessage are set, so overrides see them, but humanMsg is
        // still unset here.
        onSendMonitor();
    }

    public EPError(int baseCode, int errorCode, String message, String... msgs) {
        // The full message is the base text directly followed by the joined extra strings: "oom!"
        // with ("a","b") gives "oom!a.b.".
        this(baseCode, errorCode, parseMsg(message) + parseMsg(msgs));
        humanMsg = parseMsg(msgs);
    }

    @Override
    public String getMessage() {
        return detailMessage != null ? detailMessage : "";
    }

    public int getErrorCode() {
        return errorCode;
    }

    protected void onSendMonitor() {
        MonitorKit.epError("epError", String.valueOf(getErrorCode()), getMessage());
    }

    @Override
    @Deprecated
    public boolean equals(Object anObject) {
        // Returns false even for the same object; compare error codes with equals(int) instead.
        return false;
    }

    public boolean equals(int errorCode) {
        return (this.getErrorCode() == errorCode);
    }

    protected static String parseMsg(String... msgs) {
        // Null or no strings give "", a single string comes back unchanged with no dot, and two or
        // more each get a trailing dot: ("a","b") gives "a.b.".
        if (msgs == null) return "";
        switch (msgs.length) {
            case 0:
                return "";
            case 1:
                return msgs[0];
            default:
                StringBuilder sb = new StringBuilder();
                for (String m : msgs) {
                    sb.append(m).append(".");
                }
                return sb.toString();
        }
    }

    public String getHumanMsg() {
        // Holds only the joined extra strings; it stays null when the object was built through the
        // three-argument constructor.
        return humanMsg;
    }

    @Override
    public String toString() {
        // Shows only the error code and detail message, not baseCode or humanMsg.
        final StringBuffer sb = new StringBuffer("EPError{");
        sb.append("errorCode=").append(errorCode);
        sb.append(", detailMessage='").append(detailMessage).append('\'');
        sb.append('}');
        return sb.toString();
    }
}
