/*
 * Stores one product notification as a row of the Room table notifications, with the same nullable
 * fields as the favorite entity.
 */
package com.telvotec.shopshop.model

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * A notification_id left at 0 makes Room generate the key on insert.
 */
@Entity(tableName = "notifications")
data class FirebaseDataModelRoomNotification(
    @PrimaryKey(autoGenerate = true)
    val notification_id : Long = 0,
    val category: String?,
    val subCategory: String?,
    val brand : String?,
    val productName: String?,
    val productLink: String?,
    val _imageLink : String?,


)
