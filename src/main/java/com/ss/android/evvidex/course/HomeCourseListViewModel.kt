/*
 * Holds page state in a ViewModel; shouldRefreshCourses starts as true.
 */
package com.ss.android.evvidex.course

import androidx.lifecycle.ViewModel

/**
 * 这里统一管理页面需要保持的数据状态
 */
class HomeCourseListViewModel : ViewModel() {

    var shouldRefreshCourses = true

}
