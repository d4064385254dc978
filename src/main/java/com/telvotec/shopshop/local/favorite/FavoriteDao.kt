/*
 * Room access to the favourite table: suspend writes and lookups, plus a LiveData of all rows that
 * Room emits again after each change to the table.
 */
package com.telvotec.shopshop.local.favorite

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.Query
import com.telvotec.shopshop.model.FirebaseDataModelRoom

@Dao
interface FavoriteDao {
    @Insert
    suspend fun insert(firebaseDataModelRoom: FirebaseDataModelRoom)

    @Delete
    suspend fun delete(firebaseDataModelRoom: FirebaseDataModelRoom)

    @Query("SELECT * FROM favorite")
    fun favorites(): LiveData<List<FirebaseDataModelRoom>>

    /**
     * Returns null when no row has this link; LIMIT 1 picks one row if the link is stored more
     * than once.
     */
    @Query("SELECT * FROM favorite WHERE productLink = :productLink LIMIT 1")
    suspend fun getItemId(productLink: String?): FirebaseDataModelRoom?

    @Query("DELETE FROM favorite WHERE productLink = :productLink")
    suspend fun deleteWithLink(productLink: String?)
}
