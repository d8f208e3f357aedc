/*
 * Task-level state codes stored in DownloadTask.state.
 */
package cn.lorriren.download.entity

const val TASK_IDLE = 0

const val TASK_START = 1

const val TASK_PAUSE = 2

const val TASK_RUNNING = 3

const val TASK_DONE = 4

const val TASK_ERROR = 5
