package com.pelravel.app

/**
 * Field order must match the positional arguments used by toShopCustomer and toEntity.
 */
data class ShopCustomerEntity(
    val id: Int,
    val pCode: String,
    val customerName: String,
    val mobile: String,
    val city: String,
    val address: String,
    val routeName: String
)
