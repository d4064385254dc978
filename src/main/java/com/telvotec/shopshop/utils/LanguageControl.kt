/*
 * Builds a section's category list by pairing four labels with four icons by position; all three
 * sections get the same four categories, and each call returns a new ArrayList that the caller may
 * change freely.
 */
package com.telvotec.shopshop.utils

import com.telvotec.shopshop.R
import com.telvotec.shopshop.model.CategoriesModel

/**
 * Category lists of each section; language true gives the English labels, false the Spanish ones.
 */
object LanguageControl {
    /**
     * Parallel to english and spanish: the n-th icon belongs to the n-th label, and zip drops any
     * surplus if the lengths differ.
     */
    private val icons = listOf(R.drawable.ic_clothes, R.drawable.ic_shoes, R.drawable.ic_accessories, R.drawable.ic_designers)
    private val english = listOf("Clothes", "Shoes", "Accessories", "Designers")
    private val spanish = listOf("Ropa", "Zapatos", "Accesorios", "Diseñadoras")

    private fun categoryList(language: Boolean): ArrayList<CategoriesModel> =
        (if (language) english else spanish).zip(icons) { label, icon -> CategoriesModel(label, icon) }
            .toCollection(ArrayList())

    fun languageWomenCategoryList(language: Boolean) = categoryList(language)

    fun languageMenCategoryList(language: Boolean) = categoryList(language)

    fun languageKidsCategoryList(language: Boolean) = categoryList(language)
}
