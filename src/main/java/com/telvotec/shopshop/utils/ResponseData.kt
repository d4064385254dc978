/*
 * Each subclass fixes its status, so status always matches the type, data is set only by Success
 * and errorMessage only by Error.
 */
package com.telvotec.shopshop.utils

/**
 * State of one asynchronous request: Loading, then Success with its data or Error with a message.
 */
sealed class ResponseData<T>(
    val status: Status,
    val data: T? = null,
    val errorMessage: String? = null
) {
    class Loading<T> : ResponseData<T>(Status.LOADING)
    class Success<T>(data: T) : ResponseData<T>(Status.SUCCESS, data)
    class Error<T>(message: String?) : ResponseData<T>(Status.ERROR, errorMessage = message)
}
