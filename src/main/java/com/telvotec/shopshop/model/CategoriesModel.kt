/*
 * Pairs a category label with an integer icon id; the label defaults to empty.
 */
package com.telvotec.shopshop.model

data class CategoriesModel(
    val categorie: String = "",
    val iconId: Int
)
