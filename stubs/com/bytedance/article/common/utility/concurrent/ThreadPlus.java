// Stand-in for the maker's base-library ThreadPlus (com.bytedance.article.common.utility.concurrent), which no
// registry serves: com.bytedance.common.utility.concurrent.ThreadPlus under the older package name.
package com.bytedance.article.common.utility.concurrent;

public class ThreadPlus extends com.bytedance.common.utility.concurrent.ThreadPlus {
}
