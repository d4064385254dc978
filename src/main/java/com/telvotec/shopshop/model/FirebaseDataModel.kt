/*
 * Holds a product's category, brand, name and links; every field defaults to empty, so Kotlin
 * generates a no-argument constructor.
 */
package com.telvotec.shopshop.model

data class FirebaseDataModel(
    val category: String = "",
    val subCategory: String = "",
    val brand : String = "",
    val productName: String = "",
    val productLink: String = "",
    val imageLink : String = "",
)
