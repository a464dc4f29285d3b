/*
 * Groups the counts, routes and shop customers that are returned together.
 */
package com.pelravel.app

data class DeliveryShopList(
    val count: Int,
    val totalOnRoute: Int,
    val routes: List<OutstandingRoute>,
    val customers: List<DeliveryShopCustomer>,
)
