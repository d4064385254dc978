/*
 * Pairs a gender label with an integer background id; neither field has a default.
 */
package com.telvotec.shopshop.model

data class HomeGenderModel(
    val gender: String,
    val background: Int
)
