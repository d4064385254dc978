/*
 * Declares the Room database holding the favourite and notification tables and hands out one DAO
 * per table. With version 1 and no exported schema, changing either entity needs a version bump
 * plus a migration or destructive fallback, or Room rejects the existing file.
 */
package com.telvotec.shopshop.local

import androidx.room.Database
import androidx.room.RoomDatabase
import com.telvotec.shopshop.local.favorite.FavoriteDao
import com.telvotec.shopshop.local.notification.NotificationDao
import com.telvotec.shopshop.model.FirebaseDataModelRoom
import com.telvotec.shopshop.model.FirebaseDataModelRoomNotification

@Database(
    entities = [FirebaseDataModelRoom::class, FirebaseDataModelRoomNotification::class],
    version = 1,
    exportSchema = false
)
abstract class ShopDatabase : RoomDatabase() {
    abstract fun favoriteDao(): FavoriteDao
    abstract fun notificationDao(): NotificationDao
}
