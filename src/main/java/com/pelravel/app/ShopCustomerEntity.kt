/*
 * Room entity for the shop_customers table, with extension functions converting it to and from
 * ShopCustomer; only seven fields map across.
 */
package com.pelravel.app

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "shop_customers")
data class ShopCustomerEntity(
    @PrimaryKey @ColumnInfo(name = "customer_id") val id: Int,
    val pCode: String,
    @ColumnInfo(name = "name") val customerName: String,
    val mobile: String,
    val city: String,
    val address: String,
    val routeName: String,
    @ColumnInfo(name = "shop_name") val shopName: String = "",
    @ColumnInfo(name = "ledger_name") val ledgerName: String = ""
)

/**
 * shopName and ledgerName are dropped here.
 */
fun ShopCustomerEntity.toShopCustomer() = ShopCustomer(id, pCode, customerName, mobile, city, address, routeName)

/**
 * shopName and ledgerName are not passed, so the new entity gets their empty-string defaults.
 */
fun ShopCustomer.toEntity() = ShopCustomerEntity(id, pCode, customerName, mobile, city, address, routeName)
