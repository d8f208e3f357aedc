/*
 * Mutable holder of a single sync-enabled flag, with a copy constructor.
 */
package cn.lorriren.domain.core.entity;

public class SyncItemState {
  public boolean enableSync;

  @Override
  public String toString() {
    return "Syncable enable:" + enableSync;
  }

  public SyncItemState(SyncItemState other) {
    // A null argument throws NullPointerException.
    this.enableSync = other.enableSync;
  }

  public SyncItemState() {
  }
}
