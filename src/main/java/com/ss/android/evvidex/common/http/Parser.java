/*
 * Deprecated holder of JSON key names; the inner Key class only groups constants, so no Parser
 * instance is needed to read them.
 */
package com.ss.android.evvidex.common.http;

/**
 * Desc: Json解析
 */
@Deprecated
public class Parser {

    public class Key {
        public static final String KEY_RESULT = "result";
        public static final String KEY_ID = "id";
        public static final String KEY_NAME = "name";
        public static final String KEY_FATHERID = "fatherid";
        public static final String KEY_TYPE = "type";
    }
}
