/*
 * Fields of a created customer, including its route and coverage ids.
 */
package com.pelravel.app

data class CreatedCustomer(
    val id: Int,
    val pCode: String,
    val customerName: String,
    val mobile: String,
    val city: String,
    val routeId: Int,
    val routeName: String,
    val coverageId: Int,
)
