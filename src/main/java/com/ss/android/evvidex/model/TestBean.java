/*
 * Serializable bean holding a single public String field named a.
 */
package com.ss.android.evvidex.model;

import java.io.Serializable;

public class TestBean implements Serializable {
    public String a;
}
