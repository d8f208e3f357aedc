/*
 * Declares an empty singleton object with no members, data or behavior.
 */
package com.ss.android.evvidex.main.controller

object TempTestData
