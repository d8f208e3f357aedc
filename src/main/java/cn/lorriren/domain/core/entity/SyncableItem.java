/*
 * Contract for any entity that exposes a SyncItemState holding its sync flag.
 */
package cn.lorriren.domain.core.entity;

/**
 * 描述实体同步状态的接口.
 */
public interface SyncableItem {
    SyncItemState getSyncState();
}
