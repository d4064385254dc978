/*
 * Passes notification reads and writes straight to NotificationDao, so the view model depends on
 * this repository rather than on Room; the suspend methods stay suspend, leaving the coroutine
 * scope to the caller.
 */
package com.telvotec.shopshop.repository

import androidx.lifecycle.LiveData
import com.telvotec.shopshop.local.notification.NotificationDao
import com.telvotec.shopshop.model.FirebaseDataModelRoomNotification

class RoomNotificationRepository(private val notificationDao: NotificationDao) {

    suspend fun insertAll(list: List<FirebaseDataModelRoomNotification>) {
        notificationDao.insertAll(list)
    }

    suspend fun deleteAll() {
        notificationDao.deleteAll()
    }

    fun getAll(): LiveData<List<FirebaseDataModelRoomNotification>> = notificationDao.getAll()
}
