// Stand-in for the maker's base-library UIUtils (com.ss.android.common.util), which no registry serves:
// com.bytedance.common.utility.UIUtils under the older package name.
package com.ss.android.common.util;

public class UIUtils extends com.bytedance.common.utility.UIUtils {
}
