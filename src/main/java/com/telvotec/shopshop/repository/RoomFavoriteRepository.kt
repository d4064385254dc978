/*
 * Wraps the favorite DAO so callers can store, remove and list saved products, and can ask whether
 * a product link is already saved. The plain calls go straight to the DAO. The two insertOr
 * methods first look the item up by its product link and treat a null or empty product name as not
 * stored. They report their outcome through LiveData holding ResponseData.
 */
package com.telvotec.shopshop.repository

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.telvotec.shopshop.local.favorite.FavoriteDao
import com.telvotec.shopshop.model.FirebaseDataModelRoom
import com.telvotec.shopshop.utils.ResponseData

class RoomFavoriteRepository(private val favoriteDao: FavoriteDao) {

    suspend fun insert(firebaseDataModelRoom: FirebaseDataModelRoom) {
        favoriteDao.insert(firebaseDataModelRoom)
    }

    suspend fun delete(firebaseDataModelRoom: FirebaseDataModelRoom) {
        favoriteDao.delete(firebaseDataModelRoom)
    }

    /**
     * Returns the DAO's LiveData as is; no copying or mapping is done here.
     */
    fun favorites(): LiveData<List<FirebaseDataModelRoom>> {
        return favoriteDao.favorites()
    }

    // Inserts only when no stored item with the same link has a product name
    suspend fun insertOrUpdate(firebaseDataModelRoom: FirebaseDataModelRoom): LiveData<ResponseData<Boolean?>> {
        val favData = MutableLiveData<ResponseData<Boolean?>>()
        favData.value = ResponseData.Loading()
        // The safe call makes a missing row and a row with an empty name both count as absent, so
        // the insert runs in either case. If a named row exists, nothing is inserted and the
        // returned value stays Loading.
        if (favoriteDao.getItemId(firebaseDataModelRoom.productLink)?.productName.isNullOrEmpty()) {
            favoriteDao.insert(firebaseDataModelRoom)
            favData.value = ResponseData.Success(true)
        }
        return favData
    }

    // Success(true) when the item is not stored yet, Success(false) otherwise
    suspend fun insertOrDelete(firebaseDataModelRoom: FirebaseDataModelRoom): LiveData<ResponseData<Boolean?>> {
        val favData = MutableLiveData<ResponseData<Boolean?>>()
        favData.value = ResponseData.Loading()
        // Only reads: nothing is inserted or deleted here, and the caller acts on the Boolean it
        // gets back.
        val productName = favoriteDao.getItemId(firebaseDataModelRoom.productLink)?.productName
        if (productName.isNullOrEmpty()){
            favData.value = ResponseData.Success(true)
        }else{
            favData.value = ResponseData.Success(false)
        }
        return favData
    }

    /**
     * The link is passed to the DAO as is, null included.
     */
    suspend fun deleteWithLink(productLink:String?){
        favoriteDao.deleteWithLink(productLink)
    }
}
