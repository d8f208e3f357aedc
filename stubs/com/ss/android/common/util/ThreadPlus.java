// Stand-in for the maker's base-library ThreadPlus (com.ss.android.common.util), which no registry serves:
// com.bytedance.common.utility.concurrent.ThreadPlus under the older package name.
package com.ss.android.common.util;

public class ThreadPlus extends com.bytedance.common.utility.concurrent.ThreadPlus {
}
