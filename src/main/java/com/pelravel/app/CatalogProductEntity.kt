/*
 * Room table of catalog products, with one row per product keyed by product_id. Each row carries
 * its group, company and category as both an id and a display name, so the name comparators can
 * sort entities directly.
 */
package com.pelravel.app

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * totalStock is stored in the qty column, apart from stock, and ean and hsnCode default to empty
 * strings when not supplied.
 */
@Entity(tableName = "catalog_products")
data class CatalogProductEntity(
    @PrimaryKey @ColumnInfo(name = "product_id") val id: Int,
    val name: String,
    @ColumnInfo(name = "product_code") val code: String,
    val pack: String,
    val variantLabel: String,
    @ColumnInfo(name = "group_id") val groupId: Int,
    val groupName: String,
    @ColumnInfo(name = "company_id") val companyId: Int,
    val companyName: String,
    @ColumnInfo(name = "category_id") val categoryId: Int,
    val categoryName: String,
    val image: String,
    val imagePath: String,
    val imageUrl: String,
    val schemeType: String,
    val scheme: String,
    val schemeValue: Double,
    val schemeSummary: String,
    val gstPercent: Double,
    val margin: Double,
    val mrp: Double,
    val salePrice: Double,
    val salePriceLabel: String,
    val stock: Int,
    @ColumnInfo(name = "qty") val totalStock: Int,
    val pricesJson: String,
    val ean: String = "",
    @ColumnInfo(name = "hsn_code") val hsnCode: String = "",
)
