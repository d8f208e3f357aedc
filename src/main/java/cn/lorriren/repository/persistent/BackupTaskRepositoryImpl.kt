/*
 * Adapts the backup DAO to the domain BackupTaskRepository, converting between
 * DbBackupTask/DbBackupItem rows and BackupTask/BackupItem entities through the public mapToTask,
 * mapToDbTask, mapToItem and mapToDbItem overloads. Reads return converted objects, writes convert
 * first and then call the DAO, and the Flowable queries remap every emitted list. Tasks and items
 * are linked through DbBackupItemRelation rows written by saveRelation, which getTaskAsset and
 * getTaskItems later read by task id. Bulk state updates and deletes by asset id are split into
 * batches of 900.
 */
package cn.lorriren.repository.persistent

import cn.lorriren.backupdomain.entity.BackupItem
import cn.lorriren.backupdomain.entity.BackupTask
import cn.lorriren.backupdomain.repository.BackupTaskRepository

import io.reactivex.Flowable

import javax.inject.Inject

class BackupTaskRepositoryImpl @Inject constructor(
    db: AppDatabase
) : BackupTaskRepository {

    /**
     * The DAO is fetched once at construction and shared by every method.
     */
    private var backupDao: BackupDao = db.backupDao()

    /**
     * Returns whatever the DAO's getAssetTasks gives; no mapping is applied here.
     */
    override fun getTaskForItem(assetId: String)
        = backupDao.getAssetTasks(assetId)

    override fun getTasks(): List<BackupTask> {
        return mapToTask(backupDao.taskGet())
    }

    override fun getTask(id: Long): BackupTask? {
        // Resolves to the single-row mapToTask overload, so a null row from the DAO yields null.
        return mapToTask(backupDao.taskGet(id))
    }

    override fun saveTask(backupTask: BackupTask) {
        backupDao.taskInsert(mapToDbTask(backupTask))
    }

    override fun updateTask(backupTask: BackupTask) {
        backupDao.taskUpdate(mapToDbTask(backupTask))
    }

    override fun deleteTask(id: Long) {
        backupDao.taskDelete(id)
    }

    override fun getItem(assetId: String): BackupItem? {
        return mapToItem(backupDao.itemGet(assetId))
    }

    override fun getItems(): List<BackupItem> {
        return mapToItem(backupDao.itemGet())
    }

    override fun getItemsOb(): Flowable<List<BackupItem>> {
        // Each list the DAO emits is converted element by element, so subscribers receive domain
        // items on every emission.
        return backupDao.itemGetOb().map {
            dbBackupItems -> mapToItem(dbBackupItems)
        }
    }

    override fun getItems(state: Int, limit: Int): List<BackupItem> {
        return mapToItem(backupDao.itemQuery(state, limit))
    }

    override fun getItemsOb(state: Int): Flowable<List<BackupItem>> {
        return backupDao.itemGetOb(state).map {
                dbBackupItems -> mapToItem(dbBackupItems)
        }
    }

    override fun saveItems(items: List<BackupItem>) {
        backupDao.itemInsert(mapToDbItem(items))
    }

    override fun updateItem(item: BackupItem) {
        backupDao.itemUpdate(mapToDbItem(item))
    }

    override fun updateItems(items: List<BackupItem>) {
        backupDao.itemsUpdate(mapToDbItem(items))
    }

    override fun deleteItem(assetId: String) {
        backupDao.itemDelete(assetId)
    }

    /**
     * Builds one relation row per item, pairing taskId with the item's assetId; an empty list
     * still passes an empty list to relationInsert.
     */
    override fun saveRelation(taskId: Long, items: List<BackupItem>) {
        val dbItems = mutableListOf<DbBackupItemRelation>()
        items.forEach { item ->
            dbItems.add(DbBackupItemRelation(taskId, item.assetId))
        }
        backupDao.relationInsert(dbItems)
    }

    override fun updateState(oldState: Int, newState: Int) {
        backupDao.updateState(oldState, newState)
    }

    override fun getTaskAsset(id: Long): List<String> {
        return backupDao.getTaskAssets(id)
    }

    override fun getTaskItems(id: Long): List<BackupItem> {
        return mapToItem(backupDao.getTaskItems(id))
    }

    override fun selectNoTaskAssets(): List<String> {
        return backupDao.selectNoTaskAssets()
    }

    override fun updateItemState(items: List<String>, state: Int) {
        // Splits ids into batches of at most 900 and issues one update per batch; 1801 ids give
        // batches of 900, 900 and 1.
        items.chunked(900).forEach { backupDao.itemUpdateState(it, state) }
    }

    override fun getItemsCount(state: Int): Int {
        return backupDao.itemCount(state)
    }

    override fun deleteItem(assets: List<String>) {
        // Uses the same batching as updateItemState: one DAO delete per group of up to 900 asset
        // ids.
        assets.chunked(900).forEach { backupDao.itemDelete(it) }
    }

    fun mapToTask(
        dbBackupTasks: List<DbBackupTask?>
    ): List<BackupTask> {
        val tasks = mutableListOf<BackupTask>()
        // Null rows are skipped, so the result can be shorter than the input list.
        dbBackupTasks.forEach {
            dbTask: DbBackupTask? ->
            val task: BackupTask? = mapToTask(dbTask)
            if (task != null) {
                tasks.add(task)
            }
        }
        return tasks
    }

    fun mapToTask(dbTask: DbBackupTask?): BackupTask? {
        if (dbTask == null) {
            return null
        }
        return BackupTask(
            dbTask.id, dbTask.type, dbTask.state,
            dbTask.holdReason, dbTask.event)
    }

    fun mapToDbTask(task: List<BackupTask>): List<DbBackupTask> {
        val dbTasks = mutableListOf<DbBackupTask>()
        task.forEach {
            item -> dbTasks.add(mapToDbTask(item))
        }
        return dbTasks
    }

    fun mapToDbTask(task: BackupTask): DbBackupTask {
        return DbBackupTask(task.id, task.type,
            task.state, task.holdReason, task.event)
    }

    fun mapToItem(dbItems: List<DbBackupItem>): List<BackupItem> {
        val items = mutableListOf<BackupItem>()
        dbItems.forEach {
            item: DbBackupItem ->
            val taskItem = mapToItem(item)
            if (taskItem != null) {
                items.add(taskItem)
            }
        }
        return items
    }

    /**
     * Copies assetId and errorCode directly and passes state and errMsg through the BackupItem
     * setters.
     */
    fun mapToItem(dbItem: DbBackupItem?): BackupItem? {
        if (dbItem == null) {
            return null
        }
        val backupItem = BackupItem()
        backupItem.assetId = dbItem.assetId
        backupItem.setState(dbItem.state)
        backupItem.errorCode = dbItem.errorCode
        backupItem.setErrMsg(dbItem.errMsg)
        return backupItem
    }

    fun mapToDbItem(items: List<BackupItem>): List<DbBackupItem> {
        val dbItems = mutableListOf<DbBackupItem>()
        items.forEach {
            item -> dbItems.add(mapToDbItem(item))
        }
        return dbItems
    }

    /**
     * Reverses mapToItem, reading state and error message through the getters.
     */
    fun mapToDbItem(item: BackupItem): DbBackupItem {
        return DbBackupItem(
            item.assetId,
            item.getState(), item.errorCode,
            item.getErrMsg()
        )
    }

}
