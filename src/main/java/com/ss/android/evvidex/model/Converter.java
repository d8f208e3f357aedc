/*
 * Class with only a private constructor, so it cannot be instantiated elsewhere.
 */
package com.ss.android.evvidex.model;

public class Converter {
    private Converter() {}
}
