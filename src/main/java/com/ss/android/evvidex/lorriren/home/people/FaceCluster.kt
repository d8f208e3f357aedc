package com.ss.android.evvidex.lorriren.home.people

/**
 * One recognized person as the people grid shows it.
 */
class FaceCluster(val id: Long, val name: String?, val photoCount: Int, val avatarUrl: String?)
