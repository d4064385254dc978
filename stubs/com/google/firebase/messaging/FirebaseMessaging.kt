// Stand-in for Google's Firebase Cloud Messaging, which needs Play services on the device: it only
// records the topics this install subscribes to.
package com.google.firebase.messaging

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks

class FirebaseMessaging private constructor() {
    /**
     * The real FirebaseMessaging has no topics set; tests read subscriptions here.
     */
    val topics: MutableSet<String> = mutableSetOf()

    fun subscribeToTopic(topic: String): Task<Void> {
        topics += topic
        return Tasks.forResult(null)
    }

    companion object {
        private val instance = FirebaseMessaging()

        @JvmStatic
        fun getInstance() = instance
    }
}
