/*
 * Passes Firestore queries through to FirebaseRepository; the collection argument is named gender
 * because each section's products sit in their own collection. Each call starts a new query and
 * returns a new LiveData, so calling twice runs two queries.
 */
package com.telvotec.shopshop.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import com.telvotec.shopshop.model.FirebaseDataModel
import com.telvotec.shopshop.repository.FirebaseRepository
import com.telvotec.shopshop.utils.ResponseData

class FirebaseViewModel(private val firebaseRepository: FirebaseRepository) : ViewModel() {

    fun getData(gender: String, field: String, value: String): LiveData<ResponseData<List<FirebaseDataModel>>> =
        firebaseRepository.getData(gender, field, value)

    fun getSearch(gender: String, field: String, category: String, text: String): LiveData<List<FirebaseDataModel>> =
        firebaseRepository.getSearch(gender, field, category, text)
}
