/*
 * Stores one favorite product as a row of the Room table favorite, keeping nullable copies of the
 * product fields.
 */
package com.telvotec.shopshop.model

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * A favorite_id left at 0 lets Room assign the next key on insert.
 */
@Entity(tableName = "favorite")
data class FirebaseDataModelRoom(
    @PrimaryKey(autoGenerate = true)
    val favorite_id : Long = 0,
    val category: String?,
    val subCategory: String?,
    val brand : String?,
    val productName: String?,
    val productLink: String?,
    val _imageLink : String?,
)
