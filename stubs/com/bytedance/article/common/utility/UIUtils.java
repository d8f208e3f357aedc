// Stand-in for the maker's base-library UIUtils (com.bytedance.article.common.utility), which no registry serves:
// the same helpers as com.bytedance.common.utility.UIUtils, under the older package name.
package com.bytedance.article.common.utility;

public class UIUtils extends com.bytedance.common.utility.UIUtils {
}
