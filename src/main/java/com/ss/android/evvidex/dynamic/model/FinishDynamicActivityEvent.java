/*
 * Declares an empty class with no fields or methods, so an instance carries nothing beyond its
 * type.
 */
package com.ss.android.evvidex.dynamic.model;

public class FinishDynamicActivityEvent {
}
