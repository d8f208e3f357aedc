/*
 * Holds one mutable int, with value equality against another IntegerVariable or a boxed Integer,
 * and a decimal string form.
 */
package com.ss.android.evvidex.common.view.explore.util;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class IntegerVariable {

    private int mValue;

    public IntegerVariable(int initValue) {
        super();
        this.mValue = initValue;
    }

    /**
     * The value starts at zero, the int field default.
     */
    public IntegerVariable() {
        super();
    }

    public final int getValue() {
        return mValue;
    }

    public final void setValue(int value) {
        this.mValue = value;
    }

    /**
     * Compares by value, so a holder of 5 equals both another holder of 5 and Integer.valueOf(5);
     * any other type falls back to identity.
     */
    public boolean equals(@Nullable Object value) {
        if(this == value) {
            return true;
        } else if(value instanceof IntegerVariable) {
            return this.mValue == ((IntegerVariable)value).getValue();
        } else if(value instanceof Integer) {
            return this.mValue == ((Integer)value).intValue();
        } else {
            return super.equals(value);
        }
    }

    @NotNull
    public String toString() {
        return String.valueOf(this.mValue);
    }

}
