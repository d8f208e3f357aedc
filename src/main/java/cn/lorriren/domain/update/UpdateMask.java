/*
 * Decodes an int of bit flags: bit 0 requests a face update and bit 1 a count update, so 3 sets
 * both, 2 only count, and 0 neither.
 */
package cn.lorriren.domain.update;

public abstract class UpdateMask {
    public static final int DO_NOT_UPDATE = 0;

    public static class PeopleMask extends UpdateMask{
        private int UpdateValue;
        public static final int FACE_MASK = 1;
        public static final int COUNT_MASK = (1 << 1);

        public PeopleMask(int updateValue) {
            UpdateValue = updateValue;
        }

        public boolean updateFace() {
            return (UpdateValue & FACE_MASK) > DO_NOT_UPDATE;
        }

        public boolean updateCount() {
            return (UpdateValue & COUNT_MASK) > DO_NOT_UPDATE;
        }
    }
}
