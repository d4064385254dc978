/*
 * Connects UI callers to AdminRepository through LiveData. Each query or write method creates a
 * MediatorLiveData and starts a viewModelScope coroutine that attaches the repository's LiveData
 * as its source. The mediator is returned at once, and every ResponseData the source emits is
 * copied into it. addNewProperty only starts the repository call and gives back nothing.
 */
package com.admin.viewmodel

import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.admin.repository.AdminRepository
import com.telvotec.shopshop.model.FirebaseDataModel
import com.telvotec.shopshop.utils.ResponseData

import kotlinx.coroutines.launch

class AdminViewmodel(private val adminRepository: AdminRepository) :
        ViewModel() {

    /**
     * A MediatorLiveData observes its sources only while it has an active observer, so callers
     * must observe the returned object before any result reaches them.
     */
    fun checkData(
            collection: String,
            imageLink: String
    ): MutableLiveData<ResponseData<List<FirebaseDataModel>>> {
        val data = MediatorLiveData<ResponseData<List<FirebaseDataModel>>>()
        // viewModelScope dispatches on the main thread, and launch does not wait for the coroutine
        // to finish before the return below, so the returned LiveData relays the repository's.
        viewModelScope.launch {
            // The callback copies each emission with setValue, which needs the main thread; the
            // main dispatcher noted above provides it.
            data.addSource(adminRepository.checkData(collection, imageLink)) { data.value = it }
        }
        return data
    }

    /**
     * Each call builds a fresh mediator and one repository request, so two calls yield two
     * independent results.
     */
    fun deleteData(
            collection: String,
            imageLink: String
    ): MutableLiveData<ResponseData<Boolean>> {
        val deleteData = MediatorLiveData<ResponseData<Boolean>>()
        viewModelScope.launch {
            deleteData.addSource(adminRepository.deleteData(collection, imageLink)) { deleteData.value = it }
        }
        return deleteData
    }

    /**
     * Six Strings are passed by position, so a reordering here or in the repository compiles
     * silently but mixes up the fields.
     */
    fun updateData(
            collection: String,
            imageLink: String,
            brand: String,
            category: String,
            productLink: String,
            productName: String,
            subCategory: String
    ): MutableLiveData<ResponseData<Boolean>> {
        val updateData = MediatorLiveData<ResponseData<Boolean>>()
        viewModelScope.launch {
            updateData.addSource(adminRepository.updateData(
                    collection,
                    imageLink,
                    brand,
                    category,
                    productLink,
                    productName,
                    subCategory
            )) { updateData.value = it }

        }
        return updateData
    }

    /**
     * Uses the same relay as updateData, and checkFavorite is forwarded unchanged.
     */
    fun addData(
            collection: String,
            imageLink: String,
            brand: String,
            category: String,
            productLink: String,
            productName: String,
            subCategory: String,
            checkFavorite: Boolean
    ): MutableLiveData<ResponseData<Boolean>> {
        val addData = MediatorLiveData<ResponseData<Boolean>>()
        viewModelScope.launch {
            addData.addSource(adminRepository.addData(
                    collection,
                    imageLink,
                    brand,
                    category,
                    productLink,
                    productName,
                    subCategory,
                    checkFavorite
            )) { addData.value = it }
        }
        return addData
    }

    /**
     * The repository call runs in viewModelScope and is cancelled with it, and no result is
     * returned to the caller.
     */
    fun addNewProperty(collection: String) {
        viewModelScope.launch {
            adminRepository.addNewProperty(collection)
        }
    }


}
