/*
 * Pairs a customer type's numeric id with its display name.
 */
package com.pelravel.app

data class CustomerTypeOption(val id: Int, val typeName: String)
