// Stand-in for Google's Firebase Authentication, which is not served here and whose service can't be
// reached: accounts kept in memory, with the members this app calls. Tasks are the real
// play-services-tasks ones, failed where the service would refuse.
package com.google.firebase.auth

import android.util.Patterns
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks

interface AuthResult

class FirebaseAuth private constructor() {
    private val accounts = mutableMapOf<String, String>()

    /**
     * Unlike the real FirebaseAuth, a successful sign-up or sign-in here leaves no current user.
     * Failures are plain IllegalArgument or IllegalState exceptions, not FirebaseAuth exception
     * subclasses.
     */
    fun createUserWithEmailAndPassword(email: String, password: String): Task<AuthResult> = synchronized(accounts) {
        when {
            !Patterns.EMAIL_ADDRESS.matcher(email).matches() -> Tasks.forException(IllegalArgumentException("The email address is badly formatted."))
            password.length < 6 -> Tasks.forException(IllegalArgumentException("The password must be 6 characters long or more."))
            email in accounts -> Tasks.forException(IllegalStateException("The email address is already in use by another account."))
            else -> {
                accounts[email] = password
                Tasks.forResult(object : AuthResult {})
            }
        }
    }

    fun signInWithEmailAndPassword(email: String, password: String): Task<AuthResult> = synchronized(accounts) {
        if (accounts[email] == password) Tasks.forResult(object : AuthResult {})
        else Tasks.forException(IllegalArgumentException("The password is invalid or the user does not exist."))
    }

    fun sendPasswordResetEmail(email: String): Task<Void> = synchronized(accounts) {
        if (email in accounts) Tasks.forResult(null)
        else Tasks.forException(IllegalArgumentException("There is no user record corresponding to this identifier."))
    }

    companion object {
        private val instance = FirebaseAuth()

        @JvmStatic
        fun getInstance() = instance
    }
}
