// Stand-in for the maker's base-library Logger (com.bytedance.article.common.utility), which no registry serves:
// the same logger as com.bytedance.common.utility.Logger, under the older package name.
package com.bytedance.article.common.utility;

public class Logger extends com.bytedance.common.utility.Logger {
}
