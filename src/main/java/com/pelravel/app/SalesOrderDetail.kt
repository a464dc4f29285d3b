/*
 * Holds one sales order header together with its item lines.
 */
package com.pelravel.app

data class SalesOrderDetail(
    val order: SalesOrderHeader,
    val items: List<SalesOrderItem>
)
