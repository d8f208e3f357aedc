// Stand-in for the maker's base-library StringUtils (com.ss.android.common.util), which no registry serves:
// com.bytedance.common.utility.StringUtils under the older package name.
package com.ss.android.common.util;

public class StringUtils extends com.bytedance.common.utility.StringUtils {
}
