/*
 * Room entity persisting catalog groups, one row per group in catalog_groups.
 */
package com.pelravel.app

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * The id field is stored in column group_id as the primary key, so each id is unique in the table.
 */
@Entity(tableName = "catalog_groups")
data class CatalogGroupEntity(
    @PrimaryKey @ColumnInfo(name = "group_id") val id: Int,
    val name: String,
    val companyId: Int,
    val image: String,
    val imagePath: String
)
