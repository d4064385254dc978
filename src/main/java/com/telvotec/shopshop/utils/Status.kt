/*
 * The three states a ResponseData reports, read by observers to choose what to show.
 */
package com.telvotec.shopshop.utils

enum class Status {
    LOADING,
    SUCCESS,
    ERROR
}
