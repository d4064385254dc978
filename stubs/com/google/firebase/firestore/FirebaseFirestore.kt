// Stand-in for Google's Cloud Firestore client, which is not served here and whose cloud can't be
// reached: one in-memory store of collections of documents, with the members this app calls.
// Results come from what was stored; tasks are the real play-services-tasks ones.
package com.google.firebase.firestore

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.gson.Gson
import java.util.UUID

class FirebaseFirestore private constructor() {
    internal val store = mutableMapOf<String, MutableMap<String, MutableMap<String, Any?>>>()

    fun collection(collectionPath: String) = CollectionReference(this, collectionPath)

    fun batch() = WriteBatch(this)

    companion object {
        private val instance = FirebaseFirestore()

        @JvmStatic
        fun getInstance() = instance
    }
}

private fun <T> emptyPathFailure(): Task<T> =
    Tasks.forException(IllegalArgumentException("Invalid collection reference: the path is empty"))

open class Query internal constructor(
    internal val firestore: FirebaseFirestore,
    internal val path: String,
    private val filters: List<(Map<String, Any?>) -> Boolean>
) {
    private fun where(filter: (Map<String, Any?>) -> Boolean) = Query(firestore, path, filters + filter)

    // Values of different classes never compare here, so an Int bound misses a Long field, whereas
    // real Firestore compares all numbers by value. whereEqualTo likewise uses Kotlin equality.
    private fun compare(value: Any?, other: Any): Int? =
        @Suppress("UNCHECKED_CAST")
        if (value != null && value::class == other::class && value is Comparable<*>) (value as Comparable<Any>).compareTo(other) else null

    fun whereEqualTo(field: String, value: Any?) = where { it[field] == value }

    fun whereGreaterThanOrEqualTo(field: String, value: Any) = where { (compare(it[field], value) ?: -1) >= 0 }

    fun whereLessThanOrEqualTo(field: String, value: Any) = where { (compare(it[field], value) ?: 1) <= 0 }

    fun get(): Task<QuerySnapshot> {
        if (path.isEmpty()) return emptyPathFailure()
        val documents = synchronized(firestore.store) {
            firestore.store[path].orEmpty().filterValues { data -> filters.all { it(data) } }
                .map { (id, data) -> DocumentSnapshot(DocumentReference(firestore, path, id), HashMap(data)) }
        }
        return Tasks.forResult(QuerySnapshot(documents))
    }
}

class CollectionReference internal constructor(firestore: FirebaseFirestore, path: String) :
    Query(firestore, path, emptyList()) {

    fun add(data: Map<String, Any?>): Task<DocumentReference> {
        if (path.isEmpty()) return emptyPathFailure()
        val id = UUID.randomUUID().toString()
        synchronized(firestore.store) { firestore.store.getOrPut(path) { LinkedHashMap() }[id] = HashMap(data) }
        return Tasks.forResult(DocumentReference(firestore, path, id))
    }
}

data class DocumentReference internal constructor(
    internal val firestore: FirebaseFirestore,
    internal val path: String,
    val id: String
)

class DocumentSnapshot internal constructor(val reference: DocumentReference, private val data: Map<String, Any?>) {
    fun <T> toObject(valueType: Class<T>): T = gson.fromJson(gson.toJsonTree(data), valueType)

    private companion object {
        val gson = Gson()
    }
}

class QuerySnapshot internal constructor(val documents: List<DocumentSnapshot>) : Iterable<DocumentSnapshot> {
    override fun iterator() = documents.iterator()

    fun <T> toObjects(clazz: Class<T>): List<T> = documents.mapTo(ArrayList()) { it.toObject(clazz) }
}

/**
 * Deletes and updates applied together on commit, or none of them when one names a missing document.
 */
class WriteBatch internal constructor(private val firestore: FirebaseFirestore) {
    private val writes = mutableListOf<Pair<DocumentReference, Map<String, Any?>?>>()

    fun delete(documentReference: DocumentReference) = apply { writes += documentReference to null }

    fun update(documentReference: DocumentReference, data: Map<String, Any?>) = apply { writes += documentReference to HashMap(data) }

    /**
     * The real WriteBatch refuses any use after commit(). This one keeps its writes and applies
     * them again on each commit.
     */
    fun commit(): Task<Void> = synchronized(firestore.store) {
        val missing = writes.firstOrNull { (ref, data) -> data != null && firestore.store[ref.path]?.containsKey(ref.id) != true }
        if (missing != null) return Tasks.forException(IllegalStateException("No document to update: ${missing.first.path}/${missing.first.id}"))
        for ((ref, data) in writes) {
            if (data == null) firestore.store[ref.path]?.remove(ref.id) else firestore.store.getValue(ref.path).getValue(ref.id).putAll(data)
        }
        Tasks.forResult(null)
    }
}
