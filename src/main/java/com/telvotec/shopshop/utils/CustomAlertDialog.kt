/*
 * Keeps the AlertDialog object after the call that showed it, so the dialog's click listeners can
 * dismiss it through this wrapper. createDialog must run before getAlertDialog, otherwise the
 * lateinit field throws.
 */
package com.telvotec.shopshop.utils

import android.content.Context
import android.view.View
import androidx.appcompat.app.AlertDialog

/**
 * Shows an AlertDialog holding a given view; the dialog is kept so its listeners can dismiss it.
 */
class CustomAlertDialog(private val context: Context) {
    private lateinit var alertDialog: AlertDialog

    fun createDialog(view: View) {
        alertDialog = AlertDialog.Builder(context).setView(view).create()
        alertDialog.show()
    }

    fun getAlertDialog(): AlertDialog = alertDialog
}
