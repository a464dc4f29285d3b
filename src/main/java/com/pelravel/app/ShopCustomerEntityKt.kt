@file:JvmName("ShopCustomerEntityKt")

package com.pelravel.app

/**
 * Arguments are positional, so reordering same-typed String fields silently swaps values.
 */
fun ShopCustomerEntity.toShopCustomer() = ShopCustomer(id, pCode, customerName, mobile, city, address, routeName)

fun ShopCustomer.toEntity() = ShopCustomerEntity(id, pCode, customerName, mobile, city, address, routeName)
