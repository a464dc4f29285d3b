/*
 * Exception that carries a message and an optional numeric code, which defaults to null.
 */
package com.pelravel.app

class ApiException(message: String, val code: Int? = null) : Exception(message)
