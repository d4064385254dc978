/*
 * Reads, adds, updates and deletes product records in a Firestore collection named by the caller,
 * finding records by their "imageLink" field. Each method creates a MutableLiveData, posts
 * Loading, starts a Firestore task from a coroutine on the IO dispatcher, and returns the LiveData
 * at once. The task's listeners later post Success or Error. Update and delete act on the first
 * document the query returns and write through a batch. Only checkData keeps its list and LiveData
 * in fields, so each of its calls replaces them.
 */
package com.admin.repository

import androidx.lifecycle.MutableLiveData
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.QuerySnapshot
import com.telvotec.shopshop.model.FirebaseDataModel
import com.telvotec.shopshop.utils.ResponseData
import com.telvotec.shopshop.utils.ResponseData.Error
import com.telvotec.shopshop.utils.ResponseData.Loading
import com.telvotec.shopshop.utils.ResponseData.Success
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class AdminRepository {
    private val firestore = FirebaseFirestore.getInstance()
    private lateinit var list: ArrayList<FirebaseDataModel>
    /**
     * Holds the LiveData of the latest checkData call. The listener reads this field when it
     * fires, not when the query starts.
     */
    private lateinit var firebaseDataModel: MutableLiveData<ResponseData<List<FirebaseDataModel>>>
    fun checkData(collection: String, imageLink: String): MutableLiveData<ResponseData<List<FirebaseDataModel>>> {
        list = arrayListOf()
        firebaseDataModel = MutableLiveData()
        // Posted before the coroutine starts, so an observer sees Loading before any result.
        firebaseDataModel.postValue(Loading())
        // The coroutine only starts the query and registers the listener. get() runs
        // asynchronously, so launch finishes before any result arrives.
        CoroutineScope(Dispatchers.IO).launch {
            firestore.collection(collection).whereEqualTo("imageLink", imageLink)
                .get()
                .addOnCompleteListener {
                    if (it.isSuccessful) {
                        val querySnapshot: QuerySnapshot? = it.result
                        // Each matching document is mapped to FirebaseDataModel. When nothing
                        // matches, the list is empty and Success is still posted, unlike
                        // deleteData and updateData, which post Error.
                        list = querySnapshot?.toObjects(FirebaseDataModel::class.java) as ArrayList<FirebaseDataModel>
                        firebaseDataModel.postValue(Success(list))
                    } else {
                        // if the query is not successful, we post its error message.
                        firebaseDataModel.postValue(Error(it.exception?.localizedMessage.toString()))
                    }
                }
        }
        // The query is still pending at this point, so callers must observe the LiveData to get
        // the outcome.
        return firebaseDataModel
    }

    fun deleteData(collection: String, imageLink: String): MutableLiveData<ResponseData<Boolean>> {
        val data = MutableLiveData<ResponseData<Boolean>>()
        CoroutineScope(Dispatchers.IO).launch {
            // Unlike checkData, Loading is posted from inside the coroutine.
            data.postValue(Loading())
            firestore.collection(collection)
                .whereEqualTo("imageLink", imageLink)
                .get().addOnSuccessListener { snapshot ->
                    val batch = firestore.batch()
                    // Only the first document with this imageLink is deleted. Others sharing the
                    // link stay.
                    // No match posts Error instead of deleting.
                    val documentReference = snapshot.documents.firstOrNull()?.reference
                        ?: return@addOnSuccessListener data.postValue(Error("Kayıt Bulunamadı !"))
                    // The batch holds this single delete. Its commit posts Success(true) or the
                    // commit error.
                    batch.delete(documentReference)
                    batch.commit().addOnSuccessListener { data.postValue(Success(true)) }
                        .addOnFailureListener { data.postValue(Error(it.localizedMessage)) }
                }.addOnFailureListener {
                    // Reached only when the query itself fails. A query with no match ends in the
                    // not-found Error above.
                    data.postValue(Error(it.localizedMessage))
                }
        }
        return data
    }

    fun updateData(collection: String, imageLink: String, brand: String, category: String, productLink: String,productName: String, subCategory: String): MutableLiveData<ResponseData<Boolean>> {
        val data = MutableLiveData<ResponseData<Boolean>>()
        // The map is created here but filled only inside the success listener, after a matching
        // document is found.
        val hashMap = hashMapOf<String, Any?>()
        CoroutineScope(Dispatchers.IO).launch {
            data.postValue(Loading())
            firestore.collection(collection)
                .whereEqualTo("imageLink", imageLink)
                .get().addOnSuccessListener { snapshot ->
                    val batch = firestore.batch()
                    val documentReference = snapshot.documents.firstOrNull()?.reference
                        ?: return@addOnSuccessListener data.postValue(Error("Kayıt Bulunamadı !"))
                    // All six fields are written, including imageLink with the same value used to
                    // find the document. update changes only the keys given, so the stored
                    // checkFavorite keeps its value.
                    hashMap["brand"] = brand
                    hashMap["category"] = category
                    hashMap["imageLink"] = imageLink
                    hashMap["productLink"] = productLink
                    hashMap["productName"] = productName
                    hashMap["subCategory"] = subCategory
                    // As in deleteData, only the first matching document is updated. Other
                    // documents with the same imageLink are left unchanged.
                    batch.update(documentReference, hashMap)
                    batch.commit().addOnSuccessListener { data.postValue(Success(true)) }
                        .addOnFailureListener { data.postValue(Error(it.localizedMessage)) }
                }.addOnFailureListener {
                    data.postValue(Error(it.localizedMessage))
                }
        }
        return data
    }

    fun addData(collection: String, imageLink: String, brand: String, category: String, productLink: String, productName: String, subCategory: String, checkFavorite: Boolean): MutableLiveData<ResponseData<Boolean>> {
        val data = MutableLiveData<ResponseData<Boolean>>()
        val hashMap = hashMapOf<String, Any?>()
        hashMap["brand"] = brand
        hashMap["category"] = category
        hashMap["imageLink"] = imageLink
        hashMap["productLink"] = productLink
        hashMap["productName"] = productName
        hashMap["subCategory"] = subCategory
        // Among these methods, only addData writes checkFavorite with a value chosen by the
        // caller.
        hashMap["checkFavorite"] = checkFavorite
        CoroutineScope(Dispatchers.IO).launch {
            data.postValue(Loading())
            // add stores the map under a new generated document ID and does not check for an
            // existing imageLink. Repeated calls with the same link create several matching
            // documents.
            firestore.collection(collection).add(hashMap).addOnSuccessListener { data.postValue(Success(true)) }.addOnFailureListener {
                    data.postValue(Error(it.localizedMessage))
                }
        }
        return data
    }

    // Sets "checkFavorite" to false on every document of the collection.
    fun addNewProperty(collection: String): MutableLiveData<ResponseData<Boolean>> {
        val data = MutableLiveData<ResponseData<Boolean>>()
        val hashMap = hashMapOf<String, Any?>()
        CoroutineScope(Dispatchers.IO).launch {
            data.postValue(Loading())
            firestore.collection(collection).get().addOnCompleteListener {
                if (it.isSuccessful) {
                    val batch = firestore.batch()
                    // The same map is reused for every document because it only ever holds the
                    // constant false. If the collection is empty, the batch has no writes and its
                    // commit still leads to Success(true).
                    it.result?.forEach { snapshot ->
                        val documentReference = snapshot.reference
                        hashMap["checkFavorite"] = false
                        batch.update(documentReference, hashMap)
                    }
                    batch.commit().addOnSuccessListener { data.postValue(Success(true)) }
                        .addOnFailureListener { data.postValue(Error(it.localizedMessage)) }
                } else {
                    // Any failure of the collection read posts its message, and no document is
                    // changed.
                    data.postValue(Error(it.exception?.localizedMessage))
                }
            }
        }
        return data
    }
}
