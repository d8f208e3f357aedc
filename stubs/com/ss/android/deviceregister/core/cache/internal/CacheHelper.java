// Stand-in for the maker's device-registration SDK (com.ss.android.deviceregister), which no registry serves: one
// link of the chain of places the device's ids are kept in. A load returns the value it is given, else the one kept
// here, else the one a later link keeps, else the candidate; the answer is then kept in this link and the later ones.
package com.ss.android.deviceregister.core.cache.internal;

public abstract class CacheHelper {
    private CacheHelper mSuccessor;

    public void setSuccessor(CacheHelper successor) {
        mSuccessor = successor;
    }

    /** The value kept under key, or null. */
    protected abstract String get(String key);

    protected abstract void put(String key, String value);

    private String load(String key, String value, String candidate) {
        String kept = get(key);
        String result = !isEmpty(value) ? value : kept;
        if (mSuccessor != null) {
            String fromSuccessor = mSuccessor.load(key, result, candidate);
            if (isEmpty(result)) {
                result = fromSuccessor;
            }
        }
        if (isEmpty(result)) {
            result = candidate;
        }
        if (!isEmpty(result) && !result.equals(kept)) {
            put(key, result);
        }
        return result;
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    public String loadOpenUdid(String value, String candidate) {
        return load("openudid", value, candidate);
    }

    public String loadClientUdid(String value, String candidate) {
        return load("clientudid", value, candidate);
    }

    public String loadSerialNumber(String value, String candidate) {
        return load("serial_number", value, candidate);
    }

    public String loadUdid(String value, String candidate) {
        return load("udid", value, candidate);
    }

    public String loadDeviceId(String value, String candidate) {
        return load("device_id", value, candidate);
    }

    /** The SIM serial numbers, kept as one line each. */
    public String[] loadAccId(String[] value, String[] candidate) {
        String joined = load("sim_serial_number", join(value), join(candidate));
        return isEmpty(joined) ? null : joined.split("\n");
    }

    private static String join(String[] values) {
        return values == null || values.length == 0 ? null : String.join("\n", values);
    }
}
