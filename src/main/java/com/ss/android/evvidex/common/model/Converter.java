/*
 * Class that can't be instantiated: the private constructor is its only member.
 */
package com.ss.android.evvidex.common.model;

public class Converter {
    private Converter(){}
}
