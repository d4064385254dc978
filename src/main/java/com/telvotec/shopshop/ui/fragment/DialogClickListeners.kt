/*
 * Click listeners for the login, register and forgotten-password dialogs, each holding the
 * ResultFragment that owns FirebaseAuth, the dialog's inflated layout and the CustomAlertDialog to
 * dismiss. Each first checks that its fields are non-empty, then reacts in the Task's completion
 * callback, so dismissal and toasts happen only after Firebase answers. A successful registration
 * stores the credentials on the fragment and goes back to fragment.starClickListener.
 */
package com.telvotec.shopshop.ui.fragment

import android.content.Context
import android.view.View
import android.widget.EditText
import com.telvotec.shopshop.R
import com.telvotec.shopshop.utils.CustomAlertDialog

/**
 * Buttons of ResultFragment's login, register and forgotten password dialogs. Each reads its
 * dialog's fields and works through the fragment's FirebaseAuth.
 */
private fun View.field(id: Int) = findViewById<EditText>(id).text.toString()

class StarClickListenerLogin(
    private val fragment: ResultFragment,
    private val view: View,
    private val dialog: CustomAlertDialog
) : View.OnClickListener {
    override fun onClick(v: View?) {
        // Fields are read from view, the dialog's layout, not from the clicked button v, which is
        // ignored.
        val email = view.field(R.id.editTxtUserEmail)
        val password = view.field(R.id.editTxtUserPw)
        // Only a truly empty field stops here; whitespace counts as filled and is left for
        // Firebase to reject.
        if (email.isEmpty() || password.isEmpty()) {
            fragment.toastMessage(R.string.fill_fields)
            return
        }
        fragment.firebaseAuth.signInWithEmailAndPassword(email, password).addOnCompleteListener {
            if (it.isSuccessful) {
                // The flag ResultFragment reads before opening a link or starring a product.
                fragment.requireContext().getSharedPreferences("loginStatus", Context.MODE_PRIVATE)
                    .edit().putBoolean("login", true).apply()
                // Set alongside the stored flag so the fragment's in-memory state matches it at
                // once.
                fragment.loginStatus = true
                dialog.getAlertDialog().dismiss()
                fragment.toastMessage(R.string.login_success)
            } else {
                fragment.toastMessage(R.string.login_failed)
            }
        }
    }
}

class RegisterClickListenerSubmit(
    private val fragment: ResultFragment,
    private val view: View,
    private val dialog: CustomAlertDialog
) : View.OnClickListener {
    override fun onClick(v: View?) {
        val email = view.field(R.id.editTxtRegisterEmail)
        val password = view.field(R.id.editTxtRegisterPw)
        if (email.isEmpty() || password.isEmpty()) {
            fragment.toastMessage(R.string.fill_fields)
            return
        }
        // Firebase rejects weak passwords, malformed addresses and addresses already in use here;
        // all of these end in the same register_failed toast.
        fragment.firebaseAuth.createUserWithEmailAndPassword(email, password).addOnCompleteListener {
            if (it.isSuccessful) {
                // The login dialog opens again, prefilled with the new account.
                fragment.sendMail = email
                fragment.sendPw = password
                dialog.getAlertDialog().dismiss()
                fragment.toastMessage(R.string.register_success)
                // Called after dismiss, so only one dialog is on screen when the next one appears.
                fragment.starClickListener()
            } else {
                fragment.toastMessage(R.string.register_failed)
            }
        }
    }
}

class ForgotClickListenerSend(
    private val fragment: ResultFragment,
    private val view: View,
    private val dialog: CustomAlertDialog
) : View.OnClickListener {
    override fun onClick(v: View?) {
        val email = view.field(R.id.editTxtForgotEmail)
        if (email.isEmpty()) {
            fragment.toastMessage(R.string.fill_email)
            return
        }
        // A failed task, for example for a malformed address, leaves the dialog open so the email
        // can be corrected.
        fragment.firebaseAuth.sendPasswordResetEmail(email).addOnCompleteListener {
            if (it.isSuccessful) {
                dialog.getAlertDialog().dismiss()
                fragment.toastMessage(R.string.reset_sent)
            } else {
                fragment.toastMessage(R.string.reset_failed)
            }
        }
    }
}

/**
 * One close behaviour serves all three dialogs; the aliases below only give it per-dialog names.
 */
class StarClickListenerClose(private val dialog: CustomAlertDialog) : View.OnClickListener {
    override fun onClick(v: View?) {
        dialog.getAlertDialog().dismiss()
    }
}

typealias RegisterClickListenerClose = StarClickListenerClose

typealias ForgotClickListenerClose = StarClickListenerClose
