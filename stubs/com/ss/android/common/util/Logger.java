// Stand-in for the maker's base-library Logger (com.ss.android.common.util), which no registry serves:
// com.bytedance.common.utility.Logger under the older package name.
package com.ss.android.common.util;

public class Logger extends com.bytedance.common.utility.Logger {
}
