/*
 * Abstract base for update masks, with zero reserved as the no-update value.
 */
package cn.lorriren.domain.update;

public abstract class AbsUpdateMask {
    public static final int DO_NOT_UPDATE = 0;

    public AbsUpdateMask() {
    }
}
