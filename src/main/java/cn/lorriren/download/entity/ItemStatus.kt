package cn.lorriren.download.entity

/**
 * 初始状态
 */
const val IDLE = 0

/**
 * 进入队列
 */
const val WAITING = 1

/**
 * loadTask treats every value up to this one as still remaining, so the order matters.
 */
const val PROGRESS = 2

const val DONE = 3

/**
 * 该 Asset 下载过程中出错
 */
const val ERROR = 4

/**
 * 取消
 */
const val CANCEL = 5
