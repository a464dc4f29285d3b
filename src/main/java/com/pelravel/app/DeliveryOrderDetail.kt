/*
 * Bundles an order with its line items, delivery flag, and optional shop location and setup state.
 */
package com.pelravel.app

data class DeliveryOrderDetail(
    val order: DeliveryOrder,
    val items: List<SalesOrderItem>,
    val canDeliver: Boolean,
    val shopLatitude: Double?,
    val shopLongitude: Double?,
    val shopHasPhoto: Boolean = false,
    val needsShopSetup: Boolean = false
)
