/*
 * Holds customer and route lists together with their counts.
 */
package com.pelravel.app

data class ShopList(
    val count: Int,
    val totalOnRoute: Int,
    val totalOnBeat: Int,
    val routes: List<OutstandingRoute>,
    val customers: List<ShopCustomer>
)
