/*
 * Stores catalog categories in a Room table, keyed by the category_id column.
 */
package com.pelravel.app

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "catalog_categories")
data class CatalogCategoryEntity(
    @PrimaryKey @ColumnInfo(name = "category_id") val id: Int,
    val name: String
)
