/*
 * Exposes Room favorites to the UI and forwards inserts, deletes and combined operations to
 * RoomFavoriteRepository. All writes run in viewModelScope, so unfinished work is cancelled when
 * the ViewModel is cleared.
 */
package com.telvotec.shopshop.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.telvotec.shopshop.model.FirebaseDataModelRoom
import com.telvotec.shopshop.repository.RoomFavoriteRepository
import com.telvotec.shopshop.utils.ResponseData
import kotlinx.coroutines.launch

class RoomFavoriteViewModel(private val roomRepository: RoomFavoriteRepository) : ViewModel() {

    /**
     * Fetched once when the ViewModel is created.
     */
    val favorites: LiveData<List<FirebaseDataModelRoom>> = roomRepository.favorites()

    /**
     * Returns the launched Job. Callers get no result, only the option to join or cancel it.
     */
    fun insert(firebaseDataModelRoom: FirebaseDataModelRoom) = viewModelScope.launch {
        roomRepository.insert(firebaseDataModelRoom)
    }

    fun delete(firebaseDataModelRoom: FirebaseDataModelRoom) = viewModelScope.launch {
        roomRepository.delete(firebaseDataModelRoom)
    }

    /**
     * Returns a new empty LiveData at once. The coroutine later stores the value read from the
     * repository's returned LiveData at that moment, so observers get nothing until then. Each
     * call creates its own LiveData.
     */
    fun insertOrUpdate(firebaseDataModelRoom: FirebaseDataModelRoom): LiveData<ResponseData<Boolean?>?> {
        val result = MutableLiveData<ResponseData<Boolean?>?>()
        viewModelScope.launch {
            result.value = roomRepository.insertOrUpdate(firebaseDataModelRoom).value
        }
        return result
    }

    /**
     * Works like insertOrUpdate but calls the repository's insertOrDelete. Its observers likewise
     * receive only the value present when the coroutine reads it.
     */
    fun insertOrDelete(firebaseDataModelRoom: FirebaseDataModelRoom): LiveData<ResponseData<Boolean?>?> {
        val result = MutableLiveData<ResponseData<Boolean?>?>()
        viewModelScope.launch {
            result.value = roomRepository.insertOrDelete(firebaseDataModelRoom).value
        }
        return result
    }

    /**
     * A null productLink is passed on to the repository unchanged.
     */
    fun deleteWithLink(productLink: String?) = viewModelScope.launch {
        roomRepository.deleteWithLink(productLink)
    }
}
