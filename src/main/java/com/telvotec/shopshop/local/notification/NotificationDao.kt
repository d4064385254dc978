/*
 * Room access to the notifications table: rows are only added in batches and only removed all
 * together, and getAll's LiveData emits again after each such write.
 */
package com.telvotec.shopshop.local.notification

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import com.telvotec.shopshop.model.FirebaseDataModelRoomNotification

@Dao
interface NotificationDao {
    /**
     * A list insert runs as one transaction, so a failing row leaves none of the batch stored.
     */
    @Insert
    suspend fun insertAll(list: List<FirebaseDataModelRoomNotification>)

    @Query("DELETE FROM notifications")
    suspend fun deleteAll()

    @Query("SELECT * FROM notifications")
    fun getAll(): LiveData<List<FirebaseDataModelRoomNotification>>
}
