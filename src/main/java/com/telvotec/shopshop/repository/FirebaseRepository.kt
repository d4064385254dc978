/*
 * Runs Firestore queries and turns their callback-based Tasks into LiveData for the view models.
 * getData wraps its result in ResponseData so observers see Loading first; getSearch posts only a
 * bare list on success.
 */
package com.telvotec.shopshop.repository

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.google.firebase.firestore.FirebaseFirestore
import com.telvotec.shopshop.model.FirebaseDataModel
import com.telvotec.shopshop.utils.ResponseData

/**
 * The shop's product queries. Each collection is one section (Women, Men, Kids); each method
 * returns a LiveData at once and posts its result when the query completes.
 */
class FirebaseRepository {
    private val firestore = FirebaseFirestore.getInstance()

    // Loading, then Success with the products whose field equals value, or Error with its message.
    fun getData(collection: String, field: String, value: String): LiveData<ResponseData<List<FirebaseDataModel>>> {
        // Created already holding Loading, so an observer attached before the query answers sees
        // that state at once.
        val data = MutableLiveData<ResponseData<List<FirebaseDataModel>>>(ResponseData.Loading())
        // postValue may be called from any thread; the value reaches observers on the main thread.
        firestore.collection(collection).whereEqualTo(field, value).get()
            .addOnSuccessListener { data.postValue(ResponseData.Success(it.toObjects(FirebaseDataModel::class.java))) }
            .addOnFailureListener { data.postValue(ResponseData.Error(it.localizedMessage)) }
        return data
    }

    // The products of one category whose field starts with text.
    fun getSearch(collection: String, field: String, category: String, text: String): LiveData<List<FirebaseDataModel>> {
        val data = MutableLiveData<List<FirebaseDataModel>>()
        // Firestore has no prefix operator; bounding field between text and text followed by a
        // very high code point keeps only values that begin with text, so for text "Ni" a brand
        // "Nike" matches and "Puma" does not. An equality on category combined with a range on
        // another field may need a composite index in Firestore.
        firestore.collection(collection).whereEqualTo("category", category)
            .whereGreaterThanOrEqualTo(field, text)
            .whereLessThanOrEqualTo(field, text + "\uf8ff")
            .get()
            .addOnSuccessListener { data.postValue(it.toObjects(FirebaseDataModel::class.java)) }
        return data
    }
}
