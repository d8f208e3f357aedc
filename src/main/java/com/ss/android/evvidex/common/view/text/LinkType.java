/*
 * Kinds of link in text: a plain link, an @ mention, or any custom string.
 */
package com.ss.android.evvidex.common.view.text;

public enum LinkType {
    LINK_TYPE,
    MENTION_TYPE, //@
    SELF //自定义任意 字符串

}
