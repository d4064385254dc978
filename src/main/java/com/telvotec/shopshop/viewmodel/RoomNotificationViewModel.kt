/*
 * Passes notification writes and clears to the repository inside the view model's coroutine scope,
 * and hands reads back as the repository's LiveData.
 */
package com.telvotec.shopshop.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.telvotec.shopshop.model.FirebaseDataModelRoomNotification
import com.telvotec.shopshop.repository.RoomNotificationRepository
import java.util.ArrayList
import kotlinx.coroutines.launch

class RoomNotificationViewModel (private val roomNotificationRepository: RoomNotificationRepository) : ViewModel() {
    /**
     * Returns the launched Job, which is cancelled if the view model is cleared first.
     */
    fun insertAll(list: ArrayList<FirebaseDataModelRoomNotification>) = viewModelScope.launch {
        roomNotificationRepository.insertAll(list)
    }

    fun deleteAll() = viewModelScope.launch {
        roomNotificationRepository.deleteAll()
    }


    /**
     * Runs on the caller's thread without launching a coroutine.
     */
    fun getAll() :LiveData<List<FirebaseDataModelRoomNotification>> = roomNotificationRepository.getAll()

}
