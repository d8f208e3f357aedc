// Stand-in for the maker's base-library JavaCalls (com.ss.android.utility.reflect), which no registry serves:
// com.bytedance.article.common.utility.reflect.JavaCalls under another package name.
package com.ss.android.utility.reflect;

public class JavaCalls extends com.bytedance.article.common.utility.reflect.JavaCalls {
}
