/*
 * Holds one product's text fields, each defaulting to empty for no-argument construction.
 */
package com.admin

data class FirebaseDataModelAdmin(
        val Category: String = "", val SubCategory: String = "", val Brand: String = "",
        val ProductName: String = "", val ProductLink: String = "", val ImageLink: String = ""
)
