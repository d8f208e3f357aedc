/*
 * Wraps an integer of flag bits and reports whether the face bit (1) or the count bit (2) is set;
 * other bits are ignored.
 */
package cn.lorriren.cv.domain.update;

import cn.lorriren.domain.update.AbsUpdateMask;

public class PeopleMask extends AbsUpdateMask {
  public static final int FACE_MASK = 1;
  public static final int COUNT_MASK = 2;

  private int updateValue;

  public PeopleMask(int updateValue) {
    this.updateValue = updateValue;
  }

  public boolean updateFace() {
    return (updateValue & FACE_MASK) > 0;
  }

  public boolean updateCount() {
    return (updateValue & COUNT_MASK) > 0;
  }
}
