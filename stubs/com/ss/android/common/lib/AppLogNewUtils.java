// Stand-in for the maker's analytics helper AppLogNewUtils (com.ss.android.common.lib), which no registry serves:
// the same as com.ss.android.tea.common.lib.AppLogNewUtils (events go to the local AppLog), under this package.
package com.ss.android.common.lib;

public class AppLogNewUtils extends com.ss.android.tea.common.lib.AppLogNewUtils {
}
